/*
 * The stand-in server's account tab and settings (see SimeServer): relation counts and lists,
 * visitors, levels, call switches and prices, notification switches, password change, the
 * blacklist, and the plain web pages the account tab opens.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.SimeServer.Fail;
import standin.SimeServer.User;

import static standin.Routes.auth;
import static standin.Routes.result;
import static standin.SimeServer.map;

class AccountRoutes {
    /** Call price tiers: the level each needs, and its price a minute for video and for voice. */
    static final int[] CALL_LEVELS = {0, 2, 4};
    static final int[] VIDEO_CALL_PRICES = {10, 20, 40};
    static final int[] VOICE_CALL_PRICES = {5, 10, 20};
    /** Wealth and charm needed for each level from 1 up. */
    static final int[] LEVEL_STEPS = {100, 500, 2000, 10000, 50000};
    static final String[] CONFIG_KEYS = {"total", "detail", "chat", "comment", "income", "subscription"};

    /** The level a user's own (wealth for men, charm for women) counts for. */
    static int ownLevel(User u) {
        return Routes.parseInt("1".equals(u.gender) ? u.wealthLevel : u.charmLevel);
    }

    static Map<String, Object> config(User u) {
        Map<String, Object> c = map();
        for (String key : CONFIG_KEYS) {
            c.put(key, u.config.getOrDefault(key, 1));
        }
        return c;
    }

    static Map<String, Object> row(User u) {
        return map("user_id", u.uid, "nickname", u.nickname, "avatar", u.avatar, "is_vip", u.isVip, "is_auth", u.isAuth,
                "gender", u.gender, "birthday", u.birthday, "signature", u.signature, "wealth_level", u.wealthLevel,
                "charm_level", u.charmLevel);
    }

    static void register(final SimeServer s) {
        Map<String, SimeServer.Handler> R = s.routes;

        R.put("sm/focus/getrelationcount", r -> {
            User me = auth(s, r, map("focus", "0", "fans", "0", "visitors", "0"));
            int fans = 0;
            for (Map.Entry<String, java.util.Set<String>> f : s.follows.entrySet()) {
                fans += f.getValue().contains(me.uid) ? 1 : 0;
            }
            long visitors = s.visits.stream().filter(v -> me.uid.equals(v[1])).map(v -> v[0]).distinct().count();
            return map("focus", String.valueOf(s.followsOf(me.uid).size()), "fans", String.valueOf(fans),
                    "visitors", String.valueOf(visitors));
        });
        // type 1: whom I follow; 2: who follows me. Newest first, before the row "last_id".
        R.put("sm/focus/getfocuslist", r -> {
            User me = auth(s, r, map("userList", new ArrayList<>()));
            boolean fans = "2".equals(r.get("type"));
            long before = r.get("last_id").isEmpty() ? Long.MAX_VALUE : Long.parseLong(r.get("last_id"));
            List<Map.Entry<String, Long>> rows = new ArrayList<>();
            for (Map.Entry<String, Long> f : s.followIds.entrySet()) {
                String[] pair = f.getKey().split(">");
                boolean mine = fans ? pair[1].equals(me.uid) : pair[0].equals(me.uid);
                if (mine && f.getValue() < before && s.followsOf(pair[0]).contains(pair[1])) {
                    rows.add(f);
                }
            }
            rows.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, Long> f : rows.subList(0, Math.min(rows.size(), Routes.parseInt(r.get("count"))))) {
                User other = s.users.get(f.getKey().split(">")[fans ? 0 : 1]);
                Map<String, Object> row = row(other);
                row.put("id", String.valueOf(f.getValue()));
                row.put("relation", s.followsOf(me.uid).contains(other.uid) && s.followsOf(other.uid).contains(me.uid) ? "1" : "0");
                list.add(row);
            }
            return map("userList", list);
        });
        // each visitor once, at their latest visit, newest first, before "last_time"
        R.put("sm/focus/getvisitorlist", r -> {
            User me = auth(s, r, map("userList", new ArrayList<>(), "relation", new ArrayList<>()));
            long before = r.get("last_time").isEmpty() ? Long.MAX_VALUE : Long.parseLong(r.get("last_time"));
            Map<String, Long> latest = new java.util.HashMap<>();
            for (Object[] v : s.visits) {
                if (me.uid.equals(v[1])) {
                    latest.merge((String) v[0], (Long) v[2], Math::max);
                }
            }
            List<Map.Entry<String, Long>> rows = new ArrayList<>(latest.entrySet());
            rows.removeIf(v -> v.getValue() >= before);
            rows.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, Long> v : rows.subList(0, Math.min(rows.size(), Routes.parseInt(r.get("count"))))) {
                Map<String, Object> row = row(s.users.get(v.getKey()));
                row.put("visitor_uid", v.getKey());
                row.put("visit_time", String.valueOf(v.getValue()));
                list.add(row);
            }
            return map("userList", list, "relation", new ArrayList<>(s.followsOf(me.uid)));
        });
        R.put("sm/focus/delfocus", r -> {
            User me = auth(s, r, result(false));
            s.followIds.remove(me.uid + ">" + r.get("target_uid"));
            return result(s.followsOf(me.uid).remove(r.get("target_uid")));
        });
        R.put("sm/focus/getblacklist", r -> {
            User me = auth(s, r, map("blackList", new ArrayList<>()));
            long after = r.get("last_id").isEmpty() ? 0 : Long.parseLong(r.get("last_id"));
            List<Object> list = new ArrayList<>();
            for (String uid : s.blacksOf(me.uid)) {
                User u = s.users.get(uid);
                if (Long.parseLong(uid) > after && list.size() < Routes.parseInt(r.get("count"))) {
                    Map<String, Object> row = Routes.userInfo(u);
                    row.put("id", uid);
                    list.add(row);
                }
            }
            return map("blackList", list);
        });
        R.put("sm/focus/delblack", r -> result(s.blacksOf(auth(s, r, result(false)).uid).remove(r.get("target_uid"))));

        // the level page asks this through the app and reads the envelope as it is
        R.put("sm/user/getlevel", r -> {
            User me = auth(s, r, map());
            return map("wealth", me.wealth, "charm", me.charm, "wealth_level", me.wealthLevel, "charm_level", me.charmLevel,
                    "steps", LEVEL_STEPS);
        });

        R.put("sm/user/getvideoandvoiceinfo", r -> {
            User me = auth(s, r, map());
            return map("call_video", me.callVideo, "call_voice", me.callVoice, "video_switch", me.videoSwitch,
                    "voice_switch", me.voiceSwitch);
        });
        R.put("sm/user/setvideoandvoiceconfig", r -> {
            User me = auth(s, r, result(false));
            me.videoSwitch = "1".equals(r.get("video_switch")) ? "1" : "0";
            me.voiceSwitch = "1".equals(r.get("voice_switch")) ? "1" : "0";
            return result(true);
        });
        R.put("sm/pay/callprice", r -> {
            auth(s, r, map());
            List<Object> video = new ArrayList<>();
            List<Object> voice = new ArrayList<>();
            for (int i = 0; i < CALL_LEVELS.length; i++) {
                String icon = "level/charm_" + CALL_LEVELS[i] + ".png";
                video.add(map("level", CALL_LEVELS[i], "price", VIDEO_CALL_PRICES[i], "url", icon));
                voice.add(map("level", CALL_LEVELS[i], "price", VOICE_CALL_PRICES[i], "url", icon));
            }
            return map("video", video, "voice", voice);
        });
        R.put("sm/user/setvideoandvoiceprice", r -> {
            User me = auth(s, r, result(false));
            int level = Routes.parseInt(r.get("price_id"));
            for (int i = 0; i < CALL_LEVELS.length; i++) {
                if (CALL_LEVELS[i] == level) {
                    if (ownLevel(me) < level) {
                        throw new Fail(200, "等级不够，不能选择该价格", result(false));
                    }
                    if ("0".equals(r.get("type"))) {
                        me.callVideo = String.valueOf(VIDEO_CALL_PRICES[i]);
                    } else {
                        me.callVoice = String.valueOf(VOICE_CALL_PRICES[i]);
                    }
                    return result(true);
                }
            }
            throw new Fail(200, "价格不存在", result(false));
        });

        R.put("sm/user/getconfig", r -> config(auth(s, r, map())));
        R.put("sm/user/setconfig", r -> {
            User me = auth(s, r, map());
            me.config.put("total", "1".equals(r.get("switch")) ? 1 : 0);
            if (!r.get("sub_switch").isEmpty()) {
                Map<?, ?> sub = s.gson.fromJson(r.get("sub_switch"), Map.class);
                for (String key : CONFIG_KEYS) {
                    if (sub.get(key) instanceof Number) {
                        me.config.put(key, ((Number) sub.get(key)).intValue());
                    }
                }
            }
            return config(me);
        });

        R.put("sm/user/checkpd", r -> {
            User me = auth(s, r, result(false));
            if (me.secret == null || !me.secret.equals(r.get("password"))) {
                throw new Fail(200, "密码错误", result(false));
            }
            return result(true);
        });
        R.put("sm/user/reset", r -> {
            User me = auth(s, r, result(false));
            if (me.secret == null || !me.secret.equals(r.get("old_secret"))) {
                throw new Fail(200, "原密码错误", result(false));
            }
            me.secret = r.get("new_secret");
            return result(true);
        });

        // ---- the account tab's pages ----
        R.put("order/footprintslist.html", r -> Routes.page("我的足迹", "你看过的人会出现在这里。"));
        R.put("order/buyvip.html", r -> Routes.page("VIP会员", "VIP免费畅看视频认证。开通请联系客服。"));
        R.put("order/buygold.html", r -> Routes.page("购买饼干", "饼干可用于通话、礼物和私密内容。"));
        R.put("order/level.html", r -> "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>我的等级</title></head><body>"
                + "<h3>我的等级</h3><p id=\"level\"></p><script>window.JsBridge = {onResponse: function (id, answer) {"
                + "var p = JSON.parse(answer).p; document.getElementById('level').textContent ="
                + " '财富LV' + p.wealth_level + ' 魅力LV' + p.charm_level; }};"
                + "if (window.JsBridgeNative) { JsBridgeNative.call('getUserLevel', '', '1'); }</script></body></html>");
    }
}
