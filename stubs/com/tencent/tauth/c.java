/*
 * Stand-in for the QQ sign-in SDK (com.tencent.tauth / com.tencent.connect, under the shrunk
 * names the app calls), a sign-in service: it signs this device's one QQ user in at once. The
 * openid is made once and kept in the app's preferences; the profile picture is served by the
 * stand-in server ("sime.server" + qq/avatar.png).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/** The QQ client of one app id. */
public class c {
    private final Context context;
    private String openId;
    private String accessToken;
    private long expiresAt;

    private c(Context context) {
        this.context = context.getApplicationContext();
    }

    public static c a(String appId, Context context) {
        return new c(context);
    }

    /** Hands a QQ activity result to the listener; this sign-in needs no activity round trip. */
    public static boolean a(int requestCode, int resultCode, Intent data, b listener) {
        return false;
    }

    /** Signs in; the listener gets ret 0, openid, access_token, expires_in and pfkey. */
    public int a(Activity activity, String scope, final b listener) {
        SharedPreferences prefs = context.getSharedPreferences("qq_stand_in", 0);
        String id = prefs.getString("openid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            prefs.edit().putString("openid", id).apply();
        }
        final JSONObject reply = new JSONObject();
        try {
            reply.put("ret", 0);
            reply.put("openid", id);
            reply.put("access_token", UUID.randomUUID().toString().replace("-", ""));
            reply.put("expires_in", "7776000");
            reply.put("pfkey", UUID.randomUUID().toString().replace("-", ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(reply);
            }
        });
        return 0;
    }

    /** Whether a session is held. */
    public boolean a() {
        return accessToken != null && System.currentTimeMillis() < expiresAt;
    }

    public void a(String openId) {
        this.openId = openId;
    }

    public void a(String token, String expiresInSeconds) {
        this.accessToken = token;
        this.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000;
    }

    public String c() {
        return openId;
    }

    public String d() {
        return accessToken;
    }
}
