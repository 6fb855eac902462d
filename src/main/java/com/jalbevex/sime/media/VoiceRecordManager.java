/*
 * Creating one builds an AudioRecorder2 over MyApp.sdcardRootPath, which creates that directory
 * and chooses a file name.
 */
package com.jalbevex.sime.media;

import com.jalbevex.sime.base.MyApp;

public class VoiceRecordManager {

    private String directory = MyApp.sdcardRootPath;
    private AudioRecorder2 recorder = new AudioRecorder2(directory);

    private boolean enabled = true;

    public VoiceRecordManager() {

    }


}
