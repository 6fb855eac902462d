/*
 * Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which needs native libraries and the
 * vendor's servers: the members the app calls. Messages, notifications and calls travel through
 * the stand-in server (NimCore).
 */
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
