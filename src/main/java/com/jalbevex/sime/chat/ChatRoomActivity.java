/*
 * Runs a one-to-one chat screen with a single peer whose account is read from the launching
 * intent. initView builds the input panel and message list and registers observers for incoming
 * messages and custom notifications, and onDestroy removes them. Outgoing messages arrive through
 * the InputCallback methods onMessage and onMessageWithUrls; they are either sent at once or
 * handed to MyApp for upload, and then appended to the list, and every upload callback refreshes
 * the list. Once content is ready, the screen fetches avatars, follow state and a block tip over
 * HTTP. Follow and block actions post to the server and then send the peer custom notifications of
 * type 1006 or 1007, which the peer reads in onNotifyReceived or onNotifyCancelled.
 */
package com.jalbevex.sime.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.jalbevex.sime.R;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.base.TitleBar;
import com.jalbevex.sime.bean.ResultBean;
import com.jalbevex.sime.bean.user.focus.BlackTipBean;
import com.jalbevex.sime.bean.user.focus.FocusBean;
import com.jalbevex.sime.bean.user.focus.GetFocuseBean;
import com.jalbevex.sime.chat.bean.AvatarsBean;
import com.jalbevex.sime.chat.bean.BlackBean;
import com.jalbevex.sime.chat.bean.ChatAvatarParamsBean;
import com.jalbevex.sime.chat.bean.HiGetCookBean;
import com.jalbevex.sime.chat.bean.RecommendBean;
import com.jalbevex.sime.chat.dialog.ChatDialogs;
import com.jalbevex.sime.chat.history.MessageListController;
import com.jalbevex.sime.chat.input.InputCallback;
import com.jalbevex.sime.chat.input.InputPanel;
import com.jalbevex.sime.chat.session.HiCookieAttachment;
import com.jalbevex.sime.chat.session.extension.CheckRedAttachment;
import com.jalbevex.sime.chat.session.extension.CookieAttachment;
import com.jalbevex.sime.chat.session.extension.ImageAttachment;
import com.jalbevex.sime.chat.session.extension.RedImageAttachMent;
import com.jalbevex.sime.chat.session.extension.RedVideoAttachment;
import com.jalbevex.sime.chat.session.extension.VideoAttachment;
import com.jalbevex.sime.chat.session.extension.VoiceAttachment;
import com.jalbevex.sime.system.dbbean.HiCookieBean;
import com.jalbevex.sime.util.CosUploader;
import com.jalbevex.sime.util.LogUtil;
import com.jalbevex.sime.util.ToastUtil;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.popup.BlackReportPopup;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.litepal.crud.DataSupport;

public class ChatRoomActivity extends BaseActivity implements CosUploader.UploadListener, MyApp.CustomNotifyListener, InputCallback {

    /**
     * Peer account from the "extra_user_info" extra, set once in initView. It is the target_uid of
     * every request here, the session id of every outgoing notification and message, and the
     * account handed to the SDK while the screen is resumed.
     */
    private String sessionAccount;
    private String userName;
    private InputPanel inputPanel;
    private MessageListController messageAdapter;
    private ImageView closeHintView;
    /**
     * Both bars are shown together when the peer is not followed and hidden together once a follow
     * succeeds. The close icon hides only the recommend bar.
     */
    private RelativeLayout recommendLayout, focusLayout;
    /**
     * Shared with InputPanel, and also used by onContentReady to delay its local database check.
     */
    private Handler handler = new Handler();
    private int requestCount = 0;

