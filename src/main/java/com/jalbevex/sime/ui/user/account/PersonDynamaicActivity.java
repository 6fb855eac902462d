/*
 * Shows one user's profile and their feed of posts (moments), and offers the matching actions. The
 * profile request in onContentReady sets personBean, themeColor, nickName and redChance, attaches
 * the adapter and then requests the first page through loadDynamics; later pages use the last
 * loaded moment_id as a cursor. The owner gets a floating button that opens a panel for photo,
 * video and red posts, whose result screens come back through onActivityResult to update the
 * red-post count and reload the list. A visitor instead gets a bottom bar for chat, audio and
 * video calls, plus a menu to report or block. Chat and call handlers read personBean, which is
 * null until the profile response succeeds, and the adapter's player is released on pause, stop
 * and destroy.
 */
package com.jalbevex.sime.ui.user.account;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalbevex.sime.R;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.base.TitleBar;
import com.jalbevex.sime.bean.ResultBean;
import com.jalbevex.sime.bean.dynamic.DynamicListBean;
import com.jalbevex.sime.bean.person.PersonDynamicBean;
import com.jalbevex.sime.chat.ChatPopupHelper;
import com.jalbevex.sime.chat.ChatRoomActivity;
import com.jalbevex.sime.chat.avchat.AVChatActivity;
import com.jalbevex.sime.chat.avchat.receiver.UserDetailInfo;
import com.jalbevex.sime.chat.bean.AVReadyBean;
import com.jalbevex.sime.chat.bean.BlackBean;
import com.jalbevex.sime.chat.bean.PriceAndPraiseBean;
import com.jalbevex.sime.chat.dialog.ChatDialogs;
import com.jalbevex.sime.ui.user.RedDynamicActivity;
import com.jalbevex.sime.ui.user.account.adapter.PersonDynamicAdapter;
import com.jalbevex.sime.util.StatusBarUtil;
import com.jalbevex.sime.util.ToastUtil;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.popup.BlackReportPopup;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.crosswall.photo.pick.PickConfig;

import okhttp3.Call;
import okhttp3.Response;

import pub.devrel.easypermissions.EasyPermissions;

import vn.soltarix.mediapicker.MediaItem;
import vn.soltarix.mediapicker.MediaOptions;
import vn.soltarix.mediapicker.activities.MediaPickerActivity;

public class PersonDynamaicActivity extends BaseActivity implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks{
    /**
     * Intent extra key for the uid whose profile is shown; initView compares that uid with the
     * logged-in uid to choose the owner or visitor layout.
     */
    public  static String EXTRA_TARGET_UID = "target_uid";
    /**
     * Extra key under which a returning post screen passes the remaining red-post chances as a
     * string; onActivityResult parses it with Integer.valueOf.
     */
    public static String EXTRA_RED_CHANGES = "red_changes";
    private PullLoadMoreRecyclerView pullLoadMoreView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private String targetUid;
    private String userId;
    private ImageView backButton;
    private PersonDynamicAdapter adapter;
    /**
     * Holds just the most recent page from loadDynamics, since each response clears it first.
     * onLoadMore checks whether it is empty before requesting another page, while the adapter
     * keeps the full list.
     */
    private List<DynamicListBean.MomentListBean> momentList = new ArrayList<>();
    private RelativeLayout headLayout;
    /**
     * Theme color parsed from the profile response. It is 0, which Color treats as fully
     * transparent, until a profile with a color arrives.
     */
    int themeColor;
    private RelativeLayout titleLayout;
    private TextView titleText;//标题
    private Button sendDynamicButton;//发动态
    private LinearLayout photoLayout;//发照片
    private LinearLayout videoLayout;//发视频
    private RelativeLayout simeLayout;//发私密
    private ImageView videoIcon;
    private ImageView audioIcon;

    /**
     * Profile from the my-space response, assigned only in onContentReady's success branch;
     * startAvChat and the new-message click check it for null.
     */
    private PersonDynamicBean personBean;

    private ImageView simeIcon;

    private boolean hasNewMessage;
    private ImageView newMessageIcon;

    private RelativeLayout bgColorLayout;//展开时的背景层
    /**
     * Boxed flag read by the background layer's touch listener. While it is true the background
     * consumes every touch, so the list underneath cannot be touched during expansion.
     */
    private Boolean isPanelExpanded = false;//panel是否展开
    private LinearLayout bottomLayout;
    private TextView simeNumView;
    private ImageView simeTextView;
    private ImageView sendSimeView;

