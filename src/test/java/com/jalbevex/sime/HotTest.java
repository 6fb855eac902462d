/*
 * Robolectric tests of the hot tab. Each test posts moments as one user through the server, signs
 * in another user, and opens the tab with openHot, which waits for the card stack and its top
 * card. It then taps card controls and checks started intents, toasts, dialogs and the results
 * kept on the server. One test points ApiUrls at an address that cannot be reached and restores it
 * in a finally block. The last test builds RePaiViewPagerAdapter straight from a raw hot-recommend
 * reply.
 */
package com.jalbevex.sime;

import android.Manifest;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.beyondsw.lib.widget.StackCardsView;
import com.google.gson.Gson;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.bean.hot.HotBean;
import com.jalbevex.sime.fragment.adapter.RePaiViewPagerAdapter;
import com.jalbevex.sime.ui.preview.PreviewPhotoActivity;
import com.jalbevex.sime.ui.video.PlayVideoActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hot tab: the card stack, opening and unlocking media, following the author. */
public class HotTest extends AppTestBase {

    @Before
    public void permissions() {
        // Granted before every test, so the activities built in a test find READ_PHONE_STATE
        // already held.
        shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** A post by user: type "0" photos or "1" video, private ("1") at the first price tier. */
    @SuppressWarnings("unchecked")
    private static String postMoment(Map<String, Object> user, String type, String isRed) throws Exception {
        // The nanoTime suffix gives each post its own media key; for example type "1" gives
        // "video/v<nanos>.mp4", and any other type gives an image key ending in ".jpg".
        String key = "0".equals(type) ? "image/p" + System.nanoTime() + ".jpg" : "video/v" + System.nanoTime() + ".mp4";
        // The url field is a JSON array holding that one key, and the moment_id is read from the
        // reply's "p" object.
        return (String) ((Map<String, Object>) post("Sm/Moment/add", "login_uid", (String) user.get("uid"),
                "session_key", (String) user.get("session_key"), "type", type, "url", "[\"" + key + "\"]",
                "content", "hi", "is_red", isRed, "price_id", "0").get("p")).get("moment_id");
    }

    private static StackCardsView openHot(MainActivity main) {
        tap(main.findViewById(R.id.tab_repai));
        // The cards view exists only once the tab's content has been created, so it is looked up
        // after this wait rather than before.
        waitFor(() -> main.findViewById(R.id.cards) != null);
        StackCardsView cards = main.findViewById(R.id.cards);
        waitFor(() -> cards.getTopView() != null);
        return cards;
    }

    @Test
    public void swipingTakesCardsOffAndLoadsOlderPosts() throws Exception {
        Map<String, Object> author = newUser("abc12345");
        // Eleven photo posts and then a video make the video the newest post, so it is the top
        // card, which is why its play icon must show.
        for (int i = 0; i < 11; i++) {
            postMoment(author, "0", "0");
        }
        postMoment(author, "1", "0");
        MainActivity main = signedIn(newUser("abc12345"));
        StackCardsView cards = openHot(main);
        assertEquals(View.VISIBLE, cards.getTopView().findViewById(R.id.iv_repai_play_video).getVisibility());

        // a free video opens in the player
        tap(cards.getTopView().findViewById(R.id.iv_repai_detail));
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra(PlayVideoActivity.VIDEO_PATH_EXTRA).endsWith(".mp4"));

        String api = ApiUrls.apiBaseUrl;
        try {
            // Nothing listens on port 1 of localhost, so the request for more cards made once the
            // stack empties must fail.
            ApiUrls.apiBaseUrl = "http://127.0.0.1:1/";
            for (int i = 0; i < 10; i++) {
                // Ten removals, alternating left and right, are expected to empty the stack; the
                // assert after the try block checks that it did.
                cards.removeCover(i % 2 == 0 ? StackCardsView.SWIPE_LEFT : StackCardsView.SWIPE_RIGHT);
            }
            // the stack ran out while the server can't be reached: said so
            waitFor(() -> ShadowToast.showedToast("网络错误请稍后重试"));
        } finally {
            // Restoring in finally keeps a failed wait from leaving later requests pointed at the
            // dead address.
            ApiUrls.apiBaseUrl = api;
        }
        assertNull(cards.getTopView());
        // back on the tab, the posts older than the last card come next
        tap(main.findViewById(R.id.tab_sime));
        // Returning to the tab loads again, now with the server reachable.
        tap(main.findViewById(R.id.tab_repai));
        waitFor(() -> cards.getTopView() != null);
    }

