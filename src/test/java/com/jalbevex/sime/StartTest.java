/*
 * Drives the app's start-up paths end to end under Robolectric. It covers the launcher routing
 * through the guide to login, the phone sign-in form and its checks, a forced logout when the same
 * account signs in elsewhere, and server-side actions that end up in tab badges, preference flags,
 * the LitePal table and the listeners set on MyApp. Tests learn which screen came next through
 * nextStarted(), cause server events through post(), and wait for asynchronous results with
 * waitFor(). State lives in MyApp, SharedPrefs and the database, so a later assertion, such as a
 * row count, depends on what earlier steps of the same test left there.
 */
package com.jalbevex.sime;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.system.dbbean.DynamicInfoBean;
import com.jalbevex.sime.ui.main.LeadPreviewActivity;
import com.jalbevex.sime.ui.user.account.DynamicDetailActivity;
import com.jalbevex.sime.ui.user.account.DynamicMessageNewActivity;
import com.jalbevex.sime.ui.user.LoginActivity;
import com.jalbevex.sime.util.SharedPrefs;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.junit.Before;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher, the guide, phone sign-in, forced logout, notifications. */
public class StartTest extends AppTestBase {

    /**
     * Grants READ_PHONE_STATE on the shadow application before every test, so code that checks
     * that permission finds it granted.
     */
    @Before
    public void permissions() {
        shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Maps the intent returned by next() to the activity class it targets, and gives null when
     * there is no intent. That null lets a test assert that nothing more was started.
     */
    private static Class<?> nextStarted() {
        Intent next = next();
        return next == null ? null : shadowOf(next).getIntentClass();
    }

    @Test
    public void guideShowsOnceThenLogin() {
        // A first launch is expected to open the guide and finish the launcher.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LeadPreviewActivity.class, nextStarted());
        assertTrue(main.isFinishing());

        LeadPreviewActivity lead = Robolectric.buildActivity(LeadPreviewActivity.class).setup().get();
        ViewPager pager = lead.findViewById(R.id.viewpager);
        // Jumps to page index 3 (the fourth) without animation, then starts a fake drag so the
        // swipes below act on that page.
        pager.setCurrentItem(3, false);
        pager.beginFakeDrag();
        // The page indicator must already have a nonzero height by this point in the drag.
        assertTrue(lead.findViewById(R.id.productdetail_pagerindicator).getHeight() > 0);
        // Six drags of -50 px pull the page 300 px to the left. The assertions below expect that
        // swipe past index 3 to store the guide as seen and to open login.
        for (int i = 0; i < 6; i++) {
            pager.fakeDragBy(-50);
        }
        // The relaunch at the end of this test depends on this flag being read back from the same
        // file and key.
        assertTrue(SharedPrefs.getInstance(app(), "sp_lead_name").getBoolean("sp_lead_key", false));
        assertEquals(LoginActivity.class, nextStarted());
        // Only one screen is started, so a second poll finds nothing.
        assertEquals(null, nextStarted());
        assertTrue(lead.isFinishing());

        // With the flag stored, a fresh launcher skips the guide and goes straight to login.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(LoginActivity.class, nextStarted());
    }

    @Test
    public void phoneSignInOpensMain() throws Exception {
        Map<String, Object> user = newUser("abc12345");
        guideSeen();
        // Clears any cached user, so the later wait shows that this sign-in loaded one.
        MyApp.currentUser = null;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user_phone)).setText((String) user.get("phone"));
        ((EditText) login.findViewById(R.id.et_user_pwd)).setText("abc12345");
        tap(login.findViewById(R.id.bt_login));

