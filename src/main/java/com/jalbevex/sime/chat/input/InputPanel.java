/*
 * Runs the bottom input area of a one-to-one chat screen: text with emoji, a "more" panel for
 * images, video, voice and sime, a cookie gift panel, a hi cookie fan, and voice or video call
 * requests. Clicks reach onClick, which either toggles a panel or calls a sender. Each sender
 * fills a custom attachment, wraps it with MessageBuilder as a P2P message to targetUid, and
 * passes it to the InputCallback. Cookie gifts post to the server first and build the message only
 * after a successful reply. The panels share bottomLayout and show through delayed Runnables on
 * the shared Handler, which the hide methods cancel.
 */
package com.jalbevex.sime.chat.input;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbevex.sime.R;
import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.bean.user.focus.GetFocuseBean;
import com.jalbevex.sime.chat.ChatPopupHelper;
import com.jalbevex.sime.chat.ChatRoomActivity;
import com.jalbevex.sime.chat.RedSimeActivity;
import com.jalbevex.sime.chat.avchat.AVChatActivity;
import com.jalbevex.sime.chat.avchat.receiver.UserDetailInfo;
import com.jalbevex.sime.chat.bean.AVReadyBean;
import com.jalbevex.sime.chat.bean.AvatarsBean;
import com.jalbevex.sime.chat.bean.PriceAndPraiseBean;
import com.jalbevex.sime.chat.bean.SendCookieBean;
import com.jalbevex.sime.chat.dialog.ChatDialogs;
import com.jalbevex.sime.chat.emoji.EmoticonListener;
import com.jalbevex.sime.chat.emoji.EmoticonPickerView;
import com.jalbevex.sime.chat.emoji.EmojiTextHelper;
import com.jalbevex.sime.chat.session.HiCookieAttachment;
import com.jalbevex.sime.chat.session.extension.CookieAttachment;
import com.jalbevex.sime.chat.session.extension.ImageAttachment;
import com.jalbevex.sime.chat.session.extension.RedImageAttachMent;
import com.jalbevex.sime.chat.session.extension.RedVideoAttachment;
import com.jalbevex.sime.chat.session.extension.TextAttachment;
import com.jalbevex.sime.chat.session.extension.VideoAttachment;
import com.jalbevex.sime.chat.session.extension.VoiceAttachment;
import com.jalbevex.sime.ui.main.WebViewActivity;
import com.jalbevex.sime.util.ClickThrottle;
import com.jalbevex.sime.util.DensityUtil;
import com.jalbevex.sime.util.FileUtils;
import com.jalbevex.sime.util.LogUtil;
import com.jalbevex.sime.util.MediaPicker;
import com.jalbevex.sime.util.ToastUtil;
import com.jalbevex.sime.api.ApiUrls;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import pub.devrel.easypermissions.EasyPermissions;

import vn.soltarix.mediapicker.MediaItem;
import vn.soltarix.mediapicker.activities.MediaPickerActivity;

/**
 * 消息收发控制面板，负责与用户交互。
 */
public class InputPanel implements View.OnClickListener, View.OnTouchListener, EmoticonListener, EasyPermissions.PermissionCallbacks {

    // context
    private View rootView;
    /**
     * Several paths cast this to ChatRoomActivity to start activities or calls, so any other
     * context makes those paths throw ClassCastException.
     */
    private Context context;
    /**
     * Every delayed show task and the recording timer are posted here. The matching hide methods
     * and touch handlers remove them by the same Runnable reference.
     */
    private Handler handler;

    // data
    private String targetUid;
    private String toNickName;
    private String peerAvatar;

    // message sender
    private InputCallback messageSender;

    /**
     * Read without a null check in updateMoreIcons and onFocusSuccess, so setFocusBean must be
     * called before the more panel opens or a follow succeeds.
     */
    private GetFocuseBean focusBean;
    /**
     * Looked up by targetUid in checkCallPrice, startVideoCall and startAudioCall, so
     * setAvatarsBean must run, and the map must hold the peer, before a call is requested.
     */
    private AvatarsBean avatarsBean;

    // bottom input
    private RelativeLayout hiCookieLayout;
    /**
     * Its trimmed text is the body of every text message and the content string of both cookie
     * message kinds. Only sendTextMessage clears it.
     */
    private EditText messageEdit;
    private TextView sendButton;
    private ImageView moreButton;
    private ImageView emojiButton;
    /**
     * Also used as the listener target: showEmojiPanel registers this panel so emoji picks come
     * back through onEmoticonSelected.
     */
    private EmoticonPickerView emoticonPicker;

    /**
     * Shown in the chat header. initViews fills it from the user's gold, showing "999+" above 999,
     * and the cookie senders overwrite it with the raw new balance.
     */
    private TextView cookieCountText;
    private TextView goVipText;
    private TextView goCookieText;

    /**
     * Container for the more, cookie and voice layouts, which View.inflate adds to it.
     * hideBottomLayout hides the whole container at once.
     */
    private LinearLayout bottomLayout;
    private FrameLayout sendCookieFrame;
    private LinearLayout moreLayout;
    private LinearLayout imageLayout;
    private LinearLayout videoLayout;
    private LinearLayout voiceLayout;
    private LinearLayout simeLayout;
    private LinearLayout callVideoLayout;
    private LinearLayout callVoiceLayout;
    private ImageView videoIcon;

    private ImageView audioIcon;
    private ImageView pictureIcon;
    private ImageView simeIcon;
    private TextView videoText;
    private TextView audioText;
    private TextView simeText;
    private TextView pictureText;

    /**
     * Stays null until initCookiePanel inflates the cookie layout, so toggle and hide treat null
     * as hidden.
     */
    private RelativeLayout bottomCookieLayout;
    private TextView bottomCookieCountText;
    private LinearLayout sendCookieLayout;
    private LinearLayout sendCookie1Layout;
    private LinearLayout sendCookie11Layout;
    private LinearLayout sendCookie99Layout;
    private LinearLayout sendCookie520Layout;
    private LinearLayout sendCookie1314Layout;

    private ImageView sendCookie1Icon;
    private ImageView sendCookie11Icon;
    private ImageView sendCookie99Icon;
    private ImageView sendCookie520Icon;
    private ImageView sendCookie1314Icon;

    private ImageView hiCookieIcon;
    private ImageView hiCookie99Icon;
    private ImageView hiCookie5Icon;
    private ImageView hiCookie10Icon;
    /**
     * Only used to catch touches on the message list, which collapse all panels.
     */
    private RecyclerView chatRecycler;
    /**
     * Passed to MediaPicker.pickVideos and matched again in onActivityResult to tell video results
     * from other results.
     */
    private int videoPickRequestCode = 23;
    /**
     * Reset to 0 just before the video picker opens and copied into each VideoAttachment through
     * setIsRed.
     */
    private int videoCount;
    /**
     * Reset to 0 before the image picker opens and copied into each ImageAttachment through
     * setIsRed.
     */
    private int imageCount;

    //语音发送动画
    private RelativeLayout voiceRecordLayout;
    private ImageView transcribeIcon;
    private ImageView deleteVoiceIcon;

    //语音提示
    private TextView voiceTimeText;
    private ImageView deleteLineIcon;
    private TextView cancelVoiceText;
    private ImageView transcribeAnimIcon;
    /**
     * Rebuilt on every initVoicePanel call with an AMR recorder and a fresh AudioRecordCallback,
     * so each time the voice panel opens it uses a new recorder.
     */
    private AudioRecorder audioRecorder;

