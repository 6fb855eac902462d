/*
 * The stand-in server's hot tab (see SimeServer): the hot feed made of the posts users made,
 * and paying to see a private post.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.SimeServer.Fail;
import standin.SimeServer.Moment;
import standin.SimeServer.User;

import static standin.SimeServer.map;

class HotRoutes {
    /** Private post price tiers: the level each needs, and its price for photos and for video. */
    static final int[] TIER_LEVELS = {0, 1, 3};
    static final int[] PHOTO_PRICES = {10, 20, 50};
    static final int[] VIDEO_PRICES = {20, 50, 100};
    /** The share of a paid post's price its author gets as points, in percent. */
    static final int AUTHOR_SHARE = 80;

    /** The price of a private post of type (photo "0", else video) at the chosen tier level. */
    static int price(String type, String level) {
        int[] prices = "0".equals(type) ? PHOTO_PRICES : VIDEO_PRICES;
        for (int i = TIER_LEVELS.length - 1; i >= 0; i--) {
            if (TIER_LEVELS[i] <= Routes.parseInt(level)) {
                return prices[i];
            }
        }
        return prices[0];
    }

    static void register(final SimeServer s) {
        Map<String, SimeServer.Handler> R = s.routes;

        // photo and video posts, newest first, older than the cursor "time"
        R.put("sm/recommend/hot", r -> {
            User me = Routes.auth(s, r, null);
            long before = r.get("time").isEmpty() ? Long.MAX_VALUE : Long.parseLong(r.get("time"));
            int count = r.get("count").isEmpty() ? 10 : Routes.parseInt(r.get("count"));
            List<Moment> page = new ArrayList<>();
            for (Moment m : s.moments) {
                if (("0".equals(m.type) || "1".equals(m.type)) && !m.media.isEmpty() && m.stamp < before
                        && !s.blocked(me.uid, m.uid)) {
                    page.add(m);
                }
            }
            page.sort((a, b) -> Long.compare(b.stamp, a.stamp));
            page = page.subList(0, Math.min(count, page.size()));
            List<Object> hot = new ArrayList<>();
            Map<String, Object> authors = new LinkedHashMap<>();
            List<Object> focuses = new ArrayList<>();
            List<String> display = new ArrayList<>();
            for (Moment m : page) {
                hot.add(map("hot_id", m.id, "moment_id", m.id, "type", m.type, "money", m.money, "is_red", m.isRed,
                        "user_id", m.uid, "insert_time", String.valueOf(m.stamp), "media", m.media));
                if (authors.put(m.uid, Routes.userInfo(s.users.get(m.uid))) == null && s.followsOf(me.uid).contains(m.uid)) {
                    focuses.add(map("user_id", m.uid, "relation", "1"));
                }
                if (m.payers.contains(me.uid)) {
                    display.add(m.id);
                }
            }
            return map("hot_list", hot, "user_infoes", new ArrayList<>(authors.values()), "user_focuses", focuses,
                    "display", display);
        });

        // the payer's gold for the author's points; paying again costs nothing
        R.put("sm/moment/pay", r -> {
            User me = Routes.auth(s, r, Routes.result(false));
            for (Moment m : s.moments) {
                if (m.id.equals(r.get("moment_id"))) {
                    if (m.uid.equals(me.uid) || m.payers.contains(me.uid)) {
                        return Routes.result(true);
                    }
                    int money = Routes.parseInt(m.money);
                    if (me.gold < money) {
                        throw new Fail(400, "余额不足", Routes.result(false));
                    }
                    me.gold -= money;
                    s.users.get(m.uid).integral += money * AUTHOR_SHARE / 100;
                    m.payers.add(me.uid);
                    return Routes.result(true);
                }
            }
            throw new Fail(400, "动态不存在", Routes.result(false));
        });
    }
}
