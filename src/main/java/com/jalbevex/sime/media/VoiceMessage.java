/*
 * Holds a voice file path and an enabled flag that starts true.
 */
package com.jalbevex.sime.media;

public class VoiceMessage {

    private String path;
    private boolean enabled = true;

    public VoiceMessage(String path) {
        this.path = path;
    }

}