    /**
     * Request code for RedSimeActivity; onActivityResult matches it to read the red photo or red
     * video lists.
     */
    private final int redPacketRequestCode = 25;
    /**
     * Gate for the image, video and voice entries in onClick. updateMoreIcons sets it from follow
     * and VIP state, and onFocusSuccess forces it to true.
     */
    private boolean vipFeaturesEnabled;
    /**
     * Set by updateMoreIcons from the user's level. When false, a click on the sime entry does
     * nothing and shows no dialog.
     */
    private boolean simeEnabled;
    /**
     * Saves the requested call type across the permission request, so onPermissionsGranted can
     * resume the same call after the user grants access.
     */
    private int pendingPermissionType;

    /**
     * Binds all views at once. When there is no current user, initViews starts a user fetch and
     * finishes the activity instead of setting up the text listeners.
     */
    public InputPanel(View rootView, Context context, Handler handler, InputCallback messageSender, String targetUid, String nickName) {
        this.rootView = rootView;
        this.context = context;
        this.handler = handler;
        this.messageSender = messageSender;
        this.targetUid = targetUid;
        this.toNickName = nickName;
        initViews();
    }

    /**
     * True while the three hi cookie icons are fanned out. Each slide's direction depends on it,
     * and restoreHiCookieIcons only slides them back when it is true, so the icons never move back
     * twice.
     */
    private boolean hiCookieOpen = false;

    /**
     * A TranslateAnimation only moves where the view is drawn, so the end listener calls layout to
     * move the real bounds. Without that step, the icon would snap back and its touch area would
     * stay at the old place.
     */
    private void slideView(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, final View view) {
        TranslateAnimation translate = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        translate.setDuration(500);
        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 计算View移动后的左上坐标
                int left = view.getLeft() + (int) toXDelta;
                int top = view.getTop() + (int) toYDelta;
                // 整个View的大小不变
                int width = view.getWidth();
                int hight = view.getHeight();
                view.clearAnimation();//清除动画
                // 把View真正放到动画结束的位置
                view.layout(left, top, left + width, top + hight);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(translate);
    }

