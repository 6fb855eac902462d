/*
 * Shows the screen after a one-to-one call: the other party's avatar and nickname, the call
 * duration and amount, and controls to follow them or open their page, rate the call as praise or
 * trample, or report. initView reads the UserDetailInfo extra and binds views, which also starts
 * the follow-state request. onContentReady then loads the avatar and the call record, so it needs
 * userInfo to be set already. Each server call goes through OkHttpUtils with parseJson and updates
 * views in its callback. The key_is_receiver extra switches between a receiver layout, where the
 * submit button only closes, and a caller layout that submits the rating.
 */
package com.jalbevex.sime.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hengwukeji.utils.view_util.time.TimeFormat;
import com.hengwukeji.utils.view_util.utils.ImageRecyclerUtils;
import com.jalbevex.sime.R;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.TitleBar;
import com.jalbevex.sime.bean.ResultBean;
import com.jalbevex.sime.bean.user.focus.FocusBean;
import com.jalbevex.sime.bean.user.focus.GetFocuseBean;
import com.jalbevex.sime.chat.avchat.receiver.UserDetailInfo;
import com.jalbevex.sime.chat.bean.AVChatFinishBean;
import com.jalbevex.sime.chat.bean.RecommendBean;
import com.jalbevex.sime.ui.user.account.PersonDynamaicActivity;
import com.jalbevex.sime.util.CircleBorderTransformation;
import com.jalbevex.sime.util.LogUtil;
import com.jalbevex.sime.util.ToastUtil;
import com.jalbevex.sime.widget.ReportPopup;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 文件描述：一对一结束后评价界面
 */


