/*
 * The stand-in server's endpoints (see SimeServer): the backend API as the app calls it, the
 * storage upload, and the IM/AV relay.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.SimeServer.Fail;
import standin.SimeServer.Raw;
import standin.SimeServer.Request;
import standin.SimeServer.User;

import static standin.SimeServer.map;

/**
 * Holds the shared helpers (session check, user beans, lookups by phone or third-party id, captcha
 * check, upload) and registers the system, account, profile, follow, moment and IM/AV relay routes
 * on SimeServer.routes. Errors are thrown as Fail, which carries the empty payload the app expects
 * for that route.
 */
class Routes {

    static Map<String, Object> result(boolean ok) {
        return map("result", ok);
    }

    /** The caller from the login_uid and session_key every request carries. */
    static User auth(SimeServer s, Request r, Object emptyPayload) {
        User u = s.users.get(r.get("login_uid"));
        if (u == null || u.sessionKey == null || !u.sessionKey.equals(r.get("session_key"))) {
            throw new Fail(401, "请重新登录", emptyPayload);
        }
        return u;
    }

    static Map<String, Object> userBean(User u) {
        return map("uid", u.uid, "session_key", u.sessionKey, "wy_password", u.wyPassword, "gender", u.gender);
    }

    static Map<String, Object> userInfo(User u) {
        return map("user_id", u.uid, "nickname", u.nickname, "avatar", u.avatar, "gender", u.gender,
                "birthday", u.birthday, "signature", u.signature, "is_auth", u.isAuth, "is_vip", u.isVip,
                "status", "1", "color", u.color, "weight", "0", "online", "1", "wy_password", u.wyPassword,
                "position", u.city, "integral", String.valueOf(u.integral), "gold", String.valueOf(u.gold),
                "wealth", String.valueOf(u.wealth), "charm", String.valueOf(u.charm), "wealth_level", u.wealthLevel,
                "charm_level", u.charmLevel, "expire_time", u.expireTime);
    }

    static Map<String, Object> personBean(User u, boolean focused) {
        if (u == null) {
            u = new User();
            u.uid = "";
        }
        return map("user_id", u.uid, "nickname", u.nickname, "avatar", u.avatar, "gender", u.gender,
                "birthday", u.birthday, "signature", u.signature, "position", u.city, "color", u.color,
                "is_focus", focused, "label", u.labels, "wealth_level", u.wealthLevel,
                "charm_level", u.charmLevel, "is_auth", u.isAuth, "is_vip", u.isVip, "background", u.background,
                "auth_video", "1".equals(u.authStatus) ? u.authVideo : "", "voice", u.voice,
                "red_chance", MomentRoutes.redChance(u));
    }

