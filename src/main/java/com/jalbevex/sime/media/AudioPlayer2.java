/*
 * Keeps one shared MediaPlayer behind a lazily created singleton and drives voice playback through
 * it. play creates the player from a URI on first use and either starts it or only writes its
 * formatted duration into a TextView. togglePlayback calls play when no player exists; otherwise
 * it pauses or resumes the player and swaps the icon and animation. release stops and frees the
 * player and clears both the singleton and the context, so the next getInstance builds a fresh
 * one.
 */
package com.jalbevex.sime.media;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbevex.sime.R;

public class AudioPlayer2 {

    private static AudioPlayer2 instance;

    private MediaPlayer mediaPlayer = null;
    /**
     * Set only when the singleton is created; contexts passed to later getInstance calls are
     * ignored until release clears it.
     */
    private static Context appContext;

    private AudioPlayer2() {}

    public static AudioPlayer2 getInstance(Context context) {
        if (instance == null) {
            appContext = context;
            instance = new AudioPlayer2();
        }
        return instance;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    //开启声音播放
    public void togglePlayback(String voiceSrc, MediaPlayer.OnCompletionListener listener
            , final ImageView iconView, final AnimationDrawable voiceAnimation) {

        if (mediaPlayer == null) {
            // The first call creates and starts the player; the icon and animation are left
            // unchanged on this path.
            play(voiceSrc, null, listener);
        } else {
            mediaPlayer.setOnCompletionListener(listener);
            //若正在播放则停止播放，若没有播放则开启播放
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                if (voiceAnimation != null && iconView != null) {
                    iconView.setImageResource(R.mipmap.pause_voice_icon);
                    voiceAnimation.start();
                }
            } else {
                mediaPlayer.pause();
                if (voiceAnimation != null && iconView != null) {
                    iconView.setImageResource(R.mipmap.play_voice_icon);
                    voiceAnimation.stop();
                }
            }
        }


    }

    public void play(String voiceSrc, final TextView durationView, MediaPlayer.OnCompletionListener listener) {
        String fileName = voiceSrc;
        Uri uri = Uri.parse(fileName);
        // An existing player is reused as it is, so voiceSrc only matters when no player exists
        // yet.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(appContext, uri);
        }
        // create returns null when the source can't be opened, which leaves nothing to play or
        // measure.
        if (mediaPlayer == null) {
            return;
        }
        if (listener != null) {
            mediaPlayer.setOnCompletionListener(listener);
        }
        // create() has already prepared the player, so this runs at once. A durationView means
        // preview: only the length is shown. Without one, playback starts.
        //如果传了durationView时，表明是预览，不传表明直接播放
        if (durationView != null) {
            durationView.setText("" + TimeFormatter.formatDuration(mediaPlayer.getDuration()));
        } else {
            mediaPlayer.start();
        }
    }


    //释放播放资源
    public void release() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        appContext = null;
        instance = null;
    }
}
