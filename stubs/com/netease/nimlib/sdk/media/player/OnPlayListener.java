/*
 * Stand-in for the NetEase IM SDK's media helpers (com.netease.nimlib.sdk.media): the members
 * the app calls, over the platform's MediaRecorder and MediaPlayer.
 */
package com.netease.nimlib.sdk.media.player;

public interface OnPlayListener {
    void onPrepared();

    void onCompletion();

    void onInterrupt();

    void onError(String error);

    void onPlaying(long curPosition);
}
