/*
 * Drives the sign-in and registration screens under Robolectric against the test server held by
 * the base class, checking each step's toasts, started intents and the account data the server
 * holds afterwards. Each test builds one activity, feeds it input by setting text and tapping
 * views, then reads the next started intent with next() and queries the server through post(...).
 * Helpers replay the gallery-then-crop result chain, repeat a tap when an upload's answer arrives
 * late, and run a whole WeChat round trip through WXEntryActivity. Some tests point the API base
 * URL, the "sime.server" property or the picture root at an unreachable port or a missing folder
 * to force failures, and restore them in finally blocks so later steps and tests see the real
 * values.
 */
package com.jalbevex.sime;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hengwukeji.utils.view_util.Md5;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.base.AppGlobals;
import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.bean.user.ProfileBean;
import com.jalbevex.sime.bean.user.RegisterBean;
import com.jalbevex.sime.ui.main.LoginAndRegisterActivity;
import com.jalbevex.sime.ui.main.WebViewActivity;
import com.jalbevex.sime.ui.user.LikeBodyActivity;
import com.jalbevex.sime.ui.user.LoginActivity;
import com.jalbevex.sime.ui.user.PrefectInfoActivity;
import com.jalbevex.sime.ui.user.RegisterActivity;
import com.jalbevex.sime.ui.user.SettingPwdActivity;
import com.jalbevex.sime.ui.user.UploadCoverActivity;
import com.jalbevex.sime.util.SharedPrefs;
import com.jalbevex.sime.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in and registration. */
public class RegisterTest extends AppTestBase {