public class AVChatFinishActivity extends BaseActivity implements View.OnClickListener {
    private String logTag = AVChatFinishActivity.class.getSimpleName();
    private UserDetailInfo userInfo;//上一个界面传递过来的用户信息
    private ImageView rightPointIcon;//右上角图标
    private ImageView avatarView;//图片
    private ImageView closeButton;//关闭
    private TextView nicknameView;//昵称
    private Button focusButton;//关注
    private TextView chatFinishView;//通话结束
    private TextView priceView;//通话金额
    private TextView appraiseView;//评价
    private LinearLayout trampleLayout;//踩
    private ImageView trampleIcon;//踩图标
    private LinearLayout praiseLayout;//赞
    private ImageView praiseIcon;//赞图标
    private Button submitButton;//提交按钮
    /**
     * Stays 0 until praise sets 1 or trample sets 2; submitAppraise sends whatever value this
     * holds, so submitting without a choice sends 0.
     */
    private int appraiseScore = 0;//评价分数
    /**
     * isPraised and isTrampled are kept mutually exclusive by onClick, and they decide whether a
     * tap must swap the two icons.
     */
    private boolean isPraised = false;
    private boolean isTrampled = false;
    /**
     * Starts false and becomes true only when loadFocusState learns the user is not yet followed;
     * a successful followUser sets it back to false.
     */
    private boolean isFollowing = false;//点击按钮时是否执行关注
    /**
     * Read in onContentReady from the key_is_receiver extra with a default of false, so a missing
     * extra gives the caller layout.
     */
    private boolean isReceiver;//是否是接收者
    private RelativeLayout bottomLayout;//底部布局


    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_avchat_finish, null);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setVisibilities(false, false, false, false, false, false);
    }

    @Override
    public void onContentReady() {
        isReceiver = getIntent().getBooleanExtra("key_is_receiver", false);
        LogUtil.info(logTag, "avatar = " + userInfo.getAccount());
        // The image path is built from userInfo.getAccount() with a _130x130 suffix through
        // ImageRecyclerUtils, appended to ApiUrls.getCosBaseUrl(), and drawn with a circular
        // border.
        Glide.with(this)
                .load(ApiUrls.getCosBaseUrl() + ImageRecyclerUtils.recyclerImage(userInfo.getAccount(), "_130x130")) //加载图片
                .override(300, 300) //指定图片的尺寸
                .bitmapTransform(new CircleBorderTransformation(this))
                .into(avatarView);  //显示图片的ImageView

        nicknameView.setText(userInfo.getNickname());

        // The call record is requested by c_id, taken from userInfo.getCount(); the response fills
        // priceView and picks the layout.
        Map<String, String> params = new HashMap<>();
        params.put("c_id", "" + userInfo.getCount());
        OkHttpUtils.post().url(ApiUrls.chatFinishUrl()).params(params).build().execute(new Callback<BaseModel<AVChatFinishBean>>() {
            @Override
            public BaseModel<AVChatFinishBean> parseNetworkResponse(Response response) {
                return parseJson(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast("网络错误，请稍后重试");
            }

            @Override
            public void onResponse(BaseModel<AVChatFinishBean> response) {
                handleResult(response);
            }

            private void handleResult(BaseModel<AVChatFinishBean> response) {
                // Appending three zeros multiplies each value by 1000, turning seconds into
                // milliseconds before the subtraction. For example, start 100 and end 160 become
                // 100000 and 160000, giving 60000 ms for TimeFormat.getShowTime. A value that is
                // not a plain number makes Long.valueOf throw NumberFormatException.
                long endTime = Long.valueOf(response.getP().getEnd_time() + "000");
                long startTime = Long.valueOf(response.getP().getStart_time() + "000");
                long time = endTime - startTime;
                // For a receiver the button only closes, the amount is shown as points earned, and
                // the bottom rating layout is hidden. For a caller the button submits the rating,
                // and the amount is shown as coins spent.
                if(isReceiver) {
                    submitButton.setText("确定");
                    priceView.setText("通话时长" + TimeFormat.getShowTime(time) + "分钟,获得" + response.getP().getMoney() + "积分");
                    bottomLayout.setVisibility(View.GONE);
                }else {
                    submitButton.setText("提交评价");
                    priceView.setText("通话时长" + TimeFormat.getShowTime(time) + "分钟,使用饼干" + response.getP().getMoney() + "块");
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void initView(View contentView) {
        // userInfo must be set before bindViews, because bindViews starts loadFocusState, which
        // reads it at once.
        userInfo = getIntent().getParcelableExtra("key_userinfo");
        bindViews();
    }

    private void bindViews() {
        rightPointIcon = findViewById(R.id.iv_right_point);
        avatarView = findViewById(R.id.iv_avchat_head);
        closeButton = findViewById(R.id.iv_left_close);
        nicknameView = findViewById(R.id.tv_avchat_nickName);
        focusButton = findViewById(R.id.bt_common);
        chatFinishView = findViewById(R.id.tv_chat_finish);
        priceView = findViewById(R.id.tv_price_finish);
        appraiseView = findViewById(R.id.tv_appraise);
        trampleLayout = findViewById(R.id.ll_apprise_trample);
        trampleIcon = findViewById(R.id.iv_apprise_trample);
        praiseLayout = findViewById(R.id.ll_apprise_praise);
        praiseIcon = findViewById(R.id.iv_apprise_praise);
        submitButton = findViewById(R.id.bt_submit_praise);
        bottomLayout = findViewById(R.id.rl_bottom_layout);

        // This activity is the single listener for all six clickable views, and onClick tells them
        // apart by reference.
        focusButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        trampleLayout.setOnClickListener(this);
        praiseLayout.setOnClickListener(this);
        rightPointIcon.setOnClickListener(this);

        loadFocusState();
    }

    /**
     * Asks the server whether the other party is already followed, using userInfo.getSignature()
     * as target_uid. followUser and the profile page receive the same value.
     */
    private void loadFocusState() {
        Map<String, String> params = new HashMap<>();
        params.put("target_uid", "" + userInfo.getSignature());
        OkHttpUtils.post().url(ApiUrls.getFocusUrl()).params(params).build().execute(new Callback<BaseModel<GetFocuseBean>>() {
            @Override
            public BaseModel<GetFocuseBean> parseNetworkResponse(Response response) {
                return parseJson(response);
            }

            // Failures are ignored, so isFollowing stays false and a tap on focusButton opens the
            // profile page instead of following.
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(BaseModel<GetFocuseBean> response) {
                handleResult(response);
            }

            private void handleResult(BaseModel<GetFocuseBean> response) {
                // The button text and isFollowing change only when the response code equals
                // ApiUrls.SUCCESS. Otherwise the button keeps its layout text and isFollowing
                // stays false.
                if (response.getC() == ApiUrls.SUCCESS) {
                    if (response.getP().is_focus()) {
                        focusButton.setText("TA的主页");
                        isFollowing = false;
                    } else {
                        focusButton.setText("关注");
                        isFollowing = true;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // When isFollowing is true, the button shows the follow text and a tap sends the follow
        // request. Otherwise the tap opens PersonDynamaicActivity for the same uid.
        if (v == focusButton) {
            if (isFollowing) {//关注
                followUser(userInfo.getSignature());
            } else {//进入TA的主页
                Intent intent = new Intent(this, PersonDynamaicActivity.class);
                intent.putExtra(PersonDynamaicActivity.EXTRA_TARGET_UID, userInfo.getSignature());
                startActivity(intent);
            }
        } else if (v == submitButton) {
            // A receiver has no rating to send, so the button only closes; a caller's tap sends
            // the current appraiseScore.
            if(isReceiver) {
                finish();
            }else {
                submitAppraise(appraiseScore);
            }
        } else if (v == closeButton) {
            finish();
        } else if (v == praiseLayout) {
            // The score is set on every tap, but the icons swap only when switching from trample
            // or from no choice, so repeated taps change nothing visible.
            appraiseScore = 1;
            if (!isPraised) {
                isPraised = true;
                isTrampled = false;
                praiseIcon.setImageResource(R.mipmap.appraise_praise_on);
                trampleIcon.setImageResource(R.mipmap.appraise_trample_off);
            }
        } else if (v == trampleLayout) {
            // Same pattern as praise, with score 2; whichever choice was tapped last is the one
            // submitted.
            appraiseScore = 2;
            if (!isTrampled) {
                isTrampled = true;
                isPraised = false;
                trampleIcon.setImageResource(R.mipmap.appraise_trample_on);
                praiseIcon.setImageResource(R.mipmap.appraise_praise_off);
            }
        } else if (v == rightPointIcon) {
            ReportPopup.showReport(this);
        }
    }

    /**
     * Sends c_id and the score. The screen closes only when the server reports result true;
     * otherwise it stays open with no message, and a network error shows a toast.
     */
    private void submitAppraise(final int appraiseScore) {
        Map<String, String> params = new HashMap();
        params.put("c_id", userInfo.getCount() + "");
        params.put("appraise", appraiseScore + "");
        OkHttpUtils.post().url(ApiUrls.appraiseUrl())
                .params(params)
                .build()
                .execute(new Callback<BaseModel<ResultBean>>() {
                    @Override
                    public BaseModel<ResultBean> parseNetworkResponse(Response response) {
                        return parseJson(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(BaseModel<ResultBean> response) {
                        handleResult(response);
                    }

                    private void handleResult(BaseModel<ResultBean> response) {
                        if (response.getP().isResult()) {
                            finish();
                        }
                    }
                });
    }

    //关注
    private void followUser(final String targetUid) {
        // Posts target_uid to the follow endpoint; on success the button switches to the
        // profile-page text and the next tap opens that page.
        Map<String, String> params = new HashMap();
        params.put("target_uid", targetUid + "");
        OkHttpUtils.post().url(ApiUrls.addFocusUrl())
                .params(params)
                .build()
                .execute(new Callback<BaseModel<FocusBean>>() {
                    @Override
                    public BaseModel<FocusBean> parseNetworkResponse(Response response) {
                        return parseJson(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onResponse(BaseModel<FocusBean> response) {
                        handleResult(response);
                    }

                    private void handleResult(BaseModel<FocusBean> response) {
                        if (response.getP().isResult()) {
                            focusButton.setText("TA的主页");
                            isFollowing = false;
                        } else {
                            ToastUtil.showToast(response.getM() + "");
                        }
                        // This check runs whether or not the follow succeeded. When relation is 1,
                        // it builds a RecommendBean with data type 1006 and that relation value,
                        // serialises it with Gson and sends it to targetUid through
                        // NotificationSender.
                        if (response.getP().getRelation() == 1) {
                            RecommendBean notificationBean = new RecommendBean();
                            RecommendBean.DataBean dataBean = new RecommendBean.DataBean();
                            RecommendBean.DataBean.ContentBean contentBean = new RecommendBean.DataBean.ContentBean();
                            dataBean.setType(1006);
                            dataBean.setContent(contentBean);
                            contentBean.setRelation(response.getP().getRelation());
                            notificationBean.setData(dataBean);
                            NotificationSender.sendNotification(new Gson().toJson(notificationBean), targetUid);
                        }
                    }
                });
    }
}
