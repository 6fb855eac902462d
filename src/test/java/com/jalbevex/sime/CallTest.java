/*
 * Drives audio and video calls between the signed-in app and a second account whose device is
 * played through form posts to the server's nim endpoints. The peer logs in for a session, its
 * rings, answers, camera controls and hangups go out as posts, and what reaches it is read back by
 * polling with heard. Balances are set with server.credit and read through IntegralTest.gold, so
 * each test can trace the gold step by step: a 10-gold first minute, a 1-gold gift, and a call
 * that ends when the balance cannot cover the next minute.
 */
package com.jalbevex.sime;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.chat.AVChatFinishActivity;
import com.jalbevex.sime.chat.ChatRoomActivity;
import com.jalbevex.sime.chat.avchat.AVChatActivity;
import com.jalbevex.sime.ui.user.account.PersonDynamaicActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Calls between two accounts. */
public class CallTest extends AppTestBase {

    /**
     * Grants phone-state, camera and microphone permissions on the app before each test, so
     * screens that check them find them held.
     */
    @Before
    public void permissions() {
        shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
    }

    /** The peer's device answers a signal about the call chatId. */
    static void peerSignals(Map<String, Object> peer, String session, String to, String what, String chatId) throws Exception {
        // Command "0" is the default for signals that carry no control code, such as agree or
        // timeout.
        peerSignals(peer, session, to, what, chatId, "0");
    }

    /**
     * The signal goes out as the peer's account and session, addressed to the uid in to; chatId
     * must be the whole-number id, not the Double form that a parsed reply carries.
     */
    static void peerSignals(Map<String, Object> peer, String session, String to, String what, String chatId, String command) throws Exception {
        post("nim/signal", "account", (String) peer.get("uid"), "session", session, "to", to, "what", what,
                "chatId", chatId, "command", command);
    }

    /**
     * True when every video render on the screen is visible; a screen with no render at all also
     * counts as shown, since the loop then never returns false.
     */
    static boolean videoShown(android.app.Activity screen) {
        for (android.view.View render : all(screen, com.netease.nimlib.sdk.avchat.model.AVChatVideoRender.class)) {
            if (render.getVisibility() != android.view.View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /** From the callee's profile: the price popup, confirmed. */
    static PersonDynamaicActivity askToCall(Map<String, Object> peer) {
        // Opens the callee's profile through ProfileTest.shown with 0 as its second argument, then
        // taps its video-call icon.
        PersonDynamaicActivity p = ProfileTest.shown((String) peer.get("uid"), 0);
        tap(p.findViewById(R.id.iv_sime_video));
        // The price popup opens asynchronously, so the test waits for it to exist and show before
        // tapping its confirm button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure));
        return p;
    }

    @Test
    public void paidVideoCallFromTheCallerSide() throws Exception {
        Map<String, Object> me = newUser("abc12345");
        Map<String, Object> peer = newUser("abc12345");
        String session = ChatTest.online(peer);
        signedIn(me);

        // too little gold for a minute
        PersonDynamaicActivity p = askToCall(peer);
        // With no credit the balance cannot cover a minute: the toast shows and no call screen is
        // started.
        waitFor(() -> ShadowToast.showedToast("余额不足"));
        assertEquals(null, shadowOf(p).getNextStartedActivity());

        // 25 gold: the 10-gold first minute leaves 15, and the 1-gold gift then leaves 14, as the
        // later checks trace.
        server.credit((String) me.get("uid"), 25);
        askToCall(peer);
        // peek leaves the intent in place, so next() can take it on the following line.
        waitFor(() -> shadowOf(MyApp.getInstance()).peekNextStartedActivity() != null);
        Intent call = next();
        assertEquals(AVChatActivity.class.getName(), call.getComponent().getClassName());

        // it rings the peer, who answers; the first minute is billed
        AVChatActivity screen = Robolectric.buildActivity(AVChatActivity.class, call).setup().get();
        // The call screen names the callee by the nickname newUser gave it, "n" plus the phone.
        assertEquals("n" + peer.get("phone"), ((TextView) screen.findViewById(R.id.tv_avchat_nickName)).getText().toString());
        String ring = heard((String) peer.get("uid"), session, "kind=call");
        // The peer's poll is a map's text in which Gson has read chatId as a Double that may print
        // in exponent form, for example 1.234E9; the regex keeps digits, dots and E, and the cast
        // to long turns it back into the whole id.
        String chatId = String.valueOf((long) Double.parseDouble(ring.replaceAll("(?s).*chatId=([0-9.E]+).*", "$1")));
        peerSignals(peer, session, (String) me.get("uid"), "agree", chatId);
        // Agreeing starts billing: 25 less the 10-gold first minute leaves 15.
        waitFor(() -> "15".equals(IntegralTest.gold(me)));

        // the peer's camera off, then on again; mute, and the VIP-only invisible mode
        peerSignals(peer, session, (String) me.get("uid"), "control", chatId, "4");
        // Control command 4 from the peer hides its video render; command 3 on the next line shows
        // it again.
        waitFor(() -> !videoShown(screen));
        peerSignals(peer, session, (String) me.get("uid"), "control", chatId, "3");
        waitFor(() -> videoShown(screen));
        tap(screen.findViewById(R.id.ll_video_mute));
        // The mute tap takes effect on the AV manager at once, so no wait is needed before the
        // check.
        assertTrue(com.netease.nimlib.sdk.avchat.AVChatManager.getInstance().isLocalAudioMuted());
        tap(screen.findViewById(R.id.ll_video_hidden));
        // Invisible mode is VIP-only, so for this new account the tap opens a dialog instead.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // a gift during the call reaches the peer as notification 1000
        tap(screen.findViewById(R.id.ll_send_cookie_video));
        // The gift dialog shows the current balance, still 15 after the first minute.
        assertEquals("15", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_bottom_num)).getText().toString());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_send_cookie1));
        assertTrue(heard((String) peer.get("uid"), session, "1000").contains("1000"));
        // The 1-cookie gift takes 15 to 14.
        assertEquals("14", IntegralTest.gold(me));

