/*
 * Builds and binds a card view for one HotDetailBean post: a media thumbnail (blurred when is_red
 * is "1"), the author's avatar, profile text, a coloured header and action buttons. getView
 * inflates or reuses the layout through a ViewHolder, and bindView then fills it and installs
 * click listeners. The listeners open screens (media viewer, profile, chat) or send OkHttpUtils
 * requests: follow, pay to unlock a private post, and a price check followed by a call-ready
 * request that finally launches AVChatActivity. Every position binds the same detail bean, and
 * unlocking changes that bean so later binds and clicks treat the post as unlocked.
 */
package com.jalbevex.sime.fragment.repai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.Gson;
import com.hengwukeji.utils.view_util.utils.ImageRecyclerUtils;
import com.jalbevex.sime.R;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.util.BlurTransformation;
import com.jalbevex.sime.util.CircleBorderTransformation;
import com.jalbevex.sime.util.DateUtils;
import com.jalbevex.sime.util.ImageLoader;
import com.jalbevex.sime.util.ToastUtil;
import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.bean.ResultBean;
import com.jalbevex.sime.bean.hot.HotDetailBean;
import com.jalbevex.sime.bean.user.focus.FocusBean;
import com.jalbevex.sime.chat.ChatPopupHelper;
import com.jalbevex.sime.chat.ChatRoomActivity;
import com.jalbevex.sime.chat.NotificationSender;
import com.jalbevex.sime.chat.avchat.AVChatActivity;
import com.jalbevex.sime.chat.avchat.receiver.UserDetailInfo;
import com.jalbevex.sime.chat.bean.AVReadyBean;
import com.jalbevex.sime.chat.bean.PriceAndPraiseBean;
import com.jalbevex.sime.chat.bean.RecommendBean;
import com.jalbevex.sime.chat.dialog.ChatDialogs;
import com.jalbevex.sime.ui.preview.PreviewPhotoActivity;
import com.jalbevex.sime.ui.user.account.PersonDynamaicActivity;
import com.jalbevex.sime.ui.video.PlayVideoActivity;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class RepaiPagerAdapter extends BaseItemAdapter {

    /**
     * Same context as the superclass field; every method in this class uses this copy.
     */
    private Context context2;
    /**
     * The single bean shown for every position; unlockPrivateMoment writes displayMomentId into
     * it.
     */
    private HotDetailBean detail;
    /**
     * Compared with detail.getType() in bindView and openDetail to choose the video path over the
     * photo path.
     */
    private String videoType = "1";
    /**
     * Loads the video thumbnail for video posts in bindView, after the Glide request for the same
     * ImageView.
     */
    private ImageLoader thumbnailLoader;

    public RepaiPagerAdapter(Context context, HotDetailBean detail) {
        super(context);
        context2 = context;
        this.detail = detail;
        thumbnailLoader = new ImageLoader();
    }

    /**
     * Caches the views of repai_pager_item and is stored as the root view's tag, so recycled views
     * skip the findViewById lookups.
     */
    public static class ViewHolder {

        private ImageView detailImage;
        private ImageView headImage;
        private TextView nicknameText;
        private ImageView genderImage;
        private TextView ageText;
        private TextView positionText;
        private TextView signatureText;
        private TextView attentionText;
        private ImageView videoButton;
        private ImageView audioButton;
        private ImageView messageButton;
        private RelativeLayout background;
        private ImageView playVideoIcon;
        private TextView moneyText;
    }

    @Override
    public View getView(View convertView, ViewGroup parent, final int position) {
        ViewHolder holder = null;
        if (convertView == null) {
            // The layout is inflated without a parent, so the parent argument is never used.
            convertView = View.inflate(context2, R.layout.repai_pager_item, null);
            holder = new ViewHolder();
            holder.detailImage = convertView.findViewById(R.id.iv_repai_detail);
            holder.headImage = convertView.findViewById(R.id.iv_repai_head);
            holder.nicknameText = convertView.findViewById(R.id.tv_repai_nickname);
            holder.genderImage = convertView.findViewById(R.id.iv_repai_gender);
            holder.ageText = convertView.findViewById(R.id.tv_repai_age);
            holder.positionText = convertView.findViewById(R.id.tv_repai_position);
            holder.signatureText = convertView.findViewById(R.id.tv_repai_detail);
            holder.attentionText = convertView.findViewById(R.id.tv_repai_attention);
            holder.videoButton = convertView.findViewById(R.id.iv_repai_video);
            holder.audioButton = convertView.findViewById(R.id.iv_repai_audio);
            holder.messageButton = convertView.findViewById(R.id.iv_repai_message);
            holder.background = convertView.findViewById(R.id.rl_repai_bg);
            holder.playVideoIcon = convertView.findViewById(R.id.iv_repai_play_video);
            holder.moneyText = convertView.findViewById(R.id.tv_repai_money);
            convertView.setTag(holder);
        } else {
            // A recycled view must have been created by this method, because its tag is cast
            // straight to ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for both new and recycled views, so every listener and visibility is set
        // again each time.
        bindView(position, holder);
        return convertView;
    }

    /**
     * The position argument is ignored, and all content comes from the shared detail bean.
     */
    private void bindView(int postion, final ViewHolder holder) {
        // Reset first so a recycled view keeps no earlier state; the price label shows only for a
        // paid post already unlocked, e.g. is_red "1" with displayMomentId "42" and moment_id
        // "42".
        holder.moneyText.setVisibility(View.GONE);
        if (detail.getIs_red().equals("1")) {
            if (!TextUtils.isEmpty(detail.getDisplayMomentId()) && detail.getDisplayMomentId().equals(detail.getMoment_id())) {
                holder.moneyText.setVisibility(View.VISIBLE);
            } else {
                holder.moneyText.setVisibility(View.GONE);
            }
        }
        //详情
        holder.detailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-paid post always opens. A paid post opens when the viewer is its author or
                // displayMomentId matches moment_id; otherwise the pay dialog is shown, and its
                // confirm path unlocks the post and then opens it.
                if (detail.getIs_red().equals("1")) {
                    if (detail.getUser_id().equals(MyApp.getUserUid())) {
                        openDetail(detail);
                    } else {
                        if (!TextUtils.isEmpty(detail.getDisplayMomentId()) && detail.getDisplayMomentId().equals(detail.getMoment_id())) {
                            openDetail(detail);
                        } else {
                            showPayDialog(detail.getMoney(), detail.getMoment_id(), detail.getUser_id(), holder);
                        }
                    }
                } else {
                    openDetail(detail);
                }
            }
        });

        // Only the first media item is used, through its "_500x500" variant. Paid posts get a blur
        // of radius 100 on top of the centre crop, so their content is hidden until unlocked.
        if (detail.getMedia() != null && detail.getMedia().size() > 0) {
            if (detail.getIs_red().equals("1")) {
                Glide.with(context2)
                        .load(ApiUrls.getCosBaseUrl() + ImageRecyclerUtils.recyclerImage(detail.getMedia().get(0), "_500x500"))
                        .bitmapTransform(new Transformation[]{new CenterCrop(context2), new BlurTransformation(context2, 100.0F)})
                        .placeholder(R.color.white)
                        .override(500, 500)
                        .into(holder.detailImage);
            } else {
                Glide.with(context2)
                        .load(ApiUrls.getCosBaseUrl() + ImageRecyclerUtils.recyclerImage(detail.getMedia().get(0), "_500x500"))
                        .transform(new BitmapTransformation[]{new CenterCrop(context2)})
                        .placeholder(R.color.white)
                        .override(500, 500)
                        .into(holder.detailImage);
            }
        }

        // Video posts need a media list with at least one item whose path contains a "/". The file
        // name is the second segment cut at its first dot, e.g. "v/abc.mp4" gives vs[1] "abc.mp4"
        // and name "abc".
        if (detail.getType().equals(videoType)) {
            String vurl = detail.getMedia().get(0);
            String[] vs = vurl.split("/");
            String vname = vs[1].split("\\.")[0];
            thumbnailLoader.loadImage(ApiUrls.getCosBaseUrl() + detail.getMedia().get(0), vname, holder.detailImage, context2, detail.getIs_red());
            // The play icon is shown for video posts only, and the else branch hides it again on
            // recycled views.
            holder.playVideoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.playVideoIcon.setVisibility(View.GONE);
        }

        //点头像
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the author's profile; unlike chat and calls, there is no check for the
                // viewer's own uid.
                openPersonDynamic(detail.getUser_id());
            }
        });

        //头像
        Glide.with(context2)
                .load(ApiUrls.getCosBaseUrl() + ImageRecyclerUtils.recyclerImage(detail.getAvatar(), "_130x130"))
                .transform(new BitmapTransformation[]{new CircleBorderTransformation(context2, 1, context2.getResources().getColor(R.color.white))})
                .placeholder(R.mipmap.default_head)
                .error(R.mipmap.default_head)
                .override(300, 300)
                .into(holder.headImage);


        holder.nicknameText.setText(detail.getNickname());

        // The "" + prefix passes a String, so setText never gets a bare number, which TextView
        // would read as a string resource id.
        holder.ageText.setText("" + DateUtils.getYearGap(detail.getBirthday()));
        holder.positionText.setText("我在" + detail.getPosition() + "等你");
        holder.signatureText.setText(detail.getSignature());

        // The layout background must be a GradientDrawable, and getColor must be a string
        // Color.parseColor accepts, such as "#FF8800"; otherwise this throws.
        GradientDrawable myGrad = (GradientDrawable) holder.background.getBackground();
        //顶部色带
        myGrad.setColor(Color.parseColor(detail.getColor()));
        //开始私信
        holder.messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChat(detail.getUser_id(), detail.getNickname());
            }
        });
        //语音
        holder.audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false selects audio; the video button below passes true into the same flow.
                checkPriceAndCall(false, detail.getUser_id(), detail.getNickname(), detail.getAvatar());
            }
        });
        //视频
        holder.videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPriceAndCall(true, detail.getUser_id(), detail.getNickname(), detail.getAvatar());
            }
        });

        //关注
        if (!TextUtils.isEmpty(detail.getRelation()) && detail.getRelation().equals("1")) {
            // Hides the follow button when the relation is "1".
            holder.attentionText.setVisibility(View.GONE);
        }

        holder.attentionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the request hides this holder's follow button.
                followUser(detail.getUser_id(), holder);
            }
        });
    }

    /**
     * A video post plays its first media item; any other post sends every media path, prefixed
     * with the COS base URL, to the photo preview as "select_list_photo".
     */
    private void openDetail(HotDetailBean detailBean) {
        if (detailBean.getType().equals(videoType)) {
            Intent videoIntent = new Intent(context2, PlayVideoActivity.class);
            videoIntent.putExtra(PlayVideoActivity.VIDEO_PATH_EXTRA, ApiUrls.getCosBaseUrl() + detailBean.getMedia().get(0));
            context2.startActivity(videoIntent);
        } else {
            ArrayList<String> urls = new ArrayList();
            for (int i = 0; i < detailBean.getMedia().size(); i++) {
                String temp = ApiUrls.getCosBaseUrl() + detailBean.getMedia().get(i);
                urls.add(temp);
            }

            Intent intent = new Intent(context2, PreviewPhotoActivity.class);
            intent.putStringArrayListExtra("select_list_photo", urls);
            context2.startActivity(intent);

        }
    }

    private void openPersonDynamic(String uid) {
        Intent dIntent = new Intent(context2, PersonDynamaicActivity.class);
        dIntent.putExtra(PersonDynamaicActivity.EXTRA_TARGET_UID, uid);
        context2.startActivity(dIntent);
    }

    /**
     * Posts target_uid to the follow endpoint, and the callback reports the outcome through
     * toasts.
     */
    private void followUser(final String uid, final ViewHolder holder) {
        Map<String, String> parasm = new HashMap<>();
        parasm.put("target_uid", "" + uid);
        OkHttpUtils.post()
                .url(ApiUrls.addFocusUrl())
                .params(parasm)
                .build()
                .execute(new Callback<BaseModel<FocusBean>>() {

                    @Override
                    public BaseModel<FocusBean> parseNetworkResponse(Response response) {
                        // The model returned here is what onResponse receives.
                        return parseJson(response);
                    }

                    @Override
                    public void onError(okhttp3.Call call, Exception e) {
                        ToastUtil.showToast("添加关注失败");
                    }

                    @Override
                    public void onResponse(BaseModel<FocusBean> baseModel) {
                        handleResult(baseModel);
                    }

                    private void handleResult(BaseModel<FocusBean> baseModel) {
                        // On success the button is hidden; otherwise the server message is shown.
                        if (baseModel.getP().isResult()) {
                            ToastUtil.showToast("添加关注成功");
                            holder.attentionText.setVisibility(View.GONE);
                        } else {
                            ToastUtil.showToast("" + baseModel.getM());
                        }

                        // Runs whether or not the result succeeded: when the server reports
                        // relation 1, a RecommendBean of type 1006 carrying that relation is
                        // turned into JSON with Gson and sent to the followed user as a
                        // notification.
                        if (baseModel.getP().getRelation() == 1) {
                            RecommendBean recommendBean = new RecommendBean();
                            RecommendBean.DataBean data = new RecommendBean.DataBean();
                            RecommendBean.DataBean.ContentBean content = new RecommendBean.DataBean.ContentBean();

                            data.setType(1006);
                            data.setContent(content);
                            content.setRelation(baseModel.getP().getRelation());
                            recommendBean.setData(data);
                            String msg = new Gson().toJson(recommendBean);
                            NotificationSender.sendNotification(msg, uid);
                        }
                    }
                });
    }

    /**
     * Returns with no feedback when the target is the current user, so a viewer cannot open a chat
     * with themselves.
     */
    private void openChat(String uid, String nickname) {
        //不能回复自己
        if (uid.equals(MyApp.getUserUid())) {
            return;
        }
        Intent intent = new Intent(context2, ChatRoomActivity.class);
        intent.putExtra("extra_user_info", uid);
        intent.putExtra("extra_user_name", nickname);
        context2.startActivity(intent);
    }

    /**
     * Posts target_uid and moment_id to the pay endpoint; a network failure leaves the post locked
     * and shows nothing.
     */
    private void unlockPrivateMoment(final String uid, final String momentId, final ViewHolder holder) {
        Map<String, String> parasm = new HashMap<>();
        parasm.put("target_uid", "" + uid);
        parasm.put("moment_id", momentId);
        OkHttpUtils.post()
                .url(ApiUrls.payMomentUrl())
                .params(parasm)
                .build()
                .execute(new Callback<BaseModel<ResultBean>>() {

                    @Override
                    public BaseModel<ResultBean> parseNetworkResponse(Response response) {
                        return parseJson(response);
                    }

                    @Override
                    public void onError(okhttp3.Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(BaseModel<ResultBean> baseModel) {
                        handleResult(baseModel);
                    }

                    private void handleResult(BaseModel<ResultBean> baseModel) {
                        if (baseModel.getP().isResult()) {
                            // Records the unlock on the shared bean, so later clicks open the post
                            // directly and later binds show the price label; then the post opens.
                            detail.setDisplayMomentId(momentId);
                            holder.moneyText.setVisibility(View.VISIBLE);
                            openDetail(detail);
                        } else {
                            ToastUtil.showToast(baseModel.getM());
                        }
                    }
                });
    }

    /**
     * The dialog text asks the user to pay money biscuits (块饼干) to view the private post. Confirm
     * starts the unlock request, and cancel does nothing.
     */
    private void showPayDialog(String money, final String momentId, final String userId, final ViewHolder holder) {
        ChatDialogs.showHintDialog(context2,
                R.mipmap.big_hint_icon,
                "", "支付" + money + "块饼干查看私密动态", "", "取消", "确定", new ChatDialogs.ChatDialogListener() {
                    @Override
                    public void onConfirm() {
                        unlockPrivateMoment(userId, momentId, holder);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 价格和点赞数
     */
    private void checkPriceAndCall(final boolean isVideo, final String targetUid, final String nickName, final String headImg) {
        // First of two requests: fetches the target's call price data before anything is dialled.
        Map<String, String> params = new HashMap<>();
        params.put("target_uid", targetUid);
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
                    public void onError(okhttp3.Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(BaseModel<PriceAndPraiseBean> response) {
                        handleResult(response);
                    }

                    private void handleResult(final BaseModel<PriceAndPraiseBean> model) {
                        // A non-empty message is shown and stops the flow even when the code is
                        // SUCCESS. The popup appears only when the message is empty and the code
                        // equals ApiUrls.SUCCESS, and other codes are dropped silently.
                        if (!TextUtils.isEmpty(model.getM())) {
                            ToastUtil.showToast("" + model.getM());
                        } else if (model.getC() == ApiUrls.SUCCESS) {
                            String charm_level;//魅力等级
                            // Gender "1" shows the charm level and any other value shows the
                            // wealth level; VIP is true only for is_vip "1".
                            if (detail.getGender().equals("1")) {
                                charm_level = detail.getCharm_level();
                            } else {
                                charm_level = detail.getWealth_level();//财富等级
                            }
                            boolean isVip = false;
                            if (detail.getIs_vip().equals("1")) {
                                isVip = true;
                            }
                            ChatPopupHelper.show(context2, model.getP(), isVideo, new ChatPopupHelper.ConfirmListener() {
                                @Override
                                public void onSure(View view) {
                                    // Confirming the popup starts the second request and passes
                                    // the fetched price bean along.
                                    checkAndStartCall(isVideo, targetUid, model.getP(), nickName, headImg);
                                }
                            }, detail.getGender(), charm_level, isVip);
                        }
                    }
                });
    }

    /**
     * 开始音视频通话请求
     */
    private void checkAndStartCall(final boolean isVideo, final String targetUid, final PriceAndPraiseBean model, final String nickName, final String headImg) {
        // Second request: asks the server to prepare a call of the given type and returns the
        // conversation id used to start it.
        Map<String, String> params = new HashMap<>();
        params.put("target_uid", "" + targetUid);
        if (isVideo) {//音视频标识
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
                    public void onError(okhttp3.Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(BaseModel<AVReadyBean> response) {
                        handleResponse(response);
                    }

                    private void handleResponse(BaseModel<AVReadyBean> response) {
                        // The call starts only when the code equals ApiUrls.SUCCESS and the
                        // message is empty. Any other code is dropped without feedback.
                        if (response.getC() == ApiUrls.SUCCESS) {
                            if (TextUtils.isEmpty(response.getM())) {
                                if (isVideo) {
                                    // The two starters order their parameters differently: the
                                    // video one takes targetUid third and the audio one takes it
                                    // last.
                                    startVideoChat(model, response.getP().getConversation_id(), targetUid, nickName, headImg);
                                } else {
                                    startAudioChat(model, response.getP().getConversation_id(), nickName, headImg, targetUid);
                                }
                            } else {
                                ToastUtil.showToast("" + response.getM());
                            }
                        }
                    }
                });

    }

    /**
     * The self-call check runs only here, after both server requests. The receiver carries the
     * price bean, the nickname, the avatar path through setAccount and the conversation id through
     * setCount, and AVChatActivity starts with this device as caller.
     */
    private void startAudioChat(PriceAndPraiseBean model, int conversationId, String nickName, String headImg, String targetUid) {
        //不能回复自己
        if (targetUid.equals(MyApp.getUserUid())) {
            return;
        }
        AVChatType callTypeEnum = AVChatType.AUDIO;
        UserDetailInfo receiver = new UserDetailInfo();
        receiver.setPriceAndPraise(model);
        receiver.setNickname(nickName);
        receiver.setAccount(headImg);
        receiver.setCount(conversationId);
        AVChatActivity.start2(context2, targetUid, callTypeEnum.getValue(), AVChatActivity.SOURCE_CALLER, receiver);
    }

    /**
     * Same as startAudioChat except for the VIDEO call type.
     */
    private void startVideoChat(PriceAndPraiseBean model, int conversationId, String targetUid, String nickName, String headImg) {
        //不能回复自己
        if (targetUid.equals(MyApp.getUserUid())) {
            return;
        }
        AVChatType callTypeEnum = AVChatType.VIDEO;
        UserDetailInfo receiver = new UserDetailInfo();
        receiver.setPriceAndPraise(model);
        receiver.setNickname(nickName);
        receiver.setAccount(headImg);
        receiver.setCount(conversationId);
        AVChatActivity.start2(context2, targetUid, callTypeEnum.getValue(), AVChatActivity.SOURCE_CALLER, receiver);
    }

}
