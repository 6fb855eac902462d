/*
 * Stand-in for the NetEase IM SDK's media helpers (com.netease.nimlib.sdk.media): the members
 * the app calls, over the platform's MediaRecorder and MediaPlayer.
 */
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;

public class AudioRecorder {
    private final Context context;
    private final RecordType recordType;
    private final int maxSeconds;
    private final IAudioRecordCallback callback;
    private MediaRecorder recorder;
    private File file;
    private long startedAt;

    public AudioRecorder(Context context, RecordType recordType, int maxSeconds, IAudioRecordCallback callback) {
        this.context = context;
        this.recordType = recordType;
        this.maxSeconds = maxSeconds;
        this.callback = callback;
    }

    public void startRecord() {
        callback.onRecordReady();
        try {
            file = new File(context.getCacheDir(), "voice_" + System.currentTimeMillis() + recordType.getFileSuffix());
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // Always records AMR whatever the recordType, which only sets the file suffix, unlike
            // the SDK's recorder, which takes the format from it.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // Reaching this limit stops the platform recorder, but onRecordReachedMaxTime is never
            // called, unlike the SDK's recorder, which calls it.
            recorder.setMaxDuration(maxSeconds * 1000);
            recorder.setOutputFile(file.getAbsolutePath());
            file.createNewFile(); // as the recorder leaves it once prepared
            recorder.prepare();
            recorder.start();
            startedAt = System.currentTimeMillis();
            callback.onRecordStart(file, recordType);
        } catch (Exception e) {
            recorder = null;
            callback.onRecordFail();
        }
    }

    /** Stops recording; cancel drops the file. */
    public void completeRecord(boolean cancel) {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
            // stopped before any audio arrived
        }
        recorder.release();
        recorder = null;
        if (cancel) {
            file.delete();
            callback.onRecordCancel();
        } else {
            callback.onRecordSuccess(file, System.currentTimeMillis() - startedAt, recordType);
        }
    }
}
