/*
 * Stand-in for the WeChat SDK (com.tencent.mm.opensdk), a sign-in service that can't be had here:
 * the app's handle on WeChat.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    /** Reads WeChat's answer from the intent that started WXEntryActivity. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
