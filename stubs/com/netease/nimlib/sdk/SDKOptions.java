/*
 * Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which needs native libraries and the
 * vendor's servers: the members the app calls. Messages, notifications and calls travel through
 * the stand-in server (NimCore).
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;

public class SDKOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public String sdkStorageRootPath;
    public String databaseEncryptKey;
    public boolean preloadAttach;
    public MessageNotifierCustomization messageNotifierCustomization;
    public boolean sessionReadAck;
}