    private int REQUEST_PICK_PHOTO = 123;
    private static int REQUEST_CHAT = 111;
    private int REQUEST_SEND_DYNAMIC = 133;
    private int REQUEST_RED_DYNAMIC = 128;
    /**
     * Result code that means a post was sent; public so other screens can return it to this one.
     */
    public static int RESULT_DYNAMIC_SENT = 124;
    /**
     * Running sum of every vertical scroll delta; the scroll listener compares it with the header
     * height to fade the title bar.
     */
    private int scrollY;
    /**
     * Remaining red-post chances. A value above 0 lets the rl_sime entry open RedDynamicActivity;
     * 0 shows a toast instead.
     */
    private int redChance;
    private ImageView rightPointIcon;
    private boolean isSelf;
    /**
     * Call type remembered here so the permission callback can continue with the same type after
     * the user grants access.
     */
    private int pendingAvChatType;

    /**
     * Starts the call flow at once if camera, microphone and phone-state permissions are all held.
     * Otherwise it asks for them with request code 123, and the answer comes back through
     * onRequestPermissionsResult to onPermissionsGranted or onPermissionsDenied.
     */
    private void requestAvPermissions(int type) {
        pendingAvChatType = type;
        if(EasyPermissions.hasPermissions(PersonDynamaicActivity.this, new String[]{Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE})) {
            startAvChat(type);
        } else {
            EasyPermissions.requestPermissions(PersonDynamaicActivity.this, "请求读取手机权限", 123,
                    Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Re-enters requestAvPermissions with the stored type, which checks all three permissions
        // again before startAvChat runs.
        requestAvPermissions(pendingAvChatType);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        ToastUtil.showToast("获取权限失败");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_persondynamaic, null);
    }


    @Override
    public void initTitleBar(TitleBar titleBar) {
        // The shared title bar is made transparent with white icons; the activity's own
        // rl_person_title layout is the bar that takes on the theme color while scrolling.
        titleBar.setVisibilities(false, true, false, true, false, true);
        titleBar.setBackgroundColor(0);// 设置背景
        titleBar.setLeftIconResource(R.mipmap.white_back);
        titleBar.setCenterText("");
        titleBar.setRightIconResource(R.mipmap.title_point_white);
        // The status bar starts white; loadData and the profile handler later recolor it with
        // themeColor.
        StatusBarUtil.setColor(this, Color.WHITE, 0);
    }

    @Override
    public void initView(View view) {
        // Caller-supplied flag that decides whether the new-message icon is visible at start.
        hasNewMessage = this.getIntent().getBooleanExtra("is_show_new_message", false);
        pullLoadMoreView = findViewById(R.id.person_recycler);
        recyclerView = pullLoadMoreView.getRecyclerView();
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        headLayout = findViewById(R.id.rl_dynamic_head);
        adapter = new PersonDynamicAdapter(this);
        pullLoadMoreView.setFooterViewText("加载更多");
        pullLoadMoreView.setPullRefreshEnable(true);
        pullLoadMoreView.setFooterViewBackgroundColor(R.color.eaeaea);
        titleLayout = findViewById(R.id.rl_person_title);
        bottomLayout = findViewById(R.id.ll_person_bottom);
        sendDynamicButton= findViewById(R.id.bt_send_dynamic);
        titleText = findViewById(R.id.tv_nickName);
        simeIcon = findViewById(R.id.iv_sime);
        titleText.setText("");
        backButton = findViewById(R.id.iv_left_back);
        targetUid = this.getIntent().getStringExtra(EXTRA_TARGET_UID);
        rightPointIcon = findViewById(R.id.iv_right_point);
        // isSelf controls the adapter's ownership mode and which controls are shown below.
        if (targetUid.equals(MyApp.getUserUid())) {
            isSelf = true;
        } else {
            isSelf = false;
        }
       // The adapter gets ownership and the target uid here, but it is attached to the list only
       // after the profile response succeeds.
       adapter.setOwnProfile(isSelf);
        adapter.setTargetUid(targetUid);

        photoLayout = findViewById(R.id.ll_photo);
        simeLayout = findViewById(R.id.rl_sime);
        videoLayout = findViewById(R.id.ll_video);
        simeNumView = findViewById(R.id.tv_sime_num);
        simeTextView = findViewById(R.id.iv_sime_text);
        sendSimeView = findViewById(R.id.iv_send_sime);

        // The three panel entries start INVISIBLE and appear only through the animators in
        // expandPanel.
        photoLayout.setVisibility(View.INVISIBLE);
        simeLayout.setVisibility(View.INVISIBLE);
        videoLayout.setVisibility(View.INVISIBLE);

        videoIcon = findViewById(R.id.iv_sime_video);
        audioIcon = findViewById(R.id.iv_sime_audio);

        bgColorLayout = findViewById(R.id.rl_bg_color);
        newMessageIcon = findViewById(R.id.iv_new_message);


        // finish() does not return from initView, so the rest of the setup below still runs for an
        // empty uid.
        if (TextUtils.isEmpty(targetUid)) {
            finish();
        }
        if (hasNewMessage) {
            newMessageIcon.setVisibility(View.VISIBLE);
        } else {
            newMessageIcon.setVisibility(View.GONE);
        }
        // Owner: the chat bar and the report menu are hidden, the send button is shown, and the
        // list padding is cleared. Visitor: the send button is hidden and the report menu is
        // shown.
        if(isSelf){
            bottomLayout.setVisibility(View.GONE);
            sendDynamicButton.setVisibility(View.VISIBLE);
            pullLoadMoreView.setPadding(0,0,0,0);
            rightPointIcon.setVisibility(View.GONE);
        }else{
            sendDynamicButton.setVisibility(View.GONE);
            rightPointIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadData() {
        // Every click target except simeIcon is wired here. simeIcon gets its listener only once a
        // profile with a color has arrived, so opening the chat always has a personBean.
        backButton.setOnClickListener(this);
        sendDynamicButton.setOnClickListener(this);

        photoLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        simeLayout.setOnClickListener(this);
        videoIcon.setOnClickListener(this);
        audioIcon.setOnClickListener(this);
        newMessageIcon.setOnClickListener(this);
        rightPointIcon.setOnClickListener(this);

        // Measuring with UNSPECIFIED gives the header its natural height. The scroll listener uses
        // that height as the distance over which the title fades in.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        headLayout.measure(w, h);
        // Uses whatever themeColor holds at this point; the profile handler sets the status bar
        // color again after parsing the color.
        StatusBarUtil.setColor(this, themeColor, 0);

        pullLoadMoreView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh empties the adapter and re-runs the profile request, whose
                // success branch attaches the adapter again and loads the first page.
                if(adapter!=null){
                    adapter.clearDynamicList();
                }
                onContentReady();
            }

            @Override
            public void onLoadMore() {
                // If the last page was empty, no request is sent and the footer just stops.
                // Otherwise the moment_id of the adapter's last item is the cursor for the next
                // page of 20.
                if (momentList.size() != 0) {
                    loadDynamics(adapter.getDynamicList().get(adapter.getDynamicList().size() - 1).getMoment_id());
                } else {
                    pullLoadMoreView.setPullLoadMoreCompleted();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Below 15 px of scroll the title stays transparent. Up to the header height,
                // alpha grows linearly: with a 300 px header and scrollY 150, alpha is 150/300*255
                // = 127.5, cast to 127. Past the header the bar is opaque and shows the nickname.
                // A header shorter than 15 px skips the middle branch, so the division never runs
                // with a zero height.
                int headHeight = headLayout.getMeasuredHeight();
                scrollY = scrollY + dy;
                if (scrollY < 15){
                    titleLayout.setBackgroundColor(0);
                }
                else if (scrollY <= headHeight) {
                    float alpha = (float) scrollY / headHeight * 255;
                    titleLayout.setBackgroundColor(Color.argb((int) alpha, Color.red(themeColor), Color.green(themeColor), Color.blue(themeColor)));
                    titleText.setText("");
                } else {
                    titleLayout.setBackgroundColor(themeColor);
                    titleText.setText(nickName);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        bgColorLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so touches on the background do nothing while
                // the panel is open.
                return isPanelExpanded;
            }
        });
    }

    @Override
    public void onContentReady() {
        // Fetches the target's profile. Any non-empty message opens a dialog whose confirm closes
        // the activity, whatever the code. Fields are applied only when c equals SUCCESS and the
        // color is non-empty.
        Map<String,String> params=new HashMap<>();
        params.put("target_uid",targetUid);

        OkHttpUtils
                .post()
                .url(ApiUrls.mySpaceUrl())
                .params(params)
                .build()
                .execute(new Callback<BaseModel<PersonDynamicBean>>() {
                    public BaseModel<PersonDynamicBean> parseBody(Response response) {
                        return parseJson(response);
                    }

                    public void handleResponse(BaseModel<PersonDynamicBean> response) {
                        if(!TextUtils.isEmpty(response.getM())){
                            ChatDialogs.showMessage(PersonDynamaicActivity.this, response.getM(), "确定", new ChatDialogs.ChatDialogListener() {
                                @Override
                                public void onConfirm() {
                                    finish();
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                        }
                        // Every handler in this class treats c equal to ApiUrls.SUCCESS as
                        // success.
                        if(response.getC() == ApiUrls.SUCCESS){
                            if(!TextUtils.isEmpty(response.getP().getColor())){
                                simeIcon.setOnClickListener(PersonDynamaicActivity.this);

                                personBean = response.getP();
                                // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and
                                // throws IllegalArgumentException for anything else.
                                themeColor = Color.parseColor("" + response.getP().getColor());
                                nickName = response.getP().getNickname();
                                userId = response.getP().getUser_id();
                                adapter.setPersonInfo(response.getP());
                                // The list has no adapter until this line, so nothing is shown
                                // before the profile succeeds.
                                pullLoadMoreView.setAdapter(adapter);
                                StatusBarUtil.setColor(PersonDynamaicActivity.this, themeColor, 0);
                                // An empty cursor makes loadDynamics leave out moment_id and fetch
                                // the first page.
                                loadDynamics("");
                                bottomLayout.setBackgroundColor(themeColor);
                                if(!TextUtils.isEmpty(response.getM())){
                                    ToastUtil.showToast(response.getM()+"");
                                }
                                redChance = response.getP().getRed_chance();
                                // With chances left, the active images and the count are shown; at
                                // 0, the greyed images are shown and the count is hidden.
                                // onActivityResult repeats the same switch.
                                if(redChance != 0){
                                    sendSimeView.setImageResource(R.mipmap.bt_send_sime);
                                    simeTextView.setImageResource(R.mipmap.send_simi_text);
                                    simeNumView.setVisibility(View.VISIBLE);
                                    simeNumView.setText(redChance+"");
                                }else{
                                    simeTextView.setImageResource(R.mipmap.send_sime_text_no);
                                    sendSimeView.setImageResource(R.mipmap.send_sime_no);
                                    simeNumView.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Stops both the refresh and load-more indicators so the user can pull
                        // again.
                        pullLoadMoreView.setRefreshing(false);
                        pullLoadMoreView.setPullLoadMoreCompleted();
                    }

                    @Override
                    public void onResponse(BaseModel<PersonDynamicBean> response) {
                        handleResponse((BaseModel<PersonDynamicBean>)response);
                    }

                    @Override
                    public BaseModel<PersonDynamicBean> parseNetworkResponse(Response response) {
                        return parseBody(response);
                    }
                });
    }

    /**
     * Nickname shown in the title once the list is scrolled past the header; null until the
     * profile loads.
     */
    private String nickName;
    @Override
    public void onRightIconClick() {
        BlackReportPopup.showReportMenu(this, new BlackReportPopup.BlackReportListener() {
            @Override
            public void onBlackUserClick(View v) {
                ChatDialogs.showConfirm(PersonDynamaicActivity.this, "是否确定拉黑对方？", "确定", "取消", new ChatDialogs.ChatDialogListener() {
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
            public void onReportUserClick(View v) {
                reportUser();
            }
        });
    }

    /**
     * Posts a report of type "2" for the target. Success is judged only by the payload's result
     * flag, and a failure shows the server message.
     */
    private void reportUser(){
        Map<String,String> params=new HashMap<>();
        params.put("target_uid",targetUid);
        params.put("type", "2");
        OkHttpUtils
                .post()
                .url(ApiUrls.addReportUrl())
                .params(params)
                .build()
                .execute(new Callback<BaseModel<ResultBean>>() {
                    public BaseModel<ResultBean> parseBody(Response response) {
                        return parseJson(response);
                    }

                    public void handleResponse(BaseModel<ResultBean> response) {
                        if(response.getP().isResult()){
                           ToastUtil.showToast("举报成功");
                        }else{
                            ToastUtil.showToast(""+response.getM());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(BaseModel<ResultBean> response) {
                    handleResponse((BaseModel<ResultBean>) response);
                    }

                    @Override
                    public BaseModel<ResultBean> parseNetworkResponse(Response response) {
                        return parseBody(response);
                    }
                });
    }
    /**
     * Blocks the target. When c is SUCCESS and the result is true, it tells the target's client
     * through an IM custom notification, shows a toast and closes the profile; a false result
     * shows the server message.
     */
    private void addToBlacklist(){
        Map<String,String> params=new HashMap<>();
        params.put("target_uid",targetUid);
        OkHttpUtils
                .post()
                .url(ApiUrls.addBlackUrl())
                .params(params)
                .build()
                .execute(new Callback<BaseModel<ResultBean>>() {
                    public BaseModel<ResultBean> parseBody(Response response) {
                        return parseJson(response);
                    }

                    public void handleResponse(BaseModel<ResultBean> response) {
                        if(response.getC() == ApiUrls.SUCCESS){
                            if(response.getP().isResult()){
                                BlackBean bean = new BlackBean();
                                BlackBean.DataBean dataBean = new BlackBean.DataBean();
                                BlackBean.DataBean.ContentBean content = new BlackBean.DataBean.ContentBean();
                                // A BlackBean with type 1007 and content result true is serialized
                                // with Gson and becomes the notification body.
                                dataBean.setType(1007);
                                dataBean.setContent(content);
                                content.setResult(true);
                                bean.setData(dataBean);
                                String notification = new Gson().toJson(bean);
                                sendBlockNotification(notification,targetUid);
                                ToastUtil.showToast("添加黑名单成功");
                                finish();
                            }else{
                                ToastUtil.showToast(""+response.getM());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(BaseModel<ResultBean> response) {
                      handleResponse((BaseModel<ResultBean>) response);
                    }

                    @Override
                    public BaseModel<ResultBean> parseNetworkResponse(Response response) {
                        return parseBody(response);
                    }
                });

    }

        /**
         * Requests up to 20 moments for the target, with moment_id as the paging cursor when one
         * is given.
         */
        private void loadDynamics(String momentId) {
        Map<String,String> params=new HashMap<>();
        params.put("target_uid",targetUid);
        if(!TextUtils.isEmpty(momentId)){
            params.put("moment_id",momentId);
        }
        params.put("count","20");
        OkHttpUtils
                .post()
                .url(ApiUrls.getMomentListUrl())
                .params(params)
                .build()
                .execute(new Callback<BaseModel<DynamicListBean>>() {
                    public BaseModel<DynamicListBean> parseBody(Response response) {
                        return parseJson(response);
                    }

                    public void handleResponse(BaseModel<DynamicListBean> response) {
                            // momentList is replaced by this page while the adapter appends it. An
                            // empty page shows a no-more toast and leaves the adapter unchanged;
                            // both cases stop the indicators.
                            momentList.clear();
                        momentList.addAll(response.getP().getMoment_list());
                        if (response.getP().getMoment_list().size() == 0) {
                            ToastUtil.showToast("没有更多了！");
                        } else {
                            adapter.addDynamicList(response.getP().getMoment_list());
                            // The display and like id lists that come with each page are handed to
                            // the adapter along with the moments.
                            adapter.setPaidIds(response.getP().getDisplay());
                            adapter.setLikedIds(response.getP().getLike());
                            adapter.notifyDataSetChanged();
                        }
                        pullLoadMoreView.setRefreshing(false);
                        pullLoadMoreView.setPullLoadMoreCompleted();
                      
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        pullLoadMoreView.setRefreshing(false);
                        pullLoadMoreView.setPullLoadMoreCompleted();
                    }

                    @Override
                    public void onResponse(BaseModel<DynamicListBean> response) {
                        handleResponse((BaseModel<DynamicListBean>)response);
                    }

                    @Override
                    public BaseModel<DynamicListBean> parseNetworkResponse(Response response) {
                        return parseBody(response);
                    }
                });
    }

    /**
     * Builds a multi-pick image configuration: up to 9 images shown in 3 columns.
     */
    private void pickPhotos(){
        PickConfig pickConfig = new PickConfig.Builder(this)
                .pickMode(PickConfig.MODE_MULTIP_PICK)
                .maxPickSize(9)
                .spanCount(3)
                .checkImage(true)
                .useCursorLoader(true)
                .toolbarColor(R.color.white)
                .build();
    }

    /**
     * The video picker result arrives under REQUEST_PICK_PHOTO and is sent on as a video post in
     * onActivityResult.
     */
    private void pickVideos(){
        MediaOptions options = new MediaOptions.Builder().selectVideo().canSelectMultiVideo(true).build();
        MediaPickerActivity.open(this, REQUEST_PICK_PHOTO, options);
    }
    /**
     * The branches are separate ifs, not else-ifs. Request code 1 appears in two of them and is
     * told apart by the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picked videos are passed, together with the profile, to SendDynamicActivity in video
        // mode; its result comes back under REQUEST_SEND_DYNAMIC.
        if (requestCode == REQUEST_PICK_PHOTO && resultCode == RESULT_OK) {
            ArrayList<MediaItem> mSelected = MediaPickerActivity.getMediaItemSelected(data);
            Intent intent = new Intent(this, SendDynamicActivity.class);
            intent.putExtra(SendDynamicActivity.EXTRA_PERSON_DYNAMIC_BEAN, personBean);
            intent.putExtra(SendDynamicActivity.EXTRA_SEND_TYPE, SendDynamicActivity.TYPE_VIDEO);
            intent.putExtra(SendDynamicActivity.EXTRA_VIDEO_LIST, mSelected);
            startActivityForResult(intent, REQUEST_SEND_DYNAMIC);
        }
        // Any return from the chat screen re-fetches the profile, whatever the result code.
        if (requestCode == REQUEST_CHAT) {
           onContentReady();
        }
        //上传相册照片返回
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ArrayList<String> Paths = data.getStringArrayListExtra("extra_string_array_list");
            Intent intent = new Intent(this, SendDynamicActivity.class);
            intent.putExtra(SendDynamicActivity.EXTRA_PERSON_DYNAMIC_BEAN, personBean);
            intent.putExtra(SendDynamicActivity.EXTRA_SEND_TYPE, SendDynamicActivity.TYPE_PHOTO);
            intent.putExtra(SendDynamicActivity.EXTRA_PHOTO_LIST, Paths);
            startActivityForResult(intent, REQUEST_SEND_DYNAMIC);
        }
        //发动态
        if ((requestCode == REQUEST_SEND_DYNAMIC && resultCode == RESULT_DYNAMIC_SENT && data != null)
                || requestCode == REQUEST_RED_DYNAMIC) {
            if(data == null){
                return;
            }
            // Example: "3" sets redChance to 3, shows the count, clears the adapter and reloads
            // the first page. "0" shows the greyed images. An empty or missing value only sets
            // redChance to 0 and changes nothing on screen.
            String redChanges = data.getStringExtra(EXTRA_RED_CHANGES);
            if(!TextUtils.isEmpty(redChanges)){
                redChance = Integer.valueOf(redChanges);
                int num = Integer.valueOf(redChanges);
                if(num != 0){
                    sendSimeView.setImageResource(R.mipmap.bt_send_sime);
                    simeTextView.setImageResource(R.mipmap.send_simi_text);
                    simeNumView.setVisibility(View.VISIBLE);
                    simeNumView.setText(num+"");
                }else{
                    simeTextView.setImageResource(R.mipmap.send_sime_text_no);
                    sendSimeView.setImageResource(R.mipmap.send_sime_no);
                    simeNumView.setVisibility(View.INVISIBLE);
                }
                if (adapter != null) {
                    adapter.clearDynamicList();
                }
                loadDynamics("");
            }else{
                redChance = 0;
            }
        }
        // Returning with code 120 and RESULT_OK re-fetches the profile.
        if(requestCode == 120 && resultCode == RESULT_OK){
            onContentReady();
        }
        //删除动态
        if (requestCode == 1 && resultCode == DynamicDetailActivity.RESULT_DELETED && data != null) {
            int position = data.getIntExtra("delete_position", -1);
            adapter.getDynamicList().remove(position - 1);
            adapter.notifyItemRemoved(position);
            adapter.notifyDataSetChanged();
        }

    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_right_point:
                onRightIconClick();
                break;
            case R.id.iv_left_back:
                finish();
                break;
            // iv_sime is clickable only after the profile loaded, so personBean is set when
            // openChat reads it.
            case R.id.iv_sime:
                openChat(personBean);
                break;
            case R.id.iv_sime_video:
                // Audio and video calls both go through the permission check, then startAvChat,
                // which returns without effect if the profile has not loaded.
                requestAvPermissions(AVChatType.VIDEO.getValue());
                break;
            case R.id.iv_sime_audio:
                requestAvPermissions(AVChatType.AUDIO.getValue());
                break;
            //展开panel
            case R.id.bt_send_dynamic:
                // The send button toggles the panel; the flag changes at once, before the
                // animation, so a quick second tap reverses the action.
                if (isPanelExpanded) {
                    collapsePanel();
                } else {
                    expandPanel();
                }
                break;
            case R.id.ll_photo:
                pickPhotos();
                collapsePanel();
                break;
            case R.id.ll_video:
                pickVideos();
                collapsePanel();
                break;
            case R.id.rl_sime:
                // Red posts need at least one chance left; otherwise a toast is shown and the
                // panel stays open.
                if(redChance > 0) {
                    collapsePanel();
                    final Intent intent = new Intent(PersonDynamaicActivity.this, RedDynamicActivity.class);
                    intent.putExtra(SendDynamicActivity.EXTRA_PERSON_DYNAMIC_BEAN, personBean);
                    intent.putExtra(SendDynamicActivity.EXTRA_IS_RED, "1");
                    startActivityForResult(intent, REQUEST_RED_DYNAMIC);
                }else{
                    ToastUtil.showToast("您已发完私密动态，请明天再来");
                }
                break;
            case R.id.iv_new_message:
                // Ignored until the profile loads. After that it hides the badge and opens the
                // new-message screen with the profile color string.
                if (personBean == null) {
                    break;
                }
                newMessageIcon.setVisibility(View.GONE);
                hasNewMessage = false;
                Intent intent_new_message = new Intent(PersonDynamaicActivity.this, DynamicMessageNewActivity.class);
                intent_new_message.putExtra("detail_color", personBean.getColor());
                startActivity(intent_new_message);
                break;
        }
    }

    /**
     * panel展开动画
     */
    private void expandPanel() {
        // Turns the button from 0 to 45 degrees in 200 ms. The pivot type is given as
        // Animation.RESTART, whose value 1 equals Animation.RELATIVE_TO_SELF, so the pivot 0.5,
        // 0.5 is the view's center. fillAfter keeps the button at 45 degrees.
        isPanelExpanded = true;
        RotateAnimation rotateAnimation = new RotateAnimation(0, 45, Animation.RESTART, 0.5f, Animation.RESTART, 0.5f);
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(true);
        sendDynamicButton.startAnimation(rotateAnimation);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bgColorLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The option entries are revealed only after the rotation ends, with sime shown
                // first in the chain.
                new ChainedShowAnimator(videoLayout, photoLayout,
                        MyApp.appContext).animateFirstIn(simeLayout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * panel收起动画
     */
    private void collapsePanel() {
        // Reverses expandPanel: the option entries start hiding as the rotation begins, and the
        // background layer is removed when it ends, so it stops blocking touches.
        isPanelExpanded = false;
        RotateAnimation rotateAnimation = new RotateAnimation(45, 0, Animation.RESTART, 0.5f, Animation.RESTART, 0.5f);
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                new ChainedHideAnimator(simeLayout, videoLayout,
                        MyApp.appContext).hideAndRevealLinear(photoLayout);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bgColorLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        sendDynamicButton.startAnimation(rotateAnimation);
    }
    /**
     * Passes the target's user id and nickname; because of REQUEST_CHAT, returning from the chat
     * re-fetches the profile.
     */
    private void openChat(PersonDynamicBean personBean) {
        Intent intent = new Intent(PersonDynamaicActivity.this, ChatRoomActivity.class);
        intent.putExtra("extra_user_info", personBean.getUser_id());
        intent.putExtra("extra_user_name", personBean.getNickname());
        startActivityForResult(intent, REQUEST_CHAT);
    }
    @Override
    protected void onStop() {
        super.onStop();
        // The adapter's player is released in onPause, onStop and onDestroy, so playback stops
        // whenever the screen leaves the foreground.
        adapter.releasePlayer();
    }

    @Override
    protected void onDestroy() {
        adapter.releasePlayer();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adapter.releasePlayer();
    }


    /**
     * Fetches the call price for the target. A non-empty message is shown and nothing else
     * happens; otherwise, when c is SUCCESS, a confirm popup shows the price.
     */
    private void checkChatPayment(final boolean isVideo, final String targetUid) {
        Map<String,String> params=new HashMap<>();
        params.put("target_uid",targetUid);
        OkHttpUtils
                .post()
                .url(ApiUrls.getVideoAndVoicePraiseUrl())
                .params(params)
                .build()
                .execute(new Callback<BaseModel<PriceAndPraiseBean>>() {

                    public BaseModel<PriceAndPraiseBean> parseBody(Response response) {
                        return parseJson(response);
                    }

                    public void handleResponse(final BaseModel<PriceAndPraiseBean> response) {
                        if (!TextUtils.isEmpty(response.getM())) {
                            ToastUtil.showToast(response.getM()+"");
                        } else {
                            if (response.getC() == ApiUrls.SUCCESS) {
                                String gender = personBean.getGender();
                                String userlevel="";
                                // Gender "1" selects the charm level and any other value the
                                // wealth level; a vip value of "1" marks the target as VIP. Both
                                // go to the popup.
                                if (gender.equals("1")) {
                                    userlevel = personBean.getCharm_level();
                                } else {
                                    userlevel = personBean.getWealth_level();
                                }
                                String is_vip = personBean.getIs_vip();
                                boolean targetIsVip=false;
                                 if (is_vip .equals ("1")) {
                                     targetIsVip=true;
                                 }
                                ChatPopupHelper.show(PersonDynamaicActivity.this, response.getP(), isVideo, new ChatPopupHelper.ConfirmListener() {
                                    @Override
                                    public void onSure(View view) {
                                        // Uses the activity's targetUid field, not this method's
                                        // parameter of the same name, which holds personBean's
                                        // user id.
                                        requestAvConversation(isVideo, PersonDynamaicActivity.this.targetUid, response.getP());
                                    }
                                }, personBean.getGender(), userlevel, targetIsVip);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(BaseModel<PriceAndPraiseBean> response) {
                        handleResponse((BaseModel<PriceAndPraiseBean>)response);
                    }

                    @Override
                    public BaseModel<PriceAndPraiseBean> parseNetworkResponse(Response response) {
                        return parseBody(response);
                    }
                });
    }


    /**
     * Asks the server to prepare a call, with type "0" for video and "1" for audio. On SUCCESS
     * with no message, the returned conversation id starts the matching call screen; a message is
     * shown instead of calling.
     */
    private void requestAvConversation(final boolean isVideo, final String targetUid,final PriceAndPraiseBean praiseBean) {
        Map<String,String> params=new HashMap<>();
        params.put("target_uid",""+targetUid);
        if (isVideo) {
            params.put("type","0");
        } else {
            params.put("type","1");
        }
        OkHttpUtils
                .post()
                .url(ApiUrls.chatReadyUrl())
                .params(params)
                .build()
                .execute(new Callback<BaseModel<AVReadyBean>>() {

                    public BaseModel<AVReadyBean> parseBody(Response response) {
                        return parseJson(response);
                    }

                    public void handleResponse(BaseModel<AVReadyBean> response) {
                        if (response.getC() == ApiUrls.SUCCESS) {
                            if (!TextUtils.isEmpty(response.getM())) {
                                ToastUtil.showToast(""+response.getM());
                            } else {
                                if (isVideo) {
                                    startVideoChat(praiseBean,response.getP().getConversation_id());
                                } else {
                                    startAudioChat(praiseBean,response.getP().getConversation_id());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(BaseModel<AVReadyBean> response) {
                        handleResponse((BaseModel<AVReadyBean>)response);
                    }

                    @Override
                    public BaseModel<AVReadyBean> parseNetworkResponse(Response response) {
                        return parseBody(response);
                    }
                });
    }

    /**
     * Any type other than the audio value is treated as video. Both paths start with the price
     * check for the profile's user id.
     */
    private void startAvChat(int type){
        if (personBean == null) {
            return;
        }
        if (type == AVChatType.AUDIO.getValue()) {
            checkChatPayment(false, personBean.getUser_id());
        } else {
            checkChatPayment(true, personBean.getUser_id());
        }
    }

    /**
     * Builds caller info from the price bean, nickname, avatar and conversation id, then opens the
     * call screen as the caller with the video type.
     */
    private void startVideoChat(PriceAndPraiseBean praiseBean,int conversation_id){
        AVChatType type = AVChatType.VIDEO;
        UserDetailInfo info = new UserDetailInfo();
        info.setPriceAndPraise(praiseBean);
        info.setNickname(personBean.getNickname());
        info.setAccount(personBean.getAvatar());
        info.setCount(conversation_id);
        AVChatActivity.start2(this, personBean.getUser_id(), type.getValue(),
                AVChatActivity.SOURCE_CALLER, info);
    }

    /**
     * Same as startVideoChat but with the audio call type.
     */
    private void startAudioChat(PriceAndPraiseBean praiseBean,int conversation_id){
        AVChatType type = AVChatType.AUDIO;
        UserDetailInfo info = new UserDetailInfo();
        info.setPriceAndPraise(praiseBean);
        info.setNickname(personBean.getNickname());
        info.setAccount(personBean.getAvatar());
        info.setCount(conversation_id);
        AVChatActivity.start2(this, personBean.getUser_id(), type.getValue(),
                AVChatActivity.SOURCE_CALLER, info);
    }

    /**
     * Sends a peer-to-peer custom notification whose content is the given JSON string. It reaches
     * the target only if they are online, with no unread count and no push.
     */
    private void sendBlockNotification(String config, String sessionId) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(sessionId);
        notification.setSessionType(SessionTypeEnum.P2P);
        CustomNotificationConfig config_notification = new CustomNotificationConfig();
        config_notification.enableUnreadCount = false;
        config_notification.enablePush = false;
        config_notification.enablePushNick = false;
        notification.setConfig(config_notification);
        notification.setSendToOnlineUserOnly(true);
        notification.setContent(config);
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }

}
