/*
 * Runs one audio or video call screen, either dialing a peer or answering an incoming call. Intent
 * extras written by the static starters choose the role; parseIntent reads them, builds an
 * AVChatVideoController that drives the call UI, then either shows the incoming call or dials out,
 * and sets up a CallNotifier. SDK callbacks registered in onCreate (callee answer, hang-up,
 * timeout, control commands, local phone calls, channel join results) are forwarded to that
 * controller. Most ending paths call the controller's onCallEnded; this activity is its
 * CallEndListener, and its own onCallEnded finishes the screen. registerObservers(false) in
 * onDestroy removes the same observers again.
 */
package com.jalbevex.sime.chat.avchat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.jalbevex.sime.R;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.base.TitleBar;
import com.jalbevex.sime.chat.ChatRoomActivity;
import com.jalbevex.sime.chat.avchat.receiver.PhoneCallStateObserver;
import com.jalbevex.sime.chat.avchat.receiver.UserDetailInfo;
import com.jalbevex.sime.chat.avchat.widgets.AVChatSoundPlayer;
import com.jalbevex.sime.chat.avchat.widgets.CallNotifier;
import com.jalbevex.sime.chat.bean.CookieBean;
import com.jalbevex.sime.util.LogUtil;
import com.jalbevex.sime.util.ToastUtil;
import com.jalbevex.sime.system2.NetworkUtils;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatTimeOutEvent;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

public class AVChatActivity extends BaseActivity implements MyApp.SystemNotifyListener, AVChatVideoController.CallEndListener, AVChatStateObserver, EasyPermissions.PermissionCallbacks {
    private static final String TAG = AVChatActivity.class.getSimpleName();
    /**
     * Written into the "key_source" extra by the starters and compared in parseIntent; any other
     * value, such as the default -1, matches neither branch, so account, callType and userInfo
     * stay unset.
     */
    public static int SOURCE_CALLER = 1;
    public static int SOURCE_CALLEE = 0;
    private String nickname;
    private AVChatVideoController callController;
    private String account;
    private int callType;
    private UserDetailInfo userInfo;
    private CallNotifier floatWindow;
    private View rootView;
    private AVChatData callConfig;
    /**
     * Set only in the callee branch of parseIntent, and passed to the controller to pick the
     * incoming layout.
     */
    private boolean isIncoming;
    /**
     * Comes from "key_in_calling", which only startIncoming sets to true; it picks dialWithConfig
     * over dialAccount.
     */
    private boolean inCalling = false;
    private boolean callEstablished = false;
    private boolean destroyed = false;

    /**
     * Maps the join-channel code from onJoinedChannel: 200 is only logged, while 101, 401, 417 and
     * any other value each show their own toast and end the call through the controller. For
     * example, code 417 shows the invalid channelId message and then ends the call.
     */
    private void handleConnectResult(int res) {
        LogUtil.info(TAG, "result code->" + res);
        if (res == 200) {
            Log.d(TAG, "onConnectServer success");
        } else if (res == 101) {
            ToastUtil.showToast("链接超时");
            callController.onCallEnded();
        } else if (res == 401) {
            ToastUtil.showToast("验证失败");
            callController.onCallEnded();
        } else if (res == 417) {
            ToastUtil.showToast("无效的channelId");
            callController.onCallEnded();
        } else {
            ToastUtil.showToast("连接服务器错误，直接退出");
            callController.onCallEnded();
        }
    }

