/*
 * The stand-in server: one small HTTP program on this machine standing in for what the app
 * can't reach here, its backend API (form POSTs answered with {"c","m","p","h","ts"}, c 200 =
 * success), the file storage behind the upload client (files/ + key), and the IM/AV relay behind
 * the NIM stand-in (nim/...). It keeps real state in memory and applies the rules the app's
 * screens imply. Start: java standin.SimeServer [port]; the app finds it through the system
 * property "sime.server" (this server's base url).
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class SimeServer {
    /** The two system accounts (subscription notices and the secretary). */
    public static final String SUBSCRIBE_UID = "10000";
    public static final String SECRETARY_UID = "10001";
    /** A 1x1 PNG: level badges and the QQ profile picture. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    interface Handler {
        Object handle(Request r);
    }

    /** A business failure: c stays 200, m carries the text, p keeps its shape. */
    static class Fail extends RuntimeException {
        final int code;
        final Object payload;

        Fail(int code, String message, Object payload) {
            super(message);
            this.code = code;
            this.payload = payload;
        }
    }

    static class Request {
        final Map<String, String> params;

        Request(Map<String, String> params) {
            this.params = params;
        }

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    static class User {
        String uid, phone, secret, wyPassword, sessionKey, qqOpenId;
        String nickname = "", avatar = "", gender = "1", birthday = "1999-01-01", signature = "";
        String province = "", city = "", color = "#FF7F50", isVip = "0", isAuth = "0";
        String wealthLevel = "0", charmLevel = "0", expireTime = "0";
        int gold, integral;
        String voice = "";
        String videoSwitch = "1", voiceSwitch = "1";
        /** When the account was last active (signed up or in): the meet list's order. */
        long active;
        /** The video-verification clip, its review ("" none, "0" pending, "1" passed, "2" refused). */
        String authVideo = "", authStatus = "";
        /** The clips this user paid to see, and the one last asked about. */
        final Set<String> authViews = ConcurrentHashMap.newKeySet();
        String authAsked = "";
        /** Call prices a minute, and the notification switches (total, detail, chat, comment, income, subscription). */
        String callVideo = "10", callVoice = "5";
        final Map<String, Integer> config = new java.util.LinkedHashMap<>();
        /** Wealth (gold spent) and charm (gifts and calls received): they make the levels. */
        int wealth, charm;
        /** Where points are withdrawn to: the bank card and the Alipay account, null until added. */
        Map<String, Object> bank, alipay;
        /** Private posts made on redDay. */
        String redDay = "";
        int redUsed;
        List<String> background = new ArrayList<>();
        List<String> labels = new ArrayList<>();
    }

    final Gson gson = new Gson();
    final SecureRandom random = new SecureRandom();
    final AtomicLong ids = new AtomicLong(20000);
    final Map<String, Handler> routes = new HashMap<>();
    final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** How many requests each endpoint took: tests count what a screen posted. */
    public final Map<String, Integer> requests = new ConcurrentHashMap<>();
    final Map<String, String> captchas = new ConcurrentHashMap<>();
    final Map<String, String> uploadSigns = new ConcurrentHashMap<>();
    /** NIM: the session each online account polls with, and its waiting events. */
    final Map<String, String> nimSessions = new ConcurrentHashMap<>();
    final Map<String, Set<String>> follows = new ConcurrentHashMap<>();
    final Map<String, Set<String>> blacks = new ConcurrentHashMap<>();
    /** Who visited whom and when (s): the visitor lists. */
    final List<Object[]> visits = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The id of each follow ("from>to"): the follow lists' cursor. */
    final Map<String, Long> followIds = new ConcurrentHashMap<>();
    /** Paid calls by conversation id: from, to, type, price, start and end (s), money paid, points earned, appraise. */
    final Map<String, Map<String, Object>> calls = new ConcurrentHashMap<>();
    /** Paid chat media by order id; the hi cookies sent ("from>to"), not yet claimed by a reply. */
    final Map<String, Map<String, Object>> chatOrders = new ConcurrentHashMap<>();
    final Map<String, Integer> hiCookies = new ConcurrentHashMap<>();
    /** Orders by id: uid, product, paid; and the withdrawals asked for. */
    final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();
    final List<Map<String, Object>> withdrawals = new java.util.concurrent.CopyOnWriteArrayList<>();
    final List<Map<String, Object>> reports = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The home tab's banners: the server's own list. */
    final List<Map<String, Object>> banners = new ArrayList<>();
    private final AtomicLong clock = new AtomicLong();
    /** WeChat: the openid of the WeChat user each sign-in code stands for. */
    final Map<String, String> wxUsers = new ConcurrentHashMap<>();
    final List<Moment> moments = new java.util.concurrent.CopyOnWriteArrayList<>();

    static class Moment {
        String id, uid, type, content, isRed, createTime, money = "0";
        /** When it was posted, in ms: the hot feed's order and cursor. */
        long stamp;
        List<String> media = new ArrayList<>();
        /** Who liked it, with each like's own id. */
        final Map<String, Long> likes = new java.util.concurrent.ConcurrentSkipListMap<>();
        /** Who paid to see it. */
        final Set<String> payers = ConcurrentHashMap.newKeySet();
    }

    private final HttpServer http;

    public SimeServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sime-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        for (String level : new String[]{"0", "1", "2", "3", "4", "5"}) {
            files.put("level/wealth_" + level + ".png", PNG);
            files.put("level/charm_" + level + ".png", PNG);
        }
        files.put("qq/avatar.png", PNG);
        systemUser(SUBSCRIBE_UID, "订阅号");
        systemUser(SECRETARY_UID, "小秘书");
        Routes.register(this);
        HomeRoutes.register(this);
        HotRoutes.register(this);
        MomentRoutes.register(this);
        AccountRoutes.register(this);
        PayRoutes.register(this);
        ChatRoutes.register(this);
        CallRoutes.register(this);
        banner("banner/notice.png", 1, "私密公告", "order/help.html");
        banner("banner/welcome.png", 0, "欢迎来到私密", "");
        http.start();
    }

    private void systemUser(String uid, String name) {
        User u = new User();
        u.uid = uid;
        u.nickname = name;
        u.wyPassword = token();
        users.put(uid, u);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        SimeServer server = new SimeServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("stand-in server at " + server.baseUrl()
                + " (start the app with -Dsime.server=" + server.baseUrl() + ")");
    }

    String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    String newUid() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** Where an account was last located (updatePosition / login). */
    public synchronized String userCity(String uid) {
        User u = users.get(uid);
        return u == null ? null : u.city;
    }

    /** The SMS gateway can't be had: each code goes to the server's output. */
    public String captchaFor(String phone, String type) {
        return captchas.get(phone + "/" + type);
    }

    // ---- NIM relay ----

    /** Events waiting for a NIM session's poll. */
    final Map<String, LinkedBlockingQueue<Map<String, Object>>> inbox = new ConcurrentHashMap<>();
    /** Messages to an account that is offline, handed over at its next login. */
    final Map<String, List<Map<String, Object>>> offline = new ConcurrentHashMap<>();

    LinkedBlockingQueue<Map<String, Object>> inboxOf(String session) {
        return inbox.computeIfAbsent(session, a -> new LinkedBlockingQueue<>());
    }

    /** To the account's session; a message to an offline account waits for its next login. */
    void deliver(String account, Map<String, Object> event) {
        String session = nimSessions.get(account);
        if (session != null) {
            inboxOf(session).add(event);
        } else if ("msg".equals(event.get("kind"))) {
            offline.computeIfAbsent(account, a -> new ArrayList<>()).add(event);
        }
    }

    /** An IM message from a system account: its custom attachment {"from","to","data":{"type","content"}}. */
    void systemMessage(String from, String to, String text, int type, Map<String, Object> content) {
        deliver(to, map("kind", "msg", "from", from, "uuid", token(), "time", System.currentTimeMillis(), "content", text,
                "attach", gson.toJson(map("from", from, "to", to, "data", map("type", type, "content", content))),
                "unread", true));
    }

    /** A custom notification {"data":{"type":type,"content":content}} to an online account. */
    public void notifyType(String account, String from, int type, Map<String, Object> content) {
        if (nimSessions.containsKey(account)) {
            deliver(account, map("kind", "notify", "from", from, "content",
                    gson.toJson(map("from", from, "to", account, "data", map("type", type, "content", content == null ? map() : content)))));
        }
    }

    List<Map<String, Object>> poll(String session, long waitMs) throws InterruptedException {
        List<Map<String, Object>> out = new ArrayList<>();
        LinkedBlockingQueue<Map<String, Object>> q = inboxOf(session);
        Map<String, Object> first = q.poll(waitMs, TimeUnit.MILLISECONDS);
        if (first != null) {
            out.add(first);
            q.drainTo(out);
        }
        return out;
    }

    // ---- HTTP ----

    static Map<String, String> parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return into;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return into;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            // the raw target: a base url ending in "/" joined to "/order/..." starts with "//"
            String path = ex.getRequestURI().toString().replaceAll("\\?.*", "").replaceAll("/+", "/").replaceAll("^/", "");
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("files/") || path.equals("qq/avatar.png")) {
                serveFile(ex, path.startsWith("files/") ? path.substring(6) : path);
                return;
            }
            Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery(), new LinkedHashMap<>());
            if (path.equals("cos/upload")) {
                send(ex, 200, "application/json", gson.toJson(Routes.upload(this, params, body)));
                return;
            }
            parseForm(new String(body, StandardCharsets.UTF_8), params);
            Handler h = routes.get(path.toLowerCase());
            if (h == null) {
                send(ex, 404, "text/plain", "no such endpoint: " + path);
                return;
            }
            requests.merge(path.toLowerCase(), 1, Integer::sum);
            Request r = new Request(params);
            Object reply;
            if (path.equals("nim/poll")) {
                reply = envelope(h, r); // waits for events: outside the lock
            } else {
                synchronized (this) {
                    reply = envelope(h, r);
                }
            }
            send(ex, 200, path.endsWith(".html") ? "text/html; charset=utf-8" : "application/json; charset=utf-8",
                    reply instanceof String ? (String) reply : gson.toJson(reply));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private Object envelope(Handler h, Request r) {
        try {
            Object p = h.handle(r);
            if (p instanceof Raw) {
                return ((Raw) p).value;
            }
            return p instanceof String ? p : map("c", 200, "m", "", "p", p, "h", "", "ts", System.currentTimeMillis() / 1000);
        } catch (Fail f) {
            return map("c", f.code, "m", f.getMessage(), "p", f.payload, "h", "", "ts", System.currentTimeMillis() / 1000);
        }
    }

    /** A reply sent as it is, without the envelope (the relay's own replies). */
    static class Raw {
        final Object value;

        Raw(Object value) {
            this.value = value;
        }
    }

    private void serveFile(HttpExchange ex, String key) throws IOException {
        byte[] data = files.get(key);
        if (data == null) {
            // a sized copy ("name_130x130.jpg") falls back to the original
            data = files.get(key.replaceFirst("_\\d+x\\d+(?=\\.[^./]*$|$)", ""));
        }
        if (data == null) {
            send(ex, 404, "text/plain", "no such file");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", key.endsWith(".png") ? "image/png" : "application/octet-stream");
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private void banner(String image, int type, String title, String page) {
        files.put(image, PNG);
        banners.add(map("image", image, "type", type, "title", title, "url", page.isEmpty() ? "" : baseUrl() + page));
    }

    /** A strictly increasing time in ms: when an account was last active. */
    long stamp() {
        return clock.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis()));
    }

    /** Gold bought for an account: payments answer unpaid here, so only a test's own call credits it. */
    public void credit(String uid, int gold) {
        users.get(uid).gold += gold;
    }

    /** Points a user earned by the server's rules (gifts and calls received). */
    public void award(String uid, int points) {
        users.get(uid).integral += points;
    }

    /** The payment service's word that an order was paid (payments here answer unpaid, so only a test says it). */
    public synchronized void paid(String orderId) {
        Map<String, Object> order = orders.get(orderId);
        if (order != null && !Boolean.TRUE.equals(order.get("paid"))) {
            order.put("paid", true);
            int[] product = PayRoutes.product((String) order.get("product_id"));
            users.get((String) order.get("uid")).gold += product[1] + product[2];
        }
    }

    /** A user's wealth and charm levels, as the server's rules would raise them. */
    public void setLevels(String uid, String wealthLevel, String charmLevel) {
        users.get(uid).wealthLevel = wealthLevel;
        users.get(uid).charmLevel = charmLevel;
    }

    /** Whom a user follows. */
    public Set<String> follows(String uid) {
        return new LinkedHashSet<>(followsOf(uid));
    }

    /** The server's review of a user's video-verification clip: passed makes the user verified. */
    public void reviewVideoAuth(String uid, boolean passed) {
        User u = users.get(uid);
        u.authStatus = passed ? "1" : "2";
        u.isAuth = passed ? "1" : "0";
    }

    /** Whether either of two users blocked the other. */
    boolean blocked(String a, String b) {
        return blacksOf(a).contains(b) || blacksOf(b).contains(a);
    }

    Set<String> blacksOf(String uid) {
        return blacks.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
    }

    Set<String> followsOf(String uid) {
        return follows.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }
}
