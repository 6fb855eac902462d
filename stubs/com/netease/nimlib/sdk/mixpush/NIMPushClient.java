/*
 * Stand-in for the NetEase IM SDK's mixed push (com.netease.nimlib.sdk.mixpush), a vendor push
 * service: registration is kept, nothing is pushed.
 */
package com.netease.nimlib.sdk.mixpush;

import android.content.Context;

public class NIMPushClient {
    private static MixPushMessageHandler handler;

    public static void registerMiPush(Context context, String certificateName, String appId, String appKey) {
    }

    public static void registerMixPushMessageHandler(MixPushMessageHandler messageHandler) {
        handler = messageHandler;
    }
}
