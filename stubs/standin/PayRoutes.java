/*
 * The stand-in server's points and payments (see SimeServer): exchanging points for gold,
 * withdrawing them as cash or phone credit, the withdrawal accounts, the gold products and their
 * orders. No payment is taken here: an order is paid only when SimeServer.paid says so.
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

class PayRoutes {
    /** Points for one gold; points for one yuan, and the points a withdrawal needs at least. */
    static final int POINTS_PER_GOLD = 10;
    static final int POINTS_PER_YUAN = 100;
    static final int WITHDRAW_START = 10000;
    /** Phone credit packages: yuan, points. */
    static final int[][] PHONE = {{10, 1000}, {30, 3000}, {50, 5000}};
    static final String[] BANKS = {"工商银行", "建设银行", "中国银行"};
    /** Gold products: id, gold, bonus gold, price in cents. Product 1 is the first-purchase offer. */
    static final int[][] PRODUCTS = {{1, 60, 60, 600}, {2, 60, 0, 600}, {3, 300, 30, 3000}, {4, 980, 120, 9800}};

    static int[] product(String id) {
        for (int[] p : PRODUCTS) {
            if (String.valueOf(p[0]).equals(id)) {
                return p;
            }
        }
        throw new Fail(200, "商品不存在", map("order_id", 0));
    }

    static Map<String, Object> productBean(int[] p) {
        return map("product_id", String.valueOf(p[0]), "vip_id", "0", "gold", String.valueOf(p[1]), "action_vip", "0",
                "action_gold", String.valueOf(p[2]), "money", String.valueOf(p[3]), "type", "0", "status", "1",
                "create_time", "", "vip_title", "");
    }

    /** Whether the user has paid for an order before: the first-purchase offer is gone then. */
    static boolean hasBought(SimeServer s, User u) {
        for (Map<String, Object> o : s.orders.values()) {
            if (u.uid.equals(o.get("uid")) && Boolean.TRUE.equals(o.get("paid"))) {
                return true;
            }
        }
        return false;
    }

    static void register(final SimeServer s) {
        Map<String, SimeServer.Handler> R = s.routes;

        R.put("sm/withdraw/getwithdrawconfig", r -> {
            User me = auth(s, r, map());
            List<Object> phone = new ArrayList<>();
            for (int i = 0; i < PHONE.length; i++) {
                phone.add(map("phone_id", String.valueOf(i + 1), "integral", PHONE[i][1], "phone_fee", PHONE[i][0],
                        "content", PHONE[i][0] + "元话费", "status", "1", "create_time", ""));
            }
            List<Object> banks = new ArrayList<>();
            for (String bank : BANKS) {
                banks.add(map("name", bank, "icon", "level/wealth_1.png"));
            }
            return map("integral", String.valueOf(me.integral),
                    "proportion", map("toGold", map("integral", POINTS_PER_GOLD, "to", 1),
                            "toMoney", map("integral", POINTS_PER_YUAN, "to", 1, "start_integral", WITHDRAW_START),
                            "toPhone", phone),
                    "cashInfo", map("bank", me.bank, "alipay", me.alipay), "bankInfo", banks);
        });
        R.put("sm/withdraw/exchangetogold", r -> {
            User me = auth(s, r, result(false));
            int gold = Routes.parseInt(r.get("gold"));
            if (gold <= 0 || me.integral < gold * POINTS_PER_GOLD) {
                throw new Fail(200, "积分不足", result(false));
            }
            me.integral -= gold * POINTS_PER_GOLD;
            me.gold += gold;
            return result(true);
        });
        // type 0: phone credit of a package; 1 / 2: cash to the bank card / Alipay account
        R.put("sm/withdraw/exchangetomoney", r -> {
            User me = auth(s, r, result(false));
            int money = Routes.parseInt(r.get("money"));
            String type = r.get("type");
            int cost = -1;
            if ("0".equals(type)) {
                for (int[] p : PHONE) {
                    cost = p[0] == money ? p[1] : cost;
                }
            } else if ("1".equals(type) ? me.bank != null : "2".equals(type) && me.alipay != null) {
                cost = money * POINTS_PER_YUAN;
            }
            if (cost <= 0) {
                throw new Fail(200, "兑换失败，请联系客服", result(false));
            }
            if (me.integral < Math.max(cost, "0".equals(type) ? 0 : WITHDRAW_START)) {
                throw new Fail(200, "积分不足", result(false));
            }
            me.integral -= cost;
            s.withdrawals.add(map("uid", me.uid, "type", type, "money", money, "phone", r.get("phone")));
            return result(true);
        });
        R.put("sm/withdraw/updatecashinfo", r -> {
            User me = auth(s, r, result(false));
            @SuppressWarnings("unchecked") Map<String, Object> info = s.gson.fromJson(r.get("withdraw_info"), Map.class);
            if (info == null || info.isEmpty()) {
                throw new Fail(200, "信息不完整", result(false));
            }
            if ("1".equals(r.get("type"))) {
                me.bank = info;
            } else {
                me.alipay = info;
            }
            return result(true);
        });

        R.put("sm/pay/goldlist", r -> {
            User me = auth(s, r, map());
            List<Object> gold = new ArrayList<>();
            for (int[] p : PRODUCTS) {
                if (p[0] != 1) {
                    gold.add(productBean(p));
                }
            }
            List<Object> first = new ArrayList<>();
            first.add(productBean(PRODUCTS[0]));
            return map("user_info", map("user_id", me.uid, "integral", String.valueOf(me.integral), "gold", String.valueOf(me.gold),
                    "wealth", String.valueOf(me.wealth), "charm", String.valueOf(me.charm), "wealth_level", me.wealthLevel,
                    "charm_level", me.charmLevel),
                    "first", hasBought(s, me) ? null : map("title", "首充特惠", "product", first),
                    "gold", map("title", "购买饼干", "product", gold));
        });
        R.put("sm/pay/createorder", r -> {
            User me = auth(s, r, map("order_id", 0));
            product(r.get("product_id"));
            String id = String.valueOf(s.ids.incrementAndGet());
            s.orders.put(id, map("uid", me.uid, "product_id", r.get("product_id"), "paid", false));
            return map("order_id", Integer.parseInt(id));
        });
        // what the payment apps are handed: this stand-in takes no payment
        R.put("sm/pay/alipay", r -> {
            auth(s, r, map());
            if (!s.orders.containsKey(r.get("order_id"))) {
                throw new Fail(400, "订单不存在", map());
            }
            // A real Alipay app-payment order string also carries app_id, biz_content and a sign
            // made with the merchant's key. This one has only out_trade_no and subject, so the
            // Alipay app is given nothing it could pay.
            return map("ali_pay", "out_trade_no=" + r.get("order_id") + "&subject=sime");
        });
        R.put("sm/pay/wltpay", r -> {
            auth(s, r, map());
            if (!s.orders.containsKey(r.get("order_id"))) {
                throw new Fail(400, "订单不存在", map());
            }
            return map("url", s.baseUrl() + "pay/wx.html?order_id=" + r.get("order_id"));
        });
        R.put("pay/wx.html", r -> "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>微信支付</title></head><body>"
                + "<h3>微信支付</h3><p><a href=\"weixin://wap/pay?order_id=" + r.get("order_id") + "\">打开微信支付</a></p></body></html>");
    }
}
