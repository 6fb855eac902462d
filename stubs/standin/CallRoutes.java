/*
 * The stand-in server's call billing (see SimeServer): the callee's price and praise, starting a
 * paid call, billing it a minute at a time, its summary and its rating. The call itself runs over
 * the IM relay (nim/call, nim/signal).
 */
package standin;

import java.util.Map;

import standin.SimeServer.Fail;
import standin.SimeServer.Request;
import standin.SimeServer.User;

import static standin.Routes.auth;
import static standin.Routes.result;
import static standin.SimeServer.map;

class CallRoutes {
    /** One billed period, in seconds. */
    static final int PERIOD = 60;

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The share of a user's rated calls of a type that were praised, as a percentage. */
    static String praise(SimeServer s, String uid, String type) {
        int rated = 0;
        int praised = 0;
        for (Map<String, Object> c : s.calls.values()) {
            if (uid.equals(c.get("to")) && type.equals(c.get("type")) && !"0".equals(c.get("appraise"))) {
                rated++;
                praised += "1".equals(c.get("appraise")) ? 1 : 0;
            }
        }
        return String.valueOf(rated == 0 ? 100 : praised * 100 / rated);
    }

    static Map<String, Object> call(SimeServer s, Request r, Object emptyPayload) {
        Map<String, Object> c = s.calls.get(r.get("c_id"));
        if (c == null) {
            throw new Fail(200, "通话不存在", emptyPayload);
        }
        return c;
    }

    static void register(final SimeServer s) {
        Map<String, SimeServer.Handler> R = s.routes;

        R.put("sm/chat/getvideoandvoicepraise", r -> {
            User me = auth(s, r, map());
            User target = s.users.get(r.get("target_uid"));
            if (target == null || s.blacksOf(target.uid).contains(me.uid)) {
                throw new Fail(200, "对方暂时无法接听", map());
            }
            return map("target", map("nickname", target.nickname, "avatar", target.avatar, "call_video", target.callVideo,
                    "call_voice", target.callVoice, "praise_video", praise(s, target.uid, "0"),
                    "praise_voice", praise(s, target.uid, "1"), "is_vip", target.isVip),
                    "user", map("gold", me.gold, "free_video", 0));
        });
        // type 0 video, 1 voice: the callee takes such calls, and the caller can pay a minute
        R.put("sm/chat/ready", r -> {
            User me = auth(s, r, map("conversation_id", 0));
            User target = s.users.get(r.get("target_uid"));
            boolean video = "0".equals(r.get("type"));
            if (target == null || target.uid.equals(me.uid) || s.blacksOf(target.uid).contains(me.uid)) {
                throw new Fail(200, "对方暂时无法接听", map("conversation_id", 0));
            }
            if (!"1".equals(video ? target.videoSwitch : target.voiceSwitch)) {
                throw new Fail(200, video ? "对方已关闭视频通话" : "对方已关闭语音通话", map("conversation_id", 0));
            }
            int price = Routes.parseInt(video ? target.callVideo : target.callVoice);
            if (me.gold < price) {
                throw new Fail(200, "余额不足", map("conversation_id", 0));
            }
            String id = String.valueOf(s.ids.incrementAndGet());
            s.calls.put(id, map("from", me.uid, "to", target.uid, "type", video ? "0" : "1", "price", price,
                    "start", 0L, "end", 0L, "money", 0, "points", 0, "appraise", "0", "create", now()));
            return map("conversation_id", Integer.parseInt(id));
        });
        // bills the next minute; life 0 when the one after can't be paid
        R.put("sm/chat/continue", r -> {
            User me = auth(s, r, map("life", 0, "gold", 0, "content", "", "next_free", 0));
            Map<String, Object> c = call(s, r, map("life", 0, "gold", me.gold, "content", "", "next_free", 0));
            if ((Long) c.get("start") == 0L) {
                c.put("start", now());
            }
            int price = (Integer) c.get("price");
            int points = ChatRoutes.spend(me, s.users.get((String) c.get("to")), price, map("life", 0, "gold", me.gold, "content", "", "next_free", 0));
            c.put("money", (Integer) c.get("money") + price);
            c.put("points", (Integer) c.get("points") + points);
            return map("life", me.gold >= price ? PERIOD : 0, "gold", me.gold, "content", "", "next_free", 0);
        });
        // the caller's summary tells the gold paid, the callee's the points earned
        R.put("sm/chat/finish", r -> {
            User me = auth(s, r, map());
            Map<String, Object> c = call(s, r, map());
            if ((Long) c.get("end") == 0L) {
                c.put("end", now());
            }
            long start = (Long) c.get("start") == 0L ? (Long) c.get("end") : (Long) c.get("start");
            return map("c_id", r.get("c_id"), "from", c.get("from"), "to", c.get("to"), "money", String.valueOf(c.get(me.uid.equals(c.get("to")) ? "points" : "money")),
                    "type", c.get("type"), "appraise", c.get("appraise"), "start_time", String.valueOf(start),
                    "end_time", String.valueOf(c.get("end")), "create_time", String.valueOf(c.get("create")));
        });
        R.put("sm/chat/appraise", r -> {
            User me = auth(s, r, result(false));
            Map<String, Object> c = call(s, r, result(false));
            if (!me.uid.equals(c.get("from")) || !"0".equals(c.get("appraise"))) {
                throw new Fail(200, "不能重复评价", result(false));
            }
            c.put("appraise", r.get("appraise").matches("[12]") ? r.get("appraise") : "0");
            return result(true);
        });
    }
}
