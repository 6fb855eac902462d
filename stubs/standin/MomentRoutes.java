/*
 * The stand-in server's profiles and posts (see SimeServer): a user's posts, their detail and
 * likers, deleting, private post tiers and the daily quota, video-verification clips, blocking
 * and reporting.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import standin.SimeServer.Fail;
import standin.SimeServer.Moment;
import standin.SimeServer.User;

import static standin.SimeServer.map;
import static standin.Routes.auth;
import static standin.Routes.result;

class MomentRoutes {
    /** Private posts a user may make a day. */
    static final int RED_PER_DAY = 3;
    /** What seeing a video-verification clip costs. */
    static final int AUTH_VIEW_PRICE = 1;

    /** Private posts the user may still make today. */
    static int redChance(User u) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (!today.equals(u.redDay)) {
            u.redDay = today;
            u.redUsed = 0;
        }
        return RED_PER_DAY - u.redUsed;
    }

    static Map<String, Object> momentBean(Moment m) {
        return map("moment_id", m.id, "type", m.type, "content", m.content, "media", m.media, "is_red", m.isRed,
                "money", m.money, "pay_count", String.valueOf(m.payers.size()), "like_count", String.valueOf(m.likes.size()),
                "comment_count", "0", "play_count", "0", "create_time", m.createTime);
    }

    static Moment moment(SimeServer s, String id, Object emptyPayload) {
        for (Moment m : s.moments) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        throw new Fail(400, "动态不存在", emptyPayload);
    }

    static void register(final SimeServer s) {
        Map<String, SimeServer.Handler> R = s.routes;

        // the target's posts, newest first, older than the post "moment_id"
        R.put("sm/moment/getlist", r -> {
            User me = auth(s, r, map("moment_list", new ArrayList<>()));
            long before = r.get("moment_id").isEmpty() ? Long.MAX_VALUE : Long.parseLong(r.get("moment_id"));
            int count = r.get("count").isEmpty() ? 20 : Routes.parseInt(r.get("count"));
            List<Object> list = new ArrayList<>();
            List<String> paid = new ArrayList<>();
            List<String> liked = new ArrayList<>();
            List<Moment> all = new ArrayList<>(s.moments);
            all.sort((a, b) -> Long.compare(Long.parseLong(b.id), Long.parseLong(a.id)));
            for (Moment m : all) {
                if (m.uid.equals(r.get("target_uid")) && Long.parseLong(m.id) < before && list.size() < count) {
                    list.add(momentBean(m));
                    if (m.payers.contains(me.uid)) {
                        paid.add(m.id);
                    }
                    if (m.likes.containsKey(me.uid)) {
                        liked.add(m.id);
                    }
                }
            }
            return map("moment_list", list, "display", paid, "like", liked);
        });
        R.put("sm/moment/detail", r -> {
            auth(s, r, map());
            return map("moment", momentBean(moment(s, r.get("moment_id"), map())));
        });
        R.put("sm/moment/del", r -> {
            User me = auth(s, r, result(false));
            Moment m = moment(s, r.get("moment_id"), result(false));
            if (!m.uid.equals(me.uid)) {
                throw new Fail(400, "只能删除自己的动态", result(false));
            }
            s.moments.remove(m);
            return result(true);
        });
        // likers, the latest first, before the like "like_id"; like and user run in parallel
        R.put("sm/moment/getlikelist", r -> {
            auth(s, r, map("like", new ArrayList<>(), "user", new ArrayList<>()));
            Moment m = moment(s, r.get("moment_id"), map("like", new ArrayList<>(), "user", new ArrayList<>()));
            long before = r.get("like_id").isEmpty() ? Long.MAX_VALUE : Long.parseLong(r.get("like_id"));
            List<Map.Entry<String, Long>> likes = new ArrayList<>(m.likes.entrySet());
            likes.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
            List<Object> ids = new ArrayList<>();
            List<Object> users = new ArrayList<>();
            for (Map.Entry<String, Long> like : likes) {
                User u = s.users.get(like.getKey());
                if (like.getValue() < before && ids.size() < Routes.parseInt(r.get("count")) && u != null) {
                    ids.add(map("like_id", String.valueOf(like.getValue())));
                    users.add(map("user_id", u.uid, "nickname", u.nickname, "avatar", u.avatar));
                }
            }
            return map("like", ids, "user", users);
        });

        R.put("sm/pay/redprice", r -> {
            auth(s, r, map());
            List<Object> picture = new ArrayList<>();
            List<Object> video = new ArrayList<>();
            for (int i = 0; i < HotRoutes.TIER_LEVELS.length; i++) {
                picture.add(map("url", "level/charm_" + HotRoutes.TIER_LEVELS[i] + ".png", "level", HotRoutes.TIER_LEVELS[i],
                        "price", HotRoutes.PHOTO_PRICES[i]));
                video.add(map("url", "level/charm_" + HotRoutes.TIER_LEVELS[i] + ".png", "level", HotRoutes.TIER_LEVELS[i],
                        "price", HotRoutes.VIDEO_PRICES[i]));
            }
            return map("picture", picture, "video", video);
        });

        // a clip waits for the server's review (SimeServer.reviewVideoAuth)
        R.put("sm/videoauth/add", r -> {
            User me = auth(s, r, result(false));
            me.authVideo = r.get("content");
            me.authStatus = "0";
            return result(!me.authVideo.isEmpty());
        });
        R.put("sm/videoauth/check", r -> {
            User me = auth(s, r, map("content", "", "review_status", ""));
            return map("content", me.authVideo, "review_status", me.authStatus);
        });
        // a clip is free to VIPs, its owner, and who paid for it; asking remembers the target
        R.put("sm/videoauth/isshow", r -> {
            User me = auth(s, r, result(false));
            me.authAsked = r.get("target_uid");
            return result("1".equals(me.isVip) || me.uid.equals(me.authAsked) || me.authViews.contains(me.authAsked));
        });
        R.put("sm/videoauth/showvideo", r -> {
            User me = auth(s, r, result(false));
            if (!me.authViews.contains(me.authAsked)) {
                if (me.gold < AUTH_VIEW_PRICE) {
                    return result(false);
                }
                me.gold -= AUTH_VIEW_PRICE;
                me.authViews.add(me.authAsked);
            }
            return result(true);
        });

        R.put("sm/focus/getfocus", r -> {
            User me = auth(s, r, map("is_focus", false, "relation", 0, "result", false));
            boolean focus = s.followsOf(me.uid).contains(r.get("target_uid"));
            boolean back = s.followsOf(r.get("target_uid")).contains(me.uid);
            return map("is_focus", focus, "relation", focus && back ? 1 : 0, "result", focus);
        });
        // blocking ends follows both ways
        R.put("sm/focus/addblack", r -> {
            User me = auth(s, r, result(false));
            String target = r.get("target_uid");
            if (!s.users.containsKey(target) || target.equals(me.uid)) {
                throw new Fail(400, "该用户不存在", result(false));
            }
            s.blacksOf(me.uid).add(target);
            s.followsOf(me.uid).remove(target);
            s.followsOf(target).remove(me.uid);
            return result(true);
        });
        R.put("sm/focus/getblack", r -> {
            User me = auth(s, r, map("result", false, "tip", ""));
            String target = r.get("target_uid");
            if (s.blacksOf(target).contains(me.uid)) {
                return map("result", true, "tip", "对方已将你拉黑");
            }
            return map("result", s.blacksOf(me.uid).contains(target), "tip", "你已将对方拉黑");
        });
        R.put("sm/report/addreport", r -> {
            User me = auth(s, r, result(false));
            if (!s.users.containsKey(r.get("target_uid"))) {
                throw new Fail(400, "该用户不存在", result(false));
            }
            s.reports.add(map("from", me.uid, "target_uid", r.get("target_uid"), "type", r.get("type")));
            return result(true);
        });
    }
}
