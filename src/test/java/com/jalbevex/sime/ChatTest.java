/*
 * Exercises the chat screen, the conversations list and the subscription notices, with the
 * signed-in app on one side and one or more other accounts on the other. Other accounts act
 * through form posts: they log in to the IM relay for a session, send messages whose custom
 * attachment carries a numeric type (as used here, 100 text, 101 photo, 102 video, 103 voice, 104
 * paid photos, 106 paid photos opened, 108 gift, 109 hi cookie), and what reaches them is read
 * back by polling. Follows, levels and balances are set on the server directly, so each test sets
 * the state a screen checks before opening it. Lists are laid out at a fixed size through bubbles
 * and conversations, so their rows exist to tap.
 */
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

/** Conversations and chat between two accounts. */
public class ChatTest extends AppTestBase {

    @Before
    public void permissions() {
        // Only the phone-state permission is granted before each test; RECORD_AUDIO is added
        // later, in the test that records.
        shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** The other account, on its own device: signed in to the IM relay. */
    static String online(Map<String, Object> peer) throws Exception {
        // The reply's session identifies this device in later nim/send, nim/poll and nim/signal
        // posts.
        return (String) post("nim/login", "account", (String) peer.get("uid"), "token", (String) peer.get("wy_password")).get("session");
    }

    /** A message from the other device: a custom attachment of type with content (JSON). */
    static void says(Map<String, Object> peer, String session, String to, int type, String content, String text) throws Exception {
        // Both message text and attachment go out; the attachment names sender and recipient and
        // wraps type and content under data.
        String uid = (String) peer.get("uid");
        // content goes into the JSON unquoted, so it must already be JSON, such as {"text":"hi"};
        // the nanoTime uuid keeps two messages sent within one millisecond distinct.
        post("nim/send", "account", uid, "session", session, "to", to, "uuid", "u" + System.nanoTime(),
                "time", String.valueOf(System.currentTimeMillis()), "content", text,
                "attach", "{\"from\":\"" + uid + "\",\"to\":\"" + to + "\",\"data\":{\"type\":" + type + ",\"content\":" + content + "}}");
    }

    static ChatRoomActivity chat(Map<String, Object> peer) {
        // The chat screen reads the peer's uid and display name from these extras; the name
        // follows newUser's "n" plus phone.
        Intent in = new Intent(app(), ChatRoomActivity.class).putExtra("extra_user_info", (String) peer.get("uid"))
                .putExtra("extra_user_name", "n" + peer.get("phone"));
        return Robolectric.buildActivity(ChatRoomActivity.class, in).setup().get();
    }

    static RecyclerView bubbles(ChatRoomActivity room) {
        // Lays the list out again at 3000 px high on every call, so rows added since the last call
        // are bound and reachable by child index.
        return laidOut(room.findViewById(R.id.chat_root_recycler), 3000);
    }

    @Test
    public void textGoesBothWays() throws Exception {
        Map<String, Object> me = newUser("abc12345");
        Map<String, Object> peer = newUser("abc12345");
        String peerSession = online(peer);
        signedIn(me);
        // Waits for the app's current user to be loaded before the chat opens.
        waitFor(() -> MyApp.currentUser != null);
        ChatRoomActivity room = chat(peer);
        // The title bar shows the peer's name from the intent extra.
        assertTrue(titled(room, "n" + peer.get("phone")));
        EditText input = room.findViewById(R.id.editTextMessage);
        // hidden while the box is blank: the guard behind it
        click(room.findViewById(R.id.buttonSendMessage));
        // click skips tap's visibility checks, since the send button is hidden while the box is
        // empty; the toast shows the guard still refuses a blank message.
        assertEquals("不能发送空消息", ShadowToast.getTextOfLatestToast());
        // Focus goes to the box before the picker is used, since the emoji is expected to land
        // there.
        input.requestFocus();
        // an emoji from the picker goes into the box
        tap(room.findViewById(R.id.emoji_button));
        // The picker's first child is the first emoji, which the next line expects in the box.
        tap(((android.view.ViewGroup) room.findViewById(R.id.emoticon_picker_view)).getChildAt(0));
        assertEquals("😀", input.getText().toString());
        input.setText("你好");
        tap(room.findViewById(R.id.buttonSendMessage));
        // The peer's poll must hold the text and a type 100 attachment.
        assertTrue(heard((String) peer.get("uid"), peerSession, "你好").contains("\"type\":100"));

        // A reply from the peer; with the sent message it makes 2 bubbles.
        says(peer, peerSession, (String) me.get("uid"), 100, "{\"text\":\"在吗\"}", "在吗");
        waitFor(() -> bubbles(room).getAdapter().getItemCount() == 2);
        // read where it shows: the open chat counts nothing unread
        assertEquals(0, com.netease.nimlib.sdk.NIMClient.getService(com.netease.nimlib.sdk.msg.MsgService.class).getTotalUnreadCount());
    }

    static void mutual(Map<String, Object> a, Map<String, Object> b) throws Exception {
        // Each account follows the other; the media entries in the chat depend on this mutual
        // follow.
        post("Sm/Focus/addFocus", AccountTest.with(AccountTest.auth(a), "target_uid", (String) b.get("uid")));
        post("Sm/Focus/addFocus", AccountTest.with(AccountTest.auth(b), "target_uid", (String) a.get("uid")));
    }

    /** The chat with peer, signed in as me, once the screen knows both of us. */
    static ChatRoomActivity openChat(Map<String, Object> me, Map<String, Object> peer) {
        signedIn(me);
        waitFor(() -> MyApp.currentUser != null);
        ChatRoomActivity room = chat(peer);
        // Waits until no request is in flight, so the screen's loads for both users have answered
        // before the test taps.
        waitFor(() -> idle());
        return room;
    }

    @Test
    public void mediaNeedsAMutualFollowThenSends() throws Exception {
        Map<String, Object> me = newUser("abc12345");
        Map<String, Object> peer = newUser("abc12345");
        String peerSession = online(peer);
        ChatRoomActivity room = openChat(me, peer);
        tap(room.findViewById(R.id.buttonMoreFuntionInText));
        tap(room.findViewById(R.id.ll_chat_image));
        // Without a mutual follow, the image entry shows an alert dialog instead of starting a
        // picker.
        assertTrue(((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).isShowing());
        // paid media needs level 3: below it the button does nothing
        tap(room.findViewById(R.id.ll_chat_sime));
        // Below level 3 the paid-media entry starts nothing.
        assertEquals(null, shadowOf(room).getNextStartedActivity());
        room.finish();

        // The follows are made on the server, so a new chat screen is opened to read them afresh.
        mutual(me, peer);
        ChatRoomActivity again = chat(peer);
        waitFor(() -> idle());
        tap(again.findViewById(R.id.buttonMoreFuntionInText));

        // two photos at once, each its own upload
        tap(again.findViewById(R.id.ll_chat_image));
        // The picker's intent is taken back so the result can be delivered against it.
        Intent pick = shadowOf(again).getNextStartedActivity();
        // The server's stored-file count before the uploads; the loop below waits for two more.
        int stored = server.files.size();
        // Two picture paths come back as a gallery result, each expected to be its own upload and
        // message.
        shadowOf(again).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                "extra_string_array_list", new java.util.ArrayList<>(java.util.Arrays.asList(picture(), picture()))));
        // both uploads finish before the screen reads either one's result
        while (!idle()) {
            // Sleeps without running the looper, so both uploads finish on their own threads
            // before the main thread handles either result.
            Thread.sleep(10);
        }
        // Delivers the finished uploads' callbacks on the main thread in one pass.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Waits until both files are stored on the server.
        while (server.files.size() < stored + 2) {
            Thread.sleep(10);
        }
        // Gives the sends that follow the stored uploads 200 ms before polling starts.
        Thread.sleep(200);
        // A set of distinct keys: two photos must yield two different chat/ keys, not one key sent
        // twice.
        java.util.Set<String> keys = new java.util.HashSet<>();
        long end = System.currentTimeMillis() + 10000;
        while (keys.size() < 2 && System.currentTimeMillis() < end) {
            // Each heard call polls for a type 101 message; keys found are gathered across calls
            // for up to 10 s.
            java.util.regex.Matcher key = java.util.regex.Pattern.compile("chat/[\\w.-]+").matcher(heard((String) peer.get("uid"), peerSession, "\"type\":101"));
            while (key.find()) {
                keys.add(key.group());
            }
        }
        assertEquals(2, keys.size());

        // a video
        tap(again.findViewById(R.id.ll_chat_video));
        Intent pickVideo = shadowOf(again).getNextStartedActivity();
        // pickedClip answers the picker with one small clip; the peer must get a type 102 message
        // pointing at an uploaded chat/ key.
        shadowOf(again).receiveResult(pickVideo, android.app.Activity.RESULT_OK, pickedClip());
        assertTrue(heard((String) peer.get("uid"), peerSession, "\"type\":102").contains("chat/"));

        // a voice clip, too short once
        shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        tap(again.findViewById(R.id.ll_chat_voice));
        // 300 ms of looper time lets the recorder panel come up before the hold.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        View record = again.findViewById(R.id.iv_transcribe_icon);
        // A 300 ms hold is refused as too short; the 1100 ms hold two lines later is long enough
        // to send a type 103 clip.
        ProfileTest.hold(record, 300);
        assertEquals("录制时间太短", ShadowToast.getTextOfLatestToast());
        ProfileTest.hold(record, 1100);
        assertTrue(heard((String) peer.get("uid"), peerSession, "\"type\":103").contains("chat/"));
    }

