/*
 * Stand-in for the NetEase IM SDK's AV chat (com.netease.nimlib.sdk.avchat): call signalling
 * between two accounts through the stand-in server (NimCore). There is no camera, microphone or
 * media stream: mute, speaker, camera and render calls only keep their state. A finished call
 * leaves an AVChatAttachment record in the account's history.
 */
package com.netease.nimlib.sdk.avchat;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.NimCore;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatTimeOutEvent;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOptionalConfig;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoRender;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AVChatManager implements NimCore.SignalListener {
    /** An unanswered call ends after this long. */
    public static long ringTimeoutMs = 45000;

    private static final AVChatManager INSTANCE = new AVChatManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Observer<AVChatData>> incoming = new CopyOnWriteArrayList<>();
    private final List<AVChatStateObserver> state = new CopyOnWriteArrayList<>();
    private final List<Observer<AVChatCalleeAckEvent>> acks = new CopyOnWriteArrayList<>();
    private final List<Observer<AVChatCommonEvent>> hangUps = new CopyOnWriteArrayList<>();
    private final List<Observer<AVChatTimeOutEvent>> timeouts = new CopyOnWriteArrayList<>();
    private final List<Observer<AVChatControlEvent>> controls = new CopyOnWriteArrayList<>();

    private String peer;
    private long chatId;
    private AVChatType type;
    private boolean caller;
    private boolean connected;
    private boolean localVideoMuted;
    private boolean localAudioMuted;
    private boolean speaker;
    private long started;

    private int generation = -1;

    public static AVChatManager getInstance() {
        if (INSTANCE.generation != NimCore.get().generation()) {
            // a new start of the app: nothing of the last one stays
            INSTANCE.generation = NimCore.get().generation();
            INSTANCE.incoming.clear();
            INSTANCE.state.clear();
            INSTANCE.acks.clear();
            INSTANCE.hangUps.clear();
            INSTANCE.timeouts.clear();
            INSTANCE.controls.clear();
            INSTANCE.peer = null;
        }
        NimCore.get().setSignalListener(INSTANCE);
        return INSTANCE;
    }

    private static <T> void toggle(List<T> list, T o, boolean register) {
        list.remove(o);
        if (register) {
            list.add(o);
        }
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        toggle(incoming, observer, register);
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        toggle(state, observer, register);
    }

    public void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register) {
        toggle(acks, observer, register);
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        toggle(hangUps, observer, register);
    }

    public void observeTimeoutNotification(Observer<AVChatTimeOutEvent> observer, boolean register) {
        toggle(timeouts, observer, register);
    }

    public void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register) {
        toggle(controls, observer, register);
    }

    /**
     * The config argument is never read here or in accept, so its media settings never take
     * effect, unlike the SDK, which applies them to the call.
     */
    public void call(final String account, final AVChatType callType, AVChatOptionalConfig config,
                     final AVChatNotifyOption notifyOption, final AVChatCallback<AVChatData> callback) {
        final String extra = notifyOption == null ? null : notifyOption.extendMessage;
        final Map<String, String> p = new LinkedHashMap<>();
        p.put("account", NimCore.get().account());
        p.put("to", account);
        p.put("type", String.valueOf(callType.getValue()));
        p.put("extra", extra);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject r = NimCore.post("nim/call", p);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (r.optInt("code") != 200) {
                                callback.onFailed(r.optInt("code"));
                                return;
                            }
                            begin(account, r.optLong("chatId"), callType, true);
                            callback.onSuccess(new AVChatData(account, callType, extra));
                            final long id = chatId;
                            main.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (id == chatId && !connected) {
                                        signal("timeout", 0);
                                        end(AVChatRecordState.Canceled);
                                        for (Observer<AVChatTimeOutEvent> o : timeouts) {
                                            o.onEvent(AVChatTimeOutEvent.OUTGOING_TIMEOUT);
                                        }
                                    }
                                }
                            }, ringTimeoutMs);
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onException(e);
                        }
                    });
                }
            }
        }).start();
    }

    public void accept(AVChatOptionalConfig config, AVChatCallback<Void> callback) {
        if (peer == null) {
            callback.onFailed(404);
            return;
        }
        signal("agree", 0);
        callback.onSuccess(null);
        establish();
    }

    public void hangUp(AVChatCallback<Void> callback) {
        if (peer != null) {
            if (connected) {
                signal("hangup", 0);
                end(AVChatRecordState.Success);
            } else {
                signal(caller ? "cancel" : "reject", 0);
                end(caller ? AVChatRecordState.Canceled : AVChatRecordState.Rejected);
            }
        }
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    /** 3 video on, 4 video off, 9 busy (the callee can't answer now). */
    public void sendControlCommand(byte command, AVChatCallback<Void> callback) {
        if (command == 9) {
            String to = peer;
            signal("busy", 0);
            if (to != null && !connected) {
                end(AVChatRecordState.Rejected);
            }
        } else {
            signal("control", command);
        }
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public void muteLocalVideo(boolean mute) {
        localVideoMuted = mute;
    }

    public boolean isLocalVideoMuted() {
        return localVideoMuted;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    public void setSpeaker(boolean on) {
        speaker = on;
    }

    public boolean speakerEnabled() {
        return speaker;
    }

    /**
     * The body is empty and no camera is touched, unlike the SDK, which switches between the front
     * and back cameras.
     */
    public void switchCamera() {
    }

    /**
     * Both render setups return true without attaching the view to anything, unlike the SDK, which
     * draws the video stream into it.
     */
    public boolean setupLocalVideoRender(AVChatVideoRender render, boolean mirror, int scalingType) {
        return true;
    }

    public boolean setupRemoteVideoRender(String account, AVChatVideoRender render, boolean mirror, int scalingType) {
        return true;
    }

    private void begin(String account, long id, AVChatType callType, boolean asCaller) {
        peer = account;
        chatId = id;
        type = callType;
        caller = asCaller;
        connected = false;
        localVideoMuted = false;
        localAudioMuted = false;
    }

    /**
     * Only these three state callbacks ever fire in this stub; when a call ends, state observers
     * get no onUserLeave, unlike the SDK, which reports the peer leaving through it.
     */
    private void establish() {
        connected = true;
        started = System.currentTimeMillis();
        for (AVChatStateObserver o : state) {
            o.onJoinedChannel(200, null, null);
        }
        for (AVChatStateObserver o : state) {
            o.onCallEstablished();
        }
        for (AVChatStateObserver o : state) {
            o.onUserJoined(peer);
        }
    }

    private void signal(String what, int command) {
        if (peer == null) {
            return;
        }
        Map<String, String> p = new LinkedHashMap<>();
        p.put("to", peer);
        p.put("what", what);
        p.put("chatId", String.valueOf(chatId));
        p.put("command", String.valueOf(command));
        NimCore.get().postQuietly("nim/signal", p);
    }

    /** Ends the call here and leaves its record in this account's history. */
    private void end(AVChatRecordState result) {
        IMMessage record = MessageBuilder.createEmptyMessage(peer, SessionTypeEnum.P2P, System.currentTimeMillis());
        record.fromAccount = caller ? NimCore.get().account() : peer;
        record.direct = caller ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
        record.msgType = MsgTypeEnum.avchat;
        record.attachment = new AVChatAttachment(type, result,
                connected ? (int) ((System.currentTimeMillis() - started) / 1000) : 0);
        peer = null;
        chatId = 0;
        connected = false;
        com.netease.nimlib.sdk.NIMClient.getService(com.netease.nimlib.sdk.msg.MsgService.class)
                .saveMessageToLocal(record, true);
    }

    @Override
    public void onSignal(JSONObject event) {
        String kind = event.optString("kind");
        String from = event.optString("from");
        if ("call".equals(kind)) {
            if (peer != null) {
                // already in a call: the SDK answers busy by itself
                Map<String, String> p = new LinkedHashMap<>();
                p.put("to", from);
                p.put("what", "busy");
                p.put("chatId", String.valueOf(event.optLong("chatId")));
                NimCore.get().postQuietly("nim/signal", p);
                return;
            }
            AVChatType callType = AVChatType.typeOfValue(event.optInt("type"));
            begin(from, event.optLong("chatId"), callType, false);
            AVChatData data = new AVChatData(from, callType, event.optString("extra"));
            for (Observer<AVChatData> o : incoming) {
                o.onEvent(data);
            }
            return;
        }
        if (!"signal".equals(kind) || peer == null || !from.equals(peer)
                || event.optLong("chatId") != chatId) {
            return;
        }
        String what = event.optString("what");
        if ("agree".equals(what)) {
            for (Observer<AVChatCalleeAckEvent> o : acks) {
                o.onEvent(new AVChatCalleeAckEvent(AVChatEventType.CALLEE_ACK_AGREE));
            }
            establish();
        } else if ("busy".equals(what) || "reject".equals(what)) {
            end(AVChatRecordState.Rejected);
            AVChatEventType ack = "busy".equals(what) ? AVChatEventType.CALLEE_ACK_BUSY
                    : AVChatEventType.CALLEE_ACK_REJECT;
            for (Observer<AVChatCalleeAckEvent> o : acks) {
                o.onEvent(new AVChatCalleeAckEvent(ack));
            }
        } else if ("hangup".equals(what) || "cancel".equals(what)) {
            end("hangup".equals(what) ? AVChatRecordState.Success : AVChatRecordState.Missed);
            for (Observer<AVChatCommonEvent> o : hangUps) {
                o.onEvent(new AVChatCommonEvent());
            }
        } else if ("timeout".equals(what)) {
            end(AVChatRecordState.Missed);
            for (Observer<AVChatTimeOutEvent> o : timeouts) {
                o.onEvent(AVChatTimeOutEvent.INCOMING_TIMEOUT);
            }
        } else if ("control".equals(what)) {
            for (Observer<AVChatControlEvent> o : controls) {
                o.onEvent(new AVChatControlEvent((byte) event.optInt("command")));
            }
        }
    }
}
