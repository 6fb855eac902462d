/*
 * The stand-in server's chat (see SimeServer): who the conversations are with, paid chat media,
 * gifts and hi cookies. Gold a user spends adds to their wealth, gold a user gets adds to their
 * charm and, at the author's share, to their points.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.SimeServer.Fail;
import standin.SimeServer.Request;
import standin.SimeServer.User;

import static standin.Routes.auth;
import static standin.Routes.result;
import static standin.SimeServer.map;

class ChatRoutes {
    static String level(int amount) {
        int level = 0;
        while (level < AccountRoutes.LEVEL_STEPS.length && amount >= AccountRoutes.LEVEL_STEPS[level]) {
            level++;
        }
        return String.valueOf(level);
    }

    /** Takes gold a user spends, or refuses with "余额不足". */
    static void pay(User from, int gold, Object emptyPayload) {
        if (gold <= 0 || from.gold < gold) {
            throw new Fail(200, "余额不足", emptyPayload);
        }
        from.gold -= gold;
        from.wealth += gold;
        from.wealthLevel = level(from.wealth);
    }

    /** Gold a user gets, and the points it brings them. */
    static void receive(User to, int gold, int points) {
        to.charm += gold;
        to.charmLevel = level(to.charm);
        to.integral += points;
    }

    /** Moves gold from one user to another, or refuses with "余额不足"; returns the points it brought. */
    static int spend(User from, User to, int gold, Object emptyPayload) {
        pay(from, gold, emptyPayload);
        int points = gold * HotRoutes.AUTHOR_SHARE / 100;
        receive(to, gold, points);
        return points;
    }

    static Map<String, Object> order(SimeServer s, Request r, Object emptyPayload) {
        Map<String, Object> order = s.chatOrders.get(r.get("order_id"));
        if (order == null) {
            throw new Fail(200, "订单不存在", emptyPayload);
        }
        return order;
    }

    static void register(final SimeServer s) {
        Map<String, SimeServer.Handler> R = s.routes;

        R.put("sm/chat/getavatars", r -> {
            auth(s, r, map("group_avatars", "", "user_avatars", map()));
            Map<?, ?> asked = s.gson.fromJson(r.get("uids").isEmpty() ? "{}" : r.get("uids"), Map.class);
            Map<String, Object> avatars = map();
            for (Object uid : asked.get("uids") instanceof List ? (List<?>) asked.get("uids") : new ArrayList<>()) {
                User u = s.users.get(String.valueOf(uid));
                if (u != null) {
                    avatars.put(u.uid, map("user_id", u.uid, "avatar", u.avatar, "gender", u.gender, "nickname", u.nickname,
                            "is_vip", u.isVip, "wealth_level", u.wealthLevel, "charm_level", u.charmLevel, "is_auth", u.isAuth));
                }
            }
            return map("group_avatars", "", "user_avatars", avatars);
        });

        // paid photos (type 0) or a paid video (1) at a price tier the sender's level allows
        R.put("sm/chat/createorder", r -> {
            User me = auth(s, r, map("order_id", ""));
            int level = Routes.parseInt(r.get("price_id"));
            if (AccountRoutes.ownLevel(me) < level) {
                throw new Fail(200, "等级不够，不能选择该价格", map("order_id", ""));
            }
            String[] content = s.gson.fromJson(r.get("content").isEmpty() ? "[]" : r.get("content"), String[].class);
            String id = String.valueOf(s.ids.incrementAndGet());
            s.chatOrders.put(id, map("from", me.uid, "to", r.get("target_uid"), "type", r.get("type"),
                    "content", java.util.Arrays.asList(content), "price", HotRoutes.price(r.get("type"), r.get("price_id")),
                    "payers", new java.util.HashSet<String>()));
            return map("order_id", id);
        });
        R.put("sm/chat/checkorder", r -> {
            User me = auth(s, r, result(false));
            Map<String, Object> order = order(s, r, result(false));
            return result(me.uid.equals(order.get("from")) || ((java.util.Set<?>) order.get("payers")).contains(me.uid));
        });
        // pays for it if need be, then gives the media; the seller hears of it from the secretary
        R.put("sm/chat/getorder", r -> {
            User me = auth(s, r, map("content", new ArrayList<>()));
            Map<String, Object> order = order(s, r, map("content", new ArrayList<>()));
            @SuppressWarnings("unchecked") java.util.Set<String> payers = (java.util.Set<String>) order.get("payers");
            if (!me.uid.equals(order.get("from")) && !payers.contains(me.uid)) {
                int cost = (Integer) order.get("price") * ((List<?>) order.get("content")).size();
                User seller = s.users.get((String) order.get("from"));
                spend(me, seller, cost, map("content", new ArrayList<>()));
                payers.add(me.uid);
                s.systemMessage(SimeServer.SECRETARY_UID, seller.uid, "[红包收入]", 107, map("num", cost, "price", cost,
                        "text", me.nickname + "支付了" + cost + "块饼干查看了你的" + ("1".equals(order.get("type")) ? "红包视频" : "红包照片")));
            }
            return map("content", order.get("content"));
        });

        R.put("sm/chat/sendgift", r -> {
            User me = auth(s, r, map("gold", 0, "luck", 0, "is_vip", 0));
            User to = s.users.get(r.get("target_uid"));
            if (to == null) {
                throw new Fail(200, "该用户不存在", map("gold", me.gold, "luck", 0, "is_vip", 0));
            }
            int count = Routes.parseInt(r.get("count"));
            spend(me, to, count, map("gold", me.gold, "luck", 0, "is_vip", 0));
            int luck = "1".equals(me.isVip) ? s.random.nextInt(count / 10 + 1) : 0;
            me.gold += luck;
            return map("gold", me.gold, "luck", luck, "is_vip", "1".equals(me.isVip) ? 1 : 0);
        });
        // a hi greeting: the gold waits for the receiver's reply (getHi)
        R.put("sm/chat/sendhi", r -> {
            User me = auth(s, r, map("gold", 0, "luck", 0, "is_vip", 0));
            if (!s.users.containsKey(r.get("target_uid"))) {
                throw new Fail(200, "余额不足", map("gold", me.gold, "luck", 0, "is_vip", 0));
            }
            int count = Routes.parseInt(r.get("count"));
            pay(me, count, map("gold", me.gold, "luck", 0, "is_vip", 0));
            s.hiCookies.merge(me.uid + ">" + r.get("target_uid"), count, Integer::sum);
            return map("gold", me.gold, "luck", 0, "is_vip", "1".equals(me.isVip) ? 1 : 0);
        });
        R.put("sm/chat/gethi", r -> {
            User me = auth(s, r, map("total", 0));
            Integer total = s.hiCookies.remove(r.get("target_uid") + ">" + me.uid);
            if (total == null) {
                return map("total", 0);
            }
            receive(me, total, total);
            return map("total", total);
        });
    }
}
