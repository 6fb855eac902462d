package com.jalbevex.sime;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.chat.ChatRoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Conversations and chat between two accounts: J28, J30 to J32, J49 to J59. */
public class ChatTest extends AppTestBase {

    @Before
    public void permissions() {
        shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** The other account, on its own device: signed in to the IM relay. */
    static String online(Map<String, Object> peer) throws Exception {
        return (String) post("nim/login", "account", (String) peer.get("uid"), "token", (String) peer.get("wy_password")).get("session");
    }

    /** A message from the other device: a custom attachment of type with content (JSON). */
    static void says(Map<String, Object> peer, String session, String to, int type, String content, String text) throws Exception {
        String uid = (String) peer.get("uid");
        post("nim/send", "account", uid, "session", session, "to", to, "uuid", "u" + System.nanoTime(),
                "time", String.valueOf(System.currentTimeMillis()), "content", text,
                "attach", "{\"from\":\"" + uid + "\",\"to\":\"" + to + "\",\"data\":{\"type\":" + type + ",\"content\":" + content + "}}");
    }

    static ChatRoomActivity chat(Map<String, Object> peer) {
        Intent in = new Intent(app(), ChatRoomActivity.class).putExtra("extra_user_info", (String) peer.get("uid"))
                .putExtra("extra_user_name", "n" + peer.get("phone"));
        return Robolectric.buildActivity(ChatRoomActivity.class, in).setup().get();
    }

    static RecyclerView bubbles(ChatRoomActivity room) {
        return laidOut(room.findViewById(R.id.chat_root_recycler), 3000);
    }

    @Test
    public void textGoesBothWays() throws Exception {
        Map<String, Object> me = newUser("abc12345");
        Map<String, Object> peer = newUser("abc12345");
        String peerSession = online(peer);
        signedIn(me);
        waitFor(() -> MyApp.currentUser != null);
        ChatRoomActivity room = chat(peer);
        EditText input = room.findViewById(R.id.editTextMessage);
        tap(room.findViewById(R.id.buttonSendMessage));
        assertEquals("不能发送空消息", ShadowToast.getTextOfLatestToast());
        input.setText("你好");
        tap(room.findViewById(R.id.buttonSendMessage));
        assertTrue(heard((String) peer.get("uid"), peerSession, "你好").contains("\"type\":100"));

        says(peer, peerSession, (String) me.get("uid"), 100, "{\"text\":\"在吗\"}", "在吗");
        waitFor(() -> bubbles(room).getAdapter().getItemCount() == 2);
    }

    static void mutual(Map<String, Object> a, Map<String, Object> b) throws Exception {
        post("Sm/Focus/addFocus", AccountTest.with(AccountTest.auth(a), "target_uid", (String) b.get("uid")));
        post("Sm/Focus/addFocus", AccountTest.with(AccountTest.auth(b), "target_uid", (String) a.get("uid")));
    }

    /** The chat with peer, signed in as me, once the screen knows both of us. */
    static ChatRoomActivity openChat(Map<String, Object> me, Map<String, Object> peer) {
        signedIn(me);
        waitFor(() -> MyApp.currentUser != null);
        ChatRoomActivity room = chat(peer);
        waitFor(() -> !hasPendingCalls());
        return room;
    }

    static boolean hasPendingCalls() {
        okhttp3.Dispatcher calls = com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        return calls.runningCallsCount() + calls.queuedCallsCount() > 0;
    }

    @Test
    public void mediaNeedsAMutualFollowThenSends() throws Exception {
        Map<String, Object> me = newUser("abc12345");
        Map<String, Object> peer = newUser("abc12345");
        String peerSession = online(peer);
        ChatRoomActivity room = openChat(me, peer);
        tap(room.findViewById(R.id.buttonMoreFuntionInText));
        tap(room.findViewById(R.id.ll_chat_image));
        assertTrue(((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).isShowing());
        assertEquals(null, shadowOf(room).getNextStartedActivity());
        room.finish();

        mutual(me, peer);
        ChatRoomActivity again = chat(peer);
        waitFor(() -> !hasPendingCalls());
        tap(again.findViewById(R.id.buttonMoreFuntionInText));

        // J51: a photo
        tap(again.findViewById(R.id.ll_chat_image));
        Intent pick = shadowOf(again).getNextStartedActivity();
        shadowOf(again).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("extra_string_array_list", new java.util.ArrayList<>(java.util.Arrays.asList(ProfileTest.picture()))));
        assertTrue(heard((String) peer.get("uid"), peerSession, "\"type\":101").contains("chat/"));

        // J52: a video
        tap(again.findViewById(R.id.ll_chat_video));
        Intent pickVideo = shadowOf(again).getNextStartedActivity();
        java.io.File clip = new java.io.File(ProfileTest.picture().replace(".png", ".mp4"));
        java.nio.file.Files.write(clip.toPath(), new byte[64]);
        java.util.ArrayList<vn.soltarix.mediapicker.MediaItem> items = new java.util.ArrayList<>();
        items.add(new vn.soltarix.mediapicker.MediaItem(android.net.Uri.fromFile(clip)));
        shadowOf(again).receiveResult(pickVideo, android.app.Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("extra_media_selected", items));
        assertTrue(heard((String) peer.get("uid"), peerSession, "\"type\":102").contains("chat/"));

        // J53: a voice clip, too short once
        shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        tap(again.findViewById(R.id.ll_chat_voice));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        View record = again.findViewById(R.id.iv_transcribe_icon);
        ProfileTest.hold(record, 300);
        assertEquals("录制时间太短", ShadowToast.getTextOfLatestToast());
        ProfileTest.hold(record, 1100);
        assertTrue(heard((String) peer.get("uid"), peerSession, "\"type\":103").contains("chat/"));
    }

    static RecyclerView conversations(MainActivity main) {
        main.findViewById(R.id.tab_message).performClick();
        waitFor(() -> main.findViewById(R.id.recycler_message_list) != null);
        return laidOut(main.findViewById(R.id.recycler_message_list), 2000);
    }

    static String nameIn(View row) {
        return ((TextView) row.findViewById(R.id.tv_contact_nickName)).getText().toString();
    }

    static void menuItem(int which) {
        android.support.v7.app.AlertDialog menu = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        shadowOf(menu.getListView()).performItemClick(which);
    }

    @Test
    public void conversationsListPinAndDelete() throws Exception {
        Map<String, Object> me = newUser("abc12345");
        Map<String, Object> first = newUser("abc12345");
        Map<String, Object> second = newUser("abc12345");
        String to = (String) me.get("uid");
        says(first, online(first), to, 100, "{\"text\":\"早\"}", "早");
        says(second, online(second), to, 100, "{\"text\":\"晚上好\"}", "晚上好");
        MainActivity main = signedIn(me);
        RecyclerView list = conversations(main);
        waitFor(() -> laidOut(list, 2000).getChildCount() == 2 && !nameIn(list.getChildAt(0)).isEmpty());
        assertEquals("n" + second.get("phone"), nameIn(list.getChildAt(0)));
        assertEquals("晚上好", ((TextView) list.getChildAt(0).findViewById(R.id.tv_contact_texts)).getText().toString());
        waitFor(() -> "2".equals(((TextView) main.findViewById(R.id.unread_badge)).getText().toString()));

        // J31: pin the older one on top, then delete the other
        list.getChildAt(1).findViewById(R.id.rl_message_item_bg).performLongClick();
        menuItem(0);
        assertEquals("n" + first.get("phone"), nameIn(laidOut(list, 2000).getChildAt(0)));
        list.getChildAt(1).findViewById(R.id.rl_message_item_bg).performLongClick();
        menuItem(1);
        waitFor(() -> laidOut(list, 2000).getChildCount() == 1);

        // J30: a tap opens the chat
        list.getChildAt(0).findViewById(R.id.rl_message_item_bg).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(first.get("uid"), open.getStringExtra("extra_user_info"));
    }

    @Test
    public void subscriptionNoticesOpenThePoster() throws Exception {
        Map<String, Object> me = newUser("abc12345");
        Map<String, Object> star = newUser("abc12345");
        post("Sm/Focus/addFocus", AccountTest.with(AccountTest.auth(me), "target_uid", (String) star.get("uid")));
        ProfileTest.postMoment(star, "0", "image/s.jpg", "0");
        MainActivity main = signedIn(me);
        RecyclerView list = conversations(main);
        waitFor(() -> laidOut(list, 2000).getChildCount() == 1 && !nameIn(list.getChildAt(0)).isEmpty());
        list.getChildAt(0).findViewById(R.id.rl_message_item_bg).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(com.jalbevex.sime.chat.SubscriptionActivity.class.getName(), open.getComponent().getClassName());

        android.app.Activity notices = Robolectric.buildActivity(com.jalbevex.sime.chat.SubscriptionActivity.class, open).setup().get();
        RecyclerView rows = ((com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView) notices.findViewById(R.id.subscription_recycler)).getRecyclerView();
        waitFor(() -> rows.getAdapter() != null && laidOut(rows, 2000).getChildCount() == 1
                && nameIn(rows.getChildAt(0)).equals("n" + star.get("phone")));
        rows.getChildAt(0).findViewById(R.id.rl_message_item_bg).performClick();
        Intent profile = shadowOf(notices).getNextStartedActivity();
        assertEquals(star.get("uid"), profile.getStringExtra(com.jalbevex.sime.ui.user.account.PersonDynamaicActivity.EXTRA_TARGET_UID));
    }
}
