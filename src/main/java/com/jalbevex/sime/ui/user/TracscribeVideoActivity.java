/*
 * Records a short portrait video with a live preview and returns the file path to the caller. When
 * the preview surface appears, surfaceCreated picks the front camera, or the back one if there is
 * no front camera, and openCamera sizes and starts the preview and unlocks the camera for
 * MediaRecorder. A click on the record button runs startRecording, which configures MediaRecorder
 * on that camera and starts a once-per-second Timer whose ticks reach the UI thread through
 * tickHandler. Recording ends when the countdown reaches zero or on a second click; both paths
 * release the recorder, put videoPath in a RESULT_OK intent and finish.
 */
package com.jalbevex.sime.ui.user;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbevex.sime.R;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.base.TitleBar;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import pub.devrel.easypermissions.EasyPermissions;

public class TracscribeVideoActivity extends BaseActivity implements SurfaceHolder.Callback,View.OnClickListener,EasyPermissions.PermissionCallbacks{

    private SurfaceView previewView;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private MediaRecorder mediaRecorder ;
    private File videoFile;
    private Button transcribeButton;
    private Timer timer;
    private ImageView deleteIcon;
    private ImageView closeIcon;
    private TextView descText;
    private TextView secondText ;
    private int previewWidth;
    private int previewHeight;
    /**
     * -1 means no camera has been chosen yet; surfaceCreated sets it, and it stays -1 when the
     * device reports neither a front nor a back camera, in which case Camera.open fails inside
     * openCamera's catch.
     */
    private int cameraId = -1;
    /**
     * Fixed when the activity is constructed, using a random UUID name, so each instance of this
     * screen writes to its own .mp4; the same path is both the recorder output and the returned
     * result.
     */
    private String videoPath = MyApp.sdcardRootPath + generateVideoFileName();
    /**
     * Counts down from 10 ticks; tickHandler stops recording when it reaches 0, while
     * elapsedSeconds counts the same ticks upward for display.
     */
    private int countdown = 10;
    private boolean recording = false;
    private int permissionRequestCode =1;
    private int elapsedSeconds = 0;

