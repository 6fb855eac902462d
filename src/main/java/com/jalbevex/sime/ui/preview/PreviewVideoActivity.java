/*
 * Plays one video, local or online, on a SurfaceView with a seek bar, time labels and controls
 * that slide in and out. The MediaPlayer is created once the surface exists, is prepared
 * asynchronously, and onPrepared then sets the bar range, wires the start icon and starts a
 * background thread that copies the play position into the seek bar. The static
 * Constans.playposition holds a resume position shared by pause, seeking, preparation and
 * teardown, with -1 meaning none. Releasing the surface drops the player, and the next play tap
 * builds a new one.
 */
package com.jalbevex.sime.ui.preview;

import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jalbevex.sime.R;
import com.jalbevex.sime.util.ImageLoader;
import com.jalbevex.sime.util.StatusBarUtil;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.TitleBar;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import vn.soltarix.mediapicker.activities.Constans;

public class PreviewVideoActivity extends BaseActivity implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener {

    /**
     * Intent extra keys and play-type values; only PLAY_TYPE_ONLINE is compared against, in
     * initView.
     */
    public static String VIDEO_FILE_PATH_EXTRA = "video_file_path";
    public static String EXTRA_PLAY_TYPE = "video_play_type";
    public static int PLAY_TYPE_LOCAL = 1;
    public static int PLAY_TYPE_ONLINE = 2;


    private String filePath;
    private TextView currentTimeText;
    private TextView totalTimeText;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    private SeekBar seekBar;

    private long duration;

    private ImageView backButton;
    private ImageView thumbView;
    private RelativeLayout bottomBar;
    private RelativeLayout titleBar2;
    private RelativeLayout playLayout;
    /**
     * Written on the main thread and read by the progress thread; volatile makes a write of false
     * visible so that thread's loop ends.
     */
    private volatile boolean isProgressUpdating = false;
    /**
     * Changed only when a show or hide animation ends, not when it starts.
     */
    private boolean controlsVisible = true;
    private ImageView startIcon;
    private String durationText;
    /**
     * Starts true so the first tap on the start icon takes the play branch.
     */
    private boolean isPaused = true;
    /**
     * Set by onCompletion so the next play rewinds to 0 instead of resuming at the end.
     */
    private boolean atEnd;
    private int playType;
    private int screenWidth;
    private int screenHeight;
    private String thumbFileName;
    private ImageLoader thumbnailLoader;

