/*
 * Stand-in for the app's fork of the OkHttpUtils helper (com.zhy.http.okhttp), which isn't
 * published: the members the app calls, over okhttp3. Every request is a form POST that also
 * carries the root params; replies reach the callback on the main thread.
 */
package com.zhy.http.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    /** Broadcast action for a forced logout; SessionBroadCastReceiver listens for it. */
    public static final String ACTION_LOGIN_OUT = "action_login_out";

    private static OkHttpUtils instance;

    private OkHttpClient client = new OkHttpClient();
    private final Map<String, String> rootParams = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static OkHttpUtils init(Context context) {
        return getInstance();
    }

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder(getInstance());
    }

    /** Params sent with every later request; a later value replaces an earlier one. */
    public synchronized void addRootParams(String key, String value) {
        rootParams.put(key, value);
    }

    public synchronized Map<String, String> getRootParams() {
        return new LinkedHashMap<>(rootParams);
    }

    public void setConnectTimeout(int timeout, TimeUnit unit) {
        client = client.newBuilder().connectTimeout(timeout, unit).build();
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public Handler getDelivery() {
        return mainHandler;
    }
}
