/*
 * Stand-in for the NetEase IM SDK's media helpers (com.netease.nimlib.sdk.media): the members
 * the app calls, over the platform's MediaRecorder and MediaPlayer.
 */
package com.netease.nimlib.sdk.media.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class AudioPlayer {
    private final String path;
    private final OnPlayListener listener;
    private MediaPlayer player;

    public AudioPlayer(Context context, String path, OnPlayListener listener) {
        this.path = path;
        this.listener = listener;
    }

    public void start(int streamType) {
        stop();
        player = new MediaPlayer();
        try {
            player.setAudioStreamType(streamType);
            player.setDataSource(path);
            // Nothing here ever calls listener.onPlaying, unlike the SDK's player, which reports
            // the current position through it while playing.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    listener.onPrepared();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    release();
                    listener.onCompletion();
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    release();
                    listener.onError("error " + what);
                    return true;
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            release();
            listener.onError(e.getMessage());
        }
    }

    public void stop() {
        if (player != null) {
            release();
            listener.onInterrupt();
        }
    }

    public boolean isPlaying() {
        return player != null;
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