    /**
     * Runs before every test, so each activity starts with the phone-state permission already held
     * by the application shadow.
     */
    @Before
    public void setUp() {
        shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** Taps again until cond holds: the upload's answer reaches the screen after the file lands. */
    private static void tapUntil(View v, java.util.function.BooleanSupplier cond) {
        // waitFor re-evaluates this lambda, so each evaluation taps once and then checks the
        // condition; the tapping stops as soon as the condition holds.
        waitFor(() -> {
            try {
                tap(v);
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions, so a failure from tap is
                // rethrown unchecked rather than swallowed.
                throw new IllegalStateException(e);
            }
            return cond.getAsBoolean();
        });
    }

    private static void agreed() {
        // Writes the same file and key that the agreement dialog's agree button sets (see
        // agreementIsShownAndAskedFor), so the social sign-in tests start as if the user had
        // already agreed.
        SharedPrefs.getInstance(app(), "user_agree_file").putBoolean("user_agree_key", true);
    }

    /** A picked image: the gallery answer, then the crop answer, as the two screens return them. */
    private static void pickAndCrop(Activity activity) throws Exception {
        File image = new File(picture());
        // The gallery intent must be answered first: the crop screen is only started in response
        // to that answer, so the second getNextStartedActivity would find nothing if the order
        // were swapped.
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        // The crop answer hands back the same file through UCrop's output extra, so the upload
        // reads a real image from picture().
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(image)));
    }

    @Test
    public void entryScreenOpensLoginOrRegister() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be tapped.
        LoginAndRegisterActivity entry = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
        tap(entry.findViewById(R.id.bt_login));
        // next() consumes the started intent, so the second assertion sees only the intent started
        // by the register tap.
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        tap(entry.findViewById(R.id.bt_register));
        assertEquals(RegisterActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void agreementIsShownAndAskedFor() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The agreement link opens the web page screen with a title and a URL built from the test
        // server's base URL.
        tap(login.findViewById(R.id.tv_user_agree));
        Intent page = next();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("用户协议", page.getStringExtra("title_name"));
        assertEquals(server.baseUrl() + "order/userAgreement.html", page.getStringExtra("webview_url"));

        tap(login.findViewById(R.id.tv_register));
        // The first register tap shows the agreement popup; cancelling must start nothing and
        // leave the flag at its false default.
        Dialog popup = ShadowDialog.getLatestDialog();
        tap(popup.findViewById(R.id.tv_cancel));
        assertNull(next());
        assertFalse(SharedPrefs.getInstance(app(), "user_agree_file").getBoolean("user_agree_key", false));

        tap(login.findViewById(R.id.tv_register));
        // Agreeing both stores the flag and continues straight on to the register screen.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree));
        assertTrue(SharedPrefs.getInstance(app(), "user_agree_file").getBoolean("user_agree_key", false));
        assertEquals(RegisterActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void phoneStepSendsACode() throws Exception {
        Map<String, Object> known = newUser("abc12345");
        // Four inputs are tried in turn: empty, too short (7 digits), a phone already held by the
        // user from newUser, and a fresh 11-digit number.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        EditText phone = register.findViewById(R.id.et_phone_num);
        View button = register.findViewById(R.id.bt_register_phone);

        tap(button);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("1380000");
        tap(button);
        assertEquals("请输入正确格式的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText((String) known.get("phone"));
        tap(button);
        // The already-registered check needs a server reply, so this waits for the toast instead
        // of asserting at once.
        waitFor(() -> "此手机号已经注册过".equals(ShadowToast.getTextOfLatestToast()));

        phone.setText("13912345678");
        tap(button);
        // peekNextStartedActivity leaves the intent in place, so the following next() can still
        // take it.
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        Intent next = next();
        assertEquals(SettingPwdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13912345678", next.getStringExtra(SettingPwdActivity.PHONE_EXTRA));
        // Sending the code for the new number leaves a captcha of type "1" on the server; the
        // forgotten-password flow below reads type "2" instead.
        assertNotNull(server.captchaFor("13912345678", "1"));
    }

    @Test
    public void passwordStepCarriesCodeAndPassword() throws Exception {
        Intent in = new Intent(app(), SettingPwdActivity.class).putExtra(SettingPwdActivity.PHONE_EXTRA, "13912340000");
        SettingPwdActivity set = Robolectric.buildActivity(SettingPwdActivity.class, in).setup().get();
        EditText code = set.findViewById(R.id.et_phone_code);
        EditText pwd = set.findViewById(R.id.et_pwd);
        View submit = set.findViewById(R.id.bt_setting_pwd);

        // A 3-digit code with a valid password starts nothing, and so does a 4-digit code with a
        // 3-character password.
        code.setText("123");
        pwd.setText("abc12345");
        tap(submit);
        assertNull(next());
        code.setText("1234");
        pwd.setText("abc");
        tap(submit);
        assertNull(next());

        // With a 4-digit code and an 8-character password the screen starts the next step at once
        // and finishes; no server call is awaited here.
        pwd.setText("abc12345");
        tap(submit);
        Intent next = next();
        assertEquals(PrefectInfoActivity.class.getName(), next.getComponent().getClassName());
        // The phone from the incoming intent and the typed code and password travel together in
        // one parcelable bean under "register_bean".
        RegisterBean bean = next.getParcelableExtra("register_bean");
        assertEquals("13912340000", bean.getPhone());
        assertEquals("1234", bean.getCode());
        assertEquals("abc12345", bean.getPwd());
        assertTrue(set.isFinishing());
    }

    @Test
    public void profileStepCreatesTheAccount() throws Exception {
        String phone = "13955550000";
        // The server is made to issue a registration code for this phone up front, while the bean
        // first carries a wrong code so the failing check can be seen later.
        post("Sm/User/sendCaptcha", "token", phone, "type", "1");
        RegisterBean bean = new RegisterBean();
        bean.setPhone(phone);
        bean.setCode("000000");
        bean.setPwd("abc12345");
        Intent in = new Intent(app(), PrefectInfoActivity.class).putExtra("register_bean", bean);
        PrefectInfoActivity info = Robolectric.buildActivity(PrefectInfoActivity.class, in).setup().get();
        View next = info.findViewById(R.id.bt_prefect_info);

        // Nothing has been chosen yet, so the first tap stops at the avatar check.
        tap(next);
        assertEquals("请输入您的头像", ShadowToast.getTextOfLatestToast());

        tap(info.findViewById(R.id.iv_choose_head));
        // The first option opens the gallery; an OK result carrying no data is treated as a
        // cancelled pick.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_text_one));
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals("取消选择照片", ShadowToast.getTextOfLatestToast());
        tap(info.findViewById(R.id.iv_choose_head));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_text_two));
        // Permission results are delivered by hand with request code 123, first denied (a toast)
        // and then granted, which starts the camera with an output URI from the app's file
        // provider.
        info.onRequestPermissionsResult(123, new String[]{Manifest.permission.CAMERA},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertEquals("读取相机权限失败", ShadowToast.getTextOfLatestToast());
        info.onRequestPermissionsResult(123, new String[]{Manifest.permission.CAMERA},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        Uri photo = shadowOf(info).getNextStartedActivity().getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("com.jalbevex.sime.provider", photo.getAuthority());

        // an upload that fails says so
        String storage = System.getProperty("sime.server");
        // The storage server property is saved and pointed at port 1, where no connection can be
        // made, so the picked avatar's upload fails and shows its toast.
        try {
            System.setProperty("sime.server", "http://127.0.0.1:1/");
            tap(info.findViewById(R.id.iv_choose_head));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_text_one));
            pickAndCrop(info);
            waitFor(() -> "上传图片失败请重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("sime.server", storage);
        }

        // Avatar files are counted before the real upload, so the wait below ends exactly when one
        // more file with that prefix exists.
        long avatars = server.files.keySet().stream().filter(k -> k.startsWith("avatar/")).count();
        tap(info.findViewById(R.id.iv_choose_head));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_text_one));
        pickAndCrop(info);
        waitFor(() -> server.files.keySet().stream().filter(k -> k.startsWith("avatar/")).count() == avatars + 1);
        // Tapping repeats until the avatar check passes and the screen stops at the missing-gender
        // check instead.
        tapUntil(next, () -> "请选择您的性别".equals(ShadowToast.getTextOfLatestToast()));

        // Ticking the woman box opens a confirm dialog whose text names the chosen gender; bt_yes
        // confirms it, and it shows up later on the server as gender "2".
        tap(info.findViewById(R.id.cb_woman));
        Dialog genderDialog = ShadowDialog.getLatestDialog();
        assertEquals("您当前注册的性别为女", ((TextView) genderDialog.findViewById(R.id.tv_gender)).getText().toString());
        tap(genderDialog.findViewById(R.id.bt_yes));
        ((EditText) info.findViewById(R.id.et_nickname)).setText("小红");
        tap(next);
        // The bean still holds the wrong code, so the server's check fails and the screen must
        // stay open.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(info.isFinishing());
        // With the code the server actually issued, the next tap creates the account.
        bean.setCode(server.captchaFor(phone, "1"));
        tap(next);

        // On success the screen finishes and opens the main screen, and the app has stored a user
        // id, a session key and a non-empty WY password.
        waitFor(() -> info.isFinishing());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        String uid = MyApp.getUserUid();
        assertFalse(MyApp.getWyPassword().isEmpty());
        // The stored profile is read back from the server with the new session to check nickname,
        // gender, birthday and an avatar key under "avatar/".
        Map<String, Object> me = post("Sm/user/getinfo", "login_uid", uid, "session_key", MyApp.getSessionKey());
        @SuppressWarnings("unchecked") Map<String, Object> p = (Map<String, Object>) me.get("p");
        assertEquals("小红", p.get("nickname"));
        assertEquals("2", p.get("gender"));
        assertEquals("1999-01-01", p.get("birthday")); // left unpicked
        assertTrue(((String) p.get("avatar")).startsWith("avatar/"));
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        Map<String, Object> user = newUser("abc12345");
        String phone = (String) user.get("phone");
        // The same phone screen is opened in forgotten-password mode, where a phone that already
        // has an account is accepted rather than refused.
        Intent in = new Intent(app(), RegisterActivity.class)
                .putExtra(RegisterActivity.forgetPwdTypeKey, RegisterActivity.FORGET_PWD_MODE);
        RegisterActivity forget = Robolectric.buildActivity(RegisterActivity.class, in).setup().get();
        ((EditText) forget.findViewById(R.id.et_phone_num)).setText(phone);
        tap(forget.findViewById(R.id.bt_register_phone));
        waitFor(() -> shadowOf(forget).peekNextStartedActivity() != null);
        Intent toSet = next();
        // The mode is forwarded to the password screen, which is built here from that very intent.
        assertEquals(RegisterActivity.FORGET_PWD_MODE, toSet.getIntExtra(RegisterActivity.forgetPwdTypeKey, 0));

        SettingPwdActivity set = Robolectric.buildActivity(SettingPwdActivity.class, toSet).setup().get();
        ((EditText) set.findViewById(R.id.et_phone_code)).setText(server.captchaFor(phone, "2"));
        ((EditText) set.findViewById(R.id.et_pwd)).setText("newpass99");
        // Resetting returns to the login screen; logging in with the SHA-1 of the new password
        // must then give code 200.
        tap(set.findViewById(R.id.bt_setting_pwd));
        waitFor(() -> shadowOf(set).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        // assertEquals compares boxed objects here, so the code from post must come back as a
        // Double for 200.0 to match.
        assertEquals(200.0, post("Sm/user/login", "token", phone, "secret", Md5.getSha1("newpass99")).get("c"));
        assertEquals("", post("Sm/user/login", "token", phone, "secret", Md5.getSha1("newpass99")).get("m"));
    }

    @Test
    public void qqSignInRegistersOnFirstUse() throws Exception {
        agreed();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The tap waits until the app's global resources are loaded, so the sign-in does not start
        // before they exist.
        waitFor(() -> AppGlobals.getResources() != null);
        // The API base URL, the storage server property and the picture root are saved so the
        // finally block can restore all three even if a wait fails.
        String api = ApiUrls.apiBaseUrl;
        String storage = System.getProperty("sime.server");
        String pictures = MyApp.sdcardRootPath;
        try {
            // each step that can't be done ends the wait and says so: the server's check,
            // the QQ picture, then its upload
            ApiUrls.apiBaseUrl = "http://127.0.0.1:1/";
            // Each forced failure must end the wait with its own toast and leave no dialog
            // showing; showedToast matches any toast shown, not only the latest one.
            tap(login.findViewById(R.id.iv_QQ_login));
            waitFor(() -> ShadowToast.showedToast("网络错误请稍后重试"));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            ApiUrls.apiBaseUrl = api;
            System.setProperty("sime.server", "http://127.0.0.1:1/");
            tap(login.findViewById(R.id.iv_QQ_login));
            waitFor(() -> "登陆失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            System.setProperty("sime.server", storage);
            // Pointing the picture root at a folder that does not exist makes the QQ picture
            // unreadable, so its upload fails.
            MyApp.sdcardRootPath = pictures + "missing/";
            tap(login.findViewById(R.id.iv_QQ_login));
            waitFor(() -> ShadowToast.showedToast("图片上传失败"));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            ApiUrls.apiBaseUrl = api;
            System.setProperty("sime.server", storage);
            MyApp.sdcardRootPath = pictures;
        }

        // With every setting restored, the same tap signs in and registers a new account with the
        // default QQ nickname and an avatar stored on the server.
        tap(login.findViewById(R.id.iv_QQ_login));
        waitFor(() -> login.isFinishing());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        Map<String, Object> me = post("Sm/user/getinfo", "login_uid", MyApp.getUserUid(), "session_key", MyApp.getSessionKey());
        @SuppressWarnings("unchecked") Map<String, Object> p = (Map<String, Object>) me.get("p");
        assertEquals("QQ用户", p.get("nickname"));
        assertTrue(server.files.containsKey((String) p.get("avatar")));
    }

    /** One WeChat sign-in from the login screen: WeChat's answer reaches WXEntryActivity. */
    private static String weChatSignIn(LoginActivity login) throws Exception {
        // The tap starts WXEntryActivity with an intent carrying WeChat's answer; building that
        // activity from the intent lets it process the answer.
        tap(login.findViewById(R.id.iv_wechat_login));
        Intent answer = next();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        waitFor(() -> entry.isFinishing());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        // The uid is read after the main screen opens, so it belongs to the account that the
        // answer signed in.
        return MyApp.getUserUid();
    }

    @Test
    public void weChatRegistersOnFirstUseThenSignsIn() throws Exception {
        agreed();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first sign-in registers a new account with the default WeChat nickname and an avatar
        // file stored on the server.
        String uid = weChatSignIn(login);
        Map<String, Object> me = post("Sm/user/getinfo", "login_uid", uid, "session_key", MyApp.getSessionKey());
        @SuppressWarnings("unchecked") Map<String, Object> p = (Map<String, Object>) me.get("p");
        assertEquals("微信用户", p.get("nickname"));
        assertTrue(server.files.containsKey((String) p.get("avatar")));

        // Logging out and clearing the "userInfo" prefs removes the local session, so the second
        // sign-in has to go through the server and must return the same uid.
        MyApp.getInstance().logout2();
        SharedPrefs.getInstance(app(), "userInfo").clearAll();
        assertEquals(uid, weChatSignIn(login));

        // A cancelled answer is built by hand and packed into the intent's extras; the entry
        // screen finishes at once, shows the failure toast and starts nothing.
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        android.os.Bundle extras = new android.os.Bundle();
        cancelled.toBundle(extras);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(extras)).setup().get();
        assertTrue(entry.isFinishing());
        assertEquals("登陆失败，请重试", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    private static ProfileBean profile(Map<String, Object> user) {
        // storeLogin comes first, so the common parameters are added once the user's login is in
        // place.
        storeLogin(user);
        MyApp.getInstance().addCommonRootParams();
        // The profile carries fixed values only, and the screens below forward it under
        // PROFILE_BEAN.
        ProfileBean profile = new ProfileBean();
        profile.setNickname("n");
        profile.setGender("2");
        profile.setAvatar("avatar/x.jpg");
        return profile;
    }

    @Test
    public void coverIsUploadedOrSkipped() throws Exception {
        ProfileBean profile = profile(newUser("abc12345"));
        Intent in = new Intent(app(), UploadCoverActivity.class).putExtra(PrefectInfoActivity.PROFILE_BEAN, profile);
        UploadCoverActivity cover = Robolectric.buildActivity(UploadCoverActivity.class, in).setup().get();
        // Skipping forwards the profile without any cover set.
        tap(cover.findViewById(R.id.tv_skip));
        ProfileBean skipped = next().getParcelableExtra(PrefectInfoActivity.PROFILE_BEAN);
        assertEquals("", skipped.getBackground());

        // A fresh screen is built, since the first one has already moved on after the skip.
        cover = Robolectric.buildActivity(UploadCoverActivity.class, in).setup().get();
        // Without a cover the next button starts nothing.
        tap(cover.findViewById(R.id.bt_next));
        assertNull(next());
        tap(cover.findViewById(R.id.iv_choose_cover));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_text_one));
        // gone.png is never written to the cache folder, so the gallery and crop answers name a
        // missing file and the upload fails with its toast.
        shadowOf(cover).receiveResult(shadowOf(cover).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(app().getCacheDir(), "gone.png"))));
        shadowOf(cover).receiveResult(shadowOf(cover).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(new File(app().getCacheDir(), "gone.png"))));
        waitFor(() -> "上传图片失败请重试".equals(ShadowToast.getTextOfLatestToast()));
        tap(cover.findViewById(R.id.iv_choose_cover));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_text_one));
        pickAndCrop(cover);
        // cover is reassigned above, so the lambdas capture this effectively final copy instead.
        UploadCoverActivity c = cover;
        // The wait ends once the server holds a file under "cover/"; tapUntil then keeps tapping
        // until the screen starts the body step.
        waitFor(() -> server.files.keySet().stream().anyMatch(k -> k.startsWith("cover/")));
        tapUntil(c.findViewById(R.id.bt_next), () -> shadowOf(c).peekNextStartedActivity() != null);
        Intent toBody = next();
        assertEquals(LikeBodyActivity.class.getName(), toBody.getComponent().getClassName());
        String background = ((ProfileBean) toBody.getParcelableExtra(PrefectInfoActivity.PROFILE_BEAN)).getBackground();
        // The background is stored as a JSON array string whose first entry is the cover key.
        assertTrue(background.startsWith("[\"cover/"));
    }

    @Test
    public void bodyPartsAreSaved() throws Exception {
        Map<String, Object> user = newUser("abc12345");
        Intent in = new Intent(app(), LikeBodyActivity.class).putExtra(PrefectInfoActivity.PROFILE_BEAN, profile(user));
        LikeBodyActivity body = Robolectric.buildActivity(LikeBodyActivity.class, in).setup().get();
        // Tapping next with no part chosen only shows the hint toast.
        tap(body.findViewById(R.id.bt_next));
        assertEquals("选择对自己身体最满意的部位，可以获得更多曝光和打赏", ShadowToast.getTextOfLatestToast());

        RecyclerView parts = body.findViewById(R.id.body_recycler);
        // Four parts are tapped, at positions 0, 3, 8 and 5; the fourth tap is refused with the
        // at-most-three toast, so only the first three stay chosen.
        for (int i : new int[]{0, 3, 8, 5}) {
            tap(parts.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.rl_body_item));
        }
        assertEquals("最多能选择3个", ShadowToast.getTextOfLatestToast());
        tap(body.findViewById(R.id.bt_next));
        waitFor(() -> shadowOf(body).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        // Saving goes through the server and opens the main screen; the user's space then lists
        // exactly three labels, in this order.
        @SuppressWarnings("unchecked") Map<String, Object> p = (Map<String, Object>) post("Sm/Moment/mySpace",
                "login_uid", (String) user.get("uid"), "session_key", (String) user.get("session_key"),
                "target_uid", (String) user.get("uid")).get("p");
        assertEquals(java.util.Arrays.asList("脸", "秀发", "手"), p.get("label"));
    }
}
