/*
 * Builds one card page per hot list entry of a HotBean, showing the moment's media, the poster's
 * profile, and buttons to follow, message or call that poster. instantiateItem inflates a fresh
 * layout, findViews stores its subviews in the adapter's fields, and bindItemData then fills those
 * fields, so the two must run in that order and the fields always point at the most recently
 * created page. Moments marked is_red "1" show a blurred cover, and other users open them only
 * after a paid unlock that is recorded in the shared display list. Calls take three steps: a price
 * request, a confirmation popup, then a ready request that starts AVChatActivity.
 */
package com.jalbevex.sime.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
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
import com.jalbevex.sime.bean.ResultBean;
import com.jalbevex.sime.bean.hot.HotBean;
import com.jalbevex.sime.bean.user.focus.FocusBean;
import com.jalbevex.sime.base.MyApp;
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
import com.jalbevex.sime.util.BlurTransformation;
import com.jalbevex.sime.util.CircleBorderTransformation;
import com.jalbevex.sime.util.DateUtils;
import com.jalbevex.sime.util.ImageLoader;
import com.jalbevex.sime.util.ToastUtil;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class RePaiViewPagerAdapter extends PagerAdapter {

    /**
     * Holds the hot list plus the user info, follow and display lists that bindItemData matches
     * against it; after a follow or an unlock, entries are appended to those lists.
     */
    private HotBean hotBean;
    private Context context;
    /**
     * Value of a hot list item's type that marks a video moment; any other type is handled as
     * photos.
     */
    private String videoType = "1";

    /**
     * These view fields are rewritten by findViews for every new page, so after instantiation they
     * refer to the last page created, not necessarily the one on screen; the listeners set in
     * bindItemData capture position and the lists, not these fields.
     */
    private RelativeLayout cardLayout;
    private ImageView detailImage;
    private ImageView headImage;
    private ImageView genderImage;
    private ImageView videoCallButton;
    private ImageView audioCallButton;
    private ImageView messageButton;
    private TextView nicknameText;
    private TextView ageText;
    private TextView positionText;
    private TextView signatureText;
    private TextView followText;
    private ImageView playIcon;
    /**
     * Every view made by createItemView is appended here.
     */
    private List<View> itemViews;
    private ImageLoader videoLoader;

    public RePaiViewPagerAdapter(Context context, HotBean hotBean) {
        this.context = context;
        this.hotBean = hotBean;
        itemViews = new ArrayList<>();
        videoLoader = new ImageLoader();
    }

    /**
     * Binds the hot list entry at position to the views findViews just stored, and wires the
     * cover, head, follow, message and call taps for that entry.
     */
    private void bindItemData(final int position) {
        final List<String> media = hotBean.getHot_list().get(position).getMedia();
        final List<HotBean.HotListBean> hotList = hotBean.getHot_list();
        final List<HotBean.UserInfoesBean> user_infoes = hotBean.getUser_infoes();
        final List<HotBean.UserFocusesBean> user_focuses = hotBean.getUser_focuses();
        final List<String> display = hotBean.getDisplay();
        // Tap rule: a moment whose is_red is not "1", or that the current user posted, or whose
        // moment_id is already in display, opens directly; otherwise a pay dialog comes first.
        detailImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (hotList.get(position).getIs_red().equals("1")) {
                    if (hotList.get(position).getUser_id().equals(MyApp.getUserUid())) {
                        openMedia(hotList.get(position));
                    } else {
                        if (display.contains(hotList.get(position).getMoment_id())) {
                            openMedia(hotList.get(position));
                        } else {
                            // The dialog gets the price from money and the ids needed to pay;
                            // display is passed through so that a successful unlock is remembered
                            // by this listener.
                            confirmPayForMoment(hotList.get(position).getMoney(), hotList.get(position).getMoment_id(), hotList.get(position).getUser_id(), hotList.get(position), display);
                        }
                    }
                } else {
                    openMedia(hotList.get(position));
                }
            }
        });
        // The cover is the first media entry at its 500x500 variant; paid moments get CenterCrop
        // and then a blur, so the content stays hidden until unlocked. With no media nothing is
        // loaded here.
        if (media != null && media.size() > 0) {
            if (hotList.get(position).getIs_red().equals("1")) {
                Glide.with(context).load(ApiUrls.getCosBaseUrl() + ImageRecyclerUtils.recyclerImage(hotBean.getHot_list().get(position).getMedia().get(0), "_500x500"))
                        .bitmapTransform(new Transformation[]{new CenterCrop(context), new BlurTransformation(context, 100f)})
                        .override(500, 500)
                        .into(detailImage);
            } else {
                Glide.with(context).load(ApiUrls.getCosBaseUrl() + ImageRecyclerUtils.recyclerImage(hotBean.getHot_list().get(position).getMedia().get(0), "_500x500"))
                        .transform(new BitmapTransformation[]{new CenterCrop(context)})
                        .override(500, 500)
                        .into(detailImage);
            }
        }

        //视频
        if (hotList.get(position).getType().equals(videoType)) {
            // Derives the name passed to videoLoader from the media path: for "video/abc.mp4",
            // splitting on "/" gives [video, abc.mp4], splitting the second element on "." gives
            // [abc, mp4], and videoName is "abc". The path needs at least one slash for split[1]
            // to exist.
            String[] split = media.get(0).split("/");
            String[] splitSplit = split[1].split("\\.");
            String videoName = splitSplit[0];
            // videoLoader draws into the same detailImage that the Glide request above targeted,
            // with the is_red value passed along.
            videoLoader.loadImage(ApiUrls.getCosBaseUrl() + media.get(0), videoName, detailImage, context, hotList.get(position).getIs_red());
            playIcon.setVisibility(View.VISIBLE);
        } else {
            playIcon.setVisibility(View.GONE);
        }

        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPersonalDynamic(hotList.get(position).getUser_id());
            }
        });

        // Looks up the poster's profile by user_id. Every matching entry binds the views, so with
        // duplicates the last one wins; with no match the profile views keep their layout defaults
        // and the call and message buttons get no listeners.
        for (int i = 0; i < user_infoes.size(); i++) {
            if(hotList.get(position).getUser_id().equals(user_infoes.get(i).getUser_id())){
                final HotBean.UserInfoesBean userInfoesBean = user_infoes.get(i);
                // Avatar uses the 130x130 variant, cropped to a circle with a white border of
                // width 1, with the default head as both placeholder and error image.
                Glide.with(context).load(ApiUrls.getCosBaseUrl() + ImageRecyclerUtils.recyclerImage(user_infoes.get(i).getAvatar(), "_130x130") )
                        .transform(new BitmapTransformation[]{new CircleBorderTransformation(context,1,context.getResources().getColor(R.color.white))})
                        .placeholder(R.mipmap.default_head)
                        .error(R.mipmap.default_head)
                        .override(300,300)
                        .into(headImage);
                nicknameText.setText(user_infoes.get(i).getNickname());
                ageText.setText(DateUtils.getYearGap(user_infoes.get(i).getBirthday()) +"");
                positionText.setText("我在" + user_infoes.get(i).getPosition() + "等你");
                signatureText.setText(user_infoes.get(i).getSignature());

                // mutate() gives this page's background its own drawable state, so setting the
                // color does not change other views sharing that background resource. The color
                // string must be in a form Color.parseColor accepts, such as "#RRGGBB", or it
                // throws IllegalArgumentException.
                GradientDrawable drawable = (GradientDrawable) cardLayout.getBackground().mutate();
                drawable.setColor(Color.parseColor(user_infoes.get(i).getColor()));

                messageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openChat(userInfoesBean.getUser_id(), userInfoesBean.getNickname());
                    }
                });
                // Both call buttons enter the same flow through showCallDialog; the boolean picks
                // audio (false) or video (true).
                audioCallButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCallDialog(false, userInfoesBean.getUser_id(), userInfoesBean.getNickname(), userInfoesBean.getAvatar(),userInfoesBean);
                    }
                });
                videoCallButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCallDialog(true, userInfoesBean.getUser_id(), userInfoesBean.getNickname(), userInfoesBean.getAvatar(),userInfoesBean);
                    }
                });
            }
        }


        // The follow text is only ever hidden here. Each page is freshly inflated, so it starts
        // from the layout's own visibility, and any focus entry with the poster's user_id hides
        // it.
        for (int i = 0; i < user_focuses.size(); i++) {
            if(hotList.get(position).getUser_id().equals(user_focuses.get(i).getUser_id())){
                followText.setVisibility(View.GONE);
            }
        }

        // The tapped view is passed on so addFollow hides that exact view on success, even if
        // followText by then points at another page.
        followText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFollow(hotList.get(position).getUser_id(), user_focuses, v);
            }
        });
    }

    /**
     * Must run before bindItemData for each new page; it replaces the view fields with the
     * subviews of itemView.
     */
    private void findViews(View itemView) {
        detailImage = itemView.findViewById(R.id.iv_repai_detail);
        headImage = itemView.findViewById(R.id.iv_repai_head);
        nicknameText = itemView.findViewById(R.id.tv_repai_nickname);
        genderImage = itemView.findViewById(R.id.iv_repai_gender);
        ageText = itemView.findViewById(R.id.tv_repai_age);
        positionText = itemView.findViewById(R.id.tv_repai_position);
        signatureText = itemView.findViewById(R.id.tv_repai_detail);
        followText = itemView.findViewById(R.id.tv_repai_attention);
        videoCallButton = itemView.findViewById(R.id.iv_repai_video);
        audioCallButton = itemView.findViewById(R.id.iv_repai_audio);
        messageButton = itemView.findViewById(R.id.iv_repai_message);
        cardLayout = itemView.findViewById(R.id.rl_repai_bg);
        playIcon = itemView.findViewById(R.id.iv_repai_play_video);
    }


    /**
     * Videos open the player with the full URL of the first media entry; any other type opens the
     * photo preview with every media entry prefixed by the storage base URL.
     */
    private void openMedia(HotBean.HotListBean hotListBean) {
        if (hotListBean.getType().equals(videoType)) {
            Intent intent = new Intent(context, PlayVideoActivity.class);
            intent.putExtra(PlayVideoActivity.VIDEO_PATH_EXTRA, ApiUrls.getCosBaseUrl() + hotListBean.getMedia().get(0));
            context.startActivity(intent);
        } else {
            ArrayList<String> photoList = new ArrayList<>();
            for (int i = 0; i < hotListBean.getMedia().size(); i++) {
                photoList.add(ApiUrls.getCosBaseUrl() + hotListBean.getMedia().get(i));
            }
            Intent intent = new Intent(context, PreviewPhotoActivity.class);
            intent.putStringArrayListExtra("select_list_photo", photoList);
            context.startActivity(intent);
        }
    }


    /**
     * Starts an outgoing video call unless user is the current user. The price data, nickname,
     * avatar (stored through setAccount) and conversation id from the ready request are handed to
     * AVChatActivity in a UserDetailInfo.
     */
    private void startVideoCall(PriceAndPraiseBean priceData, int conversation_id, String user, String nickName, String avatar) {
        if (!user.equals(MyApp.getUserUid())) {
            AVChatType callType = AVChatType.VIDEO;
            UserDetailInfo userInfo = new UserDetailInfo();
            userInfo.setPriceAndPraise(priceData);
            userInfo.setNickname(nickName);
            userInfo.setAccount(avatar);
            userInfo.setCount(conversation_id);
            AVChatActivity.start2(context, user, callType.getValue()
                    , AVChatActivity.SOURCE_CALLER, userInfo);
        }
    }

    /**
     * Opens the profile page of uid; every card's head image leads here.
     */
    private void openPersonalDynamic(String uid) {
        Intent intent = new Intent(context, PersonDynamaicActivity.class);
        intent.putExtra(PersonDynamaicActivity.EXTRA_TARGET_UID, uid);
        context.startActivity(intent);
    }


    /**
     * Opens a chat with uid; for the current user's own uid the tap does nothing.
     */
    private void openChat(String uid, String nickName) {
        if (!uid.equals(MyApp.getUserUid())) {
            Intent intent = new Intent(context, ChatRoomActivity.class);
            intent.putExtra("extra_user_info", uid);
            intent.putExtra("extra_user_name", nickName);
            context.startActivity(intent);
        }
    }

    /**
     * 支付购买动态
     */
    private void unlockMoment(final String target_uid, final String moment_id, final HotBean.HotListBean hotListBean, final List<String> display) {
        // Pays for a moment. On a true result, moment_id is added to display before openMedia
        // runs. display is the same list the card's tap listener reads, so later taps on this card
        // open the media without asking again. A false result shows m as a toast; onError shows
        // a toast.
        Map<String, String> params = new HashMap<>();
        // target_uid + "" turns a null uid into the text "null" rather than failing.
        params.put("target_uid", (target_uid + ""));
        params.put("moment_id", moment_id);
        OkHttpUtils.post()
                .url(ApiUrls.payMomentUrl())
                .params(params)
                .build()
                .execute(new Callback<BaseModel<ResultBean>>() {
                    // parseNetworkResponse delegates to parseBody, which turns the response
                    // through parseJson into the typed model that onResponse receives.
                    public BaseModel<ResultBean> parseBody(Response response) {
                        return parseJson(response);
                    }

                    @Override
                    public BaseModel<ResultBean> parseNetworkResponse(Response response) {
                        return parseBody(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showToast("网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(BaseModel<ResultBean> data) {
                        handleModel(data);
                    }

                    public void handleModel(BaseModel<ResultBean> model) {
                        if (model.getP().isResult()) {
                            if (display != null) {
                                display.add(moment_id);
                            }
                            openMedia(hotListBean);
                        } else {
                            ToastUtil.showToast(model.getM());
                        }
                    }
                });
    }

    /**
     * First step of an unlock: shows the price in a confirm dialog and calls unlockMoment only on
     * confirm; cancel leaves the card locked and display unchanged.
     */
    private void confirmPayForMoment(String money, final String moment_id, final String target_uid, final HotBean.HotListBean hotListBean, final List<String> display) {
        ChatDialogs.showHintDialog(context, R.mipmap.big_hint_icon,
                "", "支付" + money + "块饼干查看私密动态", "", "取消", "确定", new ChatDialogs.ChatDialogListener() {
                    @Override
                    public void onConfirm() {
                        unlockMoment(target_uid, moment_id, hotListBean, display);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Follows targetUid. On success the tapped view is hidden and targetUid is appended to
     * user_focuses, so a rebinding keeps the button hidden. The append happens whenever the list
     * is not null.
     */
    private void addFollow(final String targetUid, final List<HotBean.UserFocusesBean> user_focuses, final View followView) {
        Map<String, String> params = new HashMap<>();
        params.put("target_uid", (targetUid + ""));
        OkHttpUtils.post()
                .url(ApiUrls.addFocusUrl())
                .params(params)
                .build().execute(new Callback<BaseModel<FocusBean>>() {
            public BaseModel<FocusBean> parseBody(Response response) {
                return parseJson(response);
            }

            @Override
            public BaseModel<FocusBean> parseNetworkResponse(Response response) {
                return parseBody(response);
            }

            // A failed request is silent: no toast is shown and the follow text stays visible.
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(BaseModel<FocusBean> model) {
                handleModel(model);
            }

            public void handleModel(BaseModel<FocusBean> model) {
                if (model.getP().isResult()) {
                    ToastUtil.showToast("添加关注成功");
                    followView.setVisibility(View.GONE);
                    if(user_focuses != null) {
                        HotBean.UserFocusesBean userFocusesBean = new HotBean.UserFocusesBean();
                        userFocusesBean.setUser_id(targetUid);
                        user_focuses.add(userFocusesBean);
                    }
                } else {
                    // Appending "" shows the text "null" when the server sends no message.
                    ToastUtil.showToast(model.getM() + "");
                }

                // Runs whatever the result was: when the reply's relation is 1, a notification of
                // type 1006 carrying that relation is serialized with Gson and sent to targetUid.
                if (model.getP().getRelation() == 1) {
                    RecommendBean recommendBean = new RecommendBean();
                    RecommendBean.DataBean data = new RecommendBean.DataBean();
                    RecommendBean.DataBean.ContentBean content = new RecommendBean.DataBean.ContentBean();
                    data.setType(1006);
                    data.setContent(content);
                    content.setRelation(model.getP().getRelation());
                    recommendBean.setData(data);
                    NotificationSender.sendNotification(new Gson().toJson(recommendBean), targetUid);
                }
            }
        });
    }

    /**
     * Second step of a call: asks the server to prepare it ("type" is "0" for video, "1" for
     * audio). The call starts only when c equals ApiUrls.SUCCESS and m is empty. A non-empty m
     * is shown instead. Any other c does nothing.
     */
    private void requestCall(final boolean isVideo, final String target_uid, final PriceAndPraiseBean priceBean, final String nickName, final String avatar) {
        Map<String, String> params = new HashMap<>();
        params.put("target_uid", (target_uid + ""));
        if (isVideo) {
            params.put("type", "0");
        } else {
            params.put("type", "1");
        }
        OkHttpUtils.post()
                .url(ApiUrls.chatReadyUrl())
                .params(params)
                .build().execute(new Callback<BaseModel<AVReadyBean>>() {
            public BaseModel<AVReadyBean> parseBody(Response response) {
                return parseJson(response);
            }

            @Override
            public BaseModel<AVReadyBean> parseNetworkResponse(Response response) {
                return parseBody(response);
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(BaseModel<AVReadyBean> model) {
                handleModel(model);
            }

            public void handleModel(BaseModel<AVReadyBean> model) {
                if (model.getC() == ApiUrls.SUCCESS) {
                    if (!TextUtils.isEmpty(model.getM())) {
                        ToastUtil.showToast(model.getM() + "");
                    } else {
                        if (isVideo) {
                            // The two start methods take the target uid in different argument
                            // positions: third for video, last for audio.
                            startVideoCall(priceBean, model.getP().getConversation_id(), target_uid, nickName, avatar);
                        } else {
                            startAudioCall(priceBean, model.getP().getConversation_id(), nickName, avatar, target_uid);
                        }
                    }
                }

            }
        });
    }

    /**
     * First step of a call: fetches the target's price data, then opens the confirm popup, whose
     * sure button goes on to requestCall with that same price data. Request failures are silent.
     */
    private void showCallDialog(final boolean isVideo, final String userUid, final String nickName, final String avatar,final HotBean.UserInfoesBean userInfoesBean) {
        Map<String, String> params = new HashMap<>();
        params.put("target_uid", userUid);
        OkHttpUtils.post()
                .url(ApiUrls.getVideoAndVoicePraiseUrl())
                .params(params)
                .build().execute(new Callback<BaseModel<PriceAndPraiseBean>>() {
            public BaseModel<PriceAndPraiseBean> parseBody(Response response) {
                return parseJson(response);
            }

            @Override
            public BaseModel<PriceAndPraiseBean> parseNetworkResponse(Response response) {
                return parseBody(response);
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(final BaseModel<PriceAndPraiseBean> model) {
                handleModel(model);
            }

            public void handleModel(final BaseModel<PriceAndPraiseBean> model) {
                // Here m is checked before c, the reverse of requestCall, so any message blocks
                // the popup whatever c is.
                if (!TextUtils.isEmpty(model.getM())) {
                    ToastUtil.showToast(model.getM() + "");
                } else if (model.getC() == ApiUrls.SUCCESS) {
                    String charm_level;
                    // Gender "1" shows the charm level and any other gender the wealth level;
                    // is_vip "1" sets the popup's VIP flag.
                    if(userInfoesBean.getGender().equals("1")){
                        charm_level = userInfoesBean.getCharm_level();
                    }else {
                        charm_level = userInfoesBean.getWealth_level();
                    }

                    boolean isSvip = userInfoesBean.getIs_vip().equals("1") ? true : false;
                    ChatPopupHelper.show(context, model.getP(), isVideo, new ChatPopupHelper.ConfirmListener() {
                        @Override
                        public void onSure(View contentView) {
                            requestCall(isVideo, userUid, model.getP(), nickName, avatar);
                        }
                    },userInfoesBean.getGender(),charm_level,isSvip);
                }
            }
        });
    }

    /**
     * Audio counterpart of startVideoCall: same own-uid check and UserDetailInfo contents, with
     * AVChatType.AUDIO.
     */
    private void startAudioCall(PriceAndPraiseBean priceData, int conversation_id, String nickName, String avatar, String user) {
        if (!user.equals(MyApp.getUserUid())) {
            AVChatType callType = AVChatType.AUDIO;
            UserDetailInfo userInfo = new UserDetailInfo();
            userInfo.setPriceAndPraise(priceData);
            userInfo.setNickname(nickName);
            userInfo.setAccount(avatar);
            userInfo.setCount(conversation_id);
            AVChatActivity.start2(context, user, callType.getValue()
                    , AVChatActivity.SOURCE_CALLER, userInfo);
        }
    }

    @Override
    public int getCount() {
        // A null hotBean gives an empty pager; otherwise the hot list itself must be non-null.
        if (hotBean == null) {
            return 0;
        }
        return hotBean.getHot_list().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }


    /**
     * Inflates a page, tags it with its position, stores its subviews, binds its data and records
     * it in itemViews; container is not used here.
     */
    public View createItemView(int position, ViewGroup container) {
        View itemView = View.inflate(context, R.layout.repai_pager_item, null);
        itemView.setTag(position);
        findViews(itemView);
        bindItemData(position);
        itemViews.add(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view from the pager; the view stays in itemViews.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = createItemView(position, container);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged drop and re-create every page, so all cards are
        // rebound from the current hotBean.
        return POSITION_NONE;
    }
}
