/*
 * Runs one side of a one-to-one audio or video call: it binds the call screen's views, places or
 * answers the call through the NIM AVChat SDK, and toggles mute, speaker, camera and a VIP-only
 * hidden mode. Once the host reports the call connected through setCallState, a Handler loop posts
 * to a paid-renewal endpoint and uses the remaining time it returns to schedule the next renewal
 * or a hang-up. Gifts are bought over HTTP, relayed to the peer as an online-only custom
 * notification and animated on this screen. A successful hang-up or a failed outgoing call runs
 * onCallEnded, which cancels pending renewals, tells the listener and opens the summary screen
 * only if the call was connected.
 */
package com.jalbevex.sime.chat.avchat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.google.gson.Gson;
import com.hengwukeji.utils.view_util.utils.ImageRecyclerUtils;
import com.jalbevex.sime.R;
import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.chat.AVChatFinishActivity;
import com.jalbevex.sime.chat.avchat.receiver.UserDetailInfo;
import com.jalbevex.sime.chat.avchat.widgets.AVChatSoundPlayer;
import com.jalbevex.sime.chat.avchat.widgets.VideoPreviewWindow;
import com.jalbevex.sime.chat.bean.AVContinueBean;
import com.jalbevex.sime.chat.bean.CookieBean;
import com.jalbevex.sime.chat.bean.SendCookieBean;
import com.jalbevex.sime.chat.dialog.ChatDialogs;
import com.jalbevex.sime.ui.main.WebViewActivity;
import com.jalbevex.sime.util.CircleBorderTransformation;
import com.jalbevex.sime.util.LogUtil;
import com.jalbevex.sime.util.ToastUtil;
import com.jalbevex.sime.api.ApiUrls;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOptionalConfig;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Acts as the click listener for the nine controls wired in bindViews; the gift-count buttons
 * inside the cookie dialog go to cookieClickListener instead.
 */
public class AVChatVideoController implements View.OnClickListener {
    private static final String TAG = AVChatVideoController.class.getSimpleName();

    private Context                  context;
    private CallEndListener          callEndListener;

    // configs
    private boolean   videoRotate;
    /**
     * These config fields are set once by initConfigFlags and read only by applyAudioConfig, so
     * changing one later has no effect on optionalConfig unless applyAudioConfig runs again.
     */
    private int       videoCropRatio;
    private int       videoQuality;
    private boolean   serverRecordAudio;
    private boolean   serverRecordVideo;
    private boolean   defaultFrontCamera;
    private boolean   videoFpsReported;
    /**
     * aecMode and nsMode pick an echo-cancellation and a noise-suppression mode by index 0 to 2 in
     * applyAudioConfig; any other value skips the setter, because neither switch has a default.
     */
    private int       aecMode;
    private int       nsMode;
    private boolean   audioHighQuality;
    private boolean   audioDtx;
    /**
     * 静音按钮状态(未通话时切换铃声模式)
     */
    private boolean   isMicOn;
    /**
     * 通话是否已接通
     */
    private boolean   isConnected;
    /**
     * 是否已接听
     */
    private boolean   isAccepted;
    private boolean   callProximity;
    private  AVChatOptionalConfig optionalConfig; // 音视频可选配置参数

    private View rootView;
    private VideoPreviewWindow videoWidget;
    private View titleView; // 标题栏
    private View controllerView; // 音视频通话控制栏
    private RelativeLayout receiverAnimLayout; // 呼叫动画
    private Button callButton;
    private Button closeCallButton;
    private View closeView;
    private View receiverView;
    private View animView;
    private TextView nicknameText; // 昵称
    private ImageView receiverHead; // 头像
    private TextView receiverNickname; // 昵称
    private TextView hintText; // 提示
    private TextView inviteText; // 邀请
    private TextView inviteMoney; // 邀请金额
    private Chronometer timeChronometer; // 计时
    private LinearLayout hiddenLayout; // 控制隐身
    private LinearLayout muteLayout; // 控制静音
    private LinearLayout speakerLayout; // 控制扬声器
    private LinearLayout payLayout; // 充值
    private LinearLayout crazyAdventureLayout; // 疯狂冒险
    private LinearLayout sendCookieLayout; // 发送礼物
    private ImageView hiddenIcon;
    private ImageView offVideoIcon; // 挂断
    private ImageView muteIcon; // 控制静音
    private ImageView speakerIcon; // 控制扬声器
    private ImageView hidingIcon; // 控制隐身
    private ImageView switchCameraIcon; // 切换摄像头
    private ImageView phoneIcon; // 聊天图标
    private TextView freeText;

    private int                   callType;
    private UserDetailInfo        userDetailInfo;
    private boolean isHiding = false; // 判断是不是隐身状态
    /**
     * Passed by reference to videoWidget through setFlag, so the widget sees every change.
     * setCallState sets it and onCallEnded clears it. It decides whether toggleMute drives the
     * ringer or the mic, and whether toggleHiding closes the preview.
     */
    public AtomicBoolean isCalling = new AtomicBoolean(false);
    private boolean isReceiver;
    private String targetAccount;
    private boolean isVip;
    private String gold;
    /**
     * Created in the constructor, so its callbacks run on the thread that built the controller; it
     * carries the renewal, hang-up and gift-hide runnables.
     */
    private   Handler handler;
    /**
     * Lead time or grace period in seconds. A renewal with delay and a message is sent this long
     * before the paid time ends, and a hang-up after zero time or after a server message waits
     * this long.
     */
    private  int  continueIntervalSeconds = 5;
    /**
     * Posted after each successful renewal. Running it asks the server for the next period, so
     * each response schedules the following request until no time is left or the call ends.
     */
    private   Runnable hangUpRunnable = new Runnable() {
        @Override
        public void run() {
            continueCall(false, null);
        }
    };

