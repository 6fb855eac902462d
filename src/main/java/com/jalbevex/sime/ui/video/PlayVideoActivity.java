/*
 * Plays a video whose path arrives as the VIDEO_PATH_EXTRA intent extra. initView hands the path
 * to JCVideoPlayer, the title bar is made transparent, and all player instances are released
 * whenever the screen pauses or is destroyed.
 */
package com.jalbevex.sime.ui.video;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.jalbevex.sime.R;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.TitleBar;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

public class PlayVideoActivity extends BaseActivity implements View.OnClickListener {
    public static String VIDEO_PATH_EXTRA = "video_file_path"; //视频本地路径标志
    public static String THUMB_PATH_EXTRA = "thumb_file_path"; //视频缩略图路径标志

    private JCVideoPlayer player;  //播放器
    private String videoPath;      //视频路径

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_play_video,null);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setVisibilities(true, true, false, false, false, false);
        // An ARGB value with zero alpha makes the toolbar fully transparent.
        titleBar.getToolbar().setBackgroundColor(Color.parseColor("#00000000"));
    }

    @Override
    public void onContentReady() {

    }

    @Override
    public void initView(View root) {
        videoPath = getIntent().getStringExtra(VIDEO_PATH_EXTRA);

        player = findViewById(R.id.videocontroller1);
        // The path is passed as given; empty strings fill the other two text arguments.
        player.setUp(videoPath,"","",false);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
         JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onPause() {
        super.onPause();
         // Because release also happens on pause, playback stops as soon as the screen leaves the
         // foreground, and the static call affects every player, not only this one.
         JCVideoPlayer.releaseAllVideos();
    }
}
