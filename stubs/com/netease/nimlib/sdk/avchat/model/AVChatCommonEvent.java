/*
 * Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which needs native libraries and the
 * vendor's servers: the members the app calls. Calls are signalled through the stand-in
 * server (NimCore); there is no camera, microphone or media stream.
 */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatCommonEvent {
}