    static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + text + "</p></body></html>";
    }

    static User byPhone(SimeServer s, String phone) {
        for (User u : s.users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    static User byOpenId(SimeServer s, String openId) {
        for (User u : s.users.values()) {
            if (openId.equals(u.qqOpenId)) {
                return u;
            }
        }
        return null;
    }

    static void checkCaptcha(SimeServer s, Request r, String type, Object emptyPayload) {
        String code = s.captchas.get(r.get("token") + "/" + type);
        if (code == null || !code.equals(r.get("captcha"))) {
            throw new Fail(400, "验证码错误", emptyPayload);
        }
        s.captchas.remove(r.get("token") + "/" + type);
    }

    /** QQ's openid as sent (type 3); a WeChat code (type 2) resolved to the WeChat user it stands for. */
    static String thirdId(SimeServer s, Request r) {
        // WeChat itself exchanges an OAuth code at its own server for the user's openid. Here each
        // distinct code is given a fresh random id, so the same WeChat user signing in with a new
        // code counts as a new user.
        return "2".equals(r.get("type")) ? "wx:" + s.wxUsers.computeIfAbsent(r.get("token"), code -> s.token())
                : r.get("token");
    }

    static void profileFrom(User u, Request r) {
        u.avatar = r.get("avatar");
        u.nickname = r.get("nickname");
        u.gender = "1".equals(r.get("gender")) ? "1" : "2";
        u.birthday = r.get("birthday").isEmpty() ? "1999-01-01" : r.get("birthday");
        u.signature = r.get("signature");
        u.province = r.get("province");
        u.city = r.get("city");
    }

    static Object upload(SimeServer s, Map<String, String> q, byte[] body) {
        String key = q.get("key");
        if (key == null || !key.equals(s.uploadSigns.get(q.get("sign")))) {
            return map("code", -97, "message", "签名错误");
        }
        s.files.put(key, body);
        return map("code", 0, "message", "SUCCESS", "url", s.baseUrl() + "files/" + key);
    }

    static void register(final SimeServer s) {
        Map<String, SimeServer.Handler> R = s.routes;

        // ---- system ----
        R.put("sm/system/getdomaininfo", r -> map("init_domain", s.baseUrl(), "download_domain", s.baseUrl() + "files/"));
        R.put("sm/system/getresources", r -> {
            Map<String, Object> wealth = map(), charm = map();
            for (String level : new String[]{"0", "1", "2", "3", "4", "5"}) {
                wealth.put(level, "level/wealth_" + level + ".png");
                charm.put(level, "level/charm_" + level + ".png");
            }
            return map("wealth", wealth, "charm", charm,
                    "system_user", map("secretary", SimeServer.SECRETARY_UID, "subscribe", SimeServer.SUBSCRIBE_UID));
        });
        R.put("sm/system/online", r -> {
            User u = auth(s, r, map("gold", 0, "receive_gold", false, "new_man", false, "new_man_gold", 0));
            return map("gold", u.gold, "receive_gold", false, "new_man", false, "new_man_gold", 0);
        });
        R.put("sm/system/updateposition", r -> {
            User u = auth(s, r, result(false));
            u.province = r.get("province");
            u.city = r.get("city");
            return result(true);
        });

        // ---- account ----
        R.put("sm/user/checkaccount", r -> result(byPhone(s, r.get("token")) != null));
        R.put("sm/user/sendcaptcha", r -> {
            String phone = r.get("token"), type = r.get("type");
            boolean known = byPhone(s, phone) != null;
            if ("1".equals(type) && known) {
                throw new Fail(200, "此手机号已经注册过", result(false));
            }
            if ("2".equals(type) && !known) {
                throw new Fail(200, "此手机号尚未注册", result(false));
            }
            String code = String.format("%04d", s.random.nextInt(10000));
            s.captchas.put(phone + "/" + type, code);
            System.out.println("[sms] " + phone + " type " + type + " code " + code);
            return result(true);
        });
        R.put("sm/user/register", r -> {
            Map<String, Object> empty = map("uid", "", "session_key", "", "wy_password", "", "gender", "");
            User u;
            if ("3".equals(r.get("type")) || "2".equals(r.get("type"))) {
                u = byOpenId(s, thirdId(s, r));
                if (u == null) {
                    u = new User();
                    u.uid = s.newUid();
                    u.qqOpenId = thirdId(s, r);
                    u.secret = r.get("secret");
                    u.wyPassword = s.token();
                    profileFrom(u, r);
                    if ("2".equals(r.get("type"))) {
                        // the WeChat user's own profile: name, sex and picture
                        u.nickname = "微信用户";
                        u.gender = "1";
                        u.avatar = "avatar/wx_" + u.uid + ".png";
                        s.files.put(u.avatar, SimeServer.PNG);
                    }
                    s.users.put(u.uid, u);
                }
            } else {
                if (byPhone(s, r.get("token")) != null) {
                    throw new Fail(200, "此手机号已经注册过", empty);
                }
                checkCaptcha(s, r, "1", empty);
                u = new User();
                u.uid = s.newUid();
                u.phone = r.get("token");
                u.secret = r.get("secret");
                u.wyPassword = s.token();
                profileFrom(u, r);
                s.users.put(u.uid, u);
            }
            u.sessionKey = s.token();
            u.active = s.stamp();
            return userBean(u);
        });
        R.put("sm/user/login", r -> {
            User u = byPhone(s, r.get("token"));
            if (u == null || !u.secret.equals(r.get("secret"))) {
                throw new Fail(200, "账号或密码错误", map("uid", "", "session_key", "", "wy_password", "", "gender", ""));
            }
            u.sessionKey = s.token();
            u.active = s.stamp();
            if (!r.get("city").isEmpty()) {
                u.province = r.get("province");
                u.city = r.get("city");
            }
            return userBean(u);
        });
        R.put("sm/user/checkthird", r -> result(byOpenId(s, thirdId(s, r)) != null));
        R.put("sm/user/forget", r -> {
            User u = byPhone(s, r.get("token"));
            if (u == null) {
                throw new Fail(200, "此手机号尚未注册", result(false));
            }
            checkCaptcha(s, r, "2", result(false));
            u.secret = r.get("secret");
            return result(true);
        });
        R.put("sm/user/getinfo", r -> userInfo(auth(s, r, map())));
        R.put("sm/user/logout", r -> {
            auth(s, r, result(false)).sessionKey = null;
            return result(true);
        });
        R.put("sm/user/updateprofile", r -> {
            User u = auth(s, r, result(false));
            String[] names = {"脸", "腰", "胸", "秀发", "腿", "脚", "臀", "背", "手"};
            for (String field : new String[]{"nickname", "avatar", "gender", "birthday", "signature", "voice"}) {
                if (r.params.containsKey(field)) {
                    String v = r.get(field);
                    switch (field) {
                        case "nickname": u.nickname = v; break;
                        case "avatar": u.avatar = v; break;
                        case "gender": u.gender = "1".equals(v) ? "1" : "2"; break;
                        case "birthday": u.birthday = v; break;
                        case "signature": u.signature = v; break;
                        default: u.voice = v; break;
                    }
                }
            }
            if (r.params.containsKey("background")) {
                u.background = new ArrayList<>(java.util.Arrays.asList(s.gson.fromJson(r.get("background"), String[].class)));
            }
            if (r.params.containsKey("labels")) {
                u.labels = new ArrayList<>();
                for (int i : s.gson.fromJson(r.get("labels"), int[].class)) {
                    u.labels.add(names[i]);
                }
            }
            return result(true);
        });
        R.put("sm/user/getcossign", r -> {
            String[] dirs = {"avatar", "cover", "dynamic", "chat", "videoauth"};
            String[] exts = {".jpg", ".mp4", ".amr"};
            int type = Math.max(0, Math.min(4, parseInt(r.get("type"))));
            int extend = Math.max(0, Math.min(2, parseInt(r.get("extend"))));
            String name = s.token() + exts[extend];
            String sign = s.token();
            s.uploadSigns.put(sign, dirs[type] + "/" + name);
            return map("bucket", "sime", "sign", sign, "path", dirs[type] + "/" + name, "base_url", s.baseUrl() + "files/",
                    "directory", dirs[type], "file_name", name);
        });

        // ---- h5 pages ----
        R.put("order/useragreement.html", r -> page("用户协议", "欢迎使用私密。注册或登录即表示您同意本协议。"));
        R.put("order/help.html", r -> page("帮助中心", "如有问题请联系客服。"));

        // ---- follows ----
        R.put("sm/focus/addfocus", r -> {
            User u = auth(s, r, map("result", false, "relation", 0));
            String target = r.get("target_uid");
            if (!s.users.containsKey(target) || target.equals(u.uid)) {
                throw new Fail(200, "关注失败", map("result", false, "relation", 0));
            }
            boolean isNew = s.followsOf(u.uid).add(target);
            if (isNew) {
                s.followIds.put(u.uid + ">" + target, s.ids.incrementAndGet());
                s.notifyType(target, u.uid, 1001, map("user_id", u.uid, "nickname", u.nickname));
            }
            return map("result", true, "relation", s.followsOf(target).contains(u.uid) ? 1 : 0);
        });

        // ---- spaces and moments ----
        R.put("sm/moment/myspace", r -> {
            User u = auth(s, r, personBean(null, false));
            User target = s.users.get(r.get("target_uid"));
            if (target == null) {
                throw new Fail(200, "该用户不存在", personBean(null, false));
            }
            if (!target.uid.equals(u.uid)) {
                // a visit: the owner hears of it, and it joins the owner's visitors
                s.visits.add(new Object[]{u.uid, target.uid, System.currentTimeMillis() / 1000});
                s.notifyType(target.uid, u.uid, 1002, map("user_id", u.uid, "nickname", u.nickname));
            }
            return personBean(target, s.followsOf(u.uid).contains(target.uid));
        });
        R.put("sm/moment/add", r -> {
            User u = auth(s, r, map("red_chance", "0"));
            SimeServer.Moment m = new SimeServer.Moment();
            m.id = String.valueOf(s.ids.incrementAndGet());
            m.uid = u.uid;
            m.type = r.get("type");
            m.content = r.get("content");
            m.isRed = "1".equals(r.get("is_red")) ? "1" : "0";
            m.createTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
            m.stamp = s.stamp();
            if ("1".equals(m.isRed)) {
                if (MomentRoutes.redChance(u) <= 0) {
                    throw new Fail(400, "您已发完私密动态，请明天再来", map("red_chance", "0"));
                }
                u.redUsed++;
                m.money = String.valueOf(HotRoutes.price(m.type, r.get("price_id")));
            }
            String[] keys = s.gson.fromJson(r.get("url").isEmpty() ? "[]" : r.get("url"), String[].class);
            m.media.addAll(java.util.Arrays.asList(keys));
            s.moments.add(m);
            // a new hot post: the poster's followers are told
            for (Map.Entry<String, java.util.Set<String>> f : s.follows.entrySet()) {
                if (f.getValue().contains(u.uid)) {
                    s.notifyType(f.getKey(), u.uid, 1005, map("moment_id", m.id));
                    // and the subscription account tells them what it is
                    s.systemMessage(SimeServer.SUBSCRIBE_UID, f.getKey(), u.nickname + "发布了新动态", 113, map(
                            "user_id", u.uid, "count", m.media.size(), "moment_type", m.type, "time",
                            String.valueOf(System.currentTimeMillis() / 1000), "moment_id", m.id, "nickname", u.nickname,
                            "is_red", "1".equals(m.isRed) ? 1 : 0, "avatar", u.avatar, "gender", u.gender, "is_vip", u.isVip,
                            "is_auth", u.isAuth, "wealth_level", u.wealthLevel, "charm_level", u.charmLevel));
                }
            }
            return map("red_chance", String.valueOf(MomentRoutes.redChance(u)), "moment_id", m.id);
        });
        R.put("sm/moment/addlike", r -> {
            User u = auth(s, r, result(false));
            for (SimeServer.Moment m : s.moments) {
                if (m.id.equals(r.get("moment_id"))) {
                    if (m.likes.putIfAbsent(u.uid, s.ids.incrementAndGet()) != null) {
                        throw new Fail(200, "你已经点过赞了", result(false));
                    }
                    if (!m.uid.equals(u.uid)) {
                        s.notifyType(m.uid, u.uid, 1004, map("moment_id", m.id, "moment_type", m.type, "nickname", u.nickname,
                                "avatar", u.avatar, "gender", u.gender, "is_vip", u.isVip, "is_auth", u.isAuth,
                                "wealth_level", u.wealthLevel, "charm_level", u.charmLevel,
                                "time", System.currentTimeMillis() / 1000, "text", "赞了你的动态"));
                    }
                    return result(true);
                }
            }
            throw new Fail(200, "动态不存在", result(false));
        });

        // ---- IM / AV relay ----
        R.put("nim/login", r -> {
            User u = s.users.get(r.get("account"));
            if (u == null || !u.wyPassword.equals(r.get("token"))) {
                return new Raw(map("code", 302));
            }
            String old = s.nimSessions.get(u.uid);
            if (old != null) {
                s.inboxOf(old).add(map("kind", "kick"));
            }
            String session = s.token();
            s.nimSessions.put(u.uid, session);
            List<Map<String, Object>> waiting = s.offline.remove(u.uid);
            if (waiting != null) {
                s.inboxOf(session).addAll(waiting);
            }
            return new Raw(map("code", 200, "session", session));
        });
        R.put("nim/logout", r -> {
            if (r.get("session").equals(s.nimSessions.get(r.get("account")))) {
                s.nimSessions.remove(r.get("account"));
            }
            return new Raw(map("code", 200));
        });
        R.put("nim/poll", r -> {
            try {
                return new Raw(map("events", s.poll(r.get("session"), 1000)));
            } catch (InterruptedException e) {
                return new Raw(map("events", new ArrayList<>()));
            }
        });
        R.put("nim/send", r -> {
            if (!online(s, r)) {
                return new Raw(map("code", 401));
            }
            s.deliver(r.get("to"), map("kind", "msg", "from", r.get("account"), "uuid", r.get("uuid"),
                    "time", Long.parseLong(r.get("time")), "content", r.params.get("content"),
                    "attach", r.params.get("attach"), "unread", !"false".equals(r.get("unread"))));
            return new Raw(map("code", 200));
        });
        R.put("nim/notify", r -> {
            if (online(s, r) && s.nimSessions.containsKey(r.get("to"))) {
                s.deliver(r.get("to"), map("kind", "notify", "from", r.get("account"), "content", r.get("content")));
            }
            return new Raw(map("code", 200));
        });
        R.put("nim/call", r -> {
            if (!s.nimSessions.containsKey(r.get("to"))) {
                return new Raw(map("code", 11001));
            }
            long chatId = s.ids.incrementAndGet();
            s.deliver(r.get("to"), map("kind", "call", "from", r.get("account"), "chatId", chatId,
                    "type", parseInt(r.get("type")), "extra", r.get("extra")));
            return new Raw(map("code", 200, "chatId", chatId));
        });
        R.put("nim/signal", r -> {
            if (online(s, r)) {
                s.deliver(r.get("to"), map("kind", "signal", "from", r.get("account"), "what", r.get("what"),
                        "chatId", Long.parseLong(r.get("chatId")), "command", parseInt(r.get("command"))));
            }
            return new Raw(map("code", 200));
        });
    }

    static boolean online(SimeServer s, Request r) {
        return r.get("session").equals(s.nimSessions.get(r.get("account")));
    }

    static int parseInt(String v) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
