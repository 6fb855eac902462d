/*
 * A screen that plays the video whose path comes in the launching intent, using a MediaPlayer
 * drawn on a SurfaceView. Until the user starts playback, a Glide thumbnail of the same path
 * covers the video. Creating the surface calls playVideo, prepareAsync leads to onPrepared, and
 * onPrepared sets the seek bar range, attaches the start button and launches a thread that copies
 * the playback position into the seek bar. The static Constans.playposition carries a paused
 * position from onPause or a pause click to the next onPrepared or start click, with -1 meaning
 * none. Taps toggle the bars through animations, and the send button returns the path as the
 * activity result.
 */
package vn.soltarix.mediapicker.activities;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import vn.soltarix.mediapicker.R;
import vn.soltarix.mediapicker.utils.SizeUtil;
import com.jalbevex.sime.util.StatusBarUtil;

public class PlayVideoActivity extends AppCompatActivity implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, View.OnClickListener {

    /**
     * Intent extra key read in initView. Its value is used both as the thumbnail source and as the
     * player's data source.
     */
    public static String VIDEO_FILE_PATH = "video_file_path";
    /**
     * The send button puts the file path under this key in the result intent, and the screen then
     * finishes with SEND_VIDEO_RESULT_CODE.
     */
    public static String SEND_VIDEO_PATH = "send_video";

    public static int SEND_VIDEO_RESULT_CODE = 134;

    private SurfaceView sfVideoPlay;
    private SeekBar seekBar;
    private TextView tvCurrentTime, tvSumTime, tvRight;
    private ImageView ivStarticon, iv_img_thum, ivLeft, iv_send_video;
    /**
     * volatile because the seek bar thread reads it while the UI thread may replace it in
     * playVideo or set it to null after release.
     */
    private volatile MediaPlayer mediaPlayer; // 播放器s
    private SurfaceHolder mSurfaceHolder;// 显示器
    private int videoType;
    private String videoTimeString;

    private long videoTimeLong;

    private RelativeLayout rl_play_video, rl_title_bar, rl_bottom_progerss;

    private int screenWidth;
    private int screenHeight;


