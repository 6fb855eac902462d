/*
 * Robolectric tests that drive MainActivity's home tab against the test server reached through the
 * base class's helpers. Each test creates users with newUser, may change them through post calls,
 * signs one in and waits for the home views to fill. It then taps views and checks the started
 * intents, the list contents and the filter choices saved in SharedPrefs. activeList and nameAt
 * read the active-user list by binding rows straight through its adapter, so any position can be
 * checked.
 */
package com.jalbevex.sime;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.ui.main.RecommendDetailActivity;
import com.jalbevex.sime.ui.main.WebViewActivity;
import com.jalbevex.sime.ui.user.account.PersonDynamaicActivity;
import com.jalbevex.sime.util.SharedPrefs;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: active users and their filter, recommendations, banners, sections. */
public class HomeTest extends AppTestBase {

    @Before
    public void permissions() {
        // Granted on the application shadow before every test, so every activity built in a test
        // finds READ_PHONE_STATE already held.
        shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    private static RecyclerView activeList(MainActivity main) {
        // The pull-to-load widget wraps a RecyclerView, and that inner view is the one that owns
        // the adapter and the scrolling.
        return ((PullLoadMoreRecyclerView) main.findViewById(R.id.pull_recycler)).getRecyclerView();
    }

    /** The nickname row i shows. */
    private static String nameAt(RecyclerView list, int i) {
        // A fresh holder of view type 0 is bound rather than a laid-out child being read, so a
        // position that is off screen can still be read; it relies on the type-0 row having
        // tv_nickname.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, i);
        return ((TextView) row.itemView.findViewById(R.id.tv_nickname)).getText().toString();
    }

    @Test
    public void activeUsersShowPageAndOpen() throws Exception {
        // With 21 users here plus me and newest, 22 users other than me exist, so a first page of
        // 20 must leave at least two for the next page.
        for (int i = 0; i < 21; i++) {
            newUser("abc12345");
        }
        Map<String, Object> me = newUser("abc12345");
        Map<String, Object> newest = newUser("abc12345");
        MainActivity main = signedIn(me);
        RecyclerView list = activeList(main);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // The list is newest first and shows each test user's nickname as "n" plus their phone.
        assertEquals("n" + newest.get("phone"), nameAt(list, 0));

        // load more when the end is reached: the next page follows, nobody twice, never me
        laidOut(list, 800);
        // A large scroll reaches the end of the 800-pixel list, and that is what makes the list
        // request the next page.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() > 20);
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Set.add returns false on a duplicate, so any nickname shown twice across the two
            // pages fails here.
            assertTrue(seen.add(nameAt(list, i)));
        }
        assertTrue(!seen.contains("n" + me.get("phone")));

        list.getLayoutManager().scrollToPosition(0);
        // A fresh layout after the jump makes child 0 the row for position 0, the newest user.
        list.layout(0, 0, 480, 800);
        tap(list.getChildAt(0).findViewById(R.id.rl_active_item));
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonDynamaicActivity.class.getName(), profile.getComponent().getClassName());
        // The profile is opened for the tapped row's user, so the extra must carry newest's uid.
        assertEquals(newest.get("uid"), profile.getStringExtra(PersonDynamaicActivity.EXTRA_TARGET_UID));
    }

    @Test
    public void filterReloadsTheList() throws Exception {
        Map<String, Object> man = newUser("abc12345");
        // Gender "1" makes this user the man that the like-men filter below must bring to the top.
        post("Sm/user/updateprofile", "login_uid", (String) man.get("uid"), "session_key",
                (String) man.get("session_key"), "gender", "1");
        MainActivity main = signedIn(newUser("abc12345"));
        RecyclerView list = activeList(main);
        waitFor(() -> list.getAdapter().getItemCount() > 0);

        tap(main.findViewById(R.id.iv_sime_screen));
        // The filter icon shows a PopupWindow, which is reached through the application shadow's
        // latest popup.
        PopupWindow popup = shadowOf(MyApp.getInstance()).getLatestPopupWindow();
        tap(popup.getContentView().findViewById(R.id.rl_like_man));
        // The list reloads after the choice; waiting for the man to be first shows the reload used
        // the new filter.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && nameAt(list, 0).equals("n" + man.get("phone")));
        // The choice is kept under man_and_woman in the screenFileName prefs.
        assertEquals("1", SharedPrefs.getInstance(app(), "screenFileName").getString("man_and_woman", ""));

        // a female viewer's 只看高等级用户: nobody has that level yet
        tap(main.findViewById(R.id.iv_sime_screen));
        popup = shadowOf(MyApp.getInstance()).getLatestPopupWindow();
        assertEquals("只看高等级用户", ((TextView) popup.getContentView().findViewById(R.id.tv_video_auth)).getText().toString());
        tap(popup.getContentView().findViewById(R.id.rl_video_auth));
        // No user has that level yet, so the reloaded list must be empty.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // That filter is stored as "a" under is_auth.
        assertEquals("a", SharedPrefs.getInstance(app(), "screenFileName").getString("is_auth", ""));
    }

    @Test
    public void maleViewerKeepsTheVerifiedFilterAcrossGenders() throws Exception {
        Map<String, Object> woman = newUser("abc12345");
        // The server marks the woman's video authentication as passed, so she matches the verified
        // filter.
        server.reviewVideoAuth((String) woman.get("uid"), true);
        Map<String, Object> me = newUser("abc12345");
        post("Sm/user/updateprofile", "login_uid", (String) me.get("uid"), "session_key",
                (String) me.get("session_key"), "gender", "1");
        MainActivity main = signedIn(me);
        RecyclerView list = activeList(main);
        waitFor(() -> list.getAdapter().getItemCount() > 0);

        tap(main.findViewById(R.id.iv_sime_screen));
        tap(shadowOf(MyApp.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_video_auth));
        // Waiting for idle lets the first filter's request finish before the popup is opened
        // again.
        waitFor(() -> idle());
        tap(main.findViewById(R.id.iv_sime_screen));
        tap(shadowOf(MyApp.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_like_woman));
        waitFor(() -> idle());
        // After switching to women, the verified woman still comes first, which shows the verified
        // filter outlived the gender change.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && nameAt(list, 0).equals("n" + woman.get("phone")));
    }

    @Test
    public void recommendationsBannersAndSections() throws Exception {
        Map<String, Object> other = newUser("abc12345");
        Map<String, Object> me = newUser("abc12345");
        // whoever has charm by now is blocked: the charm section has nobody left for me
        for (Object star : (java.util.List<?>) ((Map<?, ?>) post("Sm/Recommend/charmStar", "login_uid", (String) me.get("uid"),
                "session_key", (String) me.get("session_key"), "count", "1000").get("p")).get("list")) {
            // Each user the charm endpoint returns for me, up to 1000, is added to my blacklist so
            // that the charm section has no one left to show.
            post("Sm/Focus/addBlack", "login_uid", (String) me.get("uid"), "session_key", (String) me.get("session_key"),
                    "target_uid", (String) ((Map<?, ?>) star).get("user_id"));
        }
        MainActivity main = signedIn(me);
        tap(main.findViewById(R.id.tv_recomment_text));
        RecyclerView newStars = main.findViewById(R.id.recycler_new);
        // The adapter stays null until the recommendation data arrives, so the wait checks it
        // before counting.
        waitFor(() -> newStars.getAdapter() != null && newStars.getAdapter().getItemCount() > 0);
        // nobody I see has charm: that section is hidden
        assertEquals(View.GONE, main.findViewById(R.id.rl_hot_charm).getVisibility());

        // the first banner is a link
        ViewPager banners = main.findViewById(R.id.person_viewpager);
        // The test server supplies two banners, and the pager must hold both of them.
        waitFor(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 2);
        tap(banners.findViewById(R.id.iv_pager_item));
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("私密公告", web.getStringExtra("title_name"));
        // The link opens inside the app's WebView and points at the test server.
        assertTrue(web.getStringExtra("webview_url").startsWith(server.baseUrl()));

        // 更多 shows the whole section
        tap(main.findViewById(R.id.tv_new_more));
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals("私密新秀", more.getStringExtra("title_name"));
        // The detail screen is built from the started intent, which carries the section to load.
        RecommendDetailActivity detail = Robolectric.buildActivity(RecommendDetailActivity.class, more).setup().get();
        // Waits until the detail screen's list has an adapter holding at least one user.
        waitFor(() -> find(detail, RecyclerView.class).getAdapter() != null && find(detail, RecyclerView.class).getAdapter().getItemCount() > 0);
    }
}
