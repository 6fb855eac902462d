/*
 * Exercises profile pages and posts through the UI against the test server. Posts, likes, credits
 * and reviews are set up with direct server calls, then a PersonDynamaicActivity is built for a
 * uid and polled until its list holds a header plus the expected posts. Rows are read by child
 * index from a tall layout. Screens the profile starts are taken from the recorded intent and
 * built by hand, and their result is fed back with receiveResult so the profile's own refresh path
 * runs.
 */
package com.jalbevex.sime;

import android.Manifest;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.media.AudioPlayer2;
import com.jalbevex.sime.ui.preview.PreviewPhotoActivity;
import com.jalbevex.sime.ui.preview.PreviewVideoActivity;
import com.jalbevex.sime.ui.video.PlayVideoActivity;
import com.jalbevex.sime.ui.user.RedDynamicActivity;
import com.jalbevex.sime.ui.user.account.DynamicDetailActivity;
import com.jalbevex.sime.ui.user.account.EditUserInfoActivity;
import com.jalbevex.sime.ui.user.account.PersonDynamaicActivity;
import com.jalbevex.sime.ui.user.account.SendDynamicActivity;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profiles and posts. */
public class ProfileTest extends AppTestBase {

    @Before
    public void permissions() {
        // Every test here runs with READ_PHONE_STATE granted.
        shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @SuppressWarnings("unchecked")
    static String postMoment(Map<String, Object> user, String type, String key, String isRed) throws Exception {
        return (String) ((Map<String, Object>) post("Sm/Moment/add", "login_uid", (String) user.get("uid"),
                "session_key", (String) user.get("session_key"), "type", type, "url", "[\"" + key + "\"]",
                "content", "\\u4f60\\u597d", "is_red", isRed, "price_id", "0").get("p")).get("moment_id");
    }

    static PersonDynamaicActivity profile(String uid) {
        // The viewed uid travels in EXTRA_TARGET_UID; which user is signed in decides whether the
        // screen is the viewer's own profile.
        Intent in = new Intent(app(), PersonDynamaicActivity.class).putExtra(PersonDynamaicActivity.EXTRA_TARGET_UID, uid);
        return Robolectric.buildActivity(PersonDynamaicActivity.class, in).setup().get();
    }

    static RecyclerView rows(PersonDynamaicActivity p) {
        // The pull-to-load wrapper holds the real RecyclerView. Laying it out 4000 high makes the
        // rows these tests use exist as children, so child indices match adapter positions.
        return laidOut(((PullLoadMoreRecyclerView) p.findViewById(R.id.person_recycler)).getRecyclerView(), 4000);
    }

    /** The profile of uid as another user sees it, once its posts are listed (rows: header, then newest first). */
    static PersonDynamaicActivity shown(String uid, int posts) {
        PersonDynamaicActivity p = profile(uid);
        // The count includes the header row, so 0 posts means waiting for 1 item. rows(p) lays the
        // list out again on each poll, so newly bound rows become children.
        waitFor(() -> rows(p).getAdapter() != null && rows(p).getAdapter().getItemCount() == posts + 1);
        return p;
    }

    static View row(PersonDynamaicActivity p, int i) {
        // Index 0 is the header and 1 the newest post. This holds only while the list is
        // unscrolled.
        return rows(p).getChildAt(i);
    }

    /** The profile's send menu, opened as a finger does: its entries show once its animation ends. */
    static void sendMenu(PersonDynamaicActivity p) {
        tap(p.findViewById(R.id.bt_send_dynamic));
        // The main looper is advanced one second so the menu's opening animation completes and its
        // entries can take taps.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void othersProfileFollowLikeAndMedia() throws Exception {
        Map<String, Object> author = newUser("abc12345");
        // Posted in the order image, video, voice. The list shows newest first, so row 1 is the
        // voice, row 2 the video and row 3 the image.
        postMoment(author, "0", "image/a.jpg", "0");
        postMoment(author, "1", "video/b.mp4", "0");
        postMoment(author, "2", "voice/c.aac", "0");
        signedIn(newUser("abc12345"));
        PersonDynamaicActivity p = shown((String) author.get("uid"), 3);
        // New users are named "n" followed by their phone, which this assertion relies on.
        assertEquals("n" + author.get("phone"), ((TextView) row(p, 0).findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("你好", ((TextView) row(p, 3).findViewById(R.id.tv_dynamic_text)).getText().toString());

        // follow from the header
        TextView follow = row(p, 0).findViewById(R.id.bt_attention);
        tap(follow);
        waitFor(() -> "已关注".equals(follow.getText().toString()));

        // like once, and only once
        TextView likes = row(p, 3).findViewById(R.id.tv_attention_num);
        tap(row(p, 3).findViewById(R.id.ll_attention));
        waitFor(() -> "1".equals(likes.getText().toString()));
        // A second tap on the same like must bring only the already-liked toast, with the count
        // left at 1.
        tap(row(p, 3).findViewById(R.id.ll_attention));
        waitFor(() -> "你已经点过赞了".equals(ShadowToast.getTextOfLatestToast()));

        // the photo grid, the video and the voice
        RecyclerView grid = row(p, 3).findViewById(R.id.recycler_dynamic);
        // The photo grid is nested in the row and needs its own layout before its cells exist.
        laidOut(grid, 480);
        tap(grid.getChildAt(0).findViewById(R.id.iv_dynamic_photo_item));
        Intent photos = shadowOf(p).getNextStartedActivity();
        assertEquals(PreviewPhotoActivity.class.getName(), photos.getComponent().getClassName());
        // The extras hold paths that end with the posted key, so only the suffix is compared.
        assertTrue(photos.getStringArrayListExtra("select_list_photo").get(0).endsWith("image/a.jpg"));
        tap(row(p, 2).findViewById(R.id.iv_video_bg));
        Intent video = shadowOf(p).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra(PreviewVideoActivity.VIDEO_FILE_PATH_EXTRA).endsWith("video/b.mp4"));
        tap(row(p, 1).findViewById(R.id.iv_play_voice));
        // Playback is checked on the player the app shares through AudioPlayer2.getInstance.
        waitFor(() -> AudioPlayer2.getInstance(p).getMediaPlayer().isPlaying());
    }

    @Test
    public void privatePostIsBoughtThenShown() throws Exception {
        Map<String, Object> author = newUser("abc12345");
        postMoment(author, "1", "video/red.mp4", "1");
        Map<String, Object> me = newUser("abc12345");
        // 30 cookies are credited and the balance is 10 after the purchase, so the paid video cost
        // 20.
        server.credit((String) me.get("uid"), 30);
        signedIn(me);
        PersonDynamaicActivity p = shown((String) author.get("uid"), 1);
        TextView payers = row(p, 1).findViewById(R.id.tv_red_person_num);
        assertEquals("付费0人", payers.getText().toString());
        tap(row(p, 1).findViewById(R.id.iv_video_bg));
        // Tapping a paid video the viewer has not bought asks first; the positive button confirms
        // the purchase.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        // The payer label turning to the bought text marks the purchase; after that the player is
        // started.
        waitFor(() -> "已购买".equals(payers.getText().toString()));
        Intent play = shadowOf(p).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra(PlayVideoActivity.VIDEO_PATH_EXTRA).endsWith("video/red.mp4"));
        assertEquals("10", info(me).get("gold"));
    }

    @Test
    public void verificationClipCostsOneCookie() throws Exception {
        Map<String, Object> author = newUser("abc12345");
        // A verification clip is uploaded and approved on the server, so the header shows the clip
        // even with 0 posts.
        post("Sm/Videoauth/add", "login_uid", (String) author.get("uid"), "session_key",
                (String) author.get("session_key"), "content", "video/auth.mp4");
        server.reviewVideoAuth((String) author.get("uid"), true);
        Map<String, Object> me = newUser("abc12345");
        signedIn(me);
        PersonDynamaicActivity p = shown((String) author.get("uid"), 0);
        View clip = row(p, 0).findViewById(R.id.rl_auth_video);
        assertEquals(View.VISIBLE, clip.getVisibility());

        tap(clip);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // In this dialog the negative button is the one that pays; with 0 cookies it ends in the
        // insufficient-balance toast.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));

        // One cookie is enough for the clip: after paying, the balance ends at 0.
        server.credit((String) me.get("uid"), 1);
        tap(clip);
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        // The intent read on the next line is consumed, so the later peek sees only an intent that
        // a new tap starts.
        waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
        assertTrue(shadowOf(p).getNextStartedActivity().getStringExtra(PlayVideoActivity.VIDEO_PATH_EXTRA).endsWith("video/auth.mp4"));
        // paid once: the next look is free
        tap(clip);
        // The third tap starts playback with no dialog answered, and the balance stays 0.
        waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
        assertEquals("0", info(me).get("gold"));
    }

    @Test
    public void reportThenBlock() throws Exception {
        Map<String, Object> other = newUser("abc12345");
        // The other user opens a messaging session so the events later sent to them can be read
        // back with heard.
        String otherNim = (String) post("nim/login", "account", (String) other.get("uid"), "token",
                (String) other.get("wy_password")).get("session");
        signedIn(newUser("abc12345"));
        PersonDynamaicActivity p = shown((String) other.get("uid"), 0);
        tap(p.findViewById(R.id.iv_right_point));
        // The overflow menu opens as a dialog; its report entry needs no confirmation.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_report_user));
        waitFor(() -> ShadowToast.showedToast("举报成功"));

        tap(p.findViewById(R.id.iv_right_point));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_black_user));
        // Blocking asks for confirmation, then closes the profile.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> p.isFinishing());
        assertTrue(ShadowToast.showedToast("添加黑名单成功"));
        // events is passed as the assertion message, so a failure shows what the session received.
        String events = heard((String) other.get("uid"), otherNim, "1007");
        assertTrue(events, events.contains("1007"));
    }

    static android.widget.PopupWindow popup() {
        // Popups are read from the application shadow, which keeps the most recent one shown.
        return shadowOf(MyApp.getInstance()).getLatestPopupWindow();
    }

    @Test
    public void ownPostDetailLikersAndDelete() throws Exception {
        Map<String, Object> me = newUser("abc12345");
        postMoment(me, "0", "image/k.jpg", "0");
        String gone = postMoment(me, "0", "image/g.jpg", "0");
        Map<String, Object> fan = newUser("abc12345");
        // The like goes to the second post, the newest, which is row 1 on the profile.
        post("Sm/moment/addlike", "login_uid", (String) fan.get("uid"), "session_key", (String) fan.get("session_key"),
                "target_uid", (String) me.get("uid"), "moment_id", gone);
        signedIn(me);
        PersonDynamaicActivity p = shown((String) me.get("uid"), 2);
        // On the viewer's own profile the header button reads 编辑 (edit) in place of follow.
        assertEquals("编辑", ((TextView) row(p, 0).findViewById(R.id.bt_attention)).getText().toString());

        // my row's like area opens the detail, with who liked it
        tap(row(p, 1).findViewById(R.id.ll_attention));
        Intent open = shadowOf(p).getNextStartedActivity();
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, open).setup().get();
        RecyclerView likers = ((PullLoadMoreRecyclerView) detail.findViewById(R.id.like_recycler)).getRecyclerView();
        // The likers list holds the post itself at 0 and one row per liker after it, so one like
        // makes 2 items.
        waitFor(() -> likers.getAdapter().getItemCount() == 2);
        laidOut(likers, 2000);
        assertEquals("n" + fan.get("phone"), ((TextView) likers.getChildAt(1).findViewById(R.id.tv_user_nickname)).getText().toString());

        // delete it there; the profile drops the row
        tap(likers.getChildAt(0).findViewById(R.id.tv_dynamic_delete));
        // Deletion is confirmed in a popup whose OK button sends it; the detail then finishes with
        // a result.
        tap(popup().getContentView().findViewById(R.id.bt_ok));
        waitFor(() -> detail.isFinishing());
        // Feeding the detail's result back makes the profile drop the row: 2 items are the header
        // plus the remaining post.
        shadowOf(p).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(2, rows(p).getAdapter().getItemCount());
        // and the other from the profile row
        tap(row(p, 1).findViewById(R.id.tv_dynamic_delete));
        tap(popup().getContentView().findViewById(R.id.bt_ok));
        waitFor(() -> rows(p).getAdapter().getItemCount() == 1);
        // The server's own list is read to prove both deletions reached it, not just the screen.
        @SuppressWarnings("unchecked") java.util.List<Object> left = (java.util.List<Object>) ((Map<String, Object>) post("Sm/Moment/getList",
                "login_uid", (String) me.get("uid"), "session_key", (String) me.get("session_key"), "target_uid",
                (String) me.get("uid")).get("p")).get("moment_list");
        assertEquals(0, left.size());
    }

    @Test
    public void photosArePosted() throws Exception {
        Map<String, Object> me = newUser("abc12345");
        signedIn(me);
        PersonDynamaicActivity p = shown((String) me.get("uid"), 0);
        sendMenu(p);
        tap(p.findViewById(R.id.ll_photo));
        Intent pick = shadowOf(p).getNextStartedActivity();
        assertEquals(me.crosswall.photo.pick.PickPhotoActivity.class.getName(), pick.getComponent().getClassName());
        // nothing picked: nothing to send
        shadowOf(p).receiveResult(pick, android.app.Activity.RESULT_CANCELED, null);
        // A cancelled pick starts nothing, which getNextStartedActivity reports as null.
        assertEquals(null, shadowOf(p).getNextStartedActivity());

        java.util.ArrayList<String> picked = new java.util.ArrayList<>(java.util.Arrays.asList(picture(), picture()));
        // The picker answers with its selection under "extra_string_array_list"; two paths open
        // the compose screen.
        shadowOf(p).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("extra_string_array_list", picked));
        Intent compose = shadowOf(p).getNextStartedActivity();
        SendDynamicActivity send = Robolectric.buildActivity(SendDynamicActivity.class, compose).setup().get();
        RecyclerView chosen = send.findViewById(R.id.recycler_dynamic);
        laidOut(chosen, 480);
        // one removed; removing the last asks first
        tap(chosen.getChildAt(0).findViewById(R.id.iv_delete_item));
        // The removal changes the children, so the list is laid out again before the next child is
        // tapped.
        chosen.layout(0, 0, 480, 480);
        tap(chosen.getChildAt(0).findViewById(R.id.iv_delete_item));
        assertEquals("要放弃发布动态吗？", ((TextView) popup().getContentView().findViewById(R.id.tv_hint_text_one)).getText().toString());
        // Cancel keeps the last photo, which the final media count of 2 relies on.
        tap(popup().getContentView().findViewById(R.id.bt_cancel));
        // one more with "+": the picker answers the whole selection
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        laidOut(chosen, 480);
        // Position 1 is the "+" cell after the one photo left. It is found by adapter position,
        // since child order may not match positions after the removals.
        tap(chosen.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_send_img));
        Intent more = shadowOf(send).getNextStartedActivity();
        // The picker is started with the current selection and must answer with the whole new one,
        // so the remaining photo plus one new makes 2.
        java.util.ArrayList<String> both = new java.util.ArrayList<>(more.getStringArrayListExtra("extra_string_array_list"));
        both.add(picture());
        shadowOf(send).receiveResult(more, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("extra_string_array_list", both));

        ((android.widget.EditText) send.findViewById(R.id.et_send_dynamic)).setText("今天");
        // Sending is triggered through the title bar's right-icon handler.
        send.onRightIconClick();
        waitFor(() -> send.isFinishing());
        shadowOf(p).receiveResult(compose, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        waitFor(() -> rows(p).getAdapter().getItemCount() == 2);
        assertEquals("今天", ((TextView) row(p, 1).findViewById(R.id.tv_dynamic_text)).getText().toString());
        @SuppressWarnings("unchecked") Map<String, Object> posted = (Map<String, Object>) ((java.util.List<Object>) ((Map<String, Object>) post("Sm/Moment/getList",
                "login_uid", (String) me.get("uid"), "session_key", (String) me.get("session_key"), "target_uid",
                (String) me.get("uid")).get("p")).get("moment_list")).get(0);
        // Two picked, one removed, one added: the post carries 2 media.
        assertEquals(2, ((java.util.List<?>) posted.get("media")).size());
    }

    /** A press on v held for ms, as a finger does. */
    static void hold(View v, long ms) throws Exception {
        long down = android.os.SystemClock.uptimeMillis();
        // Both events share the press's down time. The up event is stamped ms later, and
        // Thread.sleep lets the same span pass on the wall clock between them.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(ms);
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + ms, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** What the microphone wrote: the recorder's file, as a device leaves it. */
    static void recorded(Object screen) throws Exception {
        // Reads the private voiceRecorder field by reflection; a screen without that field throws
        // NoSuchFieldException.
        java.lang.reflect.Field f = screen.getClass().getDeclaredField("voiceRecorder");
        f.setAccessible(true);
        String path = ((com.jalbevex.sime.media.AudioRecorder2) f.get(screen)).getFilePath();
        // The six bytes written are the AMR file header, so the screen finds a file at the
        // recorder's path.
        java.nio.file.Files.write(new java.io.File(path).toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n'});
    }

    /** The compose screen opened from the profile, sent; its result handed back. */
    static void sendFrom(android.app.Activity from, Intent compose, String text) {
        // Builds the compose screen from the intent the caller recorded, sends the text, and
        // returns the result to from. The same intent is used because Robolectric matches it to
        // the original request.
        SendDynamicActivity send = Robolectric.buildActivity(SendDynamicActivity.class, compose).setup().get();
        ((android.widget.EditText) send.findViewById(R.id.et_send_dynamic)).setText(text);
        send.onRightIconClick();
        waitFor(() -> send.isFinishing());
        shadowOf(from).receiveResult(compose, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
    }

    @Test
    public void videoIsPosted() throws Exception {
        Map<String, Object> me = newUser("abc12345");
        signedIn(me);
        PersonDynamaicActivity p = shown((String) me.get("uid"), 0);
        sendMenu(p);
        tap(p.findViewById(R.id.ll_video));
        Intent pick = shadowOf(p).getNextStartedActivity();
        assertEquals(vn.soltarix.mediapicker.activities.MediaPickerActivity.class.getName(), pick.getComponent().getClassName());
        // pickedClip supplies the picker's answer for one video.
        shadowOf(p).receiveResult(pick, android.app.Activity.RESULT_OK, pickedClip());
        sendFrom(p, shadowOf(p).getNextStartedActivity(), "视频");
        waitFor(() -> rows(p).getAdapter().getItemCount() == 2);
        // The new post, now row 1, shows the video block.
        assertEquals(View.VISIBLE, row(p, 1).findViewById(R.id.rl_dynamic_video).getVisibility());
    }

    @Test
    public void voiceIsRecordedAndPosted() throws Exception {
        Map<String, Object> me = newUser("abc12345");
        signedIn(me);
        shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // nothing in the app opens the voice post; it is started as its callers start the others
        Intent compose = new Intent(app(), SendDynamicActivity.class)
                .putExtra(SendDynamicActivity.EXTRA_PERSON_DYNAMIC_BEAN, new com.google.gson.Gson().fromJson(
                        new com.google.gson.Gson().toJson(((Map<?, ?>) post("Sm/Moment/mySpace", "login_uid", (String) me.get("uid"),
                                "session_key", (String) me.get("session_key"), "target_uid", (String) me.get("uid")).get("p"))),
                        com.jalbevex.sime.bean.person.PersonDynamicBean.class))
                .putExtra(SendDynamicActivity.EXTRA_SEND_TYPE, SendDynamicActivity.TYPE_VOICE);
        // The compose intent is built the way callers build it. The user's space payload becomes a
        // PersonDynamicBean by a Gson round trip (Map to JSON to bean), and the send type is
        // voice.
        SendDynamicActivity send = Robolectric.buildActivity(SendDynamicActivity.class, compose).setup().get();
        // 300 ms of main looper time let the recording popup show before its button is looked up.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        View record = popup().getContentView().findViewById(R.id.iv_transcribe_icon);
        hold(record, 300);
        // A 300 ms hold is rejected as too short, while the 1100 ms hold below is kept.
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        hold(record, 1100);
        recorded(send);
        assertEquals(View.VISIBLE, send.findViewById(R.id.iv_start_voice).getVisibility());
        send.onRightIconClick();
        waitFor(() -> send.isFinishing());
        @SuppressWarnings("unchecked") java.util.List<Map<String, Object>> mine = (java.util.List<Map<String, Object>>) ((Map<String, Object>) post(
                "Sm/Moment/getList", "login_uid", (String) me.get("uid"), "session_key", (String) me.get("session_key"),
                "target_uid", (String) me.get("uid")).get("p")).get("moment_list");
        // The newest post comes first; type "2" marks it as voice, and its media names an .amr
        // file.
        assertEquals("2", mine.get(0).get("type"));
        assertTrue(String.valueOf(mine.get(0).get("media")).contains(".amr"));
    }

    @Test
    public void privatePhotosArePostedAtTheirPrice() throws Exception {
        Map<String, Object> me = newUser("abc12345");
        signedIn(me);
        PersonDynamaicActivity p = shown((String) me.get("uid"), 0);
        // The private-post counter starts at 3 and drops to 2 after the one private post below.
        assertEquals("3", ((TextView) p.findViewById(R.id.rl_sime).findViewById(R.id.tv_sime_num)).getText().toString());
        sendMenu(p);
        tap(p.findViewById(R.id.rl_sime));
        Intent redIntent = shadowOf(p).getNextStartedActivity();
        RedDynamicActivity red = Robolectric.buildActivity(RedDynamicActivity.class, redIntent).setup().get();
        // The price arrives from the server, so the test waits for the text.
        waitFor(() -> "10块饼干/张".equals(((TextView) red.findViewById(R.id.tv_photo_price)).getText().toString()));
        tap(red.findViewById(R.id.bt_red_photo));
        Intent pick = shadowOf(red).getNextStartedActivity();
        shadowOf(red).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("extra_string_array_list", new java.util.ArrayList<>(java.util.Arrays.asList(picture()))));
        // The private-post screen starts the compose screen, so the result goes back there. That
        // screen then finishes with its own result for the profile.
        sendFrom(red, shadowOf(red).getNextStartedActivity(), "私密");
        assertTrue(red.isFinishing());
        shadowOf(p).receiveResult(redIntent, shadowOf(red).getResultCode(), shadowOf(red).getResultIntent());
        waitFor(() -> rows(p).getAdapter().getItemCount() == 2);
        assertEquals("2", ((TextView) p.findViewById(R.id.rl_sime).findViewById(R.id.tv_sime_num)).getText().toString());
        // A new private post has no payers yet.
        assertEquals("付费0人", ((TextView) row(p, 1).findViewById(R.id.tv_red_person_num)).getText().toString());
    }

    @Test
    public void profileIsEdited() throws Exception {
        Map<String, Object> me = newUser("abc12345");
        // One cover is set on the server first, so the editor opens with exactly one to delete.
        post("Sm/user/updateprofile", "login_uid", (String) me.get("uid"), "session_key", (String) me.get("session_key"),
                "background", "[\"cover/a.jpg\"]");
        signedIn(me);
        PersonDynamaicActivity p = shown((String) me.get("uid"), 0);
        tap(row(p, 0).findViewById(R.id.bt_attention));
        Intent editIntent = shadowOf(p).getNextStartedActivity();
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class, editIntent).setup().get();
        RecyclerView covers = edit.findViewById(R.id.recycler_photo);
        laidOut(covers, 480);
        tap(covers.getChildAt(0).findViewById(R.id.iv_delete_cover));
        // Deleting the only cover is refused with a popup asking to keep at least one.
        assertEquals("至少保留一张封面图", ((TextView) popup().getContentView().findViewById(R.id.tv_hint_text_one)).getText().toString());

        ((android.widget.EditText) edit.findViewById(R.id.et_nickname)).setText("新名字");
        ((android.widget.EditText) edit.findViewById(R.id.et_signature)).setText("你好呀");
        tap(edit.findViewById(R.id.bt_prefect_info));
        waitFor(() -> edit.isFinishing());
        shadowOf(p).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The profile header refreshes after the editor's result and shows the new nickname.
        waitFor(() -> "新名字".equals(((TextView) row(p, 0).findViewById(R.id.tv_nickname)).getText().toString()));
        // The signature is checked on the server's record.
        assertEquals("你好呀", info(me).get("signature"));
    }
}
