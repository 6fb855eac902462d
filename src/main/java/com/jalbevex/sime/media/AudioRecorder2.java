package com.jalbevex.sime.media;

import android.media.MediaRecorder;

import com.jalbevex.sime.util.LogUtil;

import java.io.File;
import java.util.UUID;

public class AudioRecorder2 {

    private String filePath;

    private String directory;

    private MediaRecorder recorder;

    /**
     * Creates the directory if missing and picks a random UUID .amr file name; a take started
     * after a cancel gets a new one.
     */
    public AudioRecorder2(String dirPath) {
        directory = dirPath;
        //判断文件目录是否存在，不存在的话就创建
        File destDir = new File(directory);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        filePath = new File(directory, generateFileName()).getAbsolutePath();
    }

    private String generateFileName() {
        return UUID.randomUUID().toString() + ".amr";
    }

    //开始录音
    public void startRecording() {
        // A cancelled take dropped its file; the next one gets a new file.
        if (filePath == null) {
            filePath = new File(directory, generateFileName()).getAbsolutePath();
        }
        try {
            recorder = new MediaRecorder();
            recorder.setOutputFile(filePath);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
    }

    //停止录音
    public void stopRecording() {
        // Does nothing if recording never started or was already stopped.
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                recorder.release();
                recorder = null;
            }
        }

    }

    //取消录音
    public void cancelRecording() {
        stopRecording();
        LogUtil.info("TAG", "mCurrentFilePath == " + filePath);
        if (filePath != null) {
            File file = new File(filePath);
            file.delete();
            // After cancelling, getFilePath returns null until the next take starts.
            filePath = null;
        }


    }

    public String getFilePath() {
        return filePath;
    }



}
