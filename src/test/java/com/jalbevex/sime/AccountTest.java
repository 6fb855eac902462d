/*
 * These Robolectric tests drive the account tab and the settings screens against the test server
 * held by AppTestBase, using users created per test. The helpers open a signed-in MainActivity on
 * the 我的 tab, build the screen that a tapped button starts, fetch a web screen's page from its
 * intent URL and read the p payload of a direct post. Each test acts through the UI. It then
 * checks the result on screen and on the server, through direct posts, the server's state or its
 * per-path request counts.
 */
package com.jalbevex.sime;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.ui.main.WebViewActivity;
import com.jalbevex.sime.ui.user.account.RelationListActivity;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account tab and settings. */
public class AccountTest extends AppTestBase {

    /**
     * Runs before every test, so each screen opens with READ_PHONE_STATE already granted to the
     * app.
     */
    @Before
    public void permissions() {
        shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Builds the login_uid and session_key pairs for a signed-in post from a user map's uid and
     * session_key.
     */
    static String[] auth(Map<String, Object> u) {
        return new String[]{"login_uid", (String) u.get("uid"), "session_key", (String) u.get("session_key")};
    }

    /**
     * Appends extra key/value strings after the auth pairs in a new array; 4 auth strings plus
     * target_uid and an id give 6.
     */
    static String[] with(String[] auth, String... kv) {
        String[] all = java.util.Arrays.copyOf(auth, auth.length + kv.length);
        System.arraycopy(kv, 0, all, auth.length, kv.length);
        return all;
    }

    /** The 我的 tab, once it shows my profile. */
    static MainActivity accountTab(Map<String, Object> me) {
        MainActivity main = signedIn(me);
        tap(main.findViewById(R.id.tab_account));
        // The profile counts as loaded once the nickname reads "n" followed by the phone, the form
        // every test here expects for new users.
        waitFor(() -> main.findViewById(R.id.tv_nickname) != null
                && ("n" + me.get("phone")).equals(((TextView) main.findViewById(R.id.tv_nickname)).getText().toString()));
        return main;
    }

    /** The screen a tap on a button of another one opens. */
    static <T extends android.app.Activity> T opened(android.app.Activity from, View button, Class<T> kind) {
        tap(button);
        // Robolectric only records a started activity, so the recorded intent is used to build and
        // set up the screen by hand.
        return Robolectric.buildActivity(kind, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** 设置, from the 我的 tab. */
    static android.app.Activity settings(Map<String, Object> me) {
        MainActivity main = accountTab(me);
        return opened(main, main.findViewById(R.id.rl_setting), com.jalbevex.sime.ui.user.SettingActivity.class);
    }

    /** The page a web screen was opened with, as the server serves it. */
    static String page(Intent web) throws Exception {
        // Fails unless the intent targets WebViewActivity, then loads webview_url with a plain
        // OkHttp client.
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(web.getStringExtra("webview_url")).build()).execute()) {
            String body = r.body().string();
            // The body is the assertion message, so a failed status shows what the server sent.
            assertEquals(body, 200, r.code());
            // The result is title_name, a colon and the body, so callers can check the title and
            // the content in one string.
            return web.getStringExtra("title_name") + ":" + body;
        }
    }

    static RecyclerView list(android.app.Activity screen, int id) {
        // The PullLoadMoreRecyclerView is unwrapped and its inner list laid out so child rows can
        // be read.
        return laidOut(((PullLoadMoreRecyclerView) screen.findViewById(id)).getRecyclerView(), 2000);
    }

    @Test
    public void summaryCountsAndRelationLists() throws Exception {
        // Setup: me follows idol, fan follows me, and visitor opens my space, which gives one
        // followed user, one fan and one visitor.
        Map<String, Object> me = newUser("abc12345");
        Map<String, Object> idol = newUser("abc12345");
        Map<String, Object> fan = newUser("abc12345");
        Map<String, Object> visitor = newUser("abc12345");
        post("Sm/Focus/addFocus", with(auth(me), "target_uid", (String) idol.get("uid")));
        post("Sm/Focus/addFocus", with(auth(fan), "target_uid", (String) me.get("uid")));
        post("Sm/Moment/mySpace", with(auth(visitor), "target_uid", (String) me.get("uid")));
        MainActivity main = accountTab(me);
        // Waiting on the visitor count first gives the summary time to fill in before the other
        // two counts are read directly.
        waitFor(() -> "1".equals(((TextView) main.findViewById(R.id.tv_visitor)).getText().toString()));
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_attention)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_fans)).getText().toString());

        // whom I follow; unfollow
        RelationListActivity follows = opened(main, main.findViewById(R.id.ll_attention), RelationListActivity.class);
        assertTrue(titled(follows, "关注"));
        waitFor(() -> list(follows, R.id.pull_recycler).getAdapter() != null && list(follows, R.id.pull_recycler).getAdapter().getItemCount() == 1);
        View row = list(follows, R.id.pull_recycler).getChildAt(0);
        assertEquals("n" + idol.get("phone"), ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
        // On the follow list the row's button unfollows, and the server's follow set for me must
        // lose idol.
        tap(row.findViewById(R.id.bt_attention));
        waitFor(() -> !server.follows((String) me.get("uid")).contains((String) idol.get("uid")));

        // my fans; follow back
        RelationListActivity fans = opened(main, main.findViewById(R.id.ll_fans), RelationListActivity.class);
        waitFor(() -> list(fans, R.id.pull_recycler).getAdapter() != null && list(fans, R.id.pull_recycler).getAdapter().getItemCount() == 1);
        TextView back = list(fans, R.id.pull_recycler).getChildAt(0).findViewById(R.id.bt_attention);
        // On the fan list the same button follows back and relabels itself 已关注.
        tap(back);
        waitFor(() -> "已关注".equals(back.getText().toString()));
        // the row now knows it is followed: 已关注 unfollows
        tap(back);
        // After unfollowing, the label returns to the empty string.
        waitFor(() -> !server.follows((String) me.get("uid")).contains((String) fan.get("uid")) && "".equals(back.getText().toString()));
        // and knows it no longer is: the next tap follows again
        tap(back);
        waitFor(() -> server.follows((String) me.get("uid")).contains((String) fan.get("uid")));
        waitFor(() -> "已关注".equals(back.getText().toString()));

        // who visited me: new since the last look, under 新增访客, then 历史访客
        RelationListActivity visitors = opened(main, main.findViewById(R.id.ll_caller), RelationListActivity.class);
        // The three rows are the 新增访客 header, the visitor's row and the 历史访客 header.
        waitFor(() -> list(visitors, R.id.pull_recycler).getAdapter().getItemCount() == 3);
        RecyclerView rows = list(visitors, R.id.pull_recycler);
        assertEquals("新增访客", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_head_name)).getText().toString());
        assertEquals("n" + visitor.get("phone"), ((TextView) rows.getChildAt(1).findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("历史访客", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_head_name)).getText().toString());
    }

    @Test
    public void buyPagesAndFootprints() throws Exception {
        MainActivity main = accountTab(newUser("abc12345"));
        tap(main.findViewById(R.id.rl_my_cookie));
        // Each entry opens a web screen; startsWith checks the title_name and that the page
        // answered with status 200.
        assertTrue(page(shadowOf(main).getNextStartedActivity()).startsWith("购买饼干:"));
        tap(main.findViewById(R.id.rl_my_vip));
        assertTrue(page(shadowOf(main).getNextStartedActivity()).startsWith("VIP会员:"));
        tap(main.findViewById(R.id.rl_my_footprint));
        assertTrue(page(shadowOf(main).getNextStartedActivity()).startsWith("我的足迹:"));
    }

    /**
     * Returns the p payload of a post and rethrows IOException unchecked so the helper can be used
     * inside waitFor lambdas.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> p(String path, String... kv) {
        try {
            return (Map<String, Object>) post(path, kv).get("p");
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Test
    public void levelPageAsksTheAppForMyLevel() throws Exception {
        MainActivity main = accountTab(newUser("abc12345"));
        android.app.Activity level = opened(main, main.findViewById(R.id.rl_my_grade), com.jalbevex.sime.ui.main.MyLevelActivity.class);
        android.webkit.WebView web = find(level, android.webkit.WebView.class);
        // The level screen opens on the charm tab, loading the page with type=1.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("order/level.html?type=1"));
        // the page's script calls the bridge as level.html does
        com.jalbevex.sime.ui.main.JsBridge bridge = (com.jalbevex.sime.ui.main.JsBridge) shadowOf(web).getJavascriptInterface("JsBridgeNative");
        // Calls the bridge as the page script would; the app answers by loading a javascript: URL
        // whose text must contain charm_level.
        bridge.call("getUserLevel", "", "1");
        waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("charm_level"));
        // the other tab: wealth
        tap(level.findViewById(R.id.tv_treasure_text));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("order/level.html?type=0"));
    }

    @Test
    public void callSwitchesAndPrices() throws Exception {
        Map<String, Object> me = newUser("abc12345");
        // The levels are set on the server before any screen loads, so the price tiers read
        // further down reflect them.
        server.setLevels((String) me.get("uid"), "0", "2");
        MainActivity main = accountTab(me);
        // The count of earlier setvideoandvoiceconfig posts, 0 if none, is the baseline for
        // proving that opening the screen posts nothing.
        int posts = server.requests.getOrDefault("sm/user/setvideoandvoiceconfig", 0);
        android.app.Activity money = opened(main, main.findViewById(R.id.rl_charge_setting), com.jalbevex.sime.ui.user.account.MoneySettingActivity.class);
        TextView videoPrice = money.findViewById(R.id.tv_video_price);
        // Waiting for idle as well as the price means any post caused by filling the switches
        // would already be counted.
        waitFor(() -> "10饼干/分钟".equals(videoPrice.getText().toString()) && idle());
        // showing the switches posts nothing; a change posts once
        ((android.widget.CompoundButton) money.findViewById(R.id.switch_voice)).setChecked(false);
        waitFor(AppTestBase::idle);
        // Exactly one post for one switch change.
        assertEquals(posts + 1, (int) server.requests.get("sm/user/setvideoandvoiceconfig"));
        waitFor(() -> "0".equals(p("Sm/user/getVideoAndVoiceinfo", auth(me)).get("voice_switch")));

        android.app.Activity prices = opened(money, money.findViewById(R.id.rl_video_money), com.jalbevex.sime.ui.user.VideoAndVoicePriceActivity.class);
        RecyclerView tiers = laidOut(prices.findViewById(R.id.recycler_view), 2000);
        // Three tiers: index 2 shows a lock, index 0 is checked as the current price, and choosing
        // index 1 must set call_video to 20 on the server.
        waitFor(() -> laidOut(tiers, 2000).getChildCount() == 3);
        // a tier above my level is locked; mine can be chosen
        assertEquals(View.VISIBLE, tiers.getChildAt(2).findViewById(R.id.iv_price_lock).getVisibility());
        assertTrue(((android.widget.CheckBox) tiers.getChildAt(0).findViewById(R.id.iv_price_check)).isChecked());
        tap(tiers.getChildAt(1).findViewById(R.id.iv_price_check));
        waitFor(() -> "20".equals(p("Sm/user/getVideoAndVoiceinfo", auth(me)).get("call_video")));
    }

    @Test
    public void notificationSwitches() throws Exception {
        Map<String, Object> me = newUser("abc12345");
        android.app.Activity settings = settings(me);
        android.widget.CompoundButton dnd = settings.findViewById(R.id.switch_message);
        // dnd must be checked and loading idle before the setconfig count is taken as a baseline.
        waitFor(() -> dnd.isChecked() && idle());

        // showing the settings posts nothing; the master off turns every type off; a type
        // switched on turns the master on again
        int posts = server.requests.getOrDefault("sm/user/setconfig", 0);
        android.app.Activity types = opened(settings, settings.findViewById(R.id.rl_message_inform),
                com.jalbevex.sime.ui.user.account.MessageSettingActivity.class);
        android.widget.CompoundButton master = types.findViewById(R.id.switch_message);
        android.widget.CompoundButton income = types.findViewById(R.id.switch_message_income);
        waitFor(() -> income.isChecked() && idle());
        master.setChecked(false);
        // The master switch unchecks income at once, before any server round trip.
        assertTrue(!income.isChecked());
        waitFor(() -> idle() && ((Number) p("Sm/user/getconfig", auth(me)).get("income")).intValue() == 0);
        // The master change and the income it cleared go out as one setconfig post.
        assertEquals(posts + 1, (int) server.requests.get("sm/user/setconfig"));
        income.setChecked(true);
        // Turning one type on re-checks the master, and the server must then hold both total and
        // income at 1.
        assertTrue(master.isChecked());
        waitFor(() -> ((Number) p("Sm/user/getconfig", auth(me)).get("total")).intValue() == 1
                && ((Number) p("Sm/user/getconfig", auth(me)).get("income")).intValue() == 1);

        dnd.setChecked(false);
        // The settings-screen switch maps to total, which must become 0 when it is turned off.
        waitFor(() -> Integer.valueOf(0).equals(((Number) p("Sm/user/getconfig", auth(me)).get("total")).intValue()));
    }

    @Test
    public void passwordIsChanged() throws Exception {
        Map<String, Object> me = newUser("abc12345");
        android.app.Activity settings = settings(me);
        android.app.Activity secure = opened(settings, settings.findViewById(R.id.rl_account_secure),
                com.jalbevex.sime.ui.user.account.AccountSecureActivity.class);
        tap(secure.findViewById(R.id.rl_update_pwd));
        // The old-password prompt is a popup window, found as the latest one shown by the app.
        View ask = shadowOf(MyApp.getInstance()).getLatestPopupWindow().getContentView();
        ((android.widget.EditText) ask.findViewById(R.id.et_update_pwd)).setText("wrong999");
        tap(ask.findViewById(R.id.bt_ok));
        // A wrong old password gives the 密码错误 toast, and the same prompt is then filled again with
        // the right one.
        waitFor(() -> "密码错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        ((android.widget.EditText) ask.findViewById(R.id.et_update_pwd)).setText("abc12345");
        tap(ask.findViewById(R.id.bt_ok));
        waitFor(() -> shadowOf(secure).peekNextStartedActivity() != null);

        android.app.Activity update = Robolectric.buildActivity(com.jalbevex.sime.ui.user.account.UpdatePasswordActivity.class,
                shadowOf(secure).getNextStartedActivity()).setup().get();
        ((android.widget.EditText) update.findViewById(R.id.et_user_phone)).setText("newpass1");
        ((android.widget.EditText) update.findViewById(R.id.et_user_pwd)).setText("newpass2");
        tap(update.findViewById(R.id.bt_login));
        // Mismatched new passwords are reported in tv_pwd_info.
        assertEquals("两次密码不一致", ((TextView) update.findViewById(R.id.tv_pwd_info)).getText().toString());
        ((android.widget.EditText) update.findViewById(R.id.et_user_pwd)).setText("newpass1");
        tap(update.findViewById(R.id.bt_login));
        waitFor(() -> update.isFinishing());
        assertEquals("修改密码成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Logging in with the SHA-1 of the new password as secret must return code 200.
        assertEquals(200.0, post("Sm/user/login", "token", (String) me.get("phone"), "secret",
                com.hengwukeji.utils.view_util.Md5.getSha1("newpass1")).get("c"));
    }

    @Test
    public void blacklistCacheHelpAboutAndLogout() throws Exception {
        Map<String, Object> me = newUser("abc12345");
        Map<String, Object> pest = newUser("abc12345");
        post("Sm/Focus/addBlack", with(auth(me), "target_uid", (String) pest.get("uid")));
        android.app.Activity settings = settings(me);

        // unblock
        android.app.Activity blacks = opened(settings, settings.findViewById(R.id.rl_black_list), com.jalbevex.sime.ui.user.account.BlackUserActivity.class);
        // The block was made by a direct post, so the list starts with one row; bt_clear removes
        // it, and the server's list must then be empty.
        waitFor(() -> list(blacks, R.id.pull_recycler).getAdapter().getItemCount() == 1);
        tap(list(blacks, R.id.pull_recycler).getChildAt(0).findViewById(R.id.bt_clear));
        waitFor(() -> list(blacks, R.id.pull_recycler).getAdapter().getItemCount() == 0);
        assertEquals(0, ((java.util.List<?>) p("Sm/Focus/getBlackList", with(auth(me), "count", "20")).get("blackList")).size());

        // the cache folder is emptied
        java.io.File cached = new java.io.File(MyApp.sdcardRootPath, "old.jpg");
        // A 2048-byte file is written into sdcardRootPath, and confirming the clear-cache dialog
        // must delete it.
        java.nio.file.Files.write(cached.toPath(), new byte[2048]);
        tap(settings.findViewById(R.id.rl_clear_cache));
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !cached.exists());

        // help and about
        tap(settings.findViewById(R.id.rl_help));
        assertTrue(page(shadowOf(settings).getNextStartedActivity()).contains("帮助中心"));
        android.app.Activity about = opened(settings, settings.findViewById(R.id.rl_regard), com.jalbevex.sime.ui.user.AboutActivity.class);
        assertEquals("私密 v1.0", ((TextView) about.findViewById(R.id.tv_sime_version)).getText().toString());

        // out, and the main screen sends me to sign in
        tap(settings.findViewById(R.id.rl_out_account));
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent main = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // After logout the stored uid is empty, MainActivity sends on to LoginActivity, and the
        // server refuses the old session_key with 401.
        assertEquals("", MyApp.getUserUid());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        assertEquals(com.jalbevex.sime.ui.user.LoginActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(401.0, post("Sm/user/getinfo", auth(me)).get("c"));
    }

    @Test
    public void selfieClipIsSentForReview() throws Exception {
        Map<String, Object> me = newUser("abc12345");
        MainActivity main = accountTab(me);
        tap(main.findViewById(R.id.rl_my_video));
        Intent approveIntent = shadowOf(main).getNextStartedActivity();
        android.app.Activity approve = Robolectric.buildActivity(com.jalbevex.sime.ui.user.account.VideoApproveActivity.class,
                approveIntent).setup().get();
        tap(approve.findViewById(R.id.bt_go_approve));
        Intent recordIntent = shadowOf(approve).getNextStartedActivity();

        // the device's front camera records; the stop button comes after five seconds
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registering a front camera at index 0 lets the recording screen open one under
        // Robolectric.
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, front);
        android.app.Activity record = Robolectric.buildActivity(com.jalbevex.sime.ui.user.TracscribeVideoActivity.class,
                recordIntent).setup().get();
        android.view.SurfaceView preview = record.findViewById(R.id.surface_view);
        // Each registered surface callback is told by hand that the surface exists, so the preview
        // starts as it would on a device.
        for (android.view.SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
        }
        TextView button = record.findViewById(R.id.bt_transcribe_video);
        tap(button);
        // The first tap starts recording; the button reads 停止 and is visible only once stopping is
        // allowed.
        waitFor(() -> "停止".equals(button.getText().toString()) && button.getVisibility() == View.VISIBLE);
        tap(button);
        assertTrue(record.isFinishing());
        String clip = shadowOf(record).getResultIntent().getStringExtra("video_path");
        // Bytes are written to the returned path so the upload has a file to send.
        java.nio.file.Files.write(new java.io.File(clip).toPath(), new byte[256]);

        // The recording result is delivered to the approve screen, which must then offer 上传.
        shadowOf(approve).receiveResult(recordIntent, android.app.Activity.RESULT_OK, shadowOf(record).getResultIntent());
        TextView upload = approve.findViewById(R.id.bt_go_approve);
        assertEquals("上传", upload.getText().toString());
        tap(upload);
        TextView status = approve.findViewById(R.id.tv_video_status);
        waitFor(() -> "审核中".equals(status.getText().toString()));
        // The server's review_status 0 matches the 审核中 shown on screen.
        assertEquals("0", p("Sm/Videoauth/check", auth(me)).get("review_status"));

        server.reviewVideoAuth((String) me.get("uid"), true);
        // After the server approves, a fresh approve screen built from the same intent must show
        // 已通过.
        android.app.Activity again = Robolectric.buildActivity(com.jalbevex.sime.ui.user.account.VideoApproveActivity.class,
                approveIntent).setup().get();
        waitFor(() -> "已通过".equals(((TextView) again.findViewById(R.id.tv_video_status)).getText().toString()));
    }
}