    /**
     * Posted when no paid time remains or the server returns a message, so the call ends after
     * continueIntervalSeconds rather than at once.
     */
    private   Runnable hangUpNowRunnable = new Runnable() {
        @Override
        public void run() {
            hangUp2();

        }
    };

    /**
     * 显示呼入的页面
     */
    public void showIncomingView() {
        // Callee's screen on an incoming invitation: it shows the title, the answer/reject panel
        // and the caller animation, and hides the hang-up strip.
        titleView.setVisibility(View.VISIBLE);
        closeView.setVisibility(View.GONE);
        controllerView.setVisibility(View.GONE);
        receiverView.setVisibility(View.VISIBLE);
        animView.setVisibility(View.VISIBLE);

        // The controller bar is shown again here, so before answering only speaker and mute can be
        // reached; hide and pay stay INVISIBLE and keep their space in the layout.
        controllerView.setVisibility(View.VISIBLE);
        hiddenLayout.setVisibility(View.INVISIBLE);
        payLayout.setVisibility(View.INVISIBLE);
        speakerLayout.setVisibility(View.VISIBLE);
        muteLayout.setVisibility(View.VISIBLE);
        speakerIcon.setImageResource(R.mipmap.video_chat_speaker);
        // isMicOn starts false, so the first mute tap before the call connects switches the ringer
        // to vibrate through setRingerMode(true, true).
        isMicOn = false;

        // The animation layout's background must be an AnimationDrawable, or this cast throws.
        AnimationDrawable completeAnimation =
                (AnimationDrawable) receiverAnimLayout.getBackground();
        completeAnimation.start();
        // The peer's account is used as the avatar key for recyclerImage with the _130x130 tag,
        // and Glide crops the image to a bordered circle at 300 by 300.
        Glide.with(context)
                .load(ApiUrls.getCosBaseUrl() + ImageRecyclerUtils.recyclerImage(userDetailInfo.getAccount(), "_130x130"))
                .bitmapTransform(new Transformation[]{new CircleBorderTransformation(context)})
                .override(300, 300)
                .into(receiverHead);
        receiverNickname.setText(userDetailInfo.getNickname());
        hintText.setVisibility(View.GONE);
        // callType is an int, so it is compared with the SDK enum's value; audio calls hide the
        // camera switch.
        if (callType == AVChatType.AUDIO.getValue()) {
            switchCameraIcon.setVisibility(View.GONE);
        }
    }

    public AVChatVideoController(Context context, View rootView, AVChatVideoController.CallEndListener listener, int type, UserDetailInfo userDetailInfo, boolean isReceiver) {
        // Order matters here: the config fields must be set before applyAudioConfig copies them,
        // and the widget must hold isCalling before any state change. userDetailInfo must be
        // non-null, because it is read right away.
        this.context = context;
        this.rootView = rootView;
        optionalConfig = new AVChatOptionalConfig();
        videoWidget = new VideoPreviewWindow(context, rootView);
        videoWidget.setFlag(isCalling);
        initConfigFlags();
        applyAudioConfig();
        callEndListener = listener;
        this.callType = type;
        this.userDetailInfo = userDetailInfo;
        this.isReceiver = isReceiver;
        // Without call info, isVip stays false and gold stays null; isVip is passed to the cookie
        // dialog as it is.
        if (userDetailInfo.getPriceAndPraise() != null) {
            // Only the exact string "1" counts as VIP; any other string gives false.
            if (userDetailInfo.getPriceAndPraise().getTarget().getIs_vip().equals("1")) {
                isVip = true;
            } else {
                isVip = false;
            }
            gold = userDetailInfo.getPriceAndPraise().getUser().getGold();
        }
        handler = new Handler();
        bindViews();
    }

    /**
     * 接收到邀请
     */
    public void onCallIncoming(AVChatData avChatData) {
        // The ring tone keeps playing until acceptCall or hangUp2 releases the sound player.
        showIncomingView();
        AVChatSoundPlayer.getInstance().play(AVChatSoundPlayer.RingerTypeEnum.RING);
    }

    public void onRemoteInfo(String account) {
        // Puts the given account's stream in the large view; setCallState passes the peer's
        // account once the call is connected.
        videoWidget.setLargeAccount(account);
    }