    /**
     * Runs on a thread started in onPrepared and loops until isProgressUpdating is false. Each
     * setProgress triggers onProgressChanged with fromUser false, which updates the time label
     * without seeking, and any exception is ignored so the loop keeps going.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            while (isProgressUpdating) {
                try {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        seekBar.setProgress(mediaPlayer.getCurrentPosition());
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    private void hideControls() {

        // The controls only become invisible in HideAnimationListener once each animation ends.
        Animation title = AnimationUtils.loadAnimation(this, R.anim.out_window);
        Animation bottom = AnimationUtils.loadAnimation(this, R.anim.out_bottom_progress);

        bottomBar.startAnimation(bottom);
        bottom.setAnimationListener(new HideAnimationListener());
        titleBar2.startAnimation(title);
        title.setAnimationListener(new HideAnimationListener());
    }

    private void showControls() {
        Animation title = AnimationUtils.loadAnimation(this, R.anim.in_window);
        Animation bottom = AnimationUtils.loadAnimation(this, R.anim.in_bottom_progress);

        title.setAnimationListener(new ShowAnimationListener());
        bottom.setAnimationListener(new ShowAnimationListener());

        bottomBar.startAnimation(bottom);
        titleBar2.startAnimation(title);
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {

        // SurfaceView初始化完成
        public void surfaceCreated(SurfaceHolder surfaceholder) {
            // The player is created only once a drawing surface exists, so there is no player
            // before the first surfaceCreated.
            initPlayer();
        }

        // SurfaceView状态改变
        public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
        }

        // SurfaceView销毁
        public void surfaceDestroyed(SurfaceHolder surfaceholder) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                // Setting the field to null lets onClick detect the loss and call initPlayer
                // again.
                mediaPlayer = null;
            }
        }
    }

    private class SeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (progress >= 0) {
                if (fromUser) {
                    // Only user drags seek, and the position is saved so that a later play tap,
                    // which seeks to Constans.playposition, does not jump back.
                    mediaPlayer.seekTo(progress);
                    Constans.playposition = progress;
                }
                currentTimeText.setText(formatTime(progress));
            }
        }

    }

    private class ShowAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation arg0) {
            controlsVisible = true;
            titleBar2.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            startIcon.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

        @Override
        public void onAnimationStart(Animation arg0) {
        }
    }

    private class HideAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation arg0) {
            controlsVisible = false;
            titleBar2.setVisibility(View.INVISIBLE);
            startIcon.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

        @Override
        public void onAnimationStart(Animation arg0) {
        }
    }

    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        try {
            mediaPlayer.setDataSource(filePath);
            // prepareAsync returns at once, and the rest of the setup waits for onPrepared.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(this);

        } catch (IOException e) {
            e.printStackTrace();
            // If setDataSource throws, only a toast is shown; the player stays unprepared and
            // onPrepared never runs.
            Toast.makeText(PreviewVideoActivity.this, "MEDIA_ERROR_IO", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_preview_video, null);
    }

    //设置时间格式
    public String formatTime(long time) {
        Calendar m = Calendar.getInstance();
        SimpleDateFormat sdf;
        // The millisecond count is formatted as a UTC clock time from the epoch, so 125,000 ms
        // prints as "02:05"; with the local zone, the zone offset would be added to the result.
        m.setTimeInMillis(time);
        // 60 whole minutes or more switches to "HH:mm:ss". For example, 3,600,000 ms (60 min)
        // uses hours, while 3,599,000 ms still uses "mm:ss".
        sdf = time / 60000 >= 60 ? new SimpleDateFormat("HH:mm:ss") : new SimpleDateFormat(
                "mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(m.getTime());
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initTitleBar(TitleBar titleBar) {

        titleBar.setVisibilities(false, false, false, false, false, false);
    }

    @Override
    public void onContentReady() {
    }

    @Override
    protected void setupSystemBars() {
        StatusBarUtil.setColor(this, Color.BLACK, 0);
    }


    /**
     * Scales the video to the full screen width while keeping its aspect ratio: with a 1080-pixel
     * screen and a 640x480 video, the ratio is 1.6875 and the height becomes 810. The thumbnail
     * gets the same centered size so it lines up with the picture.
     */
    public void resizeSurface() {
        int vWidth = mediaPlayer.getVideoWidth();
        int vHeight = mediaPlayer.getVideoHeight();
        float widthRatio = (float) screenWidth / vWidth;
        vHeight = (int) (vHeight * widthRatio);
        android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
                screenWidth, vHeight);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceView.setLayoutParams(lp);
        thumbView.setLayoutParams(lp);
    }

    @Override
    public void initView(View rootView) {
        DisplayMetrics dm = new DisplayMetrics();
        // The screen width is kept for resizeSurface, which runs after the video is prepared.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        surfaceView = findViewById(R.id.sf_video_play);

        filePath = this.getIntent().getStringExtra(VIDEO_FILE_PATH_EXTRA);

        currentTimeText = findViewById(R.id.tv_current_time);
        totalTimeText = findViewById(R.id.tv_sum_time);

        startIcon = findViewById(R.id.iv_start_icon);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Registering the callback here is what later triggers initPlayer through surfaceCreated.
        surfaceHolder.addCallback(new SurfaceCallback());
        surfaceHolder.setFixedSize(640, 480);
        seekBar = findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekListener());
        backButton = findViewById(R.id.iv_title_left);
        backButton.setOnClickListener(this);

        thumbView = findViewById(R.id.iv_img_thum);
        // The thumbnail covers the surface until the first play tap hides it.
        thumbView.setVisibility(View.VISIBLE);
        Glide.with(this).load(filePath).into(thumbView);


        bottomBar = findViewById(R.id.rl_bottom_progerss);
        titleBar2 = findViewById(R.id.rl_title_bar);
        playLayout = findViewById(R.id.rl_play_video);

        surfaceView.setOnClickListener(this);
        playLayout.setOnClickListener(this);
        // The default of -1 matches neither play type, and only online playback with a thumbnail
        // name also runs ImageLoader.
        playType = getIntent().getIntExtra(EXTRA_PLAY_TYPE, -1);
        thumbFileName = getIntent().getStringExtra("thumbilr_file_name");
        if (playType == PLAY_TYPE_ONLINE && !TextUtils.isEmpty(thumbFileName)) {
            thumbnailLoader = new ImageLoader();
            thumbnailLoader.loadImage(filePath, thumbFileName, thumbView, this, "0");
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
    }

    @Override
    public void onClick(View view) {
        // The start icon gets this listener only in onPrepared, so this branch runs only after a
        // successful preparation.
        if (view.getId() == R.id.iv_start_icon) { // 播放按钮

            if (isPaused) { // 开始播放
                thumbView.setVisibility(View.INVISIBLE);

                if (mediaPlayer != null) {
                    // This resumes from the position saved by a pause, a user seek or onPause; -1
                    // skips the seek.
                    if (Constans.playposition >= 0) {
                        mediaPlayer.seekTo(Constans.playposition);
                    }

                    if (!mediaPlayer.isPlaying()) {
                        // After completion, the bar and the player are rewound to 0 before
                        // restarting.
                        if (atEnd) {
                            seekBar.setProgress(0);
                            mediaPlayer.seekTo(0);
                            atEnd = false;
                        }

                        mediaPlayer.start();
                        startIcon.setImageResource(R.mipmap.pause_video_icon);
                        hideControls();
                        isPaused = false;
                    }
                } else {
                    // The player was released with the surface, so it is rebuilt here; isPaused
                    // stays true, so another tap is needed to start once it is prepared.
                    initPlayer();
                }
            } else { // 暂停播放
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    // The position is saved so that the next play tap resumes here.
                    Constans.playposition = mediaPlayer.getCurrentPosition();
                    mediaPlayer.pause();
                    isPaused = true;
                    startIcon.setImageResource(R.mipmap.play_video_icon);
                }
            }
        } else if (view.getId() == R.id.iv_title_left) { // 返回按钮
            finish();
        } else if (view.getId() == R.id.iv_title_point) { // 更多按钮（该处无功能）

        } else if (view.getId() == R.id.sf_video_play || view.getId() == R.id.rl_play_video) { // 点击视频播放区域，显示或隐藏控制条

            // The controls toggle between shown and hidden on each tap on the video area.
            if (controlsVisible == true) {
                hideControls();
            } else {
                showControls();
            }
        }

    }

    public void onCompletion(MediaPlayer arg0) {
        // Fills the bar to its maximum, since the millisecond duration matches the max set in
        // onPrepared.
        seekBar.setProgress(Integer.parseInt(String.valueOf(duration)));
        // Ends the progress thread's loop.
        isProgressUpdating = false;
        showControls();
        startIcon.setImageResource(R.mipmap.play_video_icon);
        isPaused = true;
        atEnd = true;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        isProgressUpdating = false;
        // The shared position is cleared so a later playback does not start at this video's
        // position.
        Constans.playposition = -1;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {


        // Each of what and extra may show its own toast, so one error can produce two messages.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Toast.makeText(PreviewVideoActivity.this, "MEDIA_ERROR_SERVER_DIED", Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Toast.makeText(PreviewVideoActivity.this, "MEDIA_ERROR_UNKNOWN", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                Toast.makeText(PreviewVideoActivity.this, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK", Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_IO:
                Toast.makeText(PreviewVideoActivity.this, "MEDIA_ERROR_IO", Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                Toast.makeText(PreviewVideoActivity.this, "MEDIA_ERROR_MALFORMED", Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                Toast.makeText(PreviewVideoActivity.this, "MEDIA_ERROR_UNSUPPORTED", Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                Toast.makeText(PreviewVideoActivity.this, "MEDIA_ERROR_TIMED_OUT", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        // Returning false means the error is not handled here, so MediaPlayer then calls
        // onCompletion, which resets the controls to the stopped state.
        return false;
    }

    @Override
    protected void onPause() {
        // Only a playing video saves its position and stops the progress thread, and the start
        // icon switches back to play.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            Constans.playposition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
            isProgressUpdating = false;
            isPaused = true;
            startIcon.setImageResource(R.mipmap.play_video_icon);
        }
        super.onPause();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A stored position is applied once and then cleared, so it is used for only one
        // preparation.
        if (Constans.playposition >= 0) {
            mp.seekTo(Constans.playposition);
            Constans.playposition = -1;
        }
        // The flag is set before the thread starts; otherwise the loop would end at once.
        isProgressUpdating = true;
        // The bar's range is in milliseconds, so progress values equal player positions.
        seekBar.setMax(mp.getDuration());
        duration = mp.getDuration();
        durationText = formatTime(duration);
        totalTimeText.setText(durationText);
        currentTimeText.setText("00:00");
        startIcon.setOnClickListener(this);
        // A new progress thread starts on every preparation, including after the player is
        // rebuilt.
        new Thread(progressUpdater).start();
        mp.setDisplay(surfaceHolder);
        surfaceHolder.setKeepScreenOn(true);
        // Runs after setDisplay, once the video size is known from preparation.
        resizeSurface();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