    private String filePath; //视频源文件路径
    /**
     * Loop condition of the seek bar thread. onPrepared sets it to true, and onPause, onCompletion
     * and onDestroy set it to false so the thread exits.
     */
    private volatile boolean seekBarAutoFlag = false;
    /**
     * True while the title and bottom bars are shown. Only the animation end listeners change it,
     * so it flips when an animation finishes, not when it starts.
     */
    private boolean isShowTitle = true;
    /**
     * True means the next start-icon click starts playback. False means the next click pauses.
     */
    private boolean isStart = true;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        setStautusBar();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The screen width is the target width in changeVideoSize.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        initView();


    }

    /**
     * Busy loop with no sleep that polls the position for as long as seekBarAutoFlag stays true.
     * Each setProgress fires onProgressChanged with fromUser false, which refreshes the time
     * label. Exceptions are swallowed so the loop keeps going.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            while (seekBarAutoFlag) {
                try {
                    // The volatile field is copied to a local so the null check and both calls use
                    // the same instance even if the UI thread releases and clears the field
                    // meanwhile.
                    MediaPlayer player = mediaPlayer;
                    if (player!=null&&player.isPlaying()){
                        seekBar.setProgress(player.getCurrentPosition());
                    }

                } catch (Exception e) {
                }
            }
        }
    };

    private void initView() {
        sfVideoPlay = findViewById(R.id.sf_video_play);
        filePath = getIntent().getStringExtra(VIDEO_FILE_PATH);
        tvCurrentTime = findViewById(R.id.tv_current_time);
        tvSumTime = findViewById(R.id.tv_sum_time);

        ivStarticon = findViewById(R.id.iv_start_icon);
        mSurfaceHolder = sfVideoPlay.getHolder();
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);// 设置类型

        mSurfaceHolder.addCallback(new SurfaceCallback());
        mSurfaceHolder.setFixedSize(160, 128);
        seekBar = findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekbarChangeListener());
        ivLeft = findViewById(R.id.iv_title_left);
        tvRight = findViewById(R.id.tv_title_right);
        ivLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        iv_img_thum = findViewById(R.id.iv_img_thum);
        // The thumbnail stays visible until the first start-icon click hides it.
        iv_img_thum.setVisibility(View.VISIBLE);
        Glide.with(PlayVideoActivity.this).load(filePath)
                .into(iv_img_thum);
        rl_bottom_progerss = findViewById(R.id.rl_bottom_progerss);
        rl_title_bar = findViewById(R.id.rl_title_bar);
        rl_play_video = findViewById(R.id.rl_play_video);
        iv_send_video = findViewById(R.id.iv_send_video);
        sfVideoPlay.setOnClickListener(this);
        rl_play_video.setOnClickListener(this);
        iv_send_video.setOnClickListener(this);

    }

    /* 获取视频时长 */
    public String getShowTime(long allSeconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(allSeconds);//毫秒
        long hours = allSeconds / (1000 * 60 * 60);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
        // the value is a duration, so it must not be shifted by the local time zone
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (hours > 0) {
            // Hours below 10 get a leading zero, so the result matches the two-digit minute and
            // second fields.
            return (hours < 10 ? "0" : "") + hours + ":" + simpleDateFormat.format(c.getTime());
        }

        return simpleDateFormat.format(c.getTime());
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag first lets the seek bar thread leave its loop. Resetting the shared
        // position keeps the next opening of this screen from seeking into this video.
        seekBarAutoFlag = false;
        Constans.playposition = -1;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();// 退出程序时停止播放
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }


    /**
     * Builds a fresh player on every call. It is called from surfaceCreated and from a start click
     * when the player is null, which happens after surfaceDestroyed has released it. On
     * IOException only a toast is shown, and the unprepared player stays in the field.
     */
    private void playVideo() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 指定音频类型为音乐
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        try {
            mediaPlayer.setDataSource(filePath);// 设置数据源
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(this);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "MEDIA_ERROR_IO", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                // The position is saved before pausing so that onPrepared can seek back to it if
                // the surface is destroyed and the player is rebuilt.
                Constans.playposition = mediaPlayer.getCurrentPosition();
                mediaPlayer.pause();
                seekBarAutoFlag = false;
                isStart = true;
                ivStarticon.setImageResource(R.drawable.play_video_icon);
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * Fits the video to the screen width and scales its height by the same factor. For example, a
     * 640x360 video on a 1080-pixel-wide screen gives rate 1.6875 and height 607.5, truncated to
     * 607. The same layout, including a 55dp bottom margin, is applied to the thumbnail so the two
     * overlap.
     */
    public void changeVideoSize() {
        int videoWidth = mediaPlayer.getVideoWidth();
        float videoHeight = mediaPlayer.getVideoHeight();
        float rate = ((float) screenWidth / videoWidth);
        videoHeight = videoHeight * rate;
        //根据视频的属性调整大小
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, (int) videoHeight);

        layoutParams.setMargins(0, 0, 0, SizeUtil.dip2px(PlayVideoActivity.this, 55f));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        sfVideoPlay.setLayoutParams(layoutParams);
        iv_img_thum.setLayoutParams(layoutParams);


    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Moves the bar to its end using the duration stored in onPrepared, which is also the
        // bar's maximum.
        seekBar.setProgress(Integer.parseInt(String.valueOf(videoTimeLong)));
        seekBarAutoFlag = false;
        // Shows the bars again once playback ends.
        inAnimation();
        ivStarticon.setImageResource(R.drawable.play_video_icon);
        isStart = true;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The what and extra codes are checked independently, so one error can show two toasts.
        // Returning false tells MediaPlayer the error was not handled, so it then calls
        // onCompletion.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Toast.makeText(this, "MEDIA_ERROR_UNKNOWN", Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Toast.makeText(this, "MEDIA_ERROR_SERVER_DIED", Toast.LENGTH_SHORT).show();
                break;
        }
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO:
                Toast.makeText(this, "MEDIA_ERROR_IO", Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                Toast.makeText(this, "MEDIA_ERROR_MALFORMED", Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                Toast.makeText(this, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK", Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                Toast.makeText(this, "MEDIA_ERROR_TIMED_OUT", Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                Toast.makeText(this, "MEDIA_ERROR_UNSUPPORTED", Toast.LENGTH_SHORT).show();
                break;
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Restores a position saved by onPause or a pause click, then clears it so it is applied
        // only once.
        if (Constans.playposition >= 0) {
            mp.seekTo(Constans.playposition);
            Constans.playposition = -1;
        }
        seekBarAutoFlag = true;
        seekBar.setMax(mp.getDuration());
        videoTimeLong = mp.getDuration();
        videoTimeString = getShowTime(videoTimeLong);
        tvSumTime.setText(videoTimeString);
        tvCurrentTime.setText("00:00");
        // The start icon gets its listener only here, so taps on it before the player is prepared
        // do nothing.
        ivStarticon.setOnClickListener(this);
        // Starts a new seek bar thread on each prepare. It runs until seekBarAutoFlag is set to
        // false.
        new Thread(runnable).start();
        // The display is attached after preparation, and changeVideoSize then reads the now-known
        // video dimensions.
        mp.setDisplay(mSurfaceHolder);// 绑定surfaceview画在同一个画面
        mSurfaceHolder.setKeepScreenOn(true);// 保持屏幕点亮
        changeVideoSize();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_start_icon) {
            if (isStart) {
                // 4 is View.INVISIBLE. From here on, the video surface shows instead of the
                // thumbnail.
                iv_img_thum.setVisibility(4);
                if (mediaPlayer != null) {
                    // Seeks to any saved position before resuming, so a pause click followed by a
                    // start click continues where playback stopped.
                    if (Constans.playposition >= 0) {
                        mediaPlayer.seekTo(Constans.playposition);
                        Constans.playposition = -1;
                    }
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                        ivStarticon.setImageResource(R.drawable.pause_video_icon);
                        outAnimation();
                        isStart = false;
                    }
                } else {
                    playVideo();
                }
            } else {
                // Unlike onPause, this path leaves seekBarAutoFlag set, so the seek bar thread
                // keeps looping but skips updates while the player is not playing.
                if (mediaPlayer != null)
                    if (mediaPlayer.isPlaying()) {
                        Constans.playposition = mediaPlayer.getCurrentPosition();
                        mediaPlayer.pause();
                        isStart = true;
                        ivStarticon.setImageResource(R.drawable.play_video_icon);
                    }
            }
        } else if (v.getId() == R.id.iv_title_left) {

            finish();

        } else if (v.getId() == R.id.tv_title_right) {

            finish();
        } else if (v.getId() == R.id.sf_video_play || v.getId() == R.id.rl_play_video) {
            // A tap on the video or its container hides the bars if they are shown and shows them
            // otherwise.
            if (isShowTitle) {
                outAnimation();
            } else {
                inAnimation();
            }
        } else if (v.getId() == R.id.iv_send_video) {
            // Returns the unchanged input path to the caller.
            Intent ints = new Intent();
            ints.putExtra(SEND_VIDEO_PATH, filePath);
            setResult(SEND_VIDEO_RESULT_CODE, ints);
            finish();

        }

    }

    /**
     * Ties the player's lifetime to the surface. Each creation builds and prepares a new player,
     * and each destruction releases it. Resuming at the right point relies on the position that
     * onPause saved.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {

            playVideo();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    private class SeekbarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Runs both for the thread's programmatic updates and for user drags. Only a drag with
            // a live player seeks, while the time label is refreshed in both cases.
            if (progress >= 0) {
                // 如果当前是用户手动拖动导致进度的改变
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                }
                tvCurrentTime.setText(getShowTime(progress));
                if (mediaPlayer != null)
                    Log.i("TAG", "------" + mediaPlayer.getCurrentPosition());


            }

        }

    }


    /**
     * Both animations get a BottomAnimationListener, whose end callback makes all four controls
     * visible and sets isShowTitle.
     */
    private void inAnimation() {
        Animation titleAnimation = AnimationUtils.loadAnimation(this, R.anim.in_window);
        Animation bottomAnimation = AnimationUtils.loadAnimation(this, R.anim.in_bottom_progress);

        titleAnimation.setAnimationListener(new BottomAnimationListener());
        bottomAnimation.setAnimationListener(new BottomAnimationListener());
        rl_bottom_progerss.startAnimation(bottomAnimation);
        rl_title_bar.startAnimation(titleAnimation);

    }

    /**
     * Both animations get a TitleAnimationListener, whose end callback hides all four controls and
     * clears isShowTitle.
     */
    private void outAnimation() {
        Animation titleAnimation = AnimationUtils.loadAnimation(this, R.anim.out_window);
        Animation bottomAnimation = AnimationUtils.loadAnimation(this, R.anim.out_bottom_progress);
        rl_bottom_progerss.startAnimation(bottomAnimation);
        bottomAnimation.setAnimationListener(new TitleAnimationListener());
        rl_title_bar.startAnimation(titleAnimation);
        titleAnimation.setAnimationListener(new TitleAnimationListener());
    }

    private class BottomAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // Set only when the animation ends, so a tap during the animation still sees the old
            // value and starts the same animation again.
            isShowTitle = true;

            rl_title_bar.setVisibility(View.VISIBLE);
            rl_bottom_progerss.setVisibility(View.VISIBLE);
            ivStarticon.setVisibility(View.VISIBLE);
            iv_send_video.setVisibility(View.VISIBLE);

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    private class TitleAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // Hides the start icon and the send button along with both bars. INVISIBLE keeps their
            // layout space, so changeVideoSize's margins stay valid.
            isShowTitle = false;

            rl_title_bar.setVisibility(View.INVISIBLE);
            ivStarticon.setVisibility(View.INVISIBLE);
            rl_bottom_progerss.setVisibility(View.INVISIBLE);
            iv_send_video.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * On API 23 and above, sets a white status bar with the light-status-bar flag so its icons are
     * drawn dark. Below that, it passes a transparent color. It then applies the light mode and
     * the vendor-specific dark-icon calls on every version.
     */
    protected void setStautusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setColor(PlayVideoActivity.this, Color.WHITE, 0);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            StatusBarUtil.setColor(PlayVideoActivity.this, Color.TRANSPARENT, 100);
        }
        StatusBarUtil.applyStatusBarMode(PlayVideoActivity.this, StatusBarUtil.applyLightStatusBar(PlayVideoActivity.this));

        //小米MIUI状态栏字体变色
        StatusBarUtil.setMiuiDarkIcon(getWindow(), true);
        //魅族状态栏字体变色
        StatusBarUtil.setMeizuDarkIcon(getWindow(), true);
    }
}
