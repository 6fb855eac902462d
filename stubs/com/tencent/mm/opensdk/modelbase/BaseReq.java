/*
 * Stand-in for the WeChat SDK (com.tencent.mm.opensdk), a sign-in service that can't be had here:
 * a request to WeChat.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
