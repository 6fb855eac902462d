package com.jalbevex.sime;

import android.content.Context;

import android.content.Intent;

import com.jalbevex.sime.base.MyApp;

import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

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

    /** Media plays as on a device: every source opens and lasts 3 s. */
    @Before
    public void playableMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** Whether the app has no request to the server in flight. */
    protected static boolean idle() {
        okhttp3.Dispatcher calls = com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        return calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0;
    }

    /** The requests a test started answer within it, not in the next one. */
    @After
    public void settle() {
        waitFor(AppTestBase::idle);
        ShadowLooper.idleMainLooper();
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

    /** Runs the main looper, its clock moving as the real one does, until cond holds (10 s at most). */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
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


    /**
     * A finger's tap, which the screens' one-second throttle lets through: the view must show, be at
     * least 24 dp each way, lie on the screen (scrolled to where it scrolls) and be what a touch at
     * its middle reaches.
     */
    protected static void tap(android.view.View v) {
        android.util.DisplayMetrics screen = v.getResources().getDisplayMetrics();
        float dp = screen.density;
        // the layout pass a device runs before the finger lands; a popup or dialog fits the screen
        android.view.View window = v.getRootView();
        android.view.View list = null; // a list's rows are laid out by the test, as far as it scrolls
        for (android.view.ViewParent up = v.getParent(); up instanceof android.view.View && list == null; up = up.getParent()) {
            list = up instanceof android.support.v7.widget.RecyclerView || up instanceof android.widget.AbsListView ? (android.view.View) up : null;
        }
        if (window.getWidth() == 0 || v.getWidth() == 0 || list == null && v.isLayoutRequested()) {
            int mode = window.getWidth() == 0 ? android.view.View.MeasureSpec.AT_MOST : android.view.View.MeasureSpec.EXACTLY;
            window.measure(android.view.View.MeasureSpec.makeMeasureSpec(window.getWidth() == 0 ? screen.widthPixels : window.getWidth(), mode),
                    android.view.View.MeasureSpec.makeMeasureSpec(window.getWidth() == 0 ? screen.heightPixels : window.getHeight(), mode));
            window.layout(window.getLeft(), window.getTop(), window.getLeft() + window.getMeasuredWidth(), window.getTop() + window.getMeasuredHeight());
        }
        org.junit.Assert.assertTrue(v + " is hidden", v.isShown());
        org.junit.Assert.assertTrue(v + " is " + v.getWidth() + "x" + v.getHeight(), v.getWidth() >= 24 * dp && v.getHeight() >= 24 * dp);
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        android.graphics.Rect seen = new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight());
        Object hidden = null;
        for (android.view.View at = v; at.getParent() instanceof android.view.View; at = (android.view.View) at.getParent()) {
            android.view.View up = (android.view.View) at.getParent();
            seen.offset(at.getLeft() - up.getScrollX(), at.getTop() - up.getScrollY());
            if (up instanceof android.support.v7.widget.RecyclerView || up instanceof android.widget.AbsListView) { // scrolled to
                seen.set(0, 0, Math.min(v.getWidth(), up.getWidth()), Math.min(v.getHeight(), up.getHeight()));
            }
            hidden = hidden != null || seen.intersect(0, 0, up.getWidth(), up.getHeight()) ? hidden : up;
        }
        hidden = hidden != null || seen.intersect(0, 0, screen.widthPixels, screen.heightPixels) ? hidden : "the screen";
        org.junit.Assert.assertTrue(v + " is off the screen, outside " + hidden,
                hidden == null && seen.width() * 2 >= v.getWidth() && seen.height() * 2 >= v.getHeight());
        // and a finger at its middle reaches it, not a view over it (a list's row counts from the list)
        android.view.View base = list != null ? list : window;
        int x = v.getWidth() / 2, y = v.getHeight() / 2;
        for (android.view.View at = v; at != base; at = (android.view.View) at.getParent()) {
            android.view.View up = (android.view.View) at.getParent();
            x += at.getLeft() - up.getScrollX();
            y += at.getTop() - up.getScrollY();
        }
        android.view.View reached = reached(base, x, y);
        org.junit.Assert.assertTrue(v + " is under " + reached, reached == v);
        click(v);
    }

    /** A click the screens' one-second throttle lets through, where this host can't place a finger. */
    protected static void click(android.view.View v) {
        try {
            java.lang.reflect.Field last = com.jalbevex.sime.util.ClickThrottle.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        v.performClick();
    }

    /** The view a touch at (x, y) of node goes to: the topmost clickable one there. */
    private static android.view.View reached(android.view.View node, int x, int y) {
        if (node instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) node;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                android.view.View child = group.getChildAt(i);
                int cx = x + group.getScrollX() - child.getLeft(), cy = y + group.getScrollY() - child.getTop();
                if (child.getVisibility() == android.view.View.VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()) {
                    android.view.View hit = reached(child, cx, cy);
                    if (hit != null) {
                        return hit;
                    }
                }
            }
        }
        return node.isClickable() || node.isLongClickable() ? node : null;
    }

    /** What reaches another device's IM session, polled until it holds text (10 s at most). */
    protected static String heard(String account, String session, String text) throws IOException {
        StringBuilder all = new StringBuilder();
        long end = System.currentTimeMillis() + 10000;
        while (!all.toString().contains(text) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            all.append(post("nim/poll", "account", account, "session", session));
        }
        return all.toString();
    }

    /** A list laid out 480 px wide and height px high, so its rows exist to tap. */
    protected static android.support.v7.widget.RecyclerView laidOut(android.support.v7.widget.RecyclerView list, int height) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(height, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
        return list;
    }

    /** A small picture file on this device, as a picker or the gallery returns it. */
    protected static String picture() throws IOException {
        java.io.File f = new java.io.File(app().getCacheDir(), "p" + System.nanoTime() + ".png");
        java.nio.file.Files.write(f.toPath(), java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        return f.getAbsolutePath();
    }

    /** A video picker's answer: one small clip file on this device. */
    protected static Intent pickedClip() throws IOException {
        java.io.File clip = new java.io.File(picture().replace(".png", ".mp4"));
        java.nio.file.Files.write(clip.toPath(), new byte[64]);
        java.util.ArrayList<vn.soltarix.mediapicker.MediaItem> items = new java.util.ArrayList<>();
        items.add(new vn.soltarix.mediapicker.MediaItem(android.net.Uri.fromFile(clip)));
        return new Intent().putParcelableArrayListExtra("extra_media_selected", items);
    }

    /** The views of a kind on a screen, outermost first. */
    protected static <T extends android.view.View> java.util.List<T> all(android.app.Activity screen, Class<T> kind) {
        java.util.List<T> found = new java.util.ArrayList<>();
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        views.add(screen.getWindow().getDecorView());
        while (!views.isEmpty()) {
            android.view.View v = views.poll();
            if (kind.isInstance(v)) {
                found.add(kind.cast(v));
            }
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) v).getChildAt(i));
                }
            }
        }
        return found;
    }

    /** The first view of a kind on a screen. */
    protected static <T extends android.view.View> T find(android.app.Activity screen, Class<T> kind) {
        java.util.List<T> found = all(screen, kind);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Whether a screen's title bar shows text. */
    protected static boolean titled(android.app.Activity screen, String text) {
        java.util.ArrayList<android.view.View> shown = new java.util.ArrayList<>();
        find(screen, com.jalbevex.sime.base.TitleBar.class).findViewsWithText(shown, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        return !shown.isEmpty();
    }

    /** A user's profile as the server has it (getinfo). */
    @SuppressWarnings("unchecked")
    protected static Map<String, Object> info(Map<String, Object> user) {
        try {
            return (Map<String, Object>) post("Sm/user/getinfo", "login_uid", (String) user.get("uid"), "session_key",
                    (String) user.get("session_key")).get("p");
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
