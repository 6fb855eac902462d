/*
 * Stand-in for the NetEase IM SDK's media helpers (com.netease.nimlib.sdk.media): the members
 * the app calls, over the platform's MediaRecorder and MediaPlayer.
 */
package com.netease.nimlib.sdk.media.record;

public enum RecordType {
    AMR(".amr"), AAC(".aac");

    private final String extension;

    RecordType(String extension) {
        this.extension = extension;
    }

    public String getFileSuffix() {
        return extension;
    }
}