        // hang up, then the summary and a rating
        tap(screen.findViewById(R.id.iv_off_video));
        // Hanging up makes the call screen start the summary, read from that screen's own shadow.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent summary = shadowOf(screen).getNextStartedActivity();
        AVChatFinishActivity finish = Robolectric.buildActivity(AVChatFinishActivity.class, summary).setup().get();
        // The summary fills in its text asynchronously; it ends with the 10 cookies spent on the
        // one billed minute, the gift not counted.
        waitFor(() -> ((TextView) finish.findViewById(R.id.tv_price_finish)).getText().toString().endsWith("使用饼干10块"));
        tap(finish.findViewById(R.id.ll_apprise_praise));
        tap(finish.findViewById(R.id.bt_submit_praise));
        // Submitting the praise rating closes the summary.
        waitFor(() -> finish.isFinishing());
        assertTrue(heard((String) peer.get("uid"), session, "hangup").contains("hangup"));
    }

    @Test
    public void incomingCallIsAnsweredOrMissed() throws Exception {
        Map<String, Object> me = newUser("abc12345");
        Map<String, Object> peer = newUser("abc12345");
        String session = ChatTest.online(peer);
        signedIn(me);
        // the peer's device pays the first minute of a video call to me
        server.credit((String) peer.get("uid"), 10);
        // The peer's device pays for a video call to me (type 0); Gson returns conversation_id as
        // a Double, so intValue gives the id text.
        String paid = String.valueOf(((Number) AccountTest.p("Sm/chat/ready", AccountTest.with(AccountTest.auth(peer),
                "target_uid", (String) me.get("uid"), "type", "0")).get("conversation_id")).intValue());
        // continue bills the first minute on that conversation, using the 10 credited gold.
        AccountTest.p("Sm/chat/continue", AccountTest.with(AccountTest.auth(peer), "c_id", paid));
        // The call's extra carries the peer's nickname, an empty account and the paid conversation
        // id as count.
        String extra = "{\"nickname\":\"n" + peer.get("phone") + "\",\"account\":\"\",\"count\":" + paid + "}";

        // the peer rings; the call screen opens and answers
        post("nim/call", "account", (String) peer.get("uid"), "session", session, "to", (String) me.get("uid"),
                "type", "2", "extra", extra);
        // A ring of type 2 from the peer makes the app start the call screen by itself.
        waitFor(() -> shadowOf(MyApp.getInstance()).peekNextStartedActivity() != null);
        AVChatActivity answer = Robolectric.buildActivity(AVChatActivity.class, next()).setup().get();
        tap(answer.findViewById(R.id.bt_receiver_call));
        // Answering sends agree to the peer, which its poll must show.
        assertTrue(heard((String) peer.get("uid"), session, "agree").contains("agree"));
        tap(answer.findViewById(R.id.iv_off_video));
        assertTrue(heard((String) peer.get("uid"), session, "hangup").contains("hangup"));
        waitFor(() -> shadowOf(answer).peekNextStartedActivity() != null);
        Intent summary = shadowOf(answer).getNextStartedActivity();
        // The summary opened after hanging up is flagged as the receiver's.
        assertTrue(summary.getBooleanExtra("key_is_receiver", false));
        // my summary tells the points I earned
        AVChatFinishActivity finish = Robolectric.buildActivity(AVChatFinishActivity.class, summary).setup().get();
        // The receiver's summary reports points earned rather than cookies spent; this call earned
        // 8.
        waitFor(() -> ((TextView) finish.findViewById(R.id.tv_price_finish)).getText().toString().endsWith("获得8积分"));
        Button ok = finish.findViewById(R.id.bt_submit_praise);
        // On the receiver's summary the submit button reads as a plain confirm.
        assertEquals("确定", ok.getText().toString());
        tap(ok);
        waitFor(() -> finish.isFinishing());

        // the next one rings out unanswered: a missed-call notice that opens the chat
        String ring = String.valueOf(post("nim/call", "account", (String) peer.get("uid"), "session", session,
                "to", (String) me.get("uid"), "type", "2", "extra", extra).get("chatId"));
        // The second ring's chatId was taken from the post's reply map on the lines above.
        waitFor(() -> shadowOf(MyApp.getInstance()).peekNextStartedActivity() != null);
        // The incoming call screen is set up so the timeout has a screen to reach, but it is never
        // answered.
        Robolectric.buildActivity(AVChatActivity.class, next()).setup();
        // chatId is a Double in the reply map, so it is parsed and cast to long before being
        // signalled.
        peerSignals(peer, session, (String) me.get("uid"), "timeout", String.valueOf((long) Double.parseDouble(ring)));
        NotificationManager notices = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The timeout leaves exactly one notification, the missed-call notice.
        waitFor(() -> shadowOf(notices).getAllNotifications().size() == 1);
        Notification missed = shadowOf(notices).getAllNotifications().get(0);
        // The notice's content intent opens the chat with the caller.
        Intent open = shadowOf(missed.contentIntent).getSavedIntent();
        assertEquals(ChatRoomActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(peer.get("uid"), open.getStringExtra("extra_user_info"));
    }

    @Test
    public void voiceCallFromTheChatCarriesThePeersAvatar() throws Exception {
        Map<String, Object> me = newUser("abc12345");
        Map<String, Object> peer = newUser("abc12345");
        // The peer's avatar is set on the server before the call, so the call intent can carry it.
        post("Sm/user/updateprofile", AccountTest.with(AccountTest.auth(peer), "avatar", "avatar/peer.jpg"));
        // Credited so the price popup's confirm leads to a call screen instead of the balance
        // toast.
        server.credit((String) me.get("uid"), 25);
        ChatRoomActivity room = ChatTest.openChat(me, peer);
        // The voice-call entry sits behind the chat's more-functions panel.
        tap(room.findViewById(R.id.buttonMoreFuntionInText));
        tap(room.findViewById(R.id.ll_call_voice));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure));
        waitFor(() -> shadowOf(MyApp.getInstance()).peekNextStartedActivity() != null);
        // The started intent's user info holds the avatar path in its account field, which is what
        // the assertion checks.
        com.jalbevex.sime.chat.avchat.receiver.UserDetailInfo info = next().getParcelableExtra("key_user_info");
        assertEquals("avatar/peer.jpg", info.getAccount());
    }

    @Test
    public void callEndsWhenTheGoldRunsOut() throws Exception {
        Map<String, Object> me = newUser("abc12345");
        Map<String, Object> peer = newUser("abc12345");
        String session = ChatTest.online(peer);
        // 10 gold pays for exactly one minute.
        server.credit((String) me.get("uid"), 10);
        signedIn(me);
        askToCall(peer);
        waitFor(() -> shadowOf(MyApp.getInstance()).peekNextStartedActivity() != null);
        AVChatActivity screen = Robolectric.buildActivity(AVChatActivity.class, next()).setup().get();
        String ring = heard((String) peer.get("uid"), session, "kind=call");
        peerSignals(peer, session, (String) me.get("uid"), "agree",
                String.valueOf((long) Double.parseDouble(ring.replaceAll("(?s).*chatId=([0-9.E]+).*", "$1"))));
        // one paid minute, then nothing left for the next: the call ends by itself
        waitFor(() -> "0".equals(IntegralTest.gold(me)));
        // Runs main-thread work due within the next five seconds of looper time; after that the
        // peer must have heard a hangup without any tap from the test.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(heard((String) peer.get("uid"), session, "hangup").contains("hangup"));
    }
}
