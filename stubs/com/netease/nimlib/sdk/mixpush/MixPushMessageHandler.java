/*
 * Stand-in for the NetEase IM SDK's mixed push (com.netease.nimlib.sdk.mixpush), a vendor push
 * service: registration is kept, nothing is pushed.
 */
package com.netease.nimlib.sdk.mixpush;

import android.content.Context;

import java.util.Map;

public interface MixPushMessageHandler {
    boolean onNotificationClicked(Context context, Map<String, String> payload);
}