    /**
     * Used for the callee side. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the
     * screen, and SINGLE_TOP reuses an instance already on top. No user info extra is added,
     * because parseIntent reads it from the call data's extra JSON instead.
     */
    public static void startIncoming(Context context, AVChatData data, int source) {
        Intent intent = new Intent(context, AVChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("key_call_config", data);
        intent.putExtra("key_source", source);
        intent.putExtra("key_in_calling", true);
        context.startActivity(intent);
    }

    /**
     * Outgoing call; "key_in_calling" false makes parseIntent dial the account. No
     * FLAG_ACTIVITY_NEW_TASK is added, so context is expected to be an Activity.
     */
    public static void start2(Context context, String account, int callType, int source, UserDetailInfo data) {
        Intent intent = new Intent(context, AVChatActivity.class);
        intent.putExtra("key_avchat_account", account);
        intent.putExtra("key_call_type", callType);
        intent.putExtra("key_source", source);
        intent.putExtra("key_in_calling", false);
        intent.putExtra("key_user_info", data);
        context.startActivity(intent);
    }

    /**
     * Runs from initView and again from onPermissionsGranted; each run builds a fresh controller
     * and starts the dial or incoming flow.
     */
    private void parseIntent(View view) {
        int source = getIntent().getIntExtra("key_source", -1);
        inCalling = getIntent().getBooleanExtra("key_in_calling", false);
        if (source == SOURCE_CALLER) {
            account = getIntent().getStringExtra("key_avchat_account");
            callType = getIntent().getIntExtra("key_call_type", 0);
            userInfo = getIntent().getParcelableExtra("key_user_info");
            // The starters put the callee's nickname in key_user_info.
            nickname = userInfo.getNickname();
            isIncoming = false;
        } else if (source == SOURCE_CALLEE) {
            // the config is not null only for call in
            callConfig = (AVChatData) getIntent().getSerializableExtra("key_call_config");
            // For incoming calls the peer's account and call type come from the AVChatData itself.
            account = callConfig.getAccount();
            String extra = callConfig.getExtra();
            // The call's extra string is parsed as JSON into UserDetailInfo, so the caller side
            // must have put the nickname JSON there.
            UserDetailInfo userInfo1 = new Gson().fromJson(extra, UserDetailInfo.class);
            nickname = userInfo1.getNickname();
            // getValue() yields the same int encoding that onCallEstablished and onUserJoined
            // compare with AVChatType.VIDEO.getValue().
            callType = callConfig.getChatType().getValue();
            userInfo = userInfo1;
            isIncoming = true;
        }
        // The peer account is written into userInfo's signature field before userInfo is handed to
        // the controller.
        userInfo.setSignature(account);
        // This activity is passed in two roles: as the screen's owner and as the CallEndListener
        // whose onCallEnded finishes it.
        callController = new AVChatVideoController(this, view, this, callType, userInfo, isIncoming);
        if (inCalling) {
            // incoming call
            dialWithConfig();
        } else {
            // outgoing call
            dialAccount();
        }

        // Created after dialing; showFloatWindow checks it for null.
        floatWindow = new CallNotifier(this);
        floatWindow.setCaller(account, nickname);
    }

    /**
     * Same extras as start2, but it is started for a result with request code 1, so
     * ChatRoomActivity gets onActivityResult when this screen finishes.
     */
    public static void startFromChatRoom(ChatRoomActivity context, String account, int callType, int source, UserDetailInfo data) {
        Intent intent = new Intent(context, AVChatActivity.class);
        intent.putExtra("key_avchat_account", account);
        intent.putExtra("key_call_type", callType);
        intent.putExtra("key_source", source);
        intent.putExtra("key_in_calling", false);
        intent.putExtra("key_user_info", data);
        context.startActivityForResult(intent, 1);
    }

    Observer<AVChatControlEvent> controlObserver = new Observer<AVChatControlEvent>() {
        @Override
        public void onEvent(AVChatControlEvent avChatControlEvent) {
            handleControl(avChatControlEvent);
        }
    };

    /**
     * Control command 3 maps to onPeerVideoOn and 4 to onPeerVideoOff; every other command is
     * ignored.
     */
    private void handleControl(AVChatControlEvent avChatControlEvent) {
        switch (avChatControlEvent.getControlCommand()) {
            case 3:
                callController.onPeerVideoOn();
                break;
            case 4:
                callController.onPeerVideoOff();
                break;
            default:
                break;
        }
    }

    /**
     * One method for both directions: true in onCreate, false in onDestroy. The observers are
     * fields, so the same instances go to the SDK on register and on unregister, which is what
     * lets the unregister call find them.
     */
    private void registerObservers(boolean register) {
        MyApp.getInstance().setSystemNotifyListener(register ? this :  null);
        // 网络通话建立，断线等的回调
        AVChatManager.getInstance().observeAVChatState(this, register);
        AVChatManager.getInstance().observeCalleeAckNotification(calleeAckObserver, register);
        AVChatManager.getInstance().observeHangUpNotification(hangUpObserver, register);
        AVChatManager.getInstance().observeTimeoutNotification(timeoutObserver, register);
        AVChatManager.getInstance().observeControlNotification(controlObserver, register);
        // 电话对会话的影响观察者
        PhoneCallStateObserver.getInstance().observeAutoHangUpForLocalPhone(phoneStateObserver, register);
    }

    /**
     * Fired when a local phone call hangs up the chat: stops any ringing and ends the call.
     */
    Observer<Integer> phoneStateObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer integer) {
            AVChatSoundPlayer.getInstance().release();
            callController.onCallEnded();
        }
    };
    /**
     * Outgoing side only. Agree marks the call active, shows the connected UI and starts the timer
     * from elapsedRealtime, which is unaffected by wall-clock changes. Busy plays the busy tone
     * and finishes directly without the controller, while reject plays its tone and ends through
     * the controller.
     */
    Observer<AVChatCalleeAckEvent> calleeAckObserver = new Observer<AVChatCalleeAckEvent>() {
        @Override
        public void onEvent(AVChatCalleeAckEvent ackInfo) {
            // The ringback is released first, so the busy or reject tone can play on its own.
            AVChatSoundPlayer.getInstance().release();
            if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_AGREE) {
                callController.isCalling.set(true);
                callController.showConnectedState();
                callController.setCallState(true, account);
                callController.setTimer(true, SystemClock.elapsedRealtime());
            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_BUSY) {
                AVChatSoundPlayer.getInstance().play(AVChatSoundPlayer.RingerTypeEnum.PEER_BUSY);
                ToastUtil.showToast("对方正在忙");
                finish();
            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_REJECT) {
                AVChatSoundPlayer.getInstance().play(AVChatSoundPlayer.RingerTypeEnum.PEER_REJECT);
                callController.onCallEnded();
                ToastUtil.showToast("对方正在忙");
            }
        }
    };

    /**
     * The peer hung up; the ring is stopped and the call ended through the controller.
     */
    Observer<AVChatCommonEvent> hangUpObserver = new Observer<AVChatCommonEvent>() {
        @Override
        public void onEvent(AVChatCommonEvent avChatHangUpInfo) {
            AVChatSoundPlayer.getInstance().release();
            callController.onCallEnded();
            if (inCalling && !callEstablished) {
            }
        }
    };

    /**
     * NET_BROKEN_TIMEOUT gets a network message and every other timeout the no-answer message.
     * INCOMING_TIMEOUT also shows the notification, so the missed call stays visible after the
     * screen ends.
     */
    Observer<AVChatTimeOutEvent> timeoutObserver = new Observer<AVChatTimeOutEvent>() {
        @Override
        public void onEvent(AVChatTimeOutEvent event) {
            if (event == AVChatTimeOutEvent.NET_BROKEN_TIMEOUT) {
                ToastUtil.showToast("网络链接超时");
            } else {
                ToastUtil.showToast("对方为接听请稍后再拨");
            }
            if (event == AVChatTimeOutEvent.INCOMING_TIMEOUT) {
                showFloatWindow();
            }
            AVChatSoundPlayer.getInstance().release();
            callController.onCallEnded();
        }
    };

    private void dialWithConfig() {
        // Shows the incoming-call UI built from the received AVChatData.
        callController.onCallIncoming(callConfig);
    }

    /**
     * With no network it only shows a toast and places no call, so the screen stays open.
     */
    private void dialAccount() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showToast("网落链接失败");
        } else {
            callController.call2(account, AVChatType.typeOfValue(callType));
        }
    }

    private void handleStop() {
    }

    private void showFloatWindow() {
        if (floatWindow != null) {
            floatWindow.setNotificationVisible(true);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated with a null parent; BaseActivity places the returned view.
        return inflater.inflate(R.layout.activity_av_chat, null);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Uses rootView, which is stored in initView, so this relies on initView having run first.
        parseIntent(rootView);
    }

    @Override
    public void initTitleBar(TitleBar layout) {
        layout.setVisibilities(false, false, false, false, false, false);
    }

    @Override
    public void onSystemNotify(CustomNotification notification) {
        // The notification content is parsed as JSON into CookieBean, and the animation plays only
        // when its recipient equals the current user's uid.
        CookieBean cookie = new Gson().fromJson(notification.getContent(), CookieBean.class);
        if (cookie.getTo().equals(MyApp.getUserUid())) {
            callController.showCookieAnimation(notification.getContent(), false);
        }
    }

    @Override
    public void onContentReady() {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Without the requested permissions the call screen closes.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onCallEnded() {
        // Exit path for every ending routed through the controller's onCallEnded.
        finish();
    }

    @Override
    public void initView(View view) {
        rootView = view;
        rootView.setBackgroundResource(R.mipmap.avchat_call_bg);
        // Keeps the display on for the whole call, since no wake lock is held here.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        parseIntent(rootView);
    }

    @Override
    public void onAVRecordingCompletion(String account, String filePath) {

    }

    @Override
    public void onAudioDeviceChanged(int device) {

    }

    @Override
    public boolean onAudioFrameFilter(AVChatAudioFrame frame) {
        return false;
    }

    @Override
    public void onAudioMixingEvent(int event) {

    }

    @Override
    public void onAudioRecordingCompletion(String filePath) {

    }

    @Override
    public void onBackPressed() {
        // back is ignored on the call screen
    }

    @Override
    public void onCallEstablished() {
        // For video calls a control message carrying the local uid is sent once the call is up.
        if (callType == AVChatType.VIDEO.getValue()) {
            callController.sendControlMessage(MyApp.getUserUid());
        }
        callEstablished = true;
        callController.isCalling.set(true);
    }

    @Override
    public void onConnectionTypeChanged(int type) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so both window calls come
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Observers are registered after super.onCreate, so the callbacks they fire can use state
        // set up there.
        registerObservers(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // registerObservers(false) on the next line clears this listener as well.
        MyApp.getInstance().setSystemNotifyListener(null);
        registerObservers(false);
        destroyed = true;
    }

    @Override
    public void onDeviceEvent(int code, String desc) {

    }

    @Override
    public void onDisconnectServer() {

    }

    @Override
    public void onFirstVideoFrameAvailable(String account) {

    }

    @Override
    public void onFirstVideoFrameRendered(String user) {

    }

    @Override
    public void onJoinedChannel(int code, String audioFile, String videoFile) {
        // Only the join result code is used; the recording file paths are ignored.
        handleConnectResult(code);
    }

    @Override
    public void onLeaveChannel() {

    }

    @Override
    public void onLowStorageSpaceWarning(long availableSize) {

    }

    @Override
    public void onNetworkQuality(String user, int quality) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Local video is muted while the screen is paused, and onResume unmutes it.
        callController.muteLocalVideo2();
    }

    @Override
    public void onProtocolIncompatible(int status) {

    }

    @Override
    public void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        callController.unmuteLocalVideo();
    }

    @Override
    public void onStartLiveResult(int code) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        handleStop();
    }

    @Override
    public void onStopLiveResult(int code) {

    }

    @Override
    public void onTakeSnapshotResult(String account, boolean success, String file) {

    }

    @Override
    public void onUserJoined(String account) {
        // The remote info is shown only for video calls, but the timer is restarted from now for
        // both call types.
        if (callType == AVChatType.VIDEO.getValue()) {
            callController.onRemoteInfo(account);
        }
        callController.setTimer(true, SystemClock.elapsedRealtime());
    }

    @Override
    public void onUserLeave(String account, int event) {
        // Any leave event, whatever its code, ends the call.
        callController.onCallEnded();
    }

    @Override
    public void onVideoFpsReported(String account, int fps) {

    }

    @Override
    public boolean onVideoFrameFilter(AVChatVideoFrame frame) {
        return false;
    }

    @Override
    public void onVideoFrameResolutionChanged(String user, int width, int height, int rotate) {

    }
}
