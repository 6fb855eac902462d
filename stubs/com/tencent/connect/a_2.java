/*
 * Stand-in for the QQ sign-in SDK (com.tencent.tauth / com.tencent.connect, under the shrunk
 * names the app calls), a sign-in service: it signs this device's one QQ user in at once. The
 * openid is made once and kept in the app's preferences; the profile picture is served by the
 * stand-in server ("sime.server" + qq/avatar.png).
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.b;
import com.tencent.tauth.d;

import org.json.JSONException;
import org.json.JSONObject;

/** The signed-in QQ user's profile. */
public class a_2 {
    private final String token;

    public a_2(Context context, String token) {
        this.token = token;
    }

    /** Fetches the profile: nickname, gender, province, city and figureurl_qq_2. */
    public void a(final b listener) {
        final JSONObject info = new JSONObject();
        try {
            info.put("ret", 0);
            info.put("nickname", "QQ用户");
            info.put("gender", "男");
            info.put("province", "");
            info.put("city", "");
            String base = System.getProperty("sime.server", "");
            info.put("figureurl_qq_2", (base.endsWith("/") ? base : base + "/") + "qq/avatar.png");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null) {
                    listener.a(new d(100030, "not signed in"));
                } else {
                    listener.a(info);
                }
            }
        });
    }
}