    static RecyclerView conversations(MainActivity main) {
        // Switches to the messages tab, waits for its list to inflate, then lays it out 2000 px
        // high.
        tap(main.findViewById(R.id.tab_message));
        waitFor(() -> main.findViewById(R.id.recycler_message_list) != null);
        return laidOut(main.findViewById(R.id.recycler_message_list), 2000);
    }

    static String nameIn(View row) {
        return ((TextView) row.findViewById(R.id.tv_contact_nickName)).getText().toString();
    }

    static void menuItem(int which) {
        // Picks entry which from the latest dialog's list; in these tests 0 copies or pins and 1
        // deletes.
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
        // The list is laid out again on each check, until two rows show and the top one has its
        // name bound.
        waitFor(() -> laidOut(list, 2000).getChildCount() == 2 && !nameIn(list.getChildAt(0)).isEmpty());
        // The most recent conversation, the second sender's, sits on top.
        assertEquals("n" + second.get("phone"), nameIn(list.getChildAt(0)));
        assertEquals("晚上好", ((TextView) list.getChildAt(0).findViewById(R.id.tv_contact_texts)).getText().toString());
        // One unread message from each conversation makes the badge 2.
        waitFor(() -> "2".equals(((TextView) main.findViewById(R.id.unread_badge)).getText().toString()));

        // pin the older one on top, then delete the other
        list.getChildAt(1).findViewById(R.id.rl_message_item_bg).performLongClick();
        // Row 1 is the older, first sender; menu entry 0 pins it, which moves it to the top.
        menuItem(0);
        assertEquals("n" + first.get("phone"), nameIn(laidOut(list, 2000).getChildAt(0)));
        // Row 1 is now the second sender; entry 1 deletes that conversation, leaving one row.
        list.getChildAt(1).findViewById(R.id.rl_message_item_bg).performLongClick();
        menuItem(1);
        waitFor(() -> laidOut(list, 2000).getChildCount() == 1);

        // a tap opens the chat
        tap(list.getChildAt(0).findViewById(R.id.rl_message_item_bg));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), open.getComponent().getClassName());
        // The chat opens for the first sender's uid.
        assertEquals(first.get("uid"), open.getStringExtra("extra_user_info"));

        // one that starts while the list is open shows its own name and opens too
        Map<String, Object> third = newUser("abc12345");
        // A third sender arrives while the list is open; the pinned conversation stays on top, so
        // the newcomer is row 1.
        says(third, online(third), to, 100, "{\"text\":\"新来的\"}", "新来的");
        waitFor(() -> laidOut(list, 2000).getChildCount() == 2 && nameIn(list.getChildAt(1)).equals("n" + third.get("phone")));
        tap(list.getChildAt(1).findViewById(R.id.rl_message_item_bg));
        assertEquals(third.get("uid"), shadowOf(main).getNextStartedActivity().getStringExtra("extra_user_info"));
    }

    @Test
    public void subscriptionNoticesOpenThePoster() throws Exception {
        Map<String, Object> me = newUser("abc12345");
        Map<String, Object> star = newUser("abc12345");
        post("Sm/Focus/addFocus", AccountTest.with(AccountTest.auth(me), "target_uid", (String) star.get("uid")));
        ProfileTest.postMoment(star, "0", "image/s.jpg", "0");
        MainActivity main = signedIn(me);
        RecyclerView list = conversations(main);
        // The notices appear as one row in my conversations.
        waitFor(() -> laidOut(list, 2000).getChildCount() == 1 && !nameIn(list.getChildAt(0)).isEmpty());
        tap(list.getChildAt(0).findViewById(R.id.rl_message_item_bg));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(com.jalbevex.sime.chat.SubscriptionActivity.class.getName(), open.getComponent().getClassName());

        android.app.Activity notices = Robolectric.buildActivity(com.jalbevex.sime.chat.SubscriptionActivity.class, open).setup().get();
        // The notices list is wrapped in a pull-to-load view; its inner RecyclerView holds the
        // rows.
        RecyclerView rows = ((com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView) notices.findViewById(R.id.subscription_recycler)).getRecyclerView();
        // The adapter is set asynchronously, so it has to exist before a layout can produce rows.
        waitFor(() -> rows.getAdapter() != null && laidOut(rows, 2000).getChildCount() == 1
                && nameIn(rows.getChildAt(0)).equals("n" + star.get("phone")));
        tap(rows.getChildAt(0).findViewById(R.id.rl_message_item_bg));
        Intent profile = shadowOf(notices).getNextStartedActivity();
        // The notice row opens the poster's profile by uid.
        assertEquals(star.get("uid"), profile.getStringExtra(com.jalbevex.sime.ui.user.account.PersonDynamaicActivity.EXTRA_TARGET_UID));
    }

    @Test
    public void followGiftAndHi() throws Exception {
        Map<String, Object> me = newUser("abc12345");
        Map<String, Object> peer = newUser("abc12345");
        // 200 gold: the gift of 11 alone would leave 189, so the final 188 also counts one more
        // gold spent earlier in the test.
        server.credit((String) me.get("uid"), 200);
        String peerSession = online(peer);
        ChatRoomActivity room = openChat(me, peer);

        // the follow bar follows, then goes
        View bar = room.findViewById(R.id.rl_focus);
        assertEquals(View.VISIBLE, bar.getVisibility());
        tap(bar);
        waitFor(() -> bar.getVisibility() == View.GONE);
        assertTrue(server.follows((String) me.get("uid")).contains((String) peer.get("uid")));

        // a hi cookie, once
        tap(room.findViewById(R.id.iv_hi_cookie));
        // the cookies fan out by a layout at their animation's end, which this host runs before its own layout pass
        click(room.findViewById(R.id.iv_hi_cookie5));
        assertTrue(heard((String) peer.get("uid"), peerSession, "\"type\":109").contains("109"));
        // Once the hi is sent its panel goes, so a hi can be sent only once here.
        assertEquals(View.GONE, room.findViewById(R.id.rl_hi_cookie).getVisibility());

        // a gift of 11
        tap(room.findViewById(R.id.fm_send_cookie));
        // The gift option 11 sends a type 108 message and takes 11 gold.
        tap(room.findViewById(R.id.ll_send_cookie11));
        assertTrue(heard((String) peer.get("uid"), peerSession, "\"type\":108").contains("108"));
        assertEquals("188", IntegralTest.gold(me));
    }

    @Test
    public void aReplyClaimsTheHiCookies() throws Exception {
        Map<String, Object> me = newUser("abc12345");
        Map<String, Object> fan = newUser("abc12345");
        server.credit((String) fan.get("uid"), 20);
        // The fan pays a hi of 11 on the server, then sends the matching type 109 message.
        post("Sm/chat/sendHi", AccountTest.with(AccountTest.auth(fan), "target_uid", (String) me.get("uid"), "count", "11"));
        says(fan, online(fan), (String) me.get("uid"), 109, "{\"count\":11,\"text\":\"hi\"}", "[Hi饼干]");
        ChatRoomActivity room = openChat(me, fan);
        RecyclerView list = bubbles(room);
        waitFor(() -> bubbles(room).getAdapter().getItemCount() == 1);
        ((EditText) room.findViewById(R.id.editTextMessage)).requestFocus();
        ((EditText) room.findViewById(R.id.editTextMessage)).setText("谢谢");
        tap(room.findViewById(R.id.buttonSendMessage));
        // My reply adds its own bubble and a tip bubble; the tip, row 2, reports the 11 points
        // claimed.
        waitFor(() -> laidOut(list, 3000).getAdapter().getItemCount() == 3);
        assertEquals("您已获得11积分", ((TextView) list.getChildAt(2).findViewById(R.id.tv_tip_text)).getText().toString());
        // The claimed 11 points show in my points balance.
        assertEquals("11", IntegralTest.points(me));
    }

    @Test
    public void historyPagesBackwards() throws Exception {
        Map<String, Object> me = newUser("abc12345");
        Map<String, Object> peer = newUser("abc12345");
        String session = online(peer);
        ChatRoomActivity empty = openChat(me, peer);
        // An empty chat greets me with a prompt toast.
        assertTrue(ShadowToast.showedToast("初次遇见勇敢say HI"));
        // 25 messages from the peer; a reopened chat pages them 20 at a time.
        for (int i = 0; i < 25; i++) {
            says(peer, session, (String) me.get("uid"), 100, "{\"text\":\"m" + i + "\"}", "m" + i);
        }
        // All 25 show on the screen that was open while they arrived.
        waitFor(() -> bubbles(empty).getAdapter().getItemCount() == 25);
        empty.finish();
        ChatRoomActivity room = chat(peer);
        // A fresh screen loads one page of 20.
        waitFor(() -> bubbles(room).getAdapter().getItemCount() == 20);
        android.support.v4.widget.SwipeRefreshLayout pull = room.findViewById(R.id.swipeRefreshLayout);
        // The pull-to-refresh listener is read from the layout's private field and called
        // directly, as if the list were pulled down.
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        // The first pull adds the older 5, making 25.
        waitFor(() -> bubbles(room).getAdapter().getItemCount() == 25);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        // A second pull finds nothing older and shows the no-more-data toast.
        waitFor(() -> ShadowToast.showedToast("没有数据了"));
    }

    @Test
    public void paidPhotosAreSentAtALevel() throws Exception {
        Map<String, Object> me = newUser("abc12345");
        Map<String, Object> peer = newUser("abc12345");
        String peerSession = online(peer);
        // Levels 3 and 3 on my account unlock the paid-photo entry, which stays inert below level
        // 3 as in mediaNeedsAMutualFollowThenSends.
        server.setLevels((String) me.get("uid"), "3", "3");
        ChatRoomActivity room = openChat(me, peer);
        tap(room.findViewById(R.id.buttonMoreFuntionInText));
        tap(room.findViewById(R.id.ll_chat_sime));
        Intent redIntent = shadowOf(room).getNextStartedActivity();
        // The paid-photo screen is built from the intent the chat started, so its result can be
        // handed back by hand.
        android.app.Activity red = Robolectric.buildActivity(com.jalbevex.sime.chat.RedSimeActivity.class, redIntent).setup().get();
        // The price shown is 50 cookies per photo.
        waitFor(() -> "50块饼干/张".equals(((TextView) red.findViewById(R.id.tv_photo_price)).getText().toString()));
        tap(red.findViewById(R.id.bt_red_photo));
        Intent pick = shadowOf(red).getNextStartedActivity();
        shadowOf(red).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                "extra_string_array_list", new java.util.ArrayList<>(java.util.Arrays.asList(picture(), picture()))));
        // Two pictures picked; the paid screen finishes at once with its result.
        assertTrue(red.isFinishing());
        // The two activities are built separately, so the chat is given the paid screen's result
        // code and intent directly.
        shadowOf(room).receiveResult(redIntent, shadowOf(red).getResultCode(), shadowOf(red).getResultIntent());
        String sent = heard((String) peer.get("uid"), peerSession, "\"type\":104");
        // The type 104 message carries the photo count and the order created for them.
        assertTrue(sent, sent.contains("\"num\":2") && sent.contains("order_id"));
    }

    @Test
    public void receivedPaidPhotosOpenOncePaid() throws Exception {
        Map<String, Object> me = newUser("abc12345");
        Map<String, Object> seller = newUser("abc12345");
        // The seller is given the level to sell; its order is then created on the server for two
        // photo keys at price_id 0.
        server.setLevels((String) seller.get("uid"), "3", "3");
        String sellerSession = online(seller);
        @SuppressWarnings("unchecked") String order = (String) ((Map<String, Object>) post("Sm/chat/createOrder",
                AccountTest.with(AccountTest.auth(seller), "price_id", "0", "type", "0", "content", "[\"chat/a.jpg\",\"chat/b.jpg\"]",
                        "target_uid", (String) me.get("uid"))).get("p")).get("order_id");
        // The message offers the order at price 10 for 2 photos, 20 gold in all.
        says(seller, sellerSession, (String) me.get("uid"), 104, "{\"order_id\":\"" + order + "\",\"price\":10,\"num\":2}", "[红包图片]");
        ChatRoomActivity room = openChat(me, seller);
        waitFor(() -> bubbles(room).getAdapter().getItemCount() == 1);
        // The packet view of the only bubble, reused for both taps below.
        View packet = bubbles(room).getChildAt(0).findViewById(R.id.iv_sime_red);

        tap(packet);
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // With no gold, confirming the purchase shows the balance toast.
        waitFor(() -> ShadowToast.showedToast("余额不足"));

        // 20 gold is exactly 10 per photo times 2, so paying leaves 0.
        server.credit((String) me.get("uid"), 20);
        tap(packet);
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(room).peekNextStartedActivity() != null);
        // Paying opens the photo viewer with both photos.
        Intent photos = shadowOf(room).getNextStartedActivity();
        assertEquals(2, photos.getStringArrayListExtra("select_list_photo").size());
        assertEquals("0", IntegralTest.gold(me));
        // The seller's poll shows a type 106 message telling it the photos were opened.
        assertTrue(heard((String) seller.get("uid"), sellerSession, "\"type\":106").contains("106"));
    }

    @Test
    public void bubbleActions() throws Exception {
        Map<String, Object> me = newUser("abc12345");
        Map<String, Object> peer = newUser("abc12345");
        // The mutual follow lets me send a photo later in this test.
        mutual(me, peer);
        String session = online(peer);
        says(peer, session, (String) me.get("uid"), 100, "{\"text\":\"抄下来\"}", "抄下来");
        // A photo message with is_red 0 and isUpload false points at an already stored key.
        says(peer, session, (String) me.get("uid"), 101, "{\"url\":\"chat/x.jpg\",\"is_red\":0,\"isUpload\":false}", "[图片]");
        ChatRoomActivity room = openChat(me, peer);
        waitFor(() -> bubbles(room).getAdapter().getItemCount() == 2);

        // a tap on the photo shows it; on the avatar, the profile
        tap(bubbles(room).getChildAt(1).findViewById(R.id.iv_chat_img));
        // The viewer gets the photo's full path, which ends with the stored key.
        assertTrue(shadowOf(room).getNextStartedActivity().getStringArrayListExtra("select_list_photo").get(0).endsWith("chat/x.jpg"));
        // The incoming bubble's avatar opens the sender's profile.
        tap(bubbles(room).getChildAt(1).findViewById(R.id.iv_left_head));
        assertEquals(peer.get("uid"), shadowOf(room).getNextStartedActivity()
                .getStringExtra(com.jalbevex.sime.ui.user.account.PersonDynamaicActivity.EXTRA_TARGET_UID));

        // copy, then delete, the text
        bubbles(room).getChildAt(0).findViewById(R.id.tv_chat_text).performLongClick();
        // Entry 0 of the text bubble's menu copies it to the clipboard.
        menuItem(0);
        assertEquals("以复制到剪切板", ShadowToast.getTextOfLatestToast());
        assertEquals("抄下来", ((android.content.ClipboardManager) app().getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getText().toString());
        bubbles(room).getChildAt(0).findViewById(R.id.tv_chat_text).performLongClick();
        // Entry 1 deletes it, leaving the photo alone.
        menuItem(1);
        waitFor(() -> bubbles(room).getAdapter().getItemCount() == 1);

        // a photo whose upload failed is kept with its alert; sent again once it can be
        tap(room.findViewById(R.id.buttonMoreFuntionInText));
        tap(room.findViewById(R.id.ll_chat_image));
        Intent pick = shadowOf(room).getNextStartedActivity();
        // later.png does not exist yet, so its upload fails and its bubble stays with an alert.
        java.io.File later = new java.io.File(app().getCacheDir(), "later.png");
        shadowOf(room).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("extra_string_array_list", new java.util.ArrayList<>(java.util.Arrays.asList(later.getAbsolutePath()))));
        waitFor(() -> ShadowToast.showedToast("网络错误请稍后重试"));
        // The failed bubble is row 1, after the peer's photo.
        waitFor(() -> laidOut(bubbles(room), 3000).getChildCount() == 2
                && bubbles(room).getChildAt(1).findViewById(R.id.message_item_alert).getVisibility() == View.VISIBLE);
        // With a real picture now at that path, a tap on the alert and a confirm send it again.
        java.nio.file.Files.copy(new java.io.File(picture()).toPath(), later.toPath());
        tap(bubbles(room).getChildAt(1).findViewById(R.id.message_item_alert));
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(heard((String) peer.get("uid"), session, "\"type\":101").contains("chat/"));
        // the history keeps the photo once: the failed copy went with the resend
        room.finish();
        // A fresh screen reads the stored history.
        ChatRoomActivity again = chat(peer);
        // Waits for at least two items and no request in flight, so a late third item would still
        // be counted.
        waitFor(() -> bubbles(again).getAdapter().getItemCount() >= 2 && idle());
        // The peer's photo and the resent one: the failed copy was replaced by the resend, not
        // kept beside it.
        assertEquals(2, bubbles(again).getAdapter().getItemCount());

        // a voice clip is marked unread until a tap plays it
        says(peer, session, (String) me.get("uid"), 103, "{\"url\":\"chat/v.amr\",\"duration\":3000,\"isUpload\":false}", "[语音]");
        // The peer's voice clip lands as row 2.
        waitFor(() -> laidOut(bubbles(again), 3000).getChildCount() == 3);
        View unread = bubbles(again).getChildAt(2).findViewById(R.id.iv_voice_right);
        // iv_voice_right marks the clip as unplayed; a tap on it plays the clip and hides the
        // mark.
        assertEquals(View.VISIBLE, unread.getVisibility());
        tap(bubbles(again).getChildAt(2).findViewById(R.id.rl_chat_voice));
        assertEquals(View.GONE, unread.getVisibility());
    }

    @Test
    public void chatStartsFromAProfile() throws Exception {
        Map<String, Object> me = newUser("abc12345");
        Map<String, Object> other = newUser("abc12345");
        signedIn(me);
        com.jalbevex.sime.ui.user.account.PersonDynamaicActivity p = ProfileTest.shown((String) other.get("uid"), 0);
        // On the profile opened with second argument 0, the chat icon starts the chat with that
        // user.
        tap(p.findViewById(R.id.iv_sime));
        Intent open = shadowOf(p).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(other.get("uid"), open.getStringExtra("extra_user_info"));
    }
}
