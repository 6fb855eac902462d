/*
 * Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which needs native libraries and the
 * vendor's servers: the members the app calls. Calls are signalled through the stand-in
 * server (NimCore); there is no camera, microphone or media stream.
 */
package com.netease.nimlib.sdk.avchat.model;

/** Media settings; with no media engine here they are only kept. */
public class AVChatOptionalConfig {
    private final java.util.Map<String, Object> values = new java.util.HashMap<>();

    private AVChatOptionalConfig set(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public AVChatOptionalConfig enableCallProximity(boolean enable) {
        return set("callProximity", enable);
    }

    public AVChatOptionalConfig setVideoCropRatio(int ratio) {
        return set("videoCropRatio", ratio);
    }

    public AVChatOptionalConfig setAudioEffectAECMode(String mode) {
        return set("aec", mode);
    }

    public AVChatOptionalConfig setAudioEffectNSMode(String mode) {
        return set("ns", mode);
    }

    public AVChatOptionalConfig enableAudioHighQuality(boolean enable) {
        return set("highQuality", enable);
    }

    public AVChatOptionalConfig enableAudioDtx(boolean enable) {
        return set("dtx", enable);
    }

    public AVChatOptionalConfig enableVideoRotate(boolean enable) {
        return set("videoRotate", enable);
    }

    public AVChatOptionalConfig enableServerRecordAudio(boolean enable) {
        return set("recordAudio", enable);
    }

    public AVChatOptionalConfig enableServerRecordVideo(boolean enable) {
        return set("recordVideo", enable);
    }

    public AVChatOptionalConfig setDefaultFrontCamera(boolean front) {
        return set("frontCamera", front);
    }

    public AVChatOptionalConfig setVideoQuality(int quality) {
        return set("videoQuality", quality);
    }

    public AVChatOptionalConfig enableVideoFpsReported(boolean enable) {
        return set("fpsReported", enable);
    }

    public AVChatOptionalConfig enableAudienceRole(boolean enable) {
        return set("audience", enable);
    }
}