    //发送自定义通知
    private void sendNotification(String content, String account) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(account);
        notification.setSessionType(SessionTypeEnum.P2P);
        CustomNotificationConfig config = new CustomNotificationConfig();
        config.enableUnreadCount = false;
        config.enablePush = false;
        config.enablePushNick = false;
        notification.setConfig(config);
        notification.setSendToOnlineUserOnly(true);
        notification.setContent(content);
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }

    /**
     * Kept in a field so observeNotifications can pass the same instance on both register and
     * unregister. On each event it only writes a log line, and the branch for notifications from
     * this peer that are not P2P takes no action.
     */
    Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification message) {
            LogUtil.info("TAG", "message");
            if (sessionAccount.equals(message.getSessionId()) && message.getSessionType() != SessionTypeEnum.P2P) {
                //非单聊通知不做处理
            }
        }
    };

    /**
     * Appends each non-null, non-empty batch exactly as received; no filter on session id is
     * applied here.
     */
    Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> imMessages) {
            LogUtil.info("TAG", "message");
            if (imMessages != null && !imMessages.isEmpty()) {
                messageAdapter.appendMessages(imMessages);
            }
        }
    };

    /**
     * Called with true at the end of initView and with false at the start of onDestroy. The same
     * flag drives the app listener and both SDK observers, so they are always added and removed
     * together.
     */
    private void observeNotifications(boolean register) {
        // The listener is set on register and cleared on the unregister call from onDestroy.
        MyApp.getInstance().setCustomNotifyListener(register ? this : null);
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeCustomNotification(customNotificationObserver, register);
        service.observeReceiveMessage(incomingMessageObserver, register);
    }

    /**
     * 举报用户
     */
    private void reportUser() {
        // Type "2" is sent along with the peer uid. A false result shows the server's message as a
        // toast, and a failed request is ignored without feedback.
        Map<String, String> params = new HashMap<>();
        params.put("target_uid", sessionAccount);
        params.put("type", "2");
        OkHttpUtils.post().url(ApiUrls.addReportUrl()).params(params)
                .build().execute(new Callback<BaseModel<ResultBean>>() {
            @Override
            public BaseModel<ResultBean> parseNetworkResponse(Response response) {
                return parseJson(response);
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(BaseModel<ResultBean> response) {
                if (response.getP().isResult()) {
                    ToastUtil.showToast("举报成功");
                } else {
                    ToastUtil.showToast("" + response.getM());
                }
            }
        });
    }

    /**
     * 添加到黑名单
     */
    private void addToBlacklist() {
        // Nothing happens unless the code is SUCCESS and the result is true. In that case a type
        // 1007 notification is sent first, then a toast is shown, and then the activity finishes,
        // so the peer is told before this screen closes. A non-success code shows nothing.
        Map<String, String> params = new HashMap<>();
        params.put("target_uid", sessionAccount);
        OkHttpUtils.post().url(ApiUrls.addBlackUrl()).params(params)
                .build().execute(new Callback<BaseModel<ResultBean>>() {
            @Override
            public BaseModel<ResultBean> parseNetworkResponse(Response response) {
                return parseJson(response);
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(BaseModel<ResultBean> response) {
                if (response.getC() == ApiUrls.SUCCESS) {
                    if (response.getP().isResult()) {
                        BlackBean bean = new BlackBean();
                        BlackBean.DataBean dataBean = new BlackBean.DataBean();
                        BlackBean.DataBean.ContentBean contentBean = new BlackBean.DataBean.ContentBean();
                        dataBean.setType(1007);
                        dataBean.setContent(contentBean);
                        contentBean.setResult(true);
                        bean.setData(dataBean);
                        String json = new Gson().toJson(bean);
                        // This JSON carries type 1007 and result true to the peer. On the peer's
                        // side, onNotifyCancelled reads the same BlackBean shape and hides its input
                        // area.
                        sendNotification(json, sessionAccount);
                        ToastUtil.showToast("添加黑名单成功");
                        ChatRoomActivity.this.finish();
                    } else {
                        ToastUtil.showToast("" + response.getM());
                    }
                }
            }
        });
    }

    /**
     * 获取关注状态
     */
    private void loadFocusState() {
        // On SUCCESS, the whole payload is first handed to the input panel, and then the two bars
        // are set from is_focus. For example, is_focus false shows both bars so the user can tap
        // the follow bar. Relation 1 also hides the hi-cookie layout, in the same way followUser
        // does once a follow reaches relation 1.
        Map<String, String> params = new HashMap<>();
        params.put("target_uid", "" + sessionAccount);
        OkHttpUtils.post().url(ApiUrls.getFocusUrl()).params(params)
                .build().execute(new Callback<BaseModel<GetFocuseBean>>() {
            @Override
            public BaseModel<GetFocuseBean> parseNetworkResponse(Response response) {
                return parseJson(response);
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(BaseModel<GetFocuseBean> response) {
                if (response.getC() == ApiUrls.SUCCESS) {
                    inputPanel.setFocusBean(response.getP());
                    if (response.getP().is_focus()) {
                        recommendLayout.setVisibility(View.GONE);
                        focusLayout.setVisibility(View.GONE);
                    } else {
                        recommendLayout.setVisibility(View.VISIBLE);
                        focusLayout.setVisibility(View.VISIBLE);
                    }

                    if (response.getP().getRelation() == 1) {
                        inputPanel.hideHiCookieLayout();
                    }
                }
            }
        });
    }

    /**
     * 显示黑名单提示
     */
    private void showBlackTip() {
        // When the server reports a true result, a one-button dialog shows its tip text.
        // Confirming closes the chat; cancelling leaves it open. A false result or a failed
        // request shows nothing.
        Map<String, String> params = new HashMap<>();
        params.put("target_uid", "" + sessionAccount);
        OkHttpUtils.post().url(ApiUrls.getBlackUrl()).params(params).build()
                .execute(new Callback<BaseModel<BlackTipBean>>() {
                    @Override
                    public BaseModel<BlackTipBean> parseNetworkResponse(Response response) {
                        return parseJson(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(BaseModel<BlackTipBean> response) {
                        if (response.getP().isResult()) {
                            ChatDialogs.showConfirmDialog(ChatRoomActivity.this, response.getP().getTip(), "确定", new ChatDialogs.ChatDialogListener() {
                                @Override
                                public void onConfirm() {
                                    ChatRoomActivity.this.finish();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    }
                });
    }

    /**
     * 关注用户
     */
    private void followUser() {
        // Triggered by tapping the follow bar set up in loadData. A true result hides both bars,
        // and a false result shows the server's message.
        Map<String, String> params = new HashMap<>();
        params.put("target_uid", "" + sessionAccount);
        OkHttpUtils.post().url(ApiUrls.addFocusUrl()).params(params)
                .build().execute(new Callback<BaseModel<FocusBean>>() {
            @Override
            public BaseModel<FocusBean> parseNetworkResponse(Response response) {
                return parseJson(response);
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(BaseModel<FocusBean> response) {
                if (response.getP().isResult()) {
                    focusLayout.setVisibility(View.GONE);
                    recommendLayout.setVisibility(View.GONE);
                } else {
                    ToastUtil.showToast("" + response.getM());
                }

                // This check runs even when the follow result is false. Relation 1 sends a type
                // 1006 notification that the peer handles in onNotifyReceived, which also acts
                // only on relation 1.
                if (response.getP().getRelation() == 1) {
                    RecommendBean bean = new RecommendBean();
                    RecommendBean.DataBean dataBean = new RecommendBean.DataBean();
                    RecommendBean.DataBean.ContentBean contentBean = new RecommendBean.DataBean.ContentBean();
                    dataBean.setType(1006);
                    dataBean.setContent(contentBean);
                    contentBean.setRelation(response.getP().getRelation());
                    bean.setData(dataBean);
                    String json = new Gson().toJson(bean);
                    sendNotification(json, sessionAccount);
                    inputPanel.onFocusSuccess();
                }
            }
        });
    }

    /**
     * 发送红点检测消息
     */
    private void sendRedCheck() {
        // Asks the server for a total for this peer. When the code is SUCCESS, the message is
        // empty and the total is positive, it saves a local-only type 110 message carrying that
        // total with no unread count. For example, a total of 3 stores a CheckRedAttachment with
        // num 3 that the message list can display.
        Map<String, String> params = new HashMap<>();
        params.put("target_uid", sessionAccount);
        OkHttpUtils.post().url(ApiUrls.getHiUrl())
                .params(params).build().execute(new Callback<BaseModel<HiGetCookBean>>() {
            @Override
            public BaseModel<HiGetCookBean> parseNetworkResponse(Response response) {
                return parseJson(response);
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(BaseModel<HiGetCookBean> response) {
                // Any response, whatever its code, clears the flag, so onMessage stops calling
                // this until onDestroy sets the flag back to true. A failed request leaves it set,
                // so the next message tries again.
                MyApp.loggingEnabled = false;
                if (response.getC() == ApiUrls.SUCCESS) {
                    if (TextUtils.isEmpty(response.getM())) {
                        if (response.getP().getTotal() > 0) {
                            CheckRedAttachment attachment = new CheckRedAttachment();
                            attachment.setTo(sessionAccount);
                            attachment.setFrom(MyApp.getUserUid());
                            attachment.setType(110);
                            attachment.setNum(response.getP().getTotal());
                            CustomMessageConfig config = new CustomMessageConfig();
                            config.enableUnreadCount = false;
                            // The empty string is the message text. Only the attachment and the
                            // config carry data for this entry.
                            IMMessage message = MessageBuilder.createCustomMessage(sessionAccount,
                                    SessionTypeEnum.P2P, "", attachment, config);
                            // Stored on this device only and never sent to the peer; the true
                            // argument asks the SDK to notify observers of the new local message.
                            NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
                        }
                    }
                }
            }
        });
    }

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated with no parent. BaseActivity decides where the view is attached.
        return inflater.inflate(R.layout.fragment_chat_message, null);
    }

    @Override
    public void loadData() {
        // Runs after initView, which has already found both bars and the close icon these
        // listeners need.
        closeHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recommendLayout.setVisibility(View.GONE);
            }
        });
        focusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                followUser();
            }
        });
    }

    @Override
    public void initView(View contentView) {
        // Both extras must be read before InputPanel and MessageListController are built, because
        // those objects receive the account and name as constructor arguments.
        sessionAccount = getIntent().getStringExtra("extra_user_info");
        userName = getIntent().getStringExtra("extra_user_name");
        closeHintView = findViewById(R.id.iv_close_hint);
        recommendLayout = findViewById(R.id.rl_recommend);
        focusLayout = findViewById(R.id.rl_focus);
        inputPanel = new InputPanel(contentView, this, handler, this, sessionAccount, userName);
        messageAdapter = new MessageListController(contentView, this, null, sessionAccount);
        // Registered last so that messageAdapter already exists when the first incoming batch
        // reaches incomingMessageObserver.
        observeNotifications(true);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setVisibilities(true, true, false, true, false, true);
        // Reads the extra itself: initView, which sets userName, runs after this. A missing
        // name shows as the text "null" rather than throwing.
        titleBar.setCenterText("" + getIntent().getStringExtra("extra_user_name"));
        titleBar.setRightIconResource(R.mipmap.right_black_point);
    }

    /**
     * Reached through MyApp.CustomNotifyListener, which observeNotifications sets to this
     * activity. Every notification's content is parsed as a RecommendBean, and only relation 1
     * marks the follow as done in the input panel.
     */
    @Override
    public void onNotifyReceived(CustomNotification message) {
        Gson gson = new Gson();
        RecommendBean bean = gson.fromJson(message.getContent(), RecommendBean.class);
        int relation = bean.getData().getContent().getRelation();
        if (relation == 1) {
            inputPanel.onFocusSuccess();
        }
    }

    @Override
    public void onMessage(IMMessage message) {
        // Image, video and voice messages are not sent here. Their file (the url before upload)
        // is uploaded with the same first code and a second code of "0", "1" or "2" for the media
        // kind, and the message goes out once it has its key. All other attachment types are sent
        // directly.
        if (message.getAttachment() instanceof ImageAttachment) {//图片
            ImageAttachment imageAttachment = (ImageAttachment) message.getAttachment();
            MyApp.getInstance().sendImageMessage(ChatRoomActivity.this, "3", "0", imageAttachment.getUrl(), ChatRoomActivity.this, imageAttachment);
        } else if (message.getAttachment() instanceof VideoAttachment) {//视频
            VideoAttachment videoAttachment = (VideoAttachment) message.getAttachment();
            MyApp.getInstance().sendVideoMessage(ChatRoomActivity.this, "3", "1", videoAttachment.getUrl(), ChatRoomActivity.this, videoAttachment);
        } else if (message.getAttachment() instanceof VoiceAttachment) {//语音
            VoiceAttachment voiceAttachment = (VoiceAttachment) message.getAttachment();
            MyApp.getInstance().sendVoiceMessage(ChatRoomActivity.this, "3", "2", voiceAttachment.getUrl(), ChatRoomActivity.this, voiceAttachment);
        } else if (message.getAttachment() instanceof CookieAttachment) {
            NIMClient.getService(MsgService.class).sendMessage(message, false);
        } else if (message.getAttachment() instanceof HiCookieAttachment) {
            NIMClient.getService(MsgService.class).sendMessage(message, false);
            //保存数据库
            HiCookieBean bean = new HiCookieBean();
            bean.setSession_id(message.getSessionId());
            if (bean.save()) {
                LogUtil.info("TAG", "true");
            } else {
                LogUtil.info("TAG", "false");
            }
            inputPanel.hideHiCookieLayout();
        } else {
            NIMClient.getService(MsgService.class).sendMessage(message, false);
        }
        // Appended right after the send or the upload hand-off, so media messages appear before
        // their upload ends; the upload callbacks then refresh the list.
        messageAdapter.appendMessage(message);
        //发送检测小红点
        if (MyApp.loggingEnabled) {
            sendRedCheck();
        }
    }

    @Override
    public void onMessageWithUrls(IMMessage message, List<String> remoteFilePath) {
        // Adds the sender's uid as push payload before the upload hand-off.
        Map<String, Object> payload = new HashMap<>();
        payload.put("from_uid", MyApp.getUserUid());
        message.setPushPayload(payload);
        // Only two attachment types are expected here: anything that is not a RedImageAttachMent
        // is cast to RedVideoAttachment, and a different type would throw ClassCastException.
        if (message.getAttachment() instanceof RedImageAttachMent) {
            RedImageAttachMent imageAttachment = (RedImageAttachMent) message.getAttachment();
            // Uses the same "3" prefix and media codes as onMessage, with "0" for images and "1"
            // for videos, and passes the whole list of remote paths.
            MyApp.getInstance().sendMultipleAttachments(ChatRoomActivity.this, "3", "0", remoteFilePath, ChatRoomActivity.this, imageAttachment);
        } else {
            RedVideoAttachment videoAttachment = (RedVideoAttachment) message.getAttachment();
            MyApp.getInstance().sendMultipleAttachments(ChatRoomActivity.this, "3", "1", remoteFilePath, ChatRoomActivity.this, videoAttachment);
        }
        messageAdapter.appendMessage(message);
        //发送检测小红点
        sendRedCheck();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Upload success, error, cancel and finish all take the same action: the list is redrawn so
     * each message's send state matches the upload outcome. The code argument is not read.
     */
    @Override
    public void onSuccess2(String code) {
        messageAdapter.refreshAdapter();
    }


    @Override
    public void onError2() {
        messageAdapter.refreshAdapter();
    }


    @Override
    public void onCancel2() {
        messageAdapter.refreshAdapter();
    }


    @Override
    public void onFinish() {
        messageAdapter.refreshAdapter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super so the input panel can handle the pictures, videos or other
        // results it asked for.
        inputPanel.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        // Observers are removed first so no event reaches this screen while it is being torn down.
        // The flag is reset to true so the next chat screen runs its red check again.
        observeNotifications(false);
        MyApp.loggingEnabled = true;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, no session is marked as the one being viewed.
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this P2P session as the one on screen for as long as the activity stays resumed.
        NIMClient.getService(MsgService.class).setChattingAccount(sessionAccount, SessionTypeEnum.P2P);
    }

    @Override
    public void onNotifyCancelled(CustomNotification message) {
        Gson gson = new Gson();
        BlackBean bean = gson.fromJson(message.getContent(), BlackBean.class);
        boolean result = bean.getData().getContent().isResult();
        if (result) {
            ToastUtil.showToast("您已经被对方拉黑");
            inputPanel.hideBottomLayout();
        }
    }

    @Override
    public void onContentReady() {
        // The uids parameter is the Gson JSON of a bean holding a one-element list with just the
        // peer's account.
        List<String> listSum = new ArrayList<>();
        listSum.add(sessionAccount);
        ChatAvatarParamsBean paramsBean = new ChatAvatarParamsBean();
        paramsBean.setUids(listSum);
        Map<String, String> params = new HashMap<>();
        params.put("uids", "" + new Gson().toJson(paramsBean));
        OkHttpUtils.post().url(ApiUrls.getAvatarsUrl())
                .params(params).build().execute(new Callback<BaseModel<AvatarsBean>>() {
            @Override
            public BaseModel<AvatarsBean> parseNetworkResponse(Response response) {
                return parseJson(response);
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(BaseModel<AvatarsBean> response) {
                // Avatars go to both the message list and the input panel, so each one draws from
                // the same response.
                messageAdapter.updateAvatars(response.getP().getUser_avatars());
                inputPanel.setAvatarsBean(response.getP());
            }
        });
        // The avatar, follow-state and block-tip requests run at the same time, and their
        // callbacks may arrive in any order.
        loadFocusState();
        showBlackTip();
        // After 200 ms, LitePal is queried for saved HiCookieBean rows for this peer. onMessage
        // writes such a row when a hi cookie is sent, so any row found hides the hi-cookie layout
        // and the cookie can be sent only once per peer on this device. Exceptions are printed and
        // swallowed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    List<HiCookieBean> bean = DataSupport.where("session_id = ?", sessionAccount).find(HiCookieBean.class);
                    if (bean != null && bean.size() > 0) {
                        for (int i = 0; i < bean.size(); i++) {
                            // The query already filters by session_id, so each row found matches
                            // and calls hide again; repeated calls are expected.
                            if (bean.get(i).getSession_id().equals(sessionAccount)) {
                                inputPanel.hideHiCookieLayout();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 200);
    }

    @Override
    public void onRightIconClick() {
        // The popup offers block and report. Blocking first asks for confirmation in a two-button
        // dialog, while a report is sent as soon as it is tapped.
        BlackReportPopup.showReportMenu(ChatRoomActivity.this, new BlackReportPopup.BlackReportListener() {
            @Override
            public void onBlackUserClick(View view) {
                ChatDialogs.showChoiceDialog(ChatRoomActivity.this, "是否确定拉黑对方？", "确定", "取消",
                        new ChatDialogs.ChatDialogListener() {
                            @Override
                            public void onConfirm() {
                                addToBlacklist();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }

            @Override
            public void onReportUserClick(View view) {
                reportUser();
            }
        });
    }

}