    @Test
    public void privatePostIsPaidForThenOpens() throws Exception {
        Map<String, Object> author = newUser("abc12345");
        postMoment(author, "0", "1");
        Map<String, Object> me = newUser("abc12345");
        MainActivity main = signedIn(me);
        StackCardsView cards = openHot(main);
        View card = cards.getTopView();

        tap(card.findViewById(R.id.iv_repai_detail));
        // A private post asks for confirmation before paying, shown as an AlertDialog.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        // A new user has no balance, so paying fails with that toast and nothing is opened.
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // Fifteen is credited, and the test expects it to cover the first price tier.
        server.credit((String) me.get("uid"), 15);
        tap(card.findViewById(R.id.iv_repai_detail));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // The preview starts only after the server answers the purchase, hence the wait on peek,
        // which leaves the intent in place.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent photos = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewPhotoActivity.class.getName(), photos.getComponent().getClassName());
        List<String> urls = photos.getStringArrayListExtra("select_list_photo");
        // The post was made with one media key, so the preview gets exactly one url.
        assertEquals(1, urls.size());

        // paid once: the next tap opens it, and the author earned points
        tap(card.findViewById(R.id.iv_repai_detail));
        assertEquals(PreviewPhotoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("8", info(author).get("integral"));
    }

    @Test
    public void followButtonFollowsTheAuthor() throws Exception {
        Map<String, Object> author = newUser("abc12345");
        Map<String, Object> me = newUser("abc12345");
        // The author follows me first, so my follow below makes the follow mutual.
        post("Sm/Focus/addFocus", "login_uid", (String) author.get("uid"), "session_key",
                (String) author.get("session_key"), "target_uid", (String) me.get("uid"));
        postMoment(author, "0", "0");
        // Logging the author into the nim endpoint gives the session that heard uses to listen for
        // the author's events.
        String authorNim = (String) post("nim/login", "account", (String) author.get("uid"), "token",
                (String) author.get("wy_password")).get("session");
        MainActivity main = signedIn(me);
        StackCardsView cards = openHot(main);
        View follow = cards.getTopView().findViewById(R.id.tv_repai_attention);
        tap(follow);
        // The follow button hides once the server accepts the follow.
        waitFor(() -> follow.getVisibility() == View.GONE);
        assertEquals("添加关注成功", ShadowToast.getTextOfLatestToast());

        // following back makes it mutual: the author hears of it (1006)
        String events = heard((String) author.get("uid"), authorNim, "1006");
        // The event text is passed as the failure message, so a failed check shows what was heard.
        assertTrue(events, events.contains("1006"));

        // a followed author's card shows no follow button
        MainActivity again = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, openHot(again).getTopView().findViewById(R.id.tv_repai_attention).getVisibility());
    }

    @Test
    public void pagerShowsACardPerHotPost() throws Exception {
        Map<String, Object> author = newUser("abc12345");
        postMoment(author, "1", "0");
        MainActivity main = signedIn(newUser("abc12345"));
        String reply;
        // Calls the hot-recommend endpoint directly as the signed-in user, asking for 10 posts;
        // try-with-resources closes the response.
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(ApiUrls.getHotRecommendUrl())
                .post(new okhttp3.FormBody.Builder().add("login_uid", MyApp.getUserUid()).add("session_key", MyApp.getSessionKey())
                        .add("count", "10").build()).build()).execute()) {
            reply = r.body().string();
        }
        // The payload under "p" is parsed with Gson into the same HotBean the adapter takes.
        HotBean hot = new Gson().fromJson(new JSONObject(reply).getJSONObject("p").toString(), HotBean.class);

        RePaiViewPagerAdapter pages = new RePaiViewPagerAdapter(main, hot);
        // The adapter makes one page for each entry in hot_list.
        assertEquals(hot.getHot_list().size(), pages.getCount());
        // instantiateItem with a throwaway container returns the card view for position 0.
        View card = (View) pages.instantiateItem(new android.widget.FrameLayout(main), 0);
        assertEquals("n" + author.get("phone"), ((android.widget.TextView) card.findViewById(R.id.tv_repai_nickname)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_repai_play_video).getVisibility());
    }
}