    /**
     * 呼叫对方
     */
    public void call2(String account, final AVChatType callTypeEnum) {
        // Outgoing call: the calling screen and connecting tone come first, then the invitation
        // carries the caller's own details as JSON in extendMessage.
        showCallingView(callTypeEnum);
        // Must be set before any renewal or gift: both post it as target_uid, and gift
        // notifications are addressed to it.
        targetAccount = account;
        AVChatSoundPlayer.getInstance().play(AVChatSoundPlayer.RingerTypeEnum.CONNECTING);
        AVChatNotifyOption notifyOption = new AVChatNotifyOption();
        UserDetailInfo curUserInfo = new UserDetailInfo();
        // The account field carries the current user's avatar, which matches how this class loads
        // heads by passing getAccount() to the image loader.
        curUserInfo.setAccount(MyApp.currentUser.getAvatar());
        curUserInfo.setNickname(MyApp.currentUser.getNickname());
        // The same count is later sent to the renewal endpoint as c_id.
        curUserInfo.setCount(userDetailInfo.getCount());
        Gson gson = new Gson();
        String json = gson.toJson(curUserInfo);
        notifyOption.extendMessage = "" + json;
        LogUtil.info("extendMessage", "message == " + json);
        AVChatManager.getInstance().call(account, callTypeEnum, optionalConfig, notifyOption,
                new AVChatCallback<AVChatData>() {
                    @Override
                    public void onSuccess(AVChatData data) {
                        // On a video call the caller's own stream fills the large view until
                        // onRemoteInfo swaps in the peer's.
                        if (callTypeEnum == AVChatType.VIDEO) {
                            videoWidget.setLargeAccount(MyApp.getUserUid());
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        // On failure the tone stops and the call ends.
                        AVChatSoundPlayer.getInstance().release();
                        // isConnected is still false at this point, so onCallEnded skips the
                        // finish screen.
                        onCallEnded();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        AVChatSoundPlayer.getInstance().release();
                        onCallEnded();
                    }
                });
    }

    /**
     * Buys a gift of count cookies for the peer; the count comes from the button tapped in
     * cookieClickListener.
     */
    private void sendCookie(final int count) {

        Map<String, String> error_params = new HashMap<>();
        error_params.put("target_uid", targetAccount);
        error_params.put("count", "" + count);

        OkHttpUtils.post().url(ApiUrls.sendGiftUrl()).params(error_params).build()
                .execute(new Callback<BaseModel<SendCookieBean>>() {
                    // A failed request does nothing: no balance change, no notification and no
                    // animation.
                    @Override
                    public void onError(Call arg0, Exception arg1) {

                    }

                    @Override
                    public void onResponse(BaseModel<SendCookieBean> model) {
                        // Responses whose code does not equal ApiUrls.SUCCESS are ignored
                        // without a message. An empty message means success; otherwise the message
                        // is shown as a toast.
                        if (model.getC() == ApiUrls.SUCCESS) {
                            if (TextUtils.isEmpty(model.getM())) {

                                // The server's new balance updates the shared user record and the
                                // dialog's bottom figure before the peer is told.
                                MyApp.currentUser.setGold(String.valueOf(model.getP().getGold()));
                                CookieDialog.setBottomNum("" + model.getP().getGold());
                                // Builds the gift payload from the count, the server's luck value
                                // and both nicknames; showCookieAnimation later parses this same
                                // JSON for the count and the luck.
                                CookieBean.DataBean.ContentBean content = new CookieBean.DataBean.ContentBean();
                                content.setCookie(count);
                                content.setLuck(model.getP().getLuck());
                                content.setFromNickName(MyApp.currentUser.getNickname());
                                content.setToNickName(userDetailInfo.getNickname());
                                CookieBean.DataBean data = new CookieBean.DataBean();
                                data.setContent(content);
                                data.setType(1000);
                                CookieBean cookieBean = new CookieBean();
                                cookieBean.setData(data);
                                cookieBean.setFrom(MyApp.getUserUid());
                                cookieBean.setTo(targetAccount);

                                Gson gson = new Gson();
                                String json = gson.toJson(cookieBean);
                                LogUtil.info("TAG", "json == " + json);
                                sendCookieNotification("" + json);
                            } else {
                                ToastUtil.showToast("" + model.getM());
                            }
                        }
                    }

                    @Override
                    public BaseModel<SendCookieBean> parseNetworkResponse(Response response) {
                        return parseJson(response);
                    }
                });
    }

    private void sendCookieNotification(String messageContent) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(targetAccount);
        notification.setSessionType(SessionTypeEnum.P2P);
        CustomNotificationConfig config = new CustomNotificationConfig();
        config.enableUnreadCount = false;
        config.enablePush = false;
        config.enablePushNick = false;
        notification.setConfig(config);
        //设置只能在线用户接收消息
        notification.setSendToOnlineUserOnly(true);
        notification.setContent(messageContent);
        // Sent without a callback, so the local animation below runs whether or not delivery
        // succeeds; an offline peer never receives it.
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);

