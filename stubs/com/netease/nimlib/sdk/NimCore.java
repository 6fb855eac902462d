/*
 * Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the engine behind NIMClient's
 * services. It logs in to, polls and sends through the stand-in server named by the system
 * property "sime.server" (the IM relay's paths start with nim/), keeps each account's messages
 * and recent contacts in the app's files, and runs observers and callbacks on the main looper.
 */
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class NimCore implements AuthService, AuthServiceObserver, MsgService, MsgServiceObserve {
    private static final NimCore INSTANCE = new NimCore();

    /** Receives the call signals the relay delivers (AVChatManager). */
    public interface SignalListener {
        void onSignal(JSONObject event);
    }

    private Context context;
    private Handler main;
    private int generation;
    private volatile String account;
    private volatile String session;
    private MsgAttachmentParser parser;
    private String chatting = MSG_CHATTING_ACCOUNT_NONE;
    private SignalListener signalListener;
    private ArrayList<IMMessage> messages = new ArrayList<>();
    private LinkedHashMap<String, RecentContact> recents = new LinkedHashMap<>();
    private final List<Observer<StatusCode>> statusObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<CustomNotification>> notifyObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<RecentContact>>> recentObservers = new CopyOnWriteArrayList<>();

    public static NimCore get() {
        return INSTANCE;
    }

    /** A fresh start: what an earlier Application left behind is dropped. */
    public synchronized void init(Context context, SDKOptions options) {
        // The options argument is never read here, so status bar notifications, a storage root
        // path and a database encryption key have no effect, whereas the SDK applies the
        // SDKOptions it is given at init.
        session = null;
        account = null;
        parser = null;
        chatting = MSG_CHATTING_ACCOUNT_NONE;
        signalListener = null;
        messages = new ArrayList<>();
        recents = new LinkedHashMap<>();
        statusObservers.clear();
        receiveObservers.clear();
        notifyObservers.clear();
        recentObservers.clear();
        this.context = context.getApplicationContext();
        main = new Handler(Looper.getMainLooper());
        generation++;
    }

    /** Counts the starts, so the AV engine can drop what an earlier start left behind. */
    public int generation() {
        return generation;
    }

    /**
     * Any class yields this one engine object here, whereas the SDK hands out a service
     * implementation for each service interface.
     */
    public Object service(Class<?> clazz) {
        return this;
    }

    public String account() {
        return account;
    }

    public void setSignalListener(SignalListener listener) {
        signalListener = listener;
    }

    // ---- relay ----

    static String server() {
        String base = System.getProperty("sime.server", "");
        return base.endsWith("/") ? base : base + "/";
    }

    public static JSONObject post(String path, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server() + path).openConnection();
        try {
            c.setConnectTimeout(5000);
            c.setReadTimeout(15000);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
                return new JSONObject(buf.toString("UTF-8"));
            } catch (org.json.JSONException e) {
                throw new IOException(e);
            }
        } finally {
            c.disconnect();
        }
    }

    /** Sends in the background; a failure is dropped, as a lost packet would be. */
    public void postQuietly(final String path, final Map<String, String> params) {
        params.put("account", account);
        params.put("session", session);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    post(path, params);
                } catch (IOException ignored) {
                }
            }
        }).start();
    }

    static Map<String, String> params(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    static class Future<T> implements InvocationFuture<T> {
        private final Handler main;
        private RequestCallback<T> callback;
        private boolean done;
        private int code;
        private T result;
        private Throwable error;

        Future(Handler main) {
            this.main = main;
        }

        @Override
        public synchronized void setCallback(RequestCallback<T> callback) {
            this.callback = callback;
            deliver();
        }

        synchronized void finish(int code, T result, Throwable error) {
            this.done = true;
            this.code = code;
            this.result = result;
            this.error = error;
            deliver();
        }

        private void deliver() {
            if (!done || callback == null) {
                return;
            }
            final RequestCallback<T> cb = callback;
            callback = null;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (error != null) {
                        cb.onException(error);
                    } else if (code == 200) {
                        cb.onSuccess(result);
                    } else {
                        cb.onFailed(code);
                    }
                }
            });
        }
    }

    // ---- auth ----

    @Override
    public InvocationFuture<LoginInfo> login(final LoginInfo info) {
        final Future<LoginInfo> future = new Future<>(main);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject r = post("nim/login", params("account", info.getAccount(), "token", info.getToken()));
                    final int code = r.optInt("code");
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (code == 200) {
                                startSession(info.getAccount(), r.optString("session"));
                                future.finish(200, info, null);
                                fireStatus(StatusCode.LOGINED);
                            } else {
                                future.finish(code, null, null);
                            }
                        }
                    });
                } catch (IOException e) {
                    future.finish(415, null, e);
                }
            }
        }).start();
        return future;
    }

    /** Auto-login at start: a refused password reaches the online-status observers. */
    void autoLogin(LoginInfo info) {
        login(info).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
            }

            @Override
            public void onFailed(int code) {
                fireStatus(StatusCode.PWD_ERROR);
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    @Override
    public void logout() {
        if (session != null) {
            postQuietly("nim/logout", new LinkedHashMap<String, String>());
        }
        session = null;
        account = null;
        messages = new ArrayList<>();
        recents = new LinkedHashMap<>();
        fireStatus(StatusCode.UNLOGIN);
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        toggle(statusObservers, observer, register);
    }

    private void fireStatus(StatusCode status) {
        for (Observer<StatusCode> o : statusObservers) {
            o.onEvent(status);
        }
    }

    @SuppressWarnings("unchecked")
    private void startSession(String account, final String session) {
        this.account = account;
        this.session = session;
        messages = new ArrayList<>();
        recents = new LinkedHashMap<>();
        // Messages and recent contacts live in one serialized file per account, read whole at
        // login and rewritten whole on each change, rather than in the SDK's local message
        // database.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(storeFile()))) {
            messages = (ArrayList<IMMessage>) in.readObject();
            recents = (LinkedHashMap<String, RecentContact>) in.readObject();
        } catch (Exception ignored) {
            // nothing stored yet
        }
        Thread poller = new Thread(new Runnable() {
            @Override
            public void run() {
                poll(session);
            }
        }, "nim-poll");
        poller.setDaemon(true);
        poller.start();
    }

    private void poll(String mySession) {
        while (mySession.equals(session)) {
            try {
                JSONArray events = post("nim/poll", params("account", account, "session", mySession))
                        .getJSONArray("events");
                for (int i = 0; i < events.length(); i++) {
                    final JSONObject event = events.getJSONObject(i);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            onEvent(event);
                        }
                    });
                }
            } catch (Exception e) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    private void onEvent(JSONObject event) {
        if (session == null) {
            return;
        }
        String kind = event.optString("kind");
        if ("kick".equals(kind)) {
            session = null;
            fireStatus(StatusCode.KICKOUT);
        } else if ("msg".equals(kind)) {
            IMMessage m = new IMMessage();
            m.uuid = event.optString("uuid");
            m.sessionId = event.optString("from");
            // Every received message is treated as a one-to-one session here; the SDK also
            // delivers team messages with their own session type.
            m.sessionType = SessionTypeEnum.P2P;
            m.fromAccount = m.sessionId;
            m.direct = MsgDirectionEnum.In;
            m.time = event.optLong("time");
            m.content = event.isNull("content") ? null : event.optString("content");
            m.config = new CustomMessageConfig();
            m.config.enableUnreadCount = event.optBoolean("unread", true);
            String attach = event.optString("attach", null);
            if (attach != null && parser != null) {
                m.attachment = parser.parse(attach);
            }
            saveMessageToLocal(m, true);
        } else if ("notify".equals(kind)) {
            CustomNotification n = new CustomNotification();
            n.setSessionId(event.optString("from"));
            n.setSessionType(SessionTypeEnum.P2P);
            n.setContent(event.optString("content"));
            for (Observer<CustomNotification> o : notifyObservers) {
                o.onEvent(n);
            }
        } else if (signalListener != null) {
            signalListener.onSignal(event);
        }
    }

    // ---- messages ----

    private File storeFile() {
        return new File(context.getFilesDir(), "nim_" + account + ".dat");
    }

    private void persist() {
        if (account == null) {
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(storeFile()))) {
            out.writeObject(messages);
            out.writeObject(recents);
        } catch (IOException ignored) {
            // an attachment that can't be written stays in memory only
        }
    }

    private RecentContact touchRecent(IMMessage m, boolean countUnread) {
        RecentContact rc = recents.get(m.sessionId);
        if (rc == null) {
            rc = new RecentContact();
            rc.contactId = m.sessionId;
            rc.sessionType = m.sessionType;
            recents.put(m.sessionId, rc);
        }
        rc.time = m.time;
        rc.content = m.content;
        rc.attachment = m.attachment;
        if (countUnread) {
            rc.unreadCount++;
        }
        return rc;
    }

    private void store(IMMessage m) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).uuid.equals(m.uuid)) {
                messages.set(i, m);
                return;
            }
        }
        messages.add(m);
    }

    private Future<Void> done() {
        Future<Void> f = new Future<>(main);
        f.finish(200, null, null);
        return f;
    }

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        // The resend flag is ignored here.
        store(message);
        RecentContact rc = touchRecent(message, false);
        persist();
        fireRecent(rc);
        boolean unread = message.config == null || message.config.enableUnreadCount;
        postQuietly("nim/send", params("to", message.sessionId, "uuid", message.uuid,
                "time", String.valueOf(message.time), "content", message.content,
                "attach", message.attachment == null ? null : message.attachment.toJson(true),
                "unread", String.valueOf(unread)));
        // Success is reported at once, before the relay has been reached, and a failed send is
        // dropped silently; the SDK's future reports the server's acknowledgement or the failure.
        return done();
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        if (message == null) {
            return done();
        }
        store(message);
        boolean unread = notify && message.direct == MsgDirectionEnum.In
                && !message.sessionId.equals(chatting)
                && (message.config == null || message.config.enableUnreadCount);
        RecentContact rc = touchRecent(message, unread);
        persist();
        if (notify) {
            List<IMMessage> list = new ArrayList<>();
            list.add(message);
            for (Observer<List<IMMessage>> o : receiveObservers) {
                o.onEvent(list);
            }
            fireRecent(rc);
        }
        return done();
    }

    private void fireRecent(RecentContact rc) {
        List<RecentContact> list = new ArrayList<>();
        list.add(rc);
        for (Observer<List<RecentContact>> o : recentObservers) {
            o.onEvent(list);
        }
    }

    @Override
    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        postQuietly("nim/notify", params("to", notification.getSessionId(), "content", notification.getContent()));
        return done();
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                                int limit, boolean asc) {
        List<IMMessage> found = new ArrayList<>();
        for (IMMessage m : messages) {
            boolean before = anchor.time == 0 || m.time < anchor.time;
            if (m.sessionId.equals(anchor.sessionId) && !m.uuid.equals(anchor.uuid)
                    && (direction == QueryDirectionEnum.QUERY_OLD ? before : m.time > anchor.time)) {
                found.add(m);
            }
        }
        Collections.sort(found, new Comparator<IMMessage>() {
            @Override
            public int compare(IMMessage a, IMMessage b) {
                return Long.compare(a.time, b.time);
            }
        });
        if (found.size() > limit) {
            found = direction == QueryDirectionEnum.QUERY_OLD
                    ? new ArrayList<>(found.subList(found.size() - limit, found.size()))
                    : new ArrayList<>(found.subList(0, limit));
        }
        if (!asc) {
            Collections.reverse(found);
        }
        Future<List<IMMessage>> f = new Future<>(main);
        f.finish(200, found, null);
        return f;
    }

    @Override
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        // The session type is ignored here, so only the account id selects the chatting session;
        // the SDK tells one-to-one and team sessions apart.
        chatting = account;
        RecentContact rc = recents.get(account);
        if (rc != null && rc.unreadCount > 0) {
            rc.unreadCount = 0;
            persist();
            fireRecent(rc);
        }
    }

    @Override
    public void deleteChattingHistory(IMMessage message) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).uuid.equals(message.uuid)) {
                messages.remove(i);
                break;
            }
        }
        persist();
    }

    @Override
    public void updateIMMessage(IMMessage message) {
        store(message);
        persist();
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        List<RecentContact> list = new ArrayList<>(recents.values());
        Collections.sort(list, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.time, a.time);
            }
        });
        Future<List<RecentContact>> f = new Future<>(main);
        f.finish(200, list, null);
        return f;
    }

    @Override
    public int getTotalUnreadCount() {
        int total = 0;
        for (RecentContact rc : recents.values()) {
            total += rc.unreadCount;
        }
        return total;
    }

    @Override
    public void deleteRecentContact(RecentContact contact) {
        recents.remove(contact.getContactId());
        persist();
    }

    @Override
    public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        // The session type is ignored here: every message whose session id equals the account is
        // removed, whatever kind of session it belongs to, whereas the SDK clears only the named
        // session of that type.
        List<IMMessage> kept = new ArrayList<>();
        for (IMMessage m : messages) {
            if (!m.sessionId.equals(account)) {
                kept.add(m);
            }
        }
        messages = new ArrayList<>(kept);
        persist();
    }

    @Override
    public void updateRecent(RecentContact contact) {
        recents.put(contact.getContactId(), contact);
        persist();
    }

    // ---- observers ----

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        toggle(receiveObservers, observer, register);
    }

    @Override
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        toggle(notifyObservers, observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        toggle(recentObservers, observer, register);
    }

    static <T> void toggle(List<T> list, T observer, boolean register) {
        list.remove(observer);
        if (register) {
            list.add(observer);
        }
    }
}
