package com.jalbevex.sime;

import android.content.Context;

import android.content.Intent;

import com.jalbevex.sime.base.MyApp;

import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.google.gson.Gson;
import com.hengwukeji.utils.view_util.Md5;
import com.jalbevex.sime.util.SharedPrefs;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import standin.SimeServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server once and points the app at it before MyApp starts; waits for
 * replies by running the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static SimeServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = new SimeServer(0);
            System.setProperty("sime.server", server.baseUrl());
        }
    }

    private static final AtomicLong phones = new AtomicLong(13800000000L);
    private static final OkHttpClient http = new OkHttpClient();

    /** Another device: a form POST to the server, its reply as a map. */
    @SuppressWarnings("unchecked")
    protected static Map<String, Object> post(String path, String... kv) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        try (okhttp3.Response r = http.newCall(new Request.Builder().url(server.baseUrl() + path).post(form.build()).build()).execute()) {
            return new Gson().fromJson(r.body().string(), Map.class);
        }
    }

    /** Registers a new phone account on the server; its UserBean (uid, session_key, wy_password). */
    @SuppressWarnings("unchecked")
    protected static Map<String, Object> newUser(String password) throws IOException {
        String phone = String.valueOf(phones.incrementAndGet());
        post("Sm/User/sendCaptcha", "token", phone, "type", "1");
        Map<String, Object> user = (Map<String, Object>) post("Sm/user/register", "type", "1", "token", phone,
                "secret", Md5.getSha1(password), "captcha", server.captchaFor(phone, "1"), "nickname", "n" + phone,
                "gender", "2").get("p");
        user.put("phone", phone);
        return user;
    }

    /** Stores a login as LoginActivity does. */
    protected static void storeLogin(Map<String, Object> user) {
        SharedPrefs sp = SharedPrefs.getInstance(app(), "userInfo");
        sp.putString("user_uid", (String) user.get("uid"));
        sp.putString("session_key", (String) user.get("session_key"));
        sp.putString("wy_password", (String) user.get("wy_password"));
    }

    /** The activity the app asked to start last, or null. */
    protected static Intent next() {
        return shadowOf(MyApp.getInstance()).getNextStartedActivity();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until cond holds (10 s at most). */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out waiting", cond.getAsBoolean());
    }

    protected static void guideSeen() {
        SharedPrefs.getInstance(app(), "sp_lead_name").putBoolean("sp_lead_key", true);
    }

    /** Signs user in to the app as LoginActivity leaves it: stored login, NIM online, main screen. */
    protected static MainActivity signedIn(Map<String, Object> user) {
        guideSeen();
        storeLogin(user);
        final boolean[] online = {false};
        MyApp.loginNim(new LoginInfo((String) user.get("uid"), (String) user.get("wy_password")),
                new RequestCallbackWrapper<LoginInfo>() {
                    @Override
                    public void onResult(int code, LoginInfo result, Throwable exception) {
                        online[0] = code == 200;
                    }
                });
        waitFor(() -> online[0]);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

}