        //本地显示送饼干动画
        showCookieAnimation(messageContent, true);
    }

    /**
     * 显示呼叫中的页面
     *
     * @param type
     */
    private void showCallingView(AVChatType type) {

        // Caller's waiting screen: the hang-up strip is shown, but the gift button stays INVISIBLE
        // until showConnectedState reveals it.
        controllerView.setVisibility(View.VISIBLE);
        closeView.setVisibility(View.VISIBLE);
        crazyAdventureLayout.setVisibility(View.INVISIBLE);
        sendCookieLayout.setVisibility(View.INVISIBLE);
        receiverView.setVisibility(View.GONE);
        nicknameText.setText(userDetailInfo.getNickname());
        payLayout.setVisibility(View.GONE);
        // A video call shows the title bar over the preview; an audio call shows the callee's
        // head, nickname and ring animation instead, with "等待对方接通" as the hint and the fee label
        // hidden.
        if (type == AVChatType.VIDEO) {
            animView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        } else {
            animView.setVisibility(View.VISIBLE);
            hiddenLayout.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            Glide.with(context)
                    .load(ApiUrls.getCosBaseUrl() + ImageRecyclerUtils.recyclerImage(userDetailInfo.getAccount(), "_130x130"))
                    .bitmapTransform(new Transformation[]{new CircleBorderTransformation(context)})
                    .override(300, 300)
                    .into(receiverHead);
            receiverNickname.setText(userDetailInfo.getNickname()); // 好友昵称
            AnimationDrawable completeAnimation =
                    (AnimationDrawable) receiverAnimLayout.getBackground();
            completeAnimation.start();
            inviteText.setText("等待对方接通");
            inviteMoney.setVisibility(View.GONE);
        }
    }

    /**
     * 设置系统铃声
     *
     * @param   isNormal true 设为静音或振动, false 恢复响铃并设置振动
     * @param isStorgeCurrentMode 是否开启振动
     */
    private void setRingerMode(boolean isNormal, boolean isStorgeCurrentMode) {
        // Both callers pass true as the second flag. With isNormal true the ringer becomes
        // vibrate; with false it returns to normal with ringer vibration on.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (isNormal) {
            audioManager.setRingerMode(
                    isStorgeCurrentMode ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_SILENT);
        } else {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
                    isStorgeCurrentMode ? AudioManager.VIBRATE_SETTING_ON : AudioManager.VIBRATE_SETTING_OFF);
        }
    }

    private void initConfigFlags() {
        videoCropRatio = 1;  // 裁剪比例
        videoRotate = false; // 视频旋转
        videoQuality = 4;
        //服务器录制
        serverRecordAudio = false;
        serverRecordVideo = false;
        defaultFrontCamera = true;
        // 通话时距离感应
        callProximity = true;
        videoFpsReported = false; // 回调视频帧率
        // Value 2 selects the platform built-in priority mode in applyAudioConfig, for both echo
        // cancellation and noise suppression.
        aecMode = 2;
        nsMode = 2;
        audioHighQuality = false;
        audioDtx = true;
    }

    private void applyAudioConfig() {
        // Copies the config fields into optionalConfig, which both call2 and acceptCall pass to
        // the SDK, so outgoing and answered calls use the same settings.
        optionalConfig.enableCallProximity(callProximity)
                .enableVideoRotate(videoRotate)
                .enableServerRecordAudio(serverRecordAudio)
                .enableServerRecordVideo(serverRecordVideo)
                .setDefaultFrontCamera(defaultFrontCamera)
                .setVideoQuality(videoQuality)
                .enableVideoFpsReported(videoFpsReported);
        optionalConfig.setVideoCropRatio(videoCropRatio);
        switch (aecMode) {
            case 0:
                optionalConfig.setAudioEffectAECMode("audio_effect_mode_disable");
                break;
            case 1:
                optionalConfig.setAudioEffectAECMode("audio_effect_mode_sdk_builtin_priority");
                break;
            case 2:
                optionalConfig.setAudioEffectAECMode("audio_effect_mode_platform_builtin_priority");
                break;
        }
        switch (nsMode) {
            case 0:
                optionalConfig.setAudioEffectNSMode("audio_effect_mode_disable");
                break;
            case 1:
                optionalConfig.setAudioEffectNSMode("audio_effect_mode_sdk_builtin_priority");
                break;
            case 2:
                optionalConfig.setAudioEffectNSMode("audio_effect_mode_platform_builtin_priority");
                break;
        }
        optionalConfig.enableAudioHighQuality(audioHighQuality);
        optionalConfig.enableAudioDtx(audioDtx);
        // The audience role is always enabled; no field controls it.
        optionalConfig.enableAudienceRole(true);
    }

    private void bindViews() {
        // Each container (title, controller, close strip, receiver panel, animation, gift overlay)
        // must be found before the child views looked up inside it.
        titleView = rootView.findViewById(R.id.incluede_title);
        controllerView = rootView.findViewById(R.id.chat_video_controller);
        closeView = rootView.findViewById(R.id.chat_video_close);
        receiverView = rootView.findViewById(R.id.chat_av_receiver);
        animView = rootView.findViewById(R.id.chat_video_anim);
        // cookieView and its children are declared further down with the gift-animation code but
        // are assigned here.
        cookieView = rootView.findViewById(R.id.avchat_send_cookie);

        hiddenIcon = rootView.findViewById(R.id.iv_hidden);
        crazyAdventureLayout = closeView.findViewById(R.id.ll_crazy_adventure); // 疯狂冒险
        offVideoIcon = closeView.findViewById(R.id.iv_off_video);
        sendCookieLayout = closeView.findViewById(R.id.ll_send_cookie_video);

        receiverAnimLayout = animView.findViewById(R.id.rl_receiver_anim);
        receiverNickname = animView.findViewById(R.id.tv_receiver_nickname);
        inviteText = animView.findViewById(R.id.tv_invite_text);
        inviteMoney = animView.findViewById(R.id.tv_invite_money);
        callButton = receiverView.findViewById(R.id.bt_receiver_call);
        closeCallButton = receiverView.findViewById(R.id.bt_close_call);
        hiddenLayout = controllerView.findViewById(R.id.ll_video_hidden);
        muteLayout = controllerView.findViewById(R.id.ll_video_mute);
        speakerLayout = controllerView.findViewById(R.id.ll_video_spaker);
        payLayout = controllerView.findViewById(R.id.ll_video_pay);
        muteIcon = controllerView.findViewById(R.id.iv_video_mute);
        speakerIcon = controllerView.findViewById(R.id.iv_video_speaker);
        hidingIcon = controllerView.findViewById(R.id.iv_video_hidden);
        switchCameraIcon = titleView.findViewById(R.id.iv_switch_camera);
        receiverHead = animView.findViewById(R.id.iv_recevier_head);
        nicknameText = titleView.findViewById(R.id.tv_avchat_nickName);
        hintText = titleView.findViewById(R.id.tv_avchat_hint);
        timeChronometer = titleView.findViewById(R.id.avchat_video_time);
        phoneIcon = titleView.findViewById(R.id.iv_phone_icon);
        // 礼物布局
        cookieHead = cookieView.findViewById(R.id.iv_send_cookie_head);
        cookieNickname = cookieView.findViewById(R.id.tv_send_cookie_nickname);
        cookieNum = cookieView.findViewById(R.id.tv_send_cookie_num);
        cookieIcon = cookieView.findViewById(R.id.iv_send_cookie_icon);
        cookiePrize = cookieView.findViewById(R.id.tv_send_cookie_prize);

        freeText = titleView.findViewById(R.id.tv_free_text);


        // Every one of these nine ids must exist in the inflated layout, since each result has a
        // listener set on it at once.
        callButton.setOnClickListener(this);
        closeCallButton.setOnClickListener(this);
        offVideoIcon.setOnClickListener(this);
        muteLayout.setOnClickListener(this);
        speakerLayout.setOnClickListener(this);
        hiddenLayout.setOnClickListener(this);
        switchCameraIcon.setOnClickListener(this);
        sendCookieLayout.setOnClickListener(this);
        payLayout.setOnClickListener(this);
    }

    /**
     * 接通对方
     */
    private void showConnectedView() {
        // Runs after this side answers successfully. It leaves the same controller bar as the
        // incoming view, with hide and pay INVISIBLE until showConnectedState.
        controllerView.setVisibility(View.VISIBLE);
        hiddenLayout.setVisibility(View.INVISIBLE);
        payLayout.setVisibility(View.INVISIBLE);
        speakerLayout.setVisibility(View.VISIBLE);
        muteLayout.setVisibility(View.VISIBLE);
        speakerIcon.setImageResource(R.mipmap.video_chat_speaker);
        // After connecting, a tap on mute before isCalling is true restores normal ringing instead
        // of muting the mic.
        // Restores normal ringing with vibration on, only if mute changed the ringer mode while
        // ringing.
        if (isMicOn) {
            setRingerMode(false, true);
        }
        isMicOn = true;

        receiverView.setVisibility(View.GONE);
        closeView.setVisibility(View.VISIBLE);
        crazyAdventureLayout.setVisibility(View.INVISIBLE);
        sendCookieLayout.setVisibility(View.INVISIBLE);

        // Both branches start the chronometer from now. Audio keeps the head animation but hides
        // the invite text and the camera switch; video drops the animation and shows the nickname
        // and phone icon in the title.
        if (callType == AVChatType.AUDIO.getValue()) {
            animView.setVisibility(View.VISIBLE);
            setTimer(true, SystemClock.elapsedRealtime());

            inviteText.setVisibility(View.GONE);
            switchCameraIcon.setVisibility(View.GONE);
        } else {
            animView.setVisibility(View.GONE);
            nicknameText.setVisibility(View.VISIBLE);
            nicknameText.setText(userDetailInfo.getNickname());
            phoneIcon.setVisibility(View.VISIBLE);
            setTimer(true, SystemClock.elapsedRealtime());
        }
    }

    /**
     * 切换前后摄像头
     */
    private void switchCamera2() {
        // Flips between the front and back cameras; the call starts on the front camera because
        // defaultFrontCamera is true.
        AVChatManager.getInstance().switchCamera();
    }

    /**
     * 隐身模式
     */
    private void toggleHiding() {
        // Hiding is for VIP users only: a non-VIP tap only offers the VIP purchase page in a web
        // view and changes nothing else.
        if (!MyApp.currentUser.getIs_vip().equals("1")){
            ChatDialogs.showConfirmDialog(context, "VIP用户可以在视频中开启隐身功能",
                    "开通VIP", "取消", new ChatDialogs.ChatDialogListener() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("title_name", "VIP会员");
                            intent.putExtra("webview_url", ApiUrls.buyVipUrl());
                            context.startActivity(intent);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }else {
            // Before the call is connected, the local preview is closed and marked as not large.
            if (!isCalling.get()) {
                videoWidget.isLocalLarge = false;
                videoWidget.closePreview();
            }
            // Each tap flips isHiding. Hiding sends control command 4 and stops local video;
            // unhiding sends 3 and resumes it. The icon and the widget's preview visibility
            // follow.
            if (!isHiding) {
                // 通知对方关闭视频
                AVChatManager.getInstance().sendControlCommand((byte) 4, null);
                AVChatManager.getInstance().muteLocalVideo(true);
                isHiding = true;
                startLocalHiding();
                hidingIcon.setImageResource(R.mipmap.video_chat_hiding_on);
            } else {
                // 通知对方打开视频
                AVChatManager.getInstance().sendControlCommand((byte) 3, null);
                AVChatManager.getInstance().muteLocalVideo(false);
                isHiding = false;
                stopLocalHiding();
                hidingIcon.setImageResource(R.mipmap.video_chat_hiding);
            }
        }


    }

    /**
     * 通话中切换本地麦克风静音,未通话时切换铃声模式
     */
    private void toggleMute() {
        // Before isCalling is set, the button controls the phone's ringer, not the mic: from
        // isMicOn false the first tap switches to vibrate, and the next restores normal ringing
        // with vibration.
        if (!isCalling.get()) {
            if (isMicOn) {
                setRingerMode(false, true);
                isMicOn = false;
                muteIcon.setImageResource(R.mipmap.video_chat_mute);
            } else {
                setRingerMode(true, true);
                isMicOn = true;
                muteIcon.setImageResource(R.mipmap.video_chat_mute_on);
            }
        } else {
            // Once calling, the SDK's own mute state decides the direction, so a tap always flips
            // the current state.
            if (!AVChatManager.getInstance().isLocalAudioMuted()) {
                muteIcon.setImageResource(R.mipmap.video_chat_mute_on);
                AVChatManager.getInstance().muteLocalAudio(true);
            } else {
                muteIcon.setImageResource(R.mipmap.video_chat_mute);
                AVChatManager.getInstance().muteLocalAudio(false);
            }
        }
    }

    /**
     * 调整扬声器,只有isConnected之后才可切换
     */
    private void toggleSpeaker() {
        // Taps before connection do nothing; isConnected becomes true in acceptCall's success or
        // in showConnectedState. The SDK's speaker state decides which way the toggle goes.
        if (isConnected) {
            if (!AVChatManager.getInstance().speakerEnabled()) {
                AVChatManager.getInstance().setSpeaker(true);
                speakerIcon.setImageResource(R.mipmap.video_chat_speaker);
            } else {
                AVChatManager.getInstance().setSpeaker(false);
                speakerIcon.setImageResource(R.mipmap.video_chat_speaker_off);
            }
        }
    }

    /**
     * 接听
     */
    private void acceptCall() {
        // The ring stops before the accept request, so it stays silent even if accepting fails.
        AVChatSoundPlayer.getInstance().release();
        AVChatManager.getInstance().accept(optionalConfig, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Setting isConnected here also lets a later onCallEnded open the finish screen.
                isConnected = true;
                isAccepted = true;
                // A video call puts this user's own stream in the small view; an audio call hides
                // the small view.
                if (callType == AVChatType.VIDEO.getValue()) {
                    sendControlMessage(MyApp.getUserUid());
                } else {
                    videoWidget.hideSmall();
                }
                showConnectedView();
            }

            // Failures and exceptions are ignored: the incoming panel stays up, and the ring,
            // already released, does not come back.
            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    /**
     * 开始隐身
     */
    private void startLocalHiding() {
        videoWidget.setPreviewVisible(true);
    }

    /**
     * 停止隐身
     */
    private void stopLocalHiding() {
        videoWidget.setPreviewVisible(false);
    }

    // 通话发送礼物布局
    private View cookieView;
    private ImageView cookieHead;
    private TextView cookieNickname;
    private TextView cookieNum;
    private ImageView cookieIcon;
    private TextView cookiePrize;


    /**
     * Handles the gift dialog: each count button buys that many cookies through sendCookie, and
     * the buy link opens the purchase page in a web view; other ids are ignored.
     */
    private View.OnClickListener cookieClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_send_cookie1:
                    sendCookie(1);
                    break;

                case R.id.ll_send_cookie11:
                    sendCookie(11);
                    break;

                case R.id.ll_send_cookie99:
                    sendCookie(99);
                    break;

                case R.id.ll_send_cookie520:
                    sendCookie(520);
                    break;

                case R.id.ll_send_cookie1314:
                    sendCookie(1314);
                    break;

                case R.id.tv_go_cookie:
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("title_name", "购买饼干");
                    intent.putExtra("webview_url", ApiUrls.buyGoldUrl());
                    context.startActivity(intent);
                    break;

                default:
                    break;
            }
        }
    };

    public void showCookieAnimation(String json, boolean isSelf) {
        // With isSelf true the current user's head and nickname are shown, as after sendCookie;
        // with false the peer's are shown.
        String avatar = "";
        String nickname = "";
        if (isSelf){
            avatar = MyApp.currentUser.getAvatar();
            nickname = MyApp.currentUser.getNickname();
        } else {
            avatar = userDetailInfo.getAccount();
            nickname = userDetailInfo.getNickname();
        }

        Gson gson = new Gson();
        // json must be a CookieBean with data and content, as sendCookie builds it. A luck value
        // above zero switches to the lucky-cookie text, icon and prize label; for example, cookie
        // 11 with luck 3 shows 送11块幸运饼干.
        CookieBean cookieBean = gson.fromJson(json, CookieBean.class);
        Glide.with(context)
                .load(ApiUrls.getCosBaseUrl() + ImageRecyclerUtils.recyclerImage(avatar, "_130x130"))
                .bitmapTransform(new Transformation[]{new CircleBorderTransformation(context)})
                .into(cookieHead);
        Animation cookieAnim = AnimationUtils.loadAnimation(context, R.anim.send_cookie_anim);
        cookieView.setVisibility(View.VISIBLE);
        cookieView.startAnimation(cookieAnim);
        cookieNickname.setText(nickname);

        if (cookieBean.getData().getContent().getLuck() > 0) {
            cookieNum.setText("送" + cookieBean.getData().getContent().getCookie() +"块幸运饼干");
            cookieIcon.setImageResource(R.mipmap.video_chat_luck_cookie);
            cookiePrize.setVisibility(View.VISIBLE);
        }else {
            cookieNum.setText("送" + cookieBean.getData().getContent().getCookie() + "块饼干");
            cookieIcon.setImageResource(R.mipmap.video_chat_cookie);
            cookiePrize.setVisibility(View.GONE);
        }


        cookieAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the entry animation the overlay stays visible for 1000 ms (500 * 2), and
                // then hideCookieRunnable plays the exit animation.
                cookieView.clearAnimation();
                cookieView.setVisibility(View.VISIBLE);
                handler.postDelayed(hideCookieRunnable, (500 * 2));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Set only when muteLocalVideo2 itself stopped the video, so unmuteLocalVideo never undoes a
     * mute made by hiding.
     */
    private boolean wasVideoMuted = false;

    /**
     * Plays the dismiss animation and sets the overlay GONE only when that animation ends, so the
     * view stays laid out while it runs.
     */
    private Runnable hideCookieRunnable = new Runnable() {
        @Override
        public void run() {
            Animation hideCookieAnim = AnimationUtils.loadAnimation(context, R.anim.send_cookie_anim_dismis);
            cookieView.startAnimation(hideCookieAnim);
            hideCookieAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    cookieView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    };


    public void setTimer(boolean visible, long base) {
        // Passing SystemClock.elapsedRealtime() as the base makes the chronometer count from
        // 00:00; visible false hides it without stopping it.
        timeChronometer.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            timeChronometer.setBase(base);
            timeChronometer.start();
        }
    }

    public void continueCall(final boolean delay, final String message) {
        // Asks the server to extend the paid call, sending targetAccount as target_uid and the
        // count from userDetailInfo as c_id.
        Map<String, String> error_params = new HashMap<>();
        error_params.put("target_uid", targetAccount);
        error_params.put("c_id", "" + userDetailInfo.getCount());
        OkHttpUtils.post().url(ApiUrls.chatContinueUrl()).params(error_params).build()
                .execute(new Callback<BaseModel<AVContinueBean>>() {
                    @Override
                    public void onError(Call arg0, Exception arg1) {
                        // Any network failure ends the call through hangUp2.
                        hangUp2();
                    }

                    @Override
                    public void onResponse(BaseModel<AVContinueBean> model) {
                        // Responses whose code does not equal ApiUrls.SUCCESS schedule nothing,
                        // so no further renewal runs.
                        if (model.getC() == ApiUrls.SUCCESS) {
                            if (TextUtils.isEmpty(model.getM())) {
                                // 根据剩余时长安排下一次请求或挂断
                                if (model.getP().getLife() > 0) {
                                    if (delay && !TextUtils.isEmpty(message)) {
                                        handler.postDelayed(hangUpRunnable, 1000 * (model.getP().getLife() - continueIntervalSeconds));
                                    } else {
                                        handler.postDelayed(hangUpRunnable, 1000 * model.getP().getLife());
                                    }
                                } else {
                                    handler.postDelayed(hangUpNowRunnable, 1000 * continueIntervalSeconds);
                                }

                                // The returned gold becomes the shared balance, which the gift
                                // dialog reads later.
                                MyApp.currentUser.setGold(model.getP().getGold() + "");
                            } else {
                                // A server message is shown and ends the call after the grace
                                // period; with continueIntervalSeconds at zero or below, it hangs
                                // up at once.
                                ToastUtil.showToast(model.getM());
                                if (continueIntervalSeconds > 0) {
                                    handler.postDelayed(hangUpNowRunnable, 1000 * continueIntervalSeconds);
                                } else {
                                    hangUp2();
                                    return;
                                }
                            }
                        }
                    }

                    @Override
                    public BaseModel<AVContinueBean> parseNetworkResponse(Response response) {
                        return parseJson(response);
                    }
                });
    }

    /**
     * 停止向对方传送视频信息
     */
    public void muteLocalVideo2() {
        // Does nothing if the local video is already muted, for example while hiding.
        if (!AVChatManager.getInstance().isLocalVideoMuted()) {
            AVChatManager.getInstance().muteLocalVideo(true);
            wasVideoMuted = true;
        }
    }

    public void sendControlMessage(String account) {
        // Only sets the small view's account; acceptCall passes this user's own uid.
        videoWidget.setSmallAccount(account);
    }

    /**
     * 如果之前暂停了视频传输，则恢复
     */
    public void unmuteLocalVideo() {
        if (wasVideoMuted) {
            AVChatManager.getInstance().muteLocalVideo(false);
            wasVideoMuted = false;
        }
    }

    /**
     * 挂断
     */
    public void hangUp2() {
        // Used for reject, hang-up, renewal failure and server-ordered endings. onCallEnded runs
        // only from onSuccess; on failure or exception the code only logs.
        AVChatManager.getInstance().hangUp(new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                onCallEnded();
            }

            @Override
            public void onFailed(int code) {
                LogUtil.info(TAG, "hangup code =" + code);
            }

            @Override
            public void onException(Throwable exception) {
                LogUtil.info(TAG, "hangup throwable =" + exception);
            }
        });
        // The sound player is released right away, without waiting for the SDK's reply.
        AVChatSoundPlayer.getInstance().release();
    }

    public void openFinishActivity() {
        // Passes the peer's info, and whether this side was the callee, to the summary screen.
        Intent intent = new Intent(context, AVChatFinishActivity.class);
        intent.putExtra("key_userinfo", userDetailInfo);
        intent.putExtra("key_is_receiver", isReceiver);
        context.startActivity(intent);
    }

    public void pauseTimer() {
        // Only shows the video preview and leaves the chronometer alone; resumeTimer below only
        // hides the preview.
        videoWidget.showVideoPreview();
    }

    public void resumeTimer() {
        videoWidget.hideVideoPreview();
    }

    /**
     * 显示已经建立内容
     */
    public void showConnectedState() {
        // Reveals the gift and pay buttons, flags the local stream as large and marks the call
        // connected, which enables speaker taps. For audio, the title bar hides the nickname,
        // hint, phone icon and camera switch.
        phoneIcon.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.GONE); // 提示
        sendCookieLayout.setVisibility(View.VISIBLE);
        payLayout.setVisibility(View.VISIBLE);
        inviteText.setVisibility(View.GONE);
        videoWidget.isLocalLarge = true;
        isConnected = true;
        if (callType == AVChatType.AUDIO.getValue()) { // 音频
            titleView.setVisibility(View.VISIBLE);
            nicknameText.setVisibility(View.INVISIBLE);
            hintText.setVisibility(View.GONE);
            phoneIcon.setVisibility(View.GONE);
            switchCameraIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 通话结束
     */
    public void onCallEnded() {
        // Stops the renewal chain and any pending hang-up so neither runs after the call ends.
        handler.removeCallbacks(hangUpRunnable);
        handler.removeCallbacks(hangUpNowRunnable);
        // callEndListener must be non-null; it is told before isCalling is cleared.
        callEndListener.onCallEnded();
        isCalling.set(false);
        // 接通过才显示结束页面
        if (isConnected) {
            openFinishActivity();
        }
    }

    @Override
    public void onClick(View v) {
        // Reject and hang-up both go through hangUp2; pay and the dialog's buy link open the same
        // purchase page.
        switch (v.getId()) {
            case R.id.ll_send_cookie_video:
                // The balance as the minute renewals and gifts keep it, not the one from the start.
                CookieDialog.showCookieDialog(context, isVip, MyApp.currentUser.getGold(), cookieClickListener);
                break;
            case R.id.bt_receiver_call: // 接受
                acceptCall();
                break;
            case R.id.bt_close_call: // 拒绝
                hangUp2();
                break;
            case R.id.iv_off_video: // 挂断
                hangUp2();
                break;
            case R.id.iv_switch_camera:
                switchCamera2();
                break;
            case R.id.ll_video_pay:
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title_name", "购买饼干");
                intent.putExtra("webview_url", ApiUrls.buyGoldUrl());
                context.startActivity(intent);
                break;
            case R.id.ll_video_spaker:
                toggleSpeaker();
                break;

            case R.id.ll_video_mute:
                toggleMute();
                break;

            case R.id.ll_video_hidden:
                toggleHiding();
                break;

            default:
                break;
        }

    }

    /** The peer turned its camera back on (control command 3). */
    public void onPeerVideoOn() {
        videoWidget.showVideoPreview();
    }

    /** The peer turned its camera off (control command 4). */
    public void onPeerVideoOff() {
        videoWidget.hideVideoPreview();
    }

    /** The call is connected, or not; once connected the peer's video fills the large view and billing starts. */
    public void setCallState(boolean connected, String account) {
        // Passing false only clears isCalling; it neither hangs up nor cancels pending renewals.
        isCalling.set(connected);
        if (connected) {
            onRemoteInfo(account);
            // the caller's first paid period; each renewal schedules the next
            continueCall(false, null);
        }
    }

    /**
     * Implemented by the host to learn that the call ended; onCallEnded calls it each time it
     * runs.
     */
    public interface CallEndListener {
        void onCallEnded();
    }
}
