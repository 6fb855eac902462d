/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), a vendor push service: registration
 * and logging hooks are kept, nothing is pushed.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