        // Sign-in completes asynchronously, so the test waits for the login screen to finish
        // before it checks what was started.
        waitFor(() -> login.isFinishing());
        assertEquals(MainActivity.class, nextStarted());
        // The stored uid and wy_password must equal the values newUser returned for this account.
        assertEquals(user.get("uid"), MyApp.getUserUid());
        assertEquals(user.get("wy_password"), MyApp.getWyPassword());
        // currentUser is filled in separately from the finish, which is why there is a second
        // wait.
        waitFor(() -> MyApp.currentUser != null);
        assertEquals(user.get("uid"), MyApp.currentUser.getUser_id());
    }

    @Test
    public void signInChecksItsFields() throws Exception {
        Map<String, Object> user = newUser("abc12345");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.et_user_phone);
        EditText pwd = login.findViewById(R.id.et_user_pwd);
        TextView phoneInfo = login.findViewById(R.id.tv_phone_info);
        TextView pwdInfo = login.findViewById(R.id.tv_pwd_info);
        View button = login.findViewById(R.id.bt_login);

        // Each tap exposes one rule, in order: empty phone, malformed phone, empty password,
        // malformed password. A message for a later field appears only once the earlier field
        // passes.
        tap(button);
        assertEquals("请输入手机号", phoneInfo.getText().toString());
        // This ten-digit number is rejected for its format, not for being empty.
        phone.setText("2380000000");
        tap(button);
        assertEquals("请输入正确格式的手机号", phoneInfo.getText().toString());
        phone.setText((String) user.get("phone"));
        tap(button);
        assertEquals("请输入密码", pwdInfo.getText().toString());
        // A three-character password fails the format check, while the eight-character ones used
        // in this test pass it.
        pwd.setText("ab1");
        tap(button);
        assertEquals("请输入正确格式的密码", pwdInfo.getText().toString());

        // A well-formed but wrong password gets as far as the server, which answers with a toast,
        // and the screen must stay open.
        pwd.setText("wrong999");
        tap(button);
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void kickedOutGoesBackToLogin() throws Exception {
        Map<String, Object> user = newUser("abc12345");
        guideSeen();
        signedIn(user);
        // Takes whatever start the sign-in left queued, so the wait below only sees what the
        // kick-out starts.
        nextStarted();

        // the same account signs in on another device
        post("nim/login", "account", (String) user.get("uid"), "token", (String) user.get("wy_password"));

        // Polls repeatedly because each nextStarted() call takes the next intent. The wait ends
        // once login is the one started.
        waitFor(() -> LoginActivity.class.equals(nextStarted()));
        assertEquals("账号在其他设备登陆", ShadowToast.getTextOfLatestToast());
        // After the kick-out, the stored uid is cleared to an empty string.
        assertEquals("", MyApp.getUserUid());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void serverNotificationsReachBadgesAndListeners() throws Exception {
        Map<String, Object> a = newUser("abc12345");
        Map<String, Object> b = newUser("abc12345");
        // bAuth alternates parameter names and values, so index 1 is b's uid and index 3 is b's
        // session key.
        String[] bAuth = {"login_uid", (String) b.get("uid"), "session_key", (String) b.get("session_key")};
        guideSeen();
        MainActivity main = signedIn(a);
        String aUid = (String) a.get("uid");
        // Visits the account tab and then leaves it for the sime tab, so the dots checked there
        // later count what arrived while it was in the background.
        tap(main.findViewById(R.id.tab_account));
        tap(main.findViewById(R.id.tab_sime));
        // Runs the queued main-looper work so both tab switches have taken effect before any
        // notification arrives.
        ShadowLooper.idleMainLooper();

        // b follows a, which sends the type marked 1001. The test expects the fans badge to show
        // 1.
        post("Sm/Focus/addFocus", "login_uid", bAuth[1], "session_key", bAuth[3], "target_uid", aUid);   // 1001
        waitFor(() -> main.fansBadge.getVisibility() == View.VISIBLE);
        assertEquals("1", main.fansBadge.getText().toString());

        post("Sm/Moment/mySpace", "login_uid", bAuth[1], "session_key", bAuth[3], "target_uid", aUid);  // 1002
        // The type marked 1002 is observed only through this preference flag.
        waitFor(() -> SharedPrefs.getInstance(app(), "CUSTOMNOTIFY_FILENAME").getBoolean("sp_customnotify_callername", false));

        // a follows b first. The test then expects b's new post (1005) to turn on both the hot
        // badge and its flag.
        post("Sm/Focus/addFocus", "login_uid", aUid, "session_key", (String) a.get("session_key"), "target_uid", bAuth[1]);
        post("Sm/Moment/add", "login_uid", bAuth[1], "session_key", bAuth[3], "type", "0", "url", "[]", "content", "hi"); // 1005
        waitFor(() -> main.hotBadge.getVisibility() == View.VISIBLE);
        assertTrue(SharedPrefs.getInstance(app(), "CUSTOMNOTIFY_FILENAME").getBoolean("sp_customnotify_hot", false));

        // The moment id is read from the "p" map of the response. b's like on that moment (1004)
        // must be stored as one DynamicInfoBean whose content contains the id, and the fans badge
        // goes from 1 to 2.
        String momentId = (String) ((Map<String, Object>) post("Sm/Moment/add", "login_uid", aUid, "session_key",
                (String) a.get("session_key"), "type", "0", "url", "[]", "content", "mine").get("p")).get("moment_id");
        post("Sm/moment/addlike", "login_uid", bAuth[1], "session_key", bAuth[3], "target_uid", aUid, "moment_id", momentId); // 1004
        waitFor(() -> DataSupport.findAll(DynamicInfoBean.class).size() == 1);
        assertTrue(DataSupport.findAll(DynamicInfoBean.class).get(0).getContent().contains(momentId));
        assertEquals("2", main.fansBadge.getText().toString());

        // back on 我的, its dots show what came while it was away
        tap(main.findViewById(R.id.tab_account));
        // Lets the account page refresh its dots. Caller, fans and dynamic must each show what
        // arrived while it was away.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_caller_red).getVisibility());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_fans_red)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_dynamic_red)).getText().toString());

        // my profile's 新消息: the like, who sent it and when, opens its post
        com.jalbevex.sime.ui.user.account.PersonDynamaicActivity mine = AccountTest.opened(main,
                main.findViewById(R.id.rl_head_title), com.jalbevex.sime.ui.user.account.PersonDynamaicActivity.class);
        // Opens the new-messages list from the profile screen that AccountTest.opened started.
        tap(mine.findViewById(R.id.iv_new_message));
        // Builds the started intent through its own controller, so the test can later call
        // recreate() and destroy() on that same screen.
        ActivityController<DynamicMessageNewActivity> shown = Robolectric.buildActivity(DynamicMessageNewActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup();
        DynamicMessageNewActivity news = shown.get();
        RecyclerView list = ((PullLoadMoreRecyclerView) news.findViewById(R.id.subscription_recycler)).getRecyclerView();
        // Measures the list and lays it out at 480x800 by hand, so the RecyclerView creates its
        // rows and row 0 can be read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        assertEquals("n" + b.get("phone"), ((TextView) row.findViewById(R.id.tv_contact_nickName)).getText().toString());
        assertEquals("赞了你的动态", ((TextView) row.findViewById(R.id.tv_contact_texts)).getText().toString());
        // Checks the time only by its shape: one of four Chinese day-part words (early morning,
        // morning, afternoon, evening), a space, then hh:mm. It therefore passes at any clock
        // time.
        assertTrue(((TextView) row.findViewById(R.id.tv_contact_time)).getText().toString().matches("(凌晨|上午|下午|晚上) \\d\\d:\\d\\d"));
        tap(row.findViewById(R.id.rl_message_item_bg));
        Intent detail = shadowOf(news).getNextStartedActivity();
        // The tapped row must open the post detail, carrying the moment id and the liker's uid.
        assertEquals(momentId, detail.getStringExtra(DynamicDetailActivity.MOMENT_ID_EXTRA));
        assertEquals(bAuth[1], detail.getStringExtra("target_uid"));

        // turning the screen keeps the list; closing it drops only what it showed
        shown.recreate();
        assertEquals(1, DataSupport.findAll(DynamicInfoBean.class).size());
        String later = (String) ((Map<String, Object>) post("Sm/Moment/add", "login_uid", aUid, "session_key",
                (String) a.get("session_key"), "type", "0", "url", "[]", "content", "later").get("p")).get("moment_id");
        // A second like arrives after the list was loaded, giving two rows.
        post("Sm/moment/addlike", "login_uid", bAuth[1], "session_key", bAuth[3], "target_uid", aUid, "moment_id", later);
        waitFor(() -> DataSupport.findAll(DynamicInfoBean.class).size() == 2);
        // Calling finish() before destroy makes this a real close, not a configuration change. The
        // test expects only the row that was shown to be deleted, leaving the later like.
        shown.get().finish();
        shown.pause().stop().destroy();
        assertEquals(1, DataSupport.findAll(DynamicInfoBean.class).size());
        assertTrue(DataSupport.findAll(DynamicInfoBean.class).get(0).getContent().contains(later));

        // 1000, 1006 and 1007 come from other clients, to the listeners the chat and call screens set
        List<Integer> heard = new ArrayList<>();
        // These listeners replace any set by the chat or call screens. Each one records the type
        // it handles, so the arrival order can be asserted.
        MyApp.getInstance().setSystemNotifyListener(n -> heard.add(1000));
        MyApp.getInstance().setCustomNotifyListener(new MyApp.CustomNotifyListener() {
            @Override
            public void onNotifyReceived(CustomNotification n) {
                heard.add(1006);
            }

            @Override
            public void onNotifyCancelled(CustomNotification n) {
                heard.add(1007);
            }
        });
        // b signs in through nim/login to get a session, which nim/notify needs to send
        // notifications to a.
        String bSession = (String) post("nim/login", "account", bAuth[1], "token", (String) b.get("wy_password")).get("session");
        // Each payload nests the type under data.type with empty content. The three must reach the
        // listeners in the order they were sent.
        for (int type : new int[]{1000, 1006, 1007}) {
            post("nim/notify", "account", bAuth[1], "session", bSession, "to", aUid,
                    "content", "{\"data\":{\"type\":" + type + ",\"content\":{}}}");
        }
        waitFor(() -> heard.size() == 3);
        assertEquals(java.util.Arrays.asList(1000, 1006, 1007), heard);
    }
}