    /**
     * Created on the thread that builds the activity, so handleMessage runs there and may touch
     * views, whereas the TimerTask that sends the messages runs on the Timer's own thread. Trace:
     * the first tick fires at once, giving countdown 9 and "1S"; the fifth tick makes countdown 4
     * and shows the stop button; the tenth makes it 0, about nine seconds after start, which is
     * before the 11 second limit set on the recorder.
     */
    private Handler tickHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            countdown--;
            elapsedSeconds++;
            secondText.setText(elapsedSeconds + "S");
            if (countdown == 0){
                // Cancelled first so no further ticks push countdown below zero.
                timer.cancel();
                //记录完成
                transcribeButton.setVisibility(View.GONE);
                closeIcon.setVisibility(View.VISIBLE);
                deleteIcon.setVisibility(View.VISIBLE);
                // Skips returning a result when the recorder has already been released elsewhere.
                if (mediaRecorder != null){
                    releaseRecorder();
                    Intent intent = new Intent();
                    intent.putExtra("video_path",videoPath);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            } else if (countdown < 5){
                transcribeButton.setVisibility(View.VISIBLE);
                transcribeButton.setText("停止");
            }
        }
    };

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_transcribe_video,null);
    }

    @Override
    public void loadData() {
        transcribeButton.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
    }

    /**
     * Picks the supported preview size whose aspect ratio is closest to the view's, after swapping
     * w and h because the view is portrait while camera sizes are compared landscape-style.
     * Example: a 1080x1920 view becomes target 1920/1080 ≈ 1.78; an exact 1920x1080 entry returns
     * at once, otherwise 1280x720 (diff 0) beats 640x480 (1.33). Ties keep the earlier entry
     * because the test is strict. An empty list, or a view of zero size where every diff is
     * infinite or NaN, yields null.
     */
    private Camera.Size findBestPreviewSize(int w, int h, List<Camera.Size> sizes) {

        // 很重要！！！！！！！！！ 用来设置竖屏预览的
        int t = w;
        w = h;
        h = t;

        float targetRatio = (float) w / h;
        float minDiff = Float.MAX_VALUE;
        Camera.Size optimalSize = null;

        for (Camera.Size size : sizes) {
            if (size.width == w && size.height == h) return size;
            float r = (float) size.width / size.height;
            float diff = Math.abs(targetRatio - r);
            if (diff < minDiff) {
                optimalSize = size;
                minDiff = diff;
            }
        }

        return optimalSize;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setVisibilities(false,false,false,false,false,false);
    }

    @Override
    public void onContentReady() {

    }

    /**
     * Closes the screen when the user refuses any of the permissions requested in initView.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        finish();
    }

    /**
     * Creates and schedules the tick Timer from a separate thread, so the timer field is assigned
     * from that thread; the first tick is immediate and then one follows every 1000 ms.
     */
    class CountdownThread extends Thread{

        @Override
        public void run() {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    tickHandler.sendEmptyMessage(0);
                }
            }, 0, 1000);
        }
    }

    /**
     * MediaRecorder must be configured in this order: sources, then output format, then size, bit
     * rate, encoders and output file, then prepare and start. Calls out of order throw
     * IllegalStateException, which the catch turns into cleanup and finish. The camera has to be
     * open and unlocked, which is the state openCamera leaves it in.
     */
    public void startRecording() {
        try {
            mediaRecorder = new MediaRecorder();
            videoFile = new File(videoPath);
            // Creates missing parent directories and an empty file so the recorder has a path to
            // write to.
            if (!videoFile.exists()) {
                videoFile.getParentFile().mkdirs();
                videoFile.createNewFile();
            }
            mediaRecorder.reset();
            // Reopens the camera if the surface callbacks released it; this also recomputes the
            // previewWidth and previewHeight used below.
            if(camera == null) {
                openCamera(surfaceHolder);
            }
            mediaRecorder.setCamera(camera);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);

            // 设置记录会话的输出格式
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // Eleven seconds is one more than the ten-tick countdown, so the countdown normally
            // ends recording first.
            mediaRecorder.setMaxDuration(11 * 1000);
            // Records at the preview size chosen by findBestPreviewSize, so the video matches the
            // preview.
            mediaRecorder.setVideoSize(previewWidth, previewHeight);
            // 编码比特率
            mediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);
            // The hint is 270 degrees for the front camera and 90 degrees for the back camera.
            mediaRecorder.setOrientationHint(cameraId == findFrontCameraId() ? 270 : 90);

            // Uses the same holder the camera previews into, so the preview keeps showing while
            // recording.
            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
            // 视频编码
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // 音频编码
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder
                    .start(); // Recording is now started
            // The countdown starts only after start() has succeeded, so on failure no Timer
            // exists.
            new CountdownThread().start();
        } catch (IOException | IllegalStateException e) {
            // Releases the recorder, removes the empty or partial file and leaves without setting
            // a result.
            releaseRecorder();
            deleteVideoFile();
            finish();
        }
    }

    @Override
    public void initView(View contentView) {
        previewView = findViewById(R.id.surface_view);
        transcribeButton = findViewById(R.id.bt_transcribe_video);
        deleteIcon = findViewById(R.id.iv_delete_video);
        closeIcon = findViewById(R.id.iv_close_video);
        descText = findViewById(R.id.tv_text_desc);
        secondText = findViewById(R.id.tv_second);

        // The holder's callbacks drive camera setup: surfaceCreated opens the camera once the
        // surface exists, so initView itself does nothing with the camera.
        surfaceHolder = previewView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.setKeepScreenOn(true);
        deleteIcon.setVisibility(View.GONE);
        closeIcon.setOnClickListener(this);
        secondText.setText("0S");
        secondText.setVisibility(View.GONE);

        //判断是否有权限
        String[] perms = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                Manifest.permission.RECORD_AUDIO };
        // Requests only when some permission is missing; the outcome comes back through
        // onPermissionsDenied or the empty onPermissionsGranted.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "请求读取摄像头权限",
                    permissionRequestCode, perms);
        }

    }

    @Override
    public void onClick(View v) {
        // The record button toggles on the recording flag: the first click starts recording and
        // hides the controls, and a later click, once the countdown shows the button again, stops
        // and returns the video path.
        switch (v.getId()){
            case R.id.bt_transcribe_video:
                //开始拍摄
                if (!recording){
                    startRecording();
                    transcribeButton.setVisibility(View.GONE);
                    closeIcon.setVisibility(View.GONE);
                    deleteIcon.setVisibility(View.GONE);
                    descText.setVisibility(View.GONE);
                    secondText.setVisibility(View.VISIBLE);
                    recording = true;
                }else {
                    //停止拍摄
                    if (mediaRecorder != null){
                        // Stops the ticks before releasing, so tickHandler cannot run its own
                        // finish path as well.
                        timer.cancel();
                        releaseRecorder();
                        Intent intent = new Intent();
                        intent.putExtra("video_path",videoPath);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                }
                break;
            case R.id.iv_delete_video:
                // Depends on videoFile, which only startRecording assigns.
                deleteVideoFile();
                break;
            case R.id.iv_close_video:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so these calls come
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recorder goes before the camera, since the recorder holds the camera passed to
        // setCamera.
        releaseRecorder();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            try {
                // stop() throws IllegalStateException when recording never started or has already
                // stopped; it is caught so release still runs.
                mediaRecorder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaRecorder.release();
            // Nulling makes later calls no-ops, so the several paths that call this can overlap.
            mediaRecorder = null;
        }
    }

    private void releaseCamera() {
        if (camera != null){
            camera.setPreviewCallback(null);
            camera.stopPreview();
            // Takes the camera back from MediaRecorder after the unlock in openCamera, before
            // releasing it.
            camera.lock();
            camera.release();
            camera = null;
        }
    }

    /**
     * Builds a new File from videoFile's path; startRecording must have run first, since videoFile
     * is null before that.
     */
    private void deleteVideoFile(){
        File file = new File(videoFile.getAbsolutePath());
        if (file.exists()){
            file.delete();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        //获取前置摄像头
        cameraId = findFrontCameraId();
        // Falls back to the back camera when there is no front camera.
        if (cameraId == -1){
            cameraId = findBackCameraId();
        }

        this.surfaceHolder = holder;
        openCamera(surfaceHolder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Only the holder reference is refreshed; the preview size is not recomputed when the
        // surface changes size.
        this.surfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        // Releases the camera when the preview surface goes away; surfaceCreated opens it again
        // when the surface returns.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 打开相机
     **/
    private void openCamera(SurfaceHolder holder)  {
        // Releases any camera already held, so a repeat call never leaves two cameras open.
        if (camera != null){
            releaseCamera();
        }

        try {
            camera = Camera.open(cameraId);
            if (camera != null){
                if (camera != null) {
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.set("orientation", "portrait");
                    // Uses the view's current pixel size; if no size comes back, size.width throws
                    // and the catch releases the camera.
                    Camera.Size size = findBestPreviewSize(previewView.getWidth(),previewView.getHeight(), parameters.getSupportedPreviewSizes());
                    previewWidth = size.width;
                    previewHeight = size.height;
                    parameters.setPreviewSize(previewWidth, previewHeight);
                    // Rotation 90 and display orientation 90 turn the landscape sensor image to
                    // portrait, for captured data and for the on-screen preview respectively.
                    parameters.setRotation(90);
                    camera.setParameters(parameters);
                }
                camera.setDisplayOrientation(90);
                camera.setPreviewDisplay(holder);
                camera.startPreview();
                // Unlocking hands the camera to MediaRecorder; startRecording's setCamera relies
                // on this, and releaseCamera locks it back.
                camera.unlock();
            }
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
        }
    }

    /**
     * 获取前置摄像头
     * @return 摄像头id,
     */
    private int findFrontCameraId() {
        // Returns the index of the first camera facing front, or -1 when there is none;
        // findBackCameraId does the same for the back camera.
        int cameraId = -1;
        // Search for the front facing camera
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, info);
            //得到前置摄像头
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    /**
     * 获取后置摄像头
     * @return 摄像头id
     */
    private int findBackCameraId() {
        int cameraId = -1;
        // Search for the back facing camera
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, info);
            //得到后置摄像头
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    /**
     * 生成视频文件名
     * @return  视频文件名
     */
    private static String generateVideoFileName() {
        return UUID.randomUUID().toString()+".mp4";
    }
}
