/*
 * The stand-in server's home tab (see SimeServer): who is around to meet, the recommendation
 * sections and the banners, all computed from the accounts the server holds.
 */
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import standin.SimeServer.Request;
import standin.SimeServer.User;

import static standin.SimeServer.map;

class HomeRoutes {
    /** "只看高等级用户": a wealth level from here up. */
    static final int HIGH_LEVEL = 3;

    /** Users who have signed up, but the caller, those the caller blocked and those who blocked the caller. */
    static List<User> others(SimeServer s, User me) {
        List<User> out = new ArrayList<>();
        for (User u : s.users.values()) {
            if (u.active > 0 && !u.uid.equals(me.uid) && !s.blocked(me.uid, u.uid)) {
                out.add(u);
            }
        }
        return out;
    }

    /** One page of a recommendation section: {list, start} from the offset "start". */
    static Map<String, Object> section(SimeServer s, Request r, Predicate<User> which, Comparator<User> order) {
        User me = Routes.auth(s, r, map("list", new ArrayList<>(), "start", 0));
        int start = Routes.parseInt(r.get("start"));
        int count = r.get("count").isEmpty() ? 10 : Routes.parseInt(r.get("count"));
        List<Map<String, Object>> list = others(s, me).stream().filter(which).sorted(order).skip(start).limit(count)
                .map(u -> map("user_id", u.uid, "nickname", u.nickname, "avatar", u.avatar, "is_vip", u.isVip,
                        "is_auth", u.isAuth, "position", u.city, "birthday", u.birthday, "gender", u.gender))
                .collect(Collectors.toList());
        return map("list", list, "start", start + list.size());
    }

    static void register(final SimeServer s) {
        Map<String, SimeServer.Handler> R = s.routes;
        Comparator<User> newest = Comparator.comparingLong((User u) -> Long.parseLong(u.uid)).reversed();
        Comparator<User> active = Comparator.comparingLong((User u) -> u.active).reversed();

        // users open to calls, the most recently active first; publish_time is the page cursor
        R.put("sm/meet/getmeetlist", r -> {
            User me = Routes.auth(s, r, map("list", new ArrayList<>()));
            long before = r.get("last_time").isEmpty() ? Long.MAX_VALUE : Long.parseLong(r.get("last_time"));
            List<Map<String, Object>> list = others(s, me).stream()
                    .filter(u -> "1".equals(u.videoSwitch) || "1".equals(u.voiceSwitch))
                    .filter(u -> u.active < before)
                    .filter(u -> r.get("gender").isEmpty() || r.get("gender").equals(u.gender))
                    .filter(u -> !"1".equals(r.get("is_auth")) || "1".equals(u.isAuth))
                    .filter(u -> !"1".equals(r.get("is_highpay")) || Routes.parseInt(u.wealthLevel) >= HIGH_LEVEL)
                    .sorted(active).limit(r.get("count").isEmpty() ? 20 : Routes.parseInt(r.get("count")))
                    .map(u -> map("user_id", u.uid, "nickname", u.nickname, "avatar", u.avatar, "gender", u.gender,
                            "birthday", u.birthday, "position", u.city, "color", u.color, "is_auth", u.isAuth,
                            "video_switch", u.videoSwitch, "voice_switch", u.voiceSwitch,
                            "first", u.background.isEmpty() ? u.avatar : u.background.get(0),
                            "publish_time", String.valueOf(u.active)))
                    .collect(Collectors.toList());
            return map("list", list, "user_info", Routes.userInfo(me));
        });

        R.put("sm/recommend/complexlist", r -> section(s, r,
                u -> !u.gender.equals(s.users.get(r.get("login_uid")).gender), active));
        R.put("sm/recommend/charmstar", r -> section(s, r, u -> Routes.parseInt(u.charmLevel) > 0,
                Comparator.comparingInt((User u) -> Routes.parseInt(u.charmLevel)).reversed().thenComparing(active)));
        R.put("sm/recommend/videolist", r -> section(s, r, u -> "1".equals(u.videoSwitch), active));
        R.put("sm/recommend/voicelist", r -> section(s, r, u -> "1".equals(u.voiceSwitch), active));
        R.put("sm/recommend/newstar", r -> section(s, r, u -> true, newest));

        R.put("sm/banner/getlist", r -> s.banners);
    }
}