    /**
     * Gift path used by the cookie panel amounts 1, 11, 99, 520 and 1314. It posts the peer and
     * count to the gift endpoint, and only a successful reply leads to a chat message.
     */
    private void sendHiCookie(final int cookie) {
        Map<String, String> params = new HashMap<>();
        params.put("target_uid", targetUid);
        params.put("count", cookie + "");
        OkHttpUtils
                .post()
                .url(ApiUrls.sendGiftUrl())
                .params(params)
                .build()
                .execute(new Callback<BaseModel<SendCookieBean>>() {
                    @Override
                    public BaseModel<SendCookieBean> parseNetworkResponse(Response response) {
                        return parseJson(response);
                    }

                    @Override
                    public void onResponse(BaseModel<SendCookieBean> response) {
                        // Success needs both a code equal to ApiUrls.SUCCESS and an empty
                        // message. A non-empty message is shown as a toast and nothing is sent.
                        if (response.getC() == ApiUrls.SUCCESS) {
                            if (TextUtils.isEmpty(response.getM())) {
                                // Stores the new balance on the shared user, because
                                // initCookiePanel and onError read the balance from there later.
                                MyApp.currentUser.setGold(String.valueOf(response.getP().getGold()));
                                bottomCookieCountText.setText(String.valueOf(response.getP().getGold()));
                                cookieCountText.setText(String.valueOf(response.getP().getGold()));
                                // The luck and VIP values come from the server reply, not from
                                // local state, so the message shows what the server decided for
                                // this gift.
                                sendCookieMessage(cookie, response.getP().getLuck(), response.getP().getIs_vip(), 108);
                            } else {
                                ToastUtil.showToast(response.getM());
                            }

                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showToast("网络异常，请稍后重试");
                        // The balance held on MyApp.currentUser was not changed by a failed
                        // request, so both labels are reset to it.
                        bottomCookieCountText.setText(MyApp.currentUser.getGold() + "");
                        cookieCountText.setText(MyApp.currentUser.getGold() + "");
                    }
                });
    }

    /**
     * Built for the hi cookie fan icons. The typed text, trimmed, is passed as the message
     * content, but the edit box is left as it is.
     */
    private void sendHiCookieMessage(int cookie, int luck, int type) {
        HiCookieAttachment hiCookie = new HiCookieAttachment();
        hiCookie.setType(type);
        hiCookie.setFrom(MyApp.getUserUid());
        hiCookie.setTo(targetUid);
        hiCookie.setCookie(cookie);
        hiCookie.setToNickName(toNickName);
        hiCookie.setLuck(luck);
        hiCookie.setFromNickName(MyApp.currentUser.getNickname());
        String text = messageEdit.getText().toString().trim();
        IMMessage message = MessageBuilder.createCustomMessage(targetUid, SessionTypeEnum.P2P, text, hiCookie);
        messageSender.onMessage(message);
    }

    /**
     * Same as sendHiCookieMessage but with a CookieAttachment that also carries the VIP flag from
     * the gift reply.
     */
    private void sendCookieMessage(int cookie, int luck, int is_vip, int type) {
        CookieAttachment hiCookie = new CookieAttachment();
        hiCookie.setType(type);
        hiCookie.setFrom(MyApp.getUserUid());
        hiCookie.setTo(targetUid);
        hiCookie.setCookie(cookie);
        hiCookie.setToNickName(toNickName);
        hiCookie.setLuck(luck);
        hiCookie.setIsVip(is_vip);
        hiCookie.setFromNickName(MyApp.currentUser.getNickname());
        String text = messageEdit.getText().toString().trim();
        IMMessage message = MessageBuilder.createCustomMessage(targetUid, SessionTypeEnum.P2P, text, hiCookie);
        messageSender.onMessage(message);
    }

    /**
     * One attachment per video with a count of 1. The local path goes to the sender through
     * onMessageWithUrls rather than being stored in the attachment.
     */
    private void sendRedVideoMessage(int price, String path) {
        RedVideoAttachment videoAttachment = new RedVideoAttachment();
        videoAttachment.setPrice(price);
        videoAttachment.setNum(1);
        videoAttachment.setType(105);
        videoAttachment.setFrom(MyApp.getUserUid());
        videoAttachment.setTo(targetUid);

        List<String> data = new ArrayList<>();
        data.add(path);

        IMMessage message = MessageBuilder.createCustomMessage(targetUid, SessionTypeEnum.P2P, "[红包视频]", videoAttachment);
        messageSender.onMessageWithUrls(message, data);
    }

    /**
     * The send button shows only when the trimmed text is non-empty and the edit has focus. For
     * example, "  " or any text in an unfocused edit shows the more button instead.
     */
    private void updateSendButton(EditText editText) {

        if (!TextUtils.isEmpty(editText.getText().toString().trim()) && editText.hasFocus()) {
            moreButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        } else {
            sendButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called only after requestCallStart succeeds. The peer's avatar is passed as the account, and
     * count carries the conversation id from the ready reply. The cast to ChatRoomActivity is
     * required by startFromChatRoom.
     */
    private void startVideoCall(PriceAndPraiseBean priceAndPraiseBean, int count) {
        AVChatType type = AVChatType.VIDEO;
        UserDetailInfo userDetailInfo = new UserDetailInfo();
        userDetailInfo.setPriceAndPraise(priceAndPraiseBean);
        userDetailInfo.setNickname(toNickName);
        userDetailInfo.setAccount(avatarsBean.getUser_avatars().get(targetUid).getAvatar());
        userDetailInfo.setCount(count);
        AVChatActivity.startFromChatRoom((ChatRoomActivity) context, targetUid, type.getValue(), AVChatActivity.SOURCE_CALLER, userDetailInfo);
    }

    /**
     * The path is the local file the recorder wrote. It goes into the attachment's url together
     * with the length reported by the recorder.
     */
    private void sendVoiceMessage(String path, long audioLength) {
        VoiceAttachment voiceAttachment = new VoiceAttachment();
        voiceAttachment.setType(103);
        voiceAttachment.setUrl(path);
        voiceAttachment.setFrom(MyApp.getUserUid());
        voiceAttachment.setTo(targetUid);
        voiceAttachment.setDuration(audioLength);
        IMMessage message = MessageBuilder.createCustomMessage(targetUid, SessionTypeEnum.P2P, "[语音]", voiceAttachment);
        messageSender.onMessage(message);
    }

    /**
     * A single message carries every chosen photo. The count is the list size, and the same list
     * is also handed to the sender as URLs.
     */
    private void sendRedImageMessage(List<String> datas, int price) {
        RedImageAttachMent imageAttachment = new RedImageAttachMent();
        imageAttachment.setRedUrl(datas);
        imageAttachment.setTo(targetUid);
        imageAttachment.setFrom(MyApp.getUserUid());
        imageAttachment.setType(104);
        imageAttachment.setNum(datas.size());
        imageAttachment.setPrice(price);
        IMMessage message = MessageBuilder.createCustomMessage(targetUid, SessionTypeEnum.P2P, "[红包照片]", imageAttachment);
        messageSender.onMessageWithUrls(message, datas);
    }

    /**
     * First step of a call: it fetches the peer's call price. On success it shows a confirm popup,
     * and only onSure moves on to requestCallStart. Unlike the other replies, a non-empty message
     * is checked before the result code, so any message blocks the call.
     */
    private void checkCallPrice(final boolean video, final String account) {
        Map<String, String> params = new HashMap<>();
        params.put("target_uid", account);
        OkHttpUtils.post()
                .url(ApiUrls.getVideoAndVoicePraiseUrl())
                .params(params)
                .build()
                .execute(new Callback<BaseModel<PriceAndPraiseBean>>() {
                    @Override
                    public BaseModel<PriceAndPraiseBean> parseNetworkResponse(Response response) {
                        return parseJson(response);
                    }

                    @Override
                    public void onResponse(final BaseModel<PriceAndPraiseBean> response) {
                        if (!TextUtils.isEmpty(response.getM())) {
                            ToastUtil.showToast("" + response.getM());
                        } else {
                            if (response.getC() == ApiUrls.SUCCESS) {
                                String gender = avatarsBean.getUser_avatars().get(targetUid).getGender();
                                String level;
                                boolean is_vip;
                                // A peer gender of "1" shows the wealth level and any other value
                                // shows the charm level. account is always targetUid here, because
                                // startCall is the only caller, so both map keys reach the same
                                // entry.
                                if (gender.equals("1")) {
                                    level = avatarsBean.getUser_avatars().get(targetUid).getWealth_level();
                                } else {
                                    level = avatarsBean.getUser_avatars().get(account).getCharm_level();
                                }
                                is_vip = avatarsBean.getUser_avatars().get(account).getIs_vip().equals("1");
                                ChatPopupHelper.show(context, response.getP(), video, new ChatPopupHelper.ConfirmListener() {
                                    @Override
                                    public void onSure(View view) {
                                        requestCallStart(video, account, response.getP());
                                    }
                                }, avatarsBean.getUser_avatars().get(targetUid).getGender(), level, is_vip);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showToast("网络异常，请稍后重试");
                    }
                });
    }

    /**
     * Second step of a call: it asks the server to prepare the session, with type "0" for video
     * and "1" for audio. A successful reply with an empty message opens the call screen and passes
     * the conversation id on.
     */
    private void requestCallStart(final boolean video, String account, final PriceAndPraiseBean priceAndPraiseBean) {
        Map<String, String> params = new HashMap<>();
        params.put("target_uid", "" + account);
        if (video) {
            params.put("type", "0");
        } else {
            params.put("type", "1");
        }
        OkHttpUtils.post()
                .url(ApiUrls.chatReadyUrl())
                .params(params)
                .build()
                .execute(new Callback<BaseModel<AVReadyBean>>() {
                    @Override
                    public BaseModel<AVReadyBean> parseNetworkResponse(Response response) {
                        return parseJson(response);
                    }

                    @Override
                    public void onResponse(BaseModel<AVReadyBean> response) {
                        if (response.getC() == ApiUrls.SUCCESS) {
                            if (TextUtils.isEmpty(response.getM())) {
                                if (video) {
                                    startVideoCall(priceAndPraiseBean, response.getP().getConversation_id());
                                } else {
                                    startAudioCall(priceAndPraiseBean, response.getP().getConversation_id());
                                }
                            } else {
                                ToastUtil.showToast("" + response.getM());
                            }

                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }

    /**
     * Path used by the hi cookie fan icons. It posts to a different endpoint from sendHiCookie
     * and, on success, sends a HiCookieAttachment with luck 0.
     */
    private void sendPaidCookie(final int cookie) {
        Map<String, String> params = new HashMap<>();
        params.put("target_uid", targetUid);
        params.put("count", cookie + "");
        OkHttpUtils
                .post()
                .url(ApiUrls.sendHiUrl())
                .params(params)
                .build()
                .execute(new Callback<BaseModel<SendCookieBean>>() {
                    @Override
                    public BaseModel<SendCookieBean> parseNetworkResponse(Response response) {
                        return parseJson(response);
                    }

                    @Override
                    public void onResponse(BaseModel<SendCookieBean> response) {
                        if (response.getC() == ApiUrls.SUCCESS) {
                            if (TextUtils.isEmpty(response.getM())) {
                                MyApp.currentUser.setGold(String.valueOf(response.getP().getGold()));
                                // The bottom label exists only after the cookie panel has been
                                // inflated, so both labels are updated only once the panel has
                                // been opened.
                                if (bottomCookieCountText != null) {
                                    bottomCookieCountText.setText(String.valueOf(response.getP().getGold()));
                                    cookieCountText.setText(String.valueOf(response.getP().getGold()));
                                }
                                sendHiCookieMessage(cookie, 0, 109);

                            } else {
                                ToastUtil.showToast(response.getM());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }

    /**
     * Puts the cursor after the last character before showing the soft keyboard. hideKeyboard
     * removes the posted showKeyboardTask.
     */
    private void showKeyboard(EditText editText) {
        handler.postDelayed(showKeyboardTask, 200);
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * Mirrors startVideoCall but starts through start2 with the plain context, so this path needs
     * no cast.
     */
    private void startAudioCall(PriceAndPraiseBean priceAndPraiseBean, int count) { //启动音频通话
        AVChatType type = AVChatType.AUDIO;
        UserDetailInfo userDetailInfo = new UserDetailInfo();
        userDetailInfo.setPriceAndPraise(priceAndPraiseBean);
        userDetailInfo.setNickname(toNickName);
        userDetailInfo.setAccount(avatarsBean.getUser_avatars().get(targetUid).getAvatar());
        userDetailInfo.setCount(count);
        AVChatActivity.start2(context, targetUid, type.getValue(), AVChatActivity.SOURCE_CALLER, userDetailInfo);
    }

    /**
     * Sends one picked image per call. imageCount, which onClick resets before picking, goes into
     * setIsRed.
     */
    private void sendImageMessage(String path) {
        ImageAttachment imageAttachment = new ImageAttachment();
        imageAttachment.setTo(targetUid);
        imageAttachment.setFrom(MyApp.getUserUid());
        imageAttachment.setType(101);
        imageAttachment.setIsRed(imageCount);
        imageAttachment.setUrl(path);
        IMMessage message = MessageBuilder.createCustomMessage(targetUid, SessionTypeEnum.P2P, "[图片]", imageAttachment);
        messageSender.onMessage(message);
    }

    /**
     * The type is stored first, because a permission request returns later through
     * onPermissionsGranted. If camera, microphone and phone state are all held, the price check
     * starts at once; otherwise request code 123 is used.
     */
    private void checkMediaPermissions(int type) {
        pendingPermissionType = type;
        if (EasyPermissions.hasPermissions(context,
                new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_PHONE_STATE
                })) {
            startCall(pendingPermissionType);
        } else {
            EasyPermissions.requestPermissions(context, "请求读取手机权限", 123,
                    new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_PHONE_STATE
                    }
            );
        }
    }

    /**
     * Sends one picked video per call, with videoCount in setIsRed and the resolved file path as
     * the url.
     */
    private void sendVideoMessage(String path) {
        VideoAttachment videoAttachment = new VideoAttachment();
        videoAttachment.setTo(targetUid);
        videoAttachment.setFrom(MyApp.getUserUid());
        videoAttachment.setIsRed(videoCount);
        videoAttachment.setType(102);
        videoAttachment.setUrl(path);
        IMMessage message = MessageBuilder.createCustomMessage(targetUid, SessionTypeEnum.P2P, "[视频]", videoAttachment);
        messageSender.onMessage(message);
    }

    /**
     * The order matters: the base views and listeners come first, then the more layout is inflated
     * into bottomLayout so its views can be found, then the user check decides whether the text
     * listeners are installed.
     */
    private void initViews() {
        hiCookieLayout = rootView.findViewById(R.id.rl_hi_cookie);
        messageEdit = rootView.findViewById(R.id.editTextMessage);
        sendCookieFrame = rootView.findViewById(R.id.fm_send_cookie);
        sendButton = rootView.findViewById(R.id.buttonSendMessage);
        moreButton = rootView.findViewById(R.id.buttonMoreFuntionInText);
        emojiButton = rootView.findViewById(R.id.emoji_button);
        emoticonPicker = rootView.findViewById(R.id.emoticon_picker_view);
        bottomLayout = rootView.findViewById(R.id.messageActivityBottomLayout);
        hiCookieIcon = rootView.findViewById(R.id.iv_hi_cookie);
        hiCookie99Icon = rootView.findViewById(R.id.iv_hi_cookie99);
        hiCookie5Icon = rootView.findViewById(R.id.iv_hi_cookie5);
        hiCookie10Icon = rootView.findViewById(R.id.iv_hi_cookie10);
        chatRecycler = rootView.findViewById(R.id.chat_root_recycler);
        cookieCountText = rootView.findViewById(R.id.tv_chat_cookie_num);

        hiCookie5Icon.setOnClickListener(this);
        hiCookie10Icon.setOnClickListener(this);
        hiCookie99Icon.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        sendCookieFrame.setOnClickListener(this);
        hiCookieIcon.setOnClickListener(this);

        // Any touch on the message list collapses every panel and the keyboard. It returns false
        // so the list still scrolls normally.
        chatRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                resetPanels();
                return false;
            }
        });

        updateSendButton(messageEdit);
        // Inflated here, ahead of any click, so moreLayout is already non-null and initMorePanel's
        // inflate branch is skipped in the usual flow.
        View.inflate(context, R.layout.activity_message_bottom_more, bottomLayout);
        moreLayout = rootView.findViewById(R.id.ll_message_more_bottom);
        imageLayout = rootView.findViewById(R.id.ll_chat_image);
        videoLayout = rootView.findViewById(R.id.ll_chat_video);
        voiceLayout = rootView.findViewById(R.id.ll_chat_voice);
        simeLayout = rootView.findViewById(R.id.ll_chat_sime);

        callVideoLayout = rootView.findViewById(R.id.ll_call_video);
        callVoiceLayout = rootView.findViewById(R.id.ll_call_voice);

        videoIcon = rootView.findViewById(R.id.iv_video_icon);
        audioIcon = rootView.findViewById(R.id.iv_audio_icon);
        pictureIcon = rootView.findViewById(R.id.iv_picture_icon);
        simeIcon = rootView.findViewById(R.id.iv_sime_icon);
        videoText = rootView.findViewById(R.id.tv_video_text);
        audioText = rootView.findViewById(R.id.tv_audio_text);
        simeText = rootView.findViewById(R.id.tv_sime_text);
        pictureText = rootView.findViewById(R.id.tv_picture_text);

        moreLayout.setVisibility(View.GONE);
        if (MyApp.currentUser == null) {
            MyApp.getInstance().fetchUserInfo();
            ((ChatRoomActivity) context).finish();
        } else {
            setupTextListeners();
            // The gold string is parsed as an integer. For example, "1200" shows "999+" and "45"
            // is shown as it is; a non-numeric value would throw NumberFormatException.
            if (MyApp.currentUser != null && Integer.valueOf(MyApp.currentUser.getGold()) > 999) {
                cookieCountText.setText("999+");
            } else {
                cookieCountText.setText(MyApp.currentUser.getGold());
            }
        }
    }

    /**
     * Only the audio value leads to a voice price check. Every other value, including the video
     * value, is treated as a video call.
     */
    private void startCall(int type) {
        if (type == AVChatType.AUDIO.getValue()) {
            checkCallPrice(false, targetUid);
        } else {
            checkCallPrice(true, targetUid);
        }
    }

    /**
     * Makes the edit accept multi-line text, keeps the send or more button in step with every
     * edit, and closes the other panels when the edit is pressed.
     */
    private void setupTextListeners() {
        messageEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        messageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton(messageEdit);
            }
        });
        messageEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the press-down event closes the emoji, more and cookie panels, so the
                // keyboard can take their place. Returning false lets the edit still place the
                // cursor and open the keyboard.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideEmojiPanel();
                    hideMorePanel();
                    hideCookiePanel();
                }
                return false;
            }
        });
    }

    /**
     * Shown when a media entry is used while vipFeaturesEnabled is false. Confirming opens the VIP
     * purchase page in WebViewActivity, and cancelling does nothing.
     */
    private void showVipDialog() {
        ChatDialogs.showConfirmDialog(context, "互相关注之后，可发送媒体内容，开通VIP无限畅聊", "开通VIP", "取消", new ChatDialogs.ChatDialogListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title_name", "VIP会员");
                intent.putExtra("webview_url", ApiUrls.buyVipUrl());
                ((ChatRoomActivity) context).startActivity(intent);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Text that is empty or only spaces gets a toast and nothing is sent. Otherwise the trimmed
     * text goes into both the attachment and the message content, and the edit is cleared only
     * after the message has been handed to the sender.
     */
    private void sendTextMessage() {
        if (TextUtils.isEmpty(messageEdit.getText().toString().trim())) {
            ToastUtil.showToast("不能发送空消息");
        } else {
            TextAttachment textAttachment = new TextAttachment();
            textAttachment.setText(messageEdit.getText().toString().trim());
            textAttachment.setFrom(MyApp.getUserUid());
            textAttachment.setTo(targetUid);
            textAttachment.setType(100);
            IMMessage message = MessageBuilder.createCustomMessage(targetUid, SessionTypeEnum.P2P, messageEdit.getText().toString().trim(), textAttachment);
            // Only text messages get this fixed one-entry push payload; the other senders attach
            // none.
            Map<String, Object> pushPayload = new HashMap<>();
            pushPayload.put("a", "q");
            message.setPushPayload(pushPayload);
            messageSender.onMessage(message);
            // Clearing the edit fires afterTextChanged, which swaps the send button back to the
            // more button.
            messageEdit.setText("");
        }
    }

    // 饼干面板的显示与隐藏
    private void toggleCookiePanel() {
        // A null layout counts as hidden, so the first click inflates and shows the panel.
        if (bottomCookieLayout != null && bottomCookieLayout.getVisibility() != View.GONE) {
            hideCookiePanel();
        } else {
            showCookiePanel();
        }
    }

    /**
     * Posted 200 ms after showCookiePanel. hideCookiePanel removes it, so a quick close is not
     * undone by a late show.
     */
    private Runnable showCookieTask = new Runnable() {
        @Override
        public void run() {
            bottomCookieLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * The other panels and the keyboard are closed first, so only one bottom panel is open at a
     * time.
     */
    private void showCookiePanel() {
        hideMorePanel();
        hideVoicePanel();
        hideEmojiPanel();
        hideKeyboard();
        initCookiePanel();
        handler.postDelayed(showCookieTask, 200);
    }

    private void hideCookiePanel() {
        //除了设置UI不可见，还需要移除handler中尚未执行的显示任务
        if (bottomCookieLayout != null) {
            bottomCookieLayout.setVisibility(View.GONE);
            handler.removeCallbacks(showCookieTask);
        }
    }

    /**
     * Inflates the cookie layout on first use only. After that it runs again on every open, so the
     * icon set, the VIP prompt and the balance always match the current user.
     */
    private void initCookiePanel() {
        if (bottomCookieLayout == null) {
            View.inflate(context, R.layout.activity_message_bottom_cookie, bottomLayout);
            bottomCookieLayout = rootView.findViewById(R.id.rl_cookie_layout);
            bottomCookieCountText = rootView.findViewById(R.id.tv_bottom_num);

            sendCookieLayout = rootView.findViewById(R.id.ll_send_cookie);
            sendCookie1Layout = rootView.findViewById(R.id.ll_send_cookie1);
            sendCookie11Layout = rootView.findViewById(R.id.ll_send_cookie11);
            sendCookie99Layout = rootView.findViewById(R.id.ll_send_cookie99);
            sendCookie520Layout = rootView.findViewById(R.id.ll_send_cookie520);
            sendCookie1314Layout = rootView.findViewById(R.id.ll_send_cookie1314);

            sendCookie1Icon = rootView.findViewById(R.id.iv_send_cookie1);
            sendCookie11Icon = rootView.findViewById(R.id.iv_send_cookie11);
            sendCookie99Icon = rootView.findViewById(R.id.iv_send_cookie99);
            sendCookie520Icon = rootView.findViewById(R.id.iv_send_cookie520);
            sendCookie1314Icon = rootView.findViewById(R.id.iv_send_cookie1314);

            goVipText = rootView.findViewById(R.id.tv_go_vip);
            goCookieText = rootView.findViewById(R.id.tv_go_cookie);
        }
        // A user whose VIP flag is "1" gets the luck cookie artwork and no VIP prompt. Everyone
        // else gets the plain artwork and the prompt to buy VIP.
        if (MyApp.currentUser.getIs_vip().equals("1")) {
            sendCookie1Icon.setImageResource(R.mipmap.send_luck_cookie1);
            sendCookie11Icon.setImageResource(R.mipmap.send_luck_cookie11);
            sendCookie99Icon.setImageResource(R.mipmap.send_luck_cookie99);
            sendCookie520Icon.setImageResource(R.mipmap.send_luck_cookie520);
            sendCookie1314Icon.setImageResource(R.mipmap.send_luck_cookie1314);
            goVipText.setVisibility(View.GONE);
        } else {
            sendCookie1Icon.setImageResource(R.mipmap.send_cookie1);
            sendCookie11Icon.setImageResource(R.mipmap.send_cookie_11);
            sendCookie99Icon.setImageResource(R.mipmap.send_cookie99);
            sendCookie520Icon.setImageResource(R.mipmap.send_cookie500);
            sendCookie1314Icon.setImageResource(R.mipmap.send_cookie1314);
            goVipText.setVisibility(View.VISIBLE);
        }
        bottomCookieLayout.setVisibility(View.VISIBLE);
        bottomCookieCountText.setText(MyApp.currentUser.getGold() + "");
        // Listeners are set again on every open; each call replaces the last one, so clicks are
        // not doubled.
        sendCookie1Layout.setOnClickListener(this);
        sendCookie11Layout.setOnClickListener(this);
        sendCookie99Layout.setOnClickListener(this);
        sendCookie520Layout.setOnClickListener(this);
        sendCookie1314Layout.setOnClickListener(this);
        goCookieText.setOnClickListener(this);
    }

    /**
     * Shows the panel when moreLayout is null or gone, and hides it otherwise.
     */
    private void toggleMorePanel() {
        if (moreLayout != null && moreLayout.getVisibility() != View.GONE) {
            hideMorePanel();
        } else {
            showMorePanel();
        }
    }

    /**
     * Posted 200 ms after showMorePanel to show the panel again once the keyboard has had time to
     * close.
     */
    private Runnable showMoreTask = new Runnable() {
        @Override
        public void run() {
            moreLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Closes emoji, keyboard, voice and cookie first, then refreshes the more panel's icons before
     * the delayed show.
     */
    private void showMorePanel() {
        hideEmojiPanel();
        hideKeyboard();
        hideVoicePanel();
        hideCookiePanel();
        initMorePanel();
        handler.postDelayed(showMoreTask, 200);
    }

    /**
     * Does nothing when the panel is already gone; otherwise it cancels the pending show and hides
     * the layout.
     */
    private void hideMorePanel() {
        if (moreLayout != null && moreLayout.getVisibility() != View.GONE) {
            handler.removeCallbacks(showMoreTask);
            moreLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The inflate branch only runs if moreLayout is still null. On every call it re-binds click
     * listeners and recomputes the feature gates through updateMoreIcons.
     */
    private void initMorePanel() {
        if (moreLayout == null) {
            View.inflate(context, R.layout.activity_message_bottom_more, bottomLayout);
            moreLayout = rootView.findViewById(R.id.ll_message_more_bottom);
            imageLayout = rootView.findViewById(R.id.ll_chat_image);
            videoLayout = rootView.findViewById(R.id.ll_chat_video);
            voiceLayout = rootView.findViewById(R.id.ll_chat_voice);
            simeLayout = rootView.findViewById(R.id.ll_chat_sime);
            callVideoLayout = rootView.findViewById(R.id.ll_call_video);
            callVoiceLayout = rootView.findViewById(R.id.ll_call_voice);

            videoIcon = rootView.findViewById(R.id.iv_video_icon);
            audioIcon = rootView.findViewById(R.id.iv_audio_icon);
            pictureIcon = rootView.findViewById(R.id.iv_picture_icon);
            simeIcon = rootView.findViewById(R.id.iv_sime_icon);
            videoText = rootView.findViewById(R.id.tv_video_text);
            audioText = rootView.findViewById(R.id.tv_audio_text);
            simeText = rootView.findViewById(R.id.tv_sime_text);
            pictureText = rootView.findViewById(R.id.tv_picture_text);
        }
        moreLayout.setVisibility(View.VISIBLE);

        imageLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);
        simeLayout.setOnClickListener(this);
        callVideoLayout.setOnClickListener(this);
        callVoiceLayout.setOnClickListener(this);

        updateMoreIcons();
    }

    /**
     * Media entries are enabled when both users follow each other (is_focus true and relation 1)
     * or the user's VIP flag is "1". Sime needs level 3 or more: wealth level for gender "1",
     * charm level otherwise. For example, gender "2" with charm "2" leaves sime off.
     */
    private void updateMoreIcons() {
        if ((focusBean.is_focus() && focusBean.getRelation() == 1) || MyApp.currentUser.getIs_vip().equals("1")) {
            audioIcon.setImageResource(R.mipmap.chitchat_panel_voice_icon);
            videoIcon.setImageResource(R.mipmap.chitchat_panel_video_icon);
            pictureIcon.setImageResource(R.mipmap.chitchat_panel_picture_icon);
            pictureText.setTextColor(context.getResources().getColor(R.color.text_6));
            videoText.setTextColor(context.getResources().getColor(R.color.text_6));
            audioText.setTextColor(context.getResources().getColor(R.color.text_6));
            vipFeaturesEnabled = true;
        } else {
            audioIcon.setImageResource(R.mipmap.chitchat_panel_voice_icon_off);
            videoIcon.setImageResource(R.mipmap.chitchat_panel_video_icon_off);
            pictureIcon.setImageResource(R.mipmap.chitchat_panel_picture_icon_off);
            pictureText.setTextColor(context.getResources().getColor(R.color.cccccc));
            videoText.setTextColor(context.getResources().getColor(R.color.cccccc));
            audioText.setTextColor(context.getResources().getColor(R.color.cccccc));
            vipFeaturesEnabled = false;
        }
        if (MyApp.currentUser.getGender().equals("1")) {
            if (Integer.valueOf(MyApp.currentUser.getWealth_level()) >= 3) {
                simeEnabled = true;
                simeIcon.setImageResource(R.mipmap.chitchat_panel_sime_icon);
                simeText.setTextColor(context.getResources().getColor(R.color.text_6));
            } else {
                simeEnabled = false;
                simeIcon.setImageResource(R.mipmap.chitchat_panel_sime_off);
                simeText.setTextColor(context.getResources().getColor(R.color.cccccc));
            }
        } else {
            if (Integer.valueOf(MyApp.currentUser.getCharm_level()) >= 3) {
                simeEnabled = true;
                simeIcon.setImageResource(R.mipmap.chitchat_panel_sime_icon);
                simeText.setTextColor(context.getResources().getColor(R.color.text_6));
            } else {
                simeEnabled = false;
                simeIcon.setImageResource(R.mipmap.chitchat_panel_sime_off);
                simeText.setTextColor(context.getResources().getColor(R.color.cccccc));
            }
        }
    }

    /**
     * Shows the voice panel when it is null or gone, and hides it otherwise.
     */
    private void toggleVoicePanel() {
        if (voiceRecordLayout != null && voiceRecordLayout.getVisibility() != View.GONE) {
            hideVoicePanel();
        } else {
            showVoicePanel();
        }
    }

    /**
     * Only the more panel is closed here. The voice panel opens from inside it, so the keyboard
     * and other panels are assumed to be closed already.
     */
    private void showVoicePanel() {
        hideMorePanel();
        initVoicePanel();
        handler.postDelayed(showVoiceTask, 200);
    }

    /**
     * Inflates the voice layout on first use. On every open it hides the recording animation and
     * delete marks and builds a new recorder, so no state carries over from the last recording.
     */
    private void initVoicePanel() {
        if (voiceRecordLayout == null) {
            View.inflate(context, R.layout.activity_message_bottom_voice, bottomLayout);
            voiceRecordLayout = rootView.findViewById(R.id.rl_message_voice);
            transcribeAnimIcon = rootView.findViewById(R.id.iv_transcibe_anim);
            deleteVoiceIcon = rootView.findViewById(R.id.iv_delete_voice);
            transcribeIcon = rootView.findViewById(R.id.iv_transcribe_icon);
            deleteLineIcon = rootView.findViewById(R.id.iv_delete_line);
            voiceTimeText = rootView.findViewById(R.id.tv_voice);
            cancelVoiceText = rootView.findViewById(R.id.tv_cancel_voice);
        }
        voiceRecordLayout.setVisibility(View.VISIBLE);
        // Recording is driven by touch events on this icon alone, through this class's onTouch.
        transcribeIcon.setOnTouchListener(this);
        transcribeAnimIcon.setVisibility(View.GONE);
        deleteVoiceIcon.setVisibility(View.GONE);
        deleteLineIcon.setVisibility(View.GONE);
        audioRecorder = new AudioRecorder(context, RecordType.AMR, 120, new AudioRecordCallback());
    }

    /**
     * Also removes a pending showVoiceTask, so a hide just after a show stays hidden.
     */
    private void hideVoicePanel() {
        if (voiceRecordLayout != null) {
            voiceRecordLayout.setVisibility(View.GONE);
            handler.removeCallbacks(showVoiceTask);
        }
    }

    /**
     * Timer state shared by timerTask and onTouch. The counters are reset on release or cancel so
     * the next recording starts at 00:00.
     */
    private int secondCounter = 0;
    private int minuteCount;
    private long pressStartTime;
    private long pressEndTime;
    private String minuteText;
    private String secondText;

    /**
     * Runs once per second while the button is held. It adds one second, carries at 60 into the
     * minutes, and pads each part to two digits. For example, at 0:59 the next tick makes
     * secondCounter 60, which becomes minute 1 and second 0 and shows "01:00".
     */
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            secondCounter += 1;
            if (secondCounter == 60) {
                minuteCount += 1;
                secondCounter = 0;
            }
            if (minuteCount / 10 == 0) {
                minuteText = "0" + minuteCount;
            } else {
                minuteText = minuteCount + "";
            }
            if (secondCounter / 10 == 0) {
                secondText = "0" + secondCounter;
            } else {
                secondText = secondCounter + "";
            }
            voiceTimeText.setText(minuteText + ":" + secondText);
            // Posts itself again, so the clock keeps running until ACTION_UP or ACTION_CANCEL
            // removes it.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Press-and-hold recording on transcribeIcon. Down starts the recorder, the clock and the
     * animation. Move updates the cancel hint. Up either discards the clip (under one second, or
     * released over the delete icon) or keeps it, and a kept clip reaches
     * AudioRecordCallback.onRecordSuccess. Returning true consumes the whole gesture so the move
     * and up events arrive here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The recording indicator's drawable must be an AnimationDrawable; any other drawable
        // makes this cast throw.
        AnimationDrawable animationDrawable = (AnimationDrawable) transcribeAnimIcon.getDrawable();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressStartTime = System.currentTimeMillis();
                transcribeIcon.setImageResource(R.mipmap.voice_transcribe_touch);
                deleteVoiceIcon.setVisibility(View.VISIBLE);
                deleteLineIcon.setVisibility(View.VISIBLE);
                transcribeAnimIcon.setVisibility(View.VISIBLE);
                // The first tick comes one second after the press, which matches the "00:00" shown
                // at once.
                handler.postDelayed(timerTask, 1000);
                voiceTimeText.setText("00:00");

                animationDrawable.start();
                audioRecorder.startRecord();
                LogUtil.info("TAG", "down");
                break;
            case MotionEvent.ACTION_UP:
                secondCounter = 0;
                minuteCount = 0;
                pressEndTime = System.currentTimeMillis();
                transcribeIcon.setImageResource(R.mipmap.voice_transribe_icon);
                deleteLineIcon.setVisibility(View.INVISIBLE);
                deleteVoiceIcon.setVisibility(View.INVISIBLE);
                transcribeAnimIcon.setVisibility(View.GONE);
                voiceTimeText.setText("按下录制声音");
                animationDrawable.stop();
                // A press shorter than 1000 ms, for example 800 ms, is discarded with a "too
                // short" toast instead of being sent.
                if (pressEndTime - pressStartTime < 1000) {
                    ToastUtil.showToast("录制时间太短");
                    audioRecorder.completeRecord(true);
                } else {
                    // 手指在删除图标区域内抬起则取消发送
                    float deleteAreaLeft = context.getResources().getDisplayMetrics().widthPixels - deleteVoiceIcon.getWidth() - transcribeIcon.getX();
                    if ((event.getX() >= deleteAreaLeft && event.getX() <= context.getResources().getDisplayMetrics().widthPixels - transcribeIcon.getX())
                            && event.getY() >= deleteVoiceIcon.getY() - transcribeIcon.getY() && event.getY() < deleteVoiceIcon.getY() - transcribeIcon.getY() + deleteVoiceIcon.getHeight()) {
                        voiceTimeText.setVisibility(View.INVISIBLE);
                        audioRecorder.completeRecord(true);
                        cancelVoiceText.setVisibility(View.GONE);
                    } else {
                        // Passing false keeps the recording, which then arrives through
                        // onRecordSuccess and is sent as a voice message.
                        audioRecorder.completeRecord(false);
                        voiceTimeText.setVisibility(View.VISIBLE);
                        cancelVoiceText.setVisibility(View.GONE);
                    }
                }

                handler.removeCallbacks(timerTask);
                break;
            // A cancelled gesture always discards the clip and restores the idle state, the same
            // way a cancel-zone release does.
            case MotionEvent.ACTION_CANCEL:
                secondCounter = 0;
                minuteCount = 0;
                transcribeIcon.setImageResource(R.mipmap.voice_transribe_icon);
                deleteLineIcon.setVisibility(View.INVISIBLE);
                deleteVoiceIcon.setVisibility(View.INVISIBLE);
                transcribeAnimIcon.setVisibility(View.GONE);
                voiceTimeText.setVisibility(View.VISIBLE);
                voiceTimeText.setText("按下录制声音");
                cancelVoiceText.setVisibility(View.GONE);
                animationDrawable.stop();
                audioRecorder.completeRecord(true);
                handler.removeCallbacks(timerTask);
                break;
            // The same hit test as on release gives live feedback: over the delete icon it shows
            // the cancel hint, and elsewhere it shows the clock and animation.
            case MotionEvent.ACTION_MOVE:

                float deleteAreaLeft = context.getResources().getDisplayMetrics().widthPixels - deleteVoiceIcon.getWidth() - transcribeIcon.getX();
                if ((event.getX() >= deleteAreaLeft && event.getX() <= context.getResources().getDisplayMetrics().widthPixels - transcribeIcon.getX())
                        && event.getY() >= deleteVoiceIcon.getY() - transcribeIcon.getY() && event.getY() < deleteVoiceIcon.getY() - transcribeIcon.getY() + deleteVoiceIcon.getHeight()) {
                    deleteVoiceIcon.setImageResource(R.mipmap.delete_voice);
                    cancelVoiceText.setVisibility(View.VISIBLE);
                    voiceTimeText.setVisibility(View.INVISIBLE);
                    transcribeAnimIcon.setVisibility(View.INVISIBLE);
                } else {
                    deleteVoiceIcon.setImageResource(R.mipmap.delete_voice_no);
                    cancelVoiceText.setVisibility(View.GONE);
                    voiceTimeText.setVisibility(View.VISIBLE);
                    transcribeAnimIcon.setVisibility(View.VISIBLE);
                }
                break;
        }
        return true;
    }

    /**
     * Has effect only if the host activity passes its permission results here. EasyPermissions
     * then calls onPermissionsGranted or onPermissionsDenied on this object.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 请将权限申请的结果转发到EasyPermissions中
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Must be called by the host activity with its results. A red packet reply with data splits
     * into a photo list (result code 13) or a video list (any other code). Video picker and image
     * picker replies that are RESULT_OK send one plain message per item.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == redPacketRequestCode && data != null) {
            if (resultCode == 13) {
                ArrayList<String> redPhotos = data.getStringArrayListExtra("photo_red_list");
                // A missing price falls back to -1, which is passed on into the attachment as it
                // is.
                int price = data.getIntExtra("red_price", -1);
                LogUtil.info("TAG", "price == " + price);
                sendRedImageMessage(redPhotos, price);
            } else {
                // Each red video becomes its own message, and all of them share the single price
                // from the reply.
                ArrayList<MediaItem> redVideos = data.getParcelableArrayListExtra("video_red_list");
                int price = data.getIntExtra("red_price", -1);
                for (int index = 0; index < redVideos.size(); index++) {
                    sendRedVideoMessage(price, FileUtils.getPath(context, redVideos.get(index).getUriOrigin()));
                }
            }
        } else if (requestCode == videoPickRequestCode && resultCode == Activity.RESULT_OK) {
            ArrayList<MediaItem> selectedVideos = MediaPickerActivity.getMediaItemSelected(data);
            for (int index = 0; index < selectedVideos.size(); index++) {
                sendVideoMessage(FileUtils.getPath(context, selectedVideos.get(index).getUriOrigin()));
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> imagePaths = data.getStringArrayListExtra("extra_string_array_list");
            for (int index = 0; index < imagePaths.size(); index++) {
                sendImageMessage(imagePaths.get(index));
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Fires for any granted request code and, once all three permissions are held, resumes
        // the call type saved in checkMediaPermissions.
        if (EasyPermissions.hasPermissions(context,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE)) {
            startCall(pendingPermissionType);
        }
    }

    /**
     * Must be called before the more panel opens, since updateMoreIcons reads the bean directly.
     */
    public void setFocusBean(GetFocuseBean focusBean) {
        this.focusBean = focusBean;
    }

    /**
     * Supplies the per-user avatar and level data that the call flows look up by targetUid.
     */
    public void setAvatarsBean(AvatarsBean avatarsBean) {
        this.avatarsBean = avatarsBean;
    }

    /**
     * "/DEL" is turned into a Delete key press so the edit removes one character the normal way.
     * Any other pick replaces the current selection, re-renders the whole text as emoji spans and
     * moves the cursor to the end. For example, an emoji inserted in the middle of "abcdef" still
     * leaves the cursor after the last character.
     */
    @Override
    public void onEmoticonSelected(String selection) {
        messageEdit.requestFocus();
        Editable mEditable = messageEdit.getText();
        if (selection.equals("/DEL")) {
            messageEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            int selectionStart = messageEdit.getSelectionStart();// 获取光标的位置
            int selectionEnd = messageEdit.getSelectionEnd();
            // A negative selection start, as when the edit has no cursor, is clamped to 0 so
            // replace inserts at the start instead of throwing.
            if (selectionStart < 0) {
                selectionStart = 0;
            }
            mEditable.replace(selectionStart, selectionEnd, selection);
            EmojiTextHelper.applyEmoji(MyApp.getAppContext(), messageEdit, messageEdit.getText().toString(), 0);
            messageEdit.setSelection(messageEdit.getText().length());
        }
    }

    @Override
    public void onEmoticonSelected(String selection, String pictureName) {

    }

    /**
     * Called when a follow succeeds. It lights the three media entries, marks the bean as followed
     * with relation 1 so later updateMoreIcons runs keep them on, opens the media gate and hides
     * the hi cookie area.
     */
    public void onFocusSuccess() {
        if (audioIcon != null) {
            audioIcon.setImageResource(R.mipmap.chitchat_panel_voice_icon);
            audioText.setTextColor(context.getResources().getColor(R.color.text_6));
        }
        if (videoIcon != null) {
            videoIcon.setImageResource(R.mipmap.chitchat_panel_video_icon);
            videoText.setTextColor(context.getResources().getColor(R.color.text_6));
        }
        if (pictureIcon != null) {
            pictureIcon.setImageResource(R.mipmap.chitchat_panel_picture_icon);
            pictureText.setTextColor(context.getResources().getColor(R.color.text_6));
        }
        focusBean.setRelation(1);
        focusBean.setIs_focus(true);
        vipFeaturesEnabled = true;
        hiCookieLayout.setVisibility(View.GONE);
    }

    /**
     * Only shows a toast; pendingPermissionType stays set until the next call request overwrites
     * it.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        ToastUtil.showToast("请求权限失败");
    }

    public void hideBottomLayout() {
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * Only a successful recording leads to a message; the other callbacks only log.
     */
    class AudioRecordCallback implements IAudioRecordCallback {

        @Override
        public void onRecordReady() {
            LogUtil.info("TAG", "onRecordReady == ");
        }

        @Override
        public void onRecordStart(File audioFile, RecordType recordType) {
            LogUtil.info("TAG", "onRecordStart == ");
        }

        /**
         * Reached after completeRecord(false). The file's absolute path and the reported length go
         * to sendVoiceMessage.
         */
        @Override
        public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
            LogUtil.info("TAG", "path == " + audioFile.getAbsolutePath() + ",audioLength == " + audioLength);
            sendVoiceMessage(audioFile.getAbsolutePath(), audioLength);
        }

        @Override
        public void onRecordFail() {
            LogUtil.info("TAG", "onRecordFail == ");
        }

        @Override
        public void onRecordCancel() {
            LogUtil.info("TAG", "onRecordCancel == ");
        }

        @Override
        public void onRecordReachedMaxTime(int maxTime) {
            LogUtil.info("TAG", "i == " + maxTime);
        }
    }

    /**
     * ClickThrottle drops rapid repeat clicks before any routing. Media entries show the VIP
     * dialog while the gate is closed. Cookie amounts go to sendHiCookie, the fan icons go to
     * sendPaidCookie, and the call entries go through the permission check.
     */
    @Override
    public void onClick(View v) {
        if (ClickThrottle.isFrequentClick())
            return;
        if (v == emojiButton) {
            toggleEmojiPanel();
        } else if (v == sendButton) {//发送消息
            sendTextMessage();
        }//更多布局显示与隐藏
        else if (v == moreButton) {
            toggleMorePanel();
        }//发送图片
        else if (v == imageLayout) {
            if (!vipFeaturesEnabled) {
                showVipDialog();
            } else {
                imageCount = 0;
                // imageCount is reset before the picker opens, so every image from this pick
                // carries 0 in setIsRed.
                MediaPicker.pickImages((ChatRoomActivity) context, 9);
            }
        } else if (v == videoLayout) {
            if (!vipFeaturesEnabled) {
                showVipDialog();
            } else {
                MediaPicker.pickVideos((ChatRoomActivity) context, videoPickRequestCode);
                // The picker opens first and the counter is reset right after, which is still
                // before any result can come back.
                videoCount = 0;
            }
        }//发送语音
        else if (v == voiceLayout) {
            if (!vipFeaturesEnabled) {
                showVipDialog();
            } else {
                toggleVoicePanel();
            }
        }//发送红包
        else if (v == simeLayout) {
            if (simeEnabled) {
                Intent intent = new Intent(context, RedSimeActivity.class);
                ((ChatRoomActivity) context).startActivityForResult(intent, redPacketRequestCode);
            }
        } else if (v == sendCookieFrame) {
            toggleCookiePanel();
        } else if (v == sendCookie1Layout) {
            sendHiCookie(1);

        } else if (v == sendCookie11Layout) {
            sendHiCookie(11);

        } else if (v == sendCookie99Layout) {
            sendHiCookie(99);

        } else if (v == sendCookie520Layout) {
            sendHiCookie(520);
        } else if (v == sendCookie1314Layout) {
            sendHiCookie(1314);
        } else if (v == hiCookieIcon) {
            // The first click fans the three icons out and swaps the main icon to its close image.
            // The next click slides each one back by the exact negative offsets, so they return to
            // where they started.
            if (!hiCookieOpen) {
                hiCookieIcon.setImageResource(R.mipmap.hi_cookie_close);
                hiCookieOpen = true;
                // Offsets are density-scaled. For example, the 99 icon moves 72 units left and 7
                // down, and closing moves it 72 right and 7 up.
                slideView(0, -DensityUtil.scaleByDensity(72), 0, DensityUtil.scaleByDensity(7), hiCookie99Icon);
                slideView(0, -DensityUtil.scaleByDensity(50), 0, -DensityUtil.scaleByDensity(49), hiCookie10Icon);
                slideView(0, DensityUtil.scaleByDensity(5), 0, -DensityUtil.scaleByDensity(70), hiCookie5Icon);
            } else {
                hiCookieIcon.setImageResource(R.mipmap.hi_cookie_icon);
                hiCookieOpen = false;
                slideView(0, DensityUtil.scaleByDensity(72), 0, -DensityUtil.scaleByDensity(7), hiCookie99Icon);
                slideView(0, DensityUtil.scaleByDensity(50), 0, DensityUtil.scaleByDensity(49), hiCookie10Icon);
                slideView(0, -DensityUtil.scaleByDensity(5), 0, DensityUtil.scaleByDensity(70), hiCookie5Icon);
            }
        } else if (v == hiCookie99Icon) {
            // The fan is folded back before the request. hiCookie5Icon sends a count of 1 and
            // hiCookie10Icon a count of 11.
            restoreHiCookieIcons();
            sendPaidCookie(99);
        } else if (v == hiCookie5Icon) {
            restoreHiCookieIcons();
            sendPaidCookie(1);
        } else if (v == hiCookie10Icon) {
            restoreHiCookieIcons();
            sendPaidCookie(11);
        } else if (v == callVideoLayout) {
            checkMediaPermissions(AVChatType.VIDEO.getValue());
        } else if (v == callVoiceLayout) {
            checkMediaPermissions(AVChatType.AUDIO.getValue());
        } else if (v == goCookieText) {
            Intent intent1 = new Intent(context, WebViewActivity.class);
            intent1.putExtra("title_name", "购买饼干");
            intent1.putExtra("webview_url", ApiUrls.buyGoldUrl());
            context.startActivity(intent1);
        }
    }

    /**
     * Slides the fan icons back only if they are out, so calling it while closed does nothing.
     * resetPanels and each fan-icon click rely on this.
     */
    private void restoreHiCookieIcons() {
        if (hiCookieOpen) {
            hiCookieOpen = false;
            slideView(0, DensityUtil.scaleByDensity(72), 0, -DensityUtil.scaleByDensity(7), hiCookie99Icon);
            slideView(0, DensityUtil.scaleByDensity(50), 0, DensityUtil.scaleByDensity(49), hiCookie10Icon);
            slideView(0, -DensityUtil.scaleByDensity(5), 0, DensityUtil.scaleByDensity(70), hiCookie5Icon);
        }
    }

    /**
     * Called from outside the class to hide the hi cookie area; onFocusSuccess hides it the same
     * way.
     */
    public void hideHiCookieLayout() {
        hiCookieLayout.setVisibility(View.GONE);
    }

    /**
     * Cancels a pending showEmoticonTask before hiding, so the picker does not reappear 200 ms
     * later.
     */
    private void hideEmojiPanel() {
        handler.removeCallbacks(showEmoticonTask);
        emoticonPicker.setVisibility(View.GONE);
    }

    /**
     * Removes the pending keyboard task, hides the soft keyboard for the edit's window and drops
     * the edit's focus.
     */
    private void hideKeyboard() {
        handler.removeCallbacks(showKeyboardTask);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
        messageEdit.clearFocus();
    }

    /**
     * Opens the picker when it is gone and closes it otherwise.
     */
    private void toggleEmojiPanel() {
        if (emoticonPicker != null && emoticonPicker.getVisibility() != View.GONE) {
            hideEmojiPanel();
        } else {
            showEmojiPanel();
        }
    }

    /**
     * Closes the keyboard and every other panel, then shows the picker at once. The posted task
     * shows it again after 200 ms, once the keyboard has had time to close.
     */
    private void showEmojiPanel() {
        messageEdit.requestFocus();
        hideKeyboard();
        hideMorePanel();
        hideVoicePanel();
        hideCookiePanel();
        handler.postDelayed(showEmoticonTask, 200);
        emoticonPicker.setVisibility(View.VISIBLE);
        emoticonPicker.setEmoticonListener(this);

    }

    private Runnable showEmoticonTask = new Runnable() {
        @Override
        public void run() {
            emoticonPicker.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Posted by showVoicePanel and removed by hideVoicePanel.
     */
    private Runnable showVoiceTask = new Runnable() {
        @Override
        public void run() {
            voiceRecordLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Closes everything, including the hi cookie fan. It is used when the user touches the message
     * list.
     */
    private void resetPanels() {
        hideCookiePanel();
        hideVoicePanel();
        hideKeyboard();
        hideEmojiPanel();
        hideMorePanel();
        restoreHiCookieIcons();
    }

    /**
     * Posted by showKeyboard and removed by hideKeyboard, which is how a pending keyboard show is
     * cancelled.
     */
    private Runnable showKeyboardTask = new Runnable() {
        @Override
        public void run() {
            showKeyboard(messageEdit);
        }
    };
}
