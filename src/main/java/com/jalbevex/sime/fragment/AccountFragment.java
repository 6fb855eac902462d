/*
 * Shows the signed-in user's account page: a profile header, follow, fan and visitor counts,
 * red-dot hints and entry rows that open other screens. onCreateView inflates and binds the layout
 * once, then on every call fires two POST requests whose callbacks fill the views: refreshUserInfo
 * for the profile, drawn by showUserInfo, and loadRelationCounts for the counts. Red-dot state
 * comes from the SharedPrefs file CUSTOMNOTIFY_FILENAME and from stored DynamicInfoBean rows, and
 * onClick clears some of it when a row is opened. Screens opened for a result lead back to
 * onActivityResult, which repeats both requests.
 */
package com.jalbevex.sime.fragment;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.hengwukeji.utils.view_util.utils.ImageRecyclerUtils;
import com.jalbevex.sime.MainActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalbevex.sime.R;
import com.jalbevex.sime.base.AppGlobals;
import com.jalbevex.sime.base.BaseFragment;
import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.bean.user.AnoutherCountBean;
import com.jalbevex.sime.bean.user.UserInfoBean;
import com.jalbevex.sime.system.dbbean.DynamicInfoBean;
import com.jalbevex.sime.ui.main.MyLevelActivity;
import com.jalbevex.sime.ui.main.WebViewActivity;
import com.jalbevex.sime.ui.user.LoginActivity;
import com.jalbevex.sime.ui.user.SettingActivity;
import com.jalbevex.sime.ui.user.account.MoneySettingActivity;
import com.jalbevex.sime.ui.user.account.MyIntegralActivity;
import com.jalbevex.sime.ui.user.account.PersonDynamaicActivity;
import com.jalbevex.sime.ui.user.account.RelationListActivity;
import com.jalbevex.sime.ui.user.account.VideoApproveActivity;
import com.jalbevex.sime.util.CircleBorderTransformation;
import com.jalbevex.sime.util.DateUtils;
import com.jalbevex.sime.util.DensityUtil;
import com.jalbevex.sime.util.RoundedCornerTransformation;
import com.jalbevex.sime.util.SharedPrefs;
import com.jalbevex.sime.util.ToastUtil;
import com.jalbevex.sime.api.ApiUrls;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import okhttp3.Call;
import okhttp3.Response;

import org.litepal.crud.DataSupport;

public class AccountFragment extends BaseFragment implements View.OnClickListener{

    private View rootView;//缓存的rootView
    /**
     * Set in the two onAttach overloads and used by Glide loads and Intents, so both are null
     * until the fragment is attached.
     */
    private Context context;
    private Activity activity;

    /**
     * Passed to every startActivityForResult call here; onActivityResult ignores it and refreshes
     * on any returning screen.
     */
    private int requestCode = 100;//用于请求 刷新个人信息
    /**
     * Last profile from a successful info response; it stays null until one arrives, and while it
     * is null the grade and charge-setting clicks open nothing.
     */
    private UserInfoBean userInfo;

    private TextView videoNoText;
    /**
     * Filled from the local database in refreshUserInfo. Its size drives the dynamic red dot and
     * the fan badge after the fan list is opened, and hasDynamicInfo records whether any rows
     * existed.
     */
    private List<DynamicInfoBean> dynamicInfos;
    private boolean hasDynamicInfo;
    /**
     * 控件
     */
    // 用户信息控制
    private RelativeLayout headTitleLayout,userVipLayout;//VIP：左部的vip标识
    private ImageView headImage;//用户头像
    private TextView nicknameText,vipText;
    private ImageView gradeBadge;//等级徽章
    private TextView signatureText;//用户签名
    private LinearLayout headLayout;//头部信息区域

    // 关注, 粉丝, 访客
    private LinearLayout attentionLayout;
    private RelativeLayout fansLayout;
    private RelativeLayout callerLayout;
    private TextView attentionNum;
    private TextView fansNum;
    private TextView visitorNum;

    // 用户视频认证标识
    private ImageView videoApproveIcon;//视频认证标识
    RelativeLayout accountTitleLayout;

    //饼干相关控制控件
    private RelativeLayout cookieLayout;
    private ImageView cookieIcon;
    private ImageView cookieArrow;
    private TextView cookieNum;
    //积分相关控制控件
    private RelativeLayout integralLayout;
    private ImageView integralIcon;
    private ImageView integralArrow;
    private TextView integralNum;
    //会员相关控制控件
    private RelativeLayout vipLayout;
    private ImageView vipIcon;//vip的图标
    private ImageView vipArrow;//vip的箭头
    private TextView vipNum;//vip的文字
    //等级相关控制控件
    private RelativeLayout gradeLayout;
    private ImageView gradeIcon;
    private ImageView gradeArrow;
    private TextView gradeNum;
    //足迹相关控制控件
    private RelativeLayout footprintLayout;
    private ImageView footprintIcon;
    private ImageView footprintArrow;
    private TextView footprintNum;
    // 视频认证相关控制控件
    private RelativeLayout videoLayout;
    private ImageView videoIcon;
    private ImageView videoArrow;
    private TextView videoNum;
    //收费设置相关的控制控件
    private RelativeLayout chargeSettingLayout;
    private ImageView chargeSettingIcon;
    private ImageView chargeSettingArrow;
    private TextView chargeSettingNum;
    //设置相关的控制控件
    private RelativeLayout settingLayout;
    private ImageView settingIcon;
    private ImageView settingArrow;
    private TextView settingNum;


    /**
     * Posts an empty parameter map to the relation-count URL. On success the fan, visitor and
     * follow counts are written to their views; onError does nothing, so the previous counts stay
     * on screen.
     */
    private void loadRelationCounts() {
        HashMap<String, String> params = new HashMap<>();
        OkHttpUtils.post().url(ApiUrls.getRelationCountUrl())
                .params(params)
                .build()
                .execute(new Callback<BaseModel<AnoutherCountBean>>() {
                    @Override
                    public BaseModel<AnoutherCountBean> parseNetworkResponse(Response response) {
                        return parseCountResponse(response);
                    }
                    @Override
                    public void onError(Call call, Exception e) {
                    }
                    @Override
                    public void onResponse(BaseModel<AnoutherCountBean> response) {
                        handleCountResponse(response);
                    }
                });
    }

    /**
     * Parses the body as JSON through Gson; the anonymous TypeToken subclass keeps the full
     * generic type BaseModel<AnoutherCountBean>, which erasure would otherwise lose.
     */
    private BaseModel<AnoutherCountBean> parseCountResponse(Response response) {
        return new Gson().fromJson(response.body().charStream(), new TypeToken<BaseModel<AnoutherCountBean>>() {}.getType());
    }

    /**
     * Copies fans, visitors and focus from the payload into the fan, visitor and follow count
     * views.
     */
    private void handleCountResponse(BaseModel<AnoutherCountBean> response) {
        fansNum.setText(response.getP().getFans());
        visitorNum.setText(response.getP().getVisitors());
        attentionNum.setText(response.getP().getFocus());
    }


    /**
     * 显示用户信息
     **/
    private void showUserInfo(UserInfoBean bean) {
        // 存储用户性别
        SharedPrefs.getInstance(getContext(), "userInfo").putString("user_gender", bean.getGender());
        // The avatar path goes through ImageRecyclerUtils.recyclerImage with the suffix _130x130,
        // and the result is appended to the storage base URL. The circle-border and center-crop
        // transforms are then applied for a 300x300 target.
        Glide.with(activity).load(ApiUrls.getCosBaseUrl() + ImageRecyclerUtils.recyclerImage(bean.getAvatar(), "_130x130"))
                .transform(new BitmapTransformation[]{new CircleBorderTransformation(context), new CenterCrop(context)})
                .override(300, 300)
                .into(headImage);
        // 视频认证
        if (bean.getIs_auth().equals("1")) {
            // INVISIBLE rather than GONE keeps the space of each hidden view, so the row does not
            // shift between the verified and unverified states.
            videoApproveIcon.setVisibility(View.VISIBLE);
            videoNum.setVisibility(View.VISIBLE);
            videoNoText.setVisibility(View.INVISIBLE);
        } else {
            videoApproveIcon.setVisibility(View.INVISIBLE);
            videoNum.setVisibility(View.INVISIBLE);
            videoNoText.setVisibility(View.VISIBLE);
        }
        // 会员
        if (bean.getIs_vip().equals("1")) {
            // Only the value 1 counts as VIP; any other value picks the non-VIP background.
            userVipLayout.setBackgroundResource(R.mipmap.white_vip_yes);
        } else {
            userVipLayout.setBackgroundResource(R.mipmap.white_vip_no);
        }
        // Stays empty when the chosen level map is missing, and the badge request below then loads
        // the base URL alone.
        String levelUrl = "";
        // Everything from the badge down to the VIP expiry text is inside this check. When
        // AppGlobals.getResources() is null, the badge, grade, cookie, signature, nickname,
        // integral and VIP texts keep whatever they showed before.
        if (AppGlobals.getResources() != null) {
            // Gender 1 selects the wealth badge map, looked up by wealth level; any other gender,
            // including null, selects the charm map, looked up by charm level.
            if ("1".equals(bean.getGender())) {
                if (AppGlobals.getResources().getWealth() != null) {
                    levelUrl = AppGlobals.getResources().getWealth().get(bean.getWealth_level()); // 财富
                }

            } else {
                if (AppGlobals.getResources().getCharm() != null) {
                    levelUrl = AppGlobals.getResources().getCharm().get(bean.getCharm_level()); // 魅力等级徽章
                }
            }
            // The badge first goes through RoundedCornerTransformation with a white color, then
            // through RoundedCornersTransformation with a radius from
            // DensityUtil.scaleByDensity(1). DiskCacheStrategy.SOURCE keeps the downloaded source
            // data in Glide's disk cache.
            Glide.with(context).load(ApiUrls.getCosBaseUrl() + levelUrl)
                    .bitmapTransform(new Transformation[]{new RoundedCornerTransformation(
                            context,
                            0,
                            1.0f,
                            context.getResources().getColor(R.color.white)
                    ),
                            new RoundedCornersTransformation(
                                    Glide.get(context).getBitmapPool(),
                                    DensityUtil.scaleByDensity(1),
                                    0)})
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .override(200, 200)
                    .into(gradeBadge);
            // 财富等级 和 魅力等级
            if (bean.getGender().equals("1")) {
                // The text is a fixed prefix followed by the raw level, so wealth level 5 ends in
                // LV5.
                gradeNum.setText("财富LV" + bean.getWealth_level());
            } else {
                gradeNum.setText("魅力LV" + bean.getCharm_level());
            }
            // 金币数 cookie的数量
            if (TextUtils.isEmpty(bean.getGold())) {
                // An empty or null gold value shows a zero-count label instead of a blank field;
                // the integral value below follows the same rule.
                cookieNum.setText("0饼干");
            } else {
                cookieNum.setText(bean.getGold());
            }
            // 个性签名
            if (TextUtils.isEmpty(bean.getSignature())) {
                signatureText.setText("");
            } else {
                signatureText.setText(bean.getSignature());
            }
            // 昵称
            if (TextUtils.isEmpty(bean.getNickname())) {
                // A missing nickname shows a placeholder label.
                nicknameText.setText("昵称");
            } else {
                nicknameText.setText(bean.getNickname());
            }
            // 积分
            if (TextUtils.isEmpty(bean.getIntegral())) {
                integralNum.setText("0积分");
            } else {
                integralNum.setText(bean.getIntegral());
            }
            // 会员到期时间
            if (TextUtils.isEmpty(bean.getExpire_time()) || "0".equals(bean.getExpire_time()) || "0".equals(bean.getIs_vip())) {
                // The intro label is shown when there is no expiry, the expiry is 0, or the user
                // is marked as not VIP.
                vipNum.setText("VIP特权介绍");
            } else {
                // The expiry is taken as seconds: appending 000 multiplies it by 1000 to give
                // milliseconds, so 86400 becomes 86400000 before DateUtils.formatDate. A
                // non-numeric value makes Long.parseLong throw NumberFormatException.
                vipNum.setText("" + DateUtils.formatDate(Long.parseLong(bean.getExpire_time() + "000")));
            }
        }

    }

    /**
     * Looks up every view from rootView. It must run before setClickListeners, showUserInfo and
     * the red-dot updates, which all use these fields. It also sets the fixed parts of the page:
     * the footprint and charge-setting counts are hidden, and the setting row gets a constant
     * hint.
     */
    private void bindViews() {
        //设置头部图片的控件
        headImage = rootView.findViewById(R.id.iv_head_img);
        nicknameText = rootView.findViewById(R.id.tv_nickname);
        gradeBadge = rootView.findViewById(R.id.tv_account_grade);
        vipText = rootView.findViewById(R.id.tv_account_vip);
        signatureText = rootView.findViewById(R.id.tv_signature);
        headLayout = rootView.findViewById(R.id.ll_head_layout);
        // 关注, 粉丝, 访客
        attentionNum = rootView.findViewById(R.id.tv_attention);
        fansNum = rootView.findViewById(R.id.tv_fans);
        visitorNum = rootView.findViewById(R.id.tv_visitor);

        // 用户视频认证标识
        videoApproveIcon = rootView.findViewById(R.id.iv_video_approve);
        //设置和用户相关的主界面的tilte部分
        accountTitleLayout = rootView.findViewById(R.id.rl_account_title);
        ///我的饼干
        cookieLayout = rootView.findViewById(R.id.rl_my_cookie);
        cookieIcon = rootView.findViewById(R.id.iv_cookie_icon);
        cookieArrow = rootView.findViewById(R.id.iv_cookie_right);
        cookieNum = rootView.findViewById(R.id.tv_cookie_num);
        //我的积分
        integralLayout = rootView.findViewById(R.id.rl_my_integral);
        integralIcon = rootView.findViewById(R.id.iv_integral_icon);
        integralArrow = rootView.findViewById(R.id.iv_integral_right);
        integralNum = rootView.findViewById(R.id.tv_integral_num);
        //我的vip
        vipLayout = rootView.findViewById(R.id.rl_my_vip);
        vipIcon = rootView.findViewById(R.id.iv_vip_icon);
        vipArrow = rootView.findViewById(R.id.iv_vip_right);
        vipNum = rootView.findViewById(R.id.tv_vip_num);
        //我的等级
        gradeLayout = rootView.findViewById(R.id.rl_my_grade);
        gradeIcon = rootView.findViewById(R.id.iv_grade_icon);
        gradeArrow = rootView.findViewById(R.id.iv_grade_right);
        gradeNum = rootView.findViewById(R.id.tv_grade_num);
        //我的足迹
        footprintLayout = rootView.findViewById(R.id.rl_my_footprint);
        footprintIcon = rootView.findViewById(R.id.iv_footprint_icon);
        footprintArrow = rootView.findViewById(R.id.iv_footprint_right);
        footprintNum = rootView.findViewById(R.id.tv_footprint_num);
        //我的视频认证
        videoLayout = rootView.findViewById(R.id.rl_my_video);
        videoIcon = rootView.findViewById(R.id.iv_video_icon);
        videoArrow = rootView.findViewById(R.id.iv_video_right);
        videoNum = rootView.findViewById(R.id.tv_video_num);
        //我的收费设置
        chargeSettingLayout = rootView.findViewById(R.id.rl_charge_setting);
        chargeSettingIcon = rootView.findViewById(R.id.iv_charge_setting);
        chargeSettingArrow = rootView.findViewById(R.id.iv_charge_setting_right);
        chargeSettingNum = rootView.findViewById(R.id.tv_charge_setting_num);
        //我的设置
        settingLayout = rootView.findViewById(R.id.rl_setting);
        settingIcon = rootView.findViewById(R.id.iv_setting);
        settingArrow = rootView.findViewById(R.id.iv_setting_right);
        settingNum = rootView.findViewById(R.id.tv_setting_num);

        //设置界面固定的值：设置相关参数
        footprintNum.setVisibility(View.GONE);

        chargeSettingNum.setVisibility(View.GONE);

        videoNoText = rootView.findViewById(R.id.tv_video_no);

        settingNum.setText("可开启免打扰");

        userVipLayout = rootView.findViewById(R.id.rL_user_vip);

        headTitleLayout = rootView.findViewById(R.id.rl_head_title);
        attentionLayout = rootView.findViewById(R.id.ll_attention);
        fansLayout = rootView.findViewById(R.id.ll_fans);
        callerLayout = rootView.findViewById(R.id.ll_caller);
        // The red-dot views are declared further down the class but are bound here with the rest.
        callerRedDot = rootView.findViewById(R.id.tv_caller_red);
        fansRedText = rootView.findViewById(R.id.tv_fans_red);
        dynamicRedText = rootView.findViewById(R.id.tv_dynamic_red);
    }


    /**
     * Registers this fragment for the twelve entry areas. onClick tells them apart by view id, so
     * each area registered here needs a matching case there.
     */
    private void setClickListeners() {
        headTitleLayout.setOnClickListener(this);
        attentionLayout.setOnClickListener(this);
        cookieLayout.setOnClickListener(this);
        integralLayout.setOnClickListener(this);
        chargeSettingLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        gradeLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        callerLayout.setOnClickListener(this);
        footprintLayout.setOnClickListener(this);
    }

    /**
     * Starts the profile request and, without waiting for it, updates the three red-dot hints from
     * stored state; the reply later reaches handleUserResponse.
     */
    private void refreshUserInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The login screen is started when either the uid or the session key is empty; the method
        // then carries on with the request below.
        if (TextUtils.isEmpty(MyApp.getUserUid()) || TextUtils.isEmpty(MyApp.getSessionKey())) {
            startActivity(new Intent(getContext(), LoginActivity.class));
        }
        // The parameter map is empty, so this call adds no form fields of its own.
        OkHttpUtils.post().url(ApiUrls.getInfoUrl())
                .params(params)
                .build()
                .execute(new Callback<BaseModel<UserInfoBean>>() {
                    @Override
                    public BaseModel<UserInfoBean> parseNetworkResponse(Response response) {
                        return parseUserResponse(response);
                    }
                    @Override
                    public void onError(Call call, Exception e) {
                        // A failed request only shows a toast; the views keep their previous
                        // values.
                        ToastUtil.showToast("网络请求失败，请重试");
                    }
                    @Override
                    public void onResponse(BaseModel<UserInfoBean> response) {
                        handleUserResponse(response);
                    }
                });


        // 访客、粉丝、动态更新的红点提示
        if (SharedPrefs.getInstance(MyApp.getAppContext(), "CUSTOMNOTIFY_FILENAME").getBoolean("sp_customnotify_callername", false)) {
            // The visitor dot follows a stored boolean flag, which the visitor click clears.
            callerRedDot.setVisibility(View.VISIBLE);
        } else {
            callerRedDot.setVisibility(View.GONE);
        }
        // The fan count defaults to -1 when absent, so the badge shows only for a stored count
        // above zero. A count of 3 shows the text 3, while 0 or a missing key hides the badge.
        if (SharedPrefs.getInstance(MyApp.getAppContext(), "CUSTOMNOTIFY_FILENAME").getInt("sp_customnotify_fans_name", -1) > 0) {
            fansRedText.setVisibility(View.VISIBLE);
            fansRedText.setText("" + SharedPrefs.getInstance(MyApp.getAppContext(), "CUSTOMNOTIFY_FILENAME").getInt("sp_customnotify_fans_name", 0));
        } else {
            fansRedText.setVisibility(View.GONE);
        }
        //动态更新的个数更新
        dynamicInfos = DataSupport.findAll(DynamicInfoBean.class);
        // The dot shows the number of stored rows, so 2 rows show 2; hasDynamicInfo is later
        // passed to the personal dynamic screen.
        if (dynamicInfos != null && dynamicInfos.size() > 0) {
            dynamicRedText.setVisibility(View.VISIBLE);
            dynamicRedText.setText("" + dynamicInfos.size());
            hasDynamicInfo = true;
        } else {
            dynamicRedText.setVisibility(View.GONE);
            hasDynamicInfo = false;
        }
    }

    /**
     * Same Gson and TypeToken parsing as parseCountResponse, here for the user info payload.
     */
    private BaseModel<UserInfoBean> parseUserResponse(Response response) {
        return new Gson().fromJson(response.body().charStream(), new TypeToken<BaseModel<UserInfoBean>>() {}.getType());
    }

    private void handleUserResponse(BaseModel<UserInfoBean> response) {
        // Only a response code equal to ApiUrls.SUCCESS is treated as success. Any other code
        // shows the server message, if it has one, and keeps the old userInfo.
        if (response.getC() == ApiUrls.SUCCESS) {
            // The payload is stored globally in MyApp.currentUser and also in userInfo, which the
            // grade and charge-setting clicks read.
            MyApp.currentUser = response.getP();
            userInfo = response.getP();
            showUserInfo(userInfo);
        } else {
            if (!TextUtils.isEmpty(response.getM())){
                ToastUtil.showToast(response.getM());
            }
        }
    }

    /**
     * fragment的生命周期
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning screen triggers a full refresh of the profile and the counts, whatever its
        // request or result code; the requestCode parameter shadows the field of the same name.
        refreshUserInfo();
        loadRelationCounts();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the host activity for the avatar load in showUserInfo.
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the context used for Intents, the badge load and its transforms.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, binding and listener setup happen only when no cached view exists, so
        // returning to this fragment reuses the same views. Passing null as the parent means the
        // layout root's XML layout params are not applied.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_account,null);
            bindViews();
            setClickListeners();
        }
        // Both requests run on every onCreateView, whether or not the view was cached, so the page
        // refreshes each time its view is recreated.
        refreshUserInfo();
        loadRelationCounts();

        return rootView;
    }

    /**
     * 有红点提示的几个控件
     */
    private TextView fansRedText;
    /**
     * refreshUserInfo sets these from stored state, and onClick hides them when their list is
     * opened.
     */
    private TextView dynamicRedText;
    private ImageView callerRedDot;

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each branch builds an Intent for its target screen. All but the footprint branch launch
        // for a result with requestCode, so returning from them refreshes the page through
        // onActivityResult.
        switch (v.getId()) {
            case R.id.rl_head_title://点击顶部是到自己的个人动态页面
                // This hides the dot on screen only. The stored DynamicInfoBean rows are left in
                // place, so the next refresh can show it again.
                dynamicRedText.setVisibility(View.GONE); //隐藏动态红点
                // This local shadows the fansNum TextView field. It reads the stored fan count,
                // defaulting to 0, and mirrors it onto MainActivity's fansBadge, so the host
                // activity must be a MainActivity.
                int fansNum = SharedPrefs.getInstance(getContext(),"CUSTOMNOTIFY_FILENAME").getInt("sp_customnotify_fans_name",0);
                if (fansNum > 0){
                    ((MainActivity)getActivity()).fansBadge.setText("" + fansNum);
                    ((MainActivity)getActivity()).fansBadge.setVisibility(View.VISIBLE);
                }else {
                    ((MainActivity)getActivity()).fansBadge.setVisibility(View.GONE);
                }
                intent = new Intent(context, PersonDynamaicActivity.class);
                intent.putExtra(PersonDynamaicActivity.EXTRA_TARGET_UID, MyApp.getUserUid());
                // Tells the dynamic screen whether stored new rows existed at the last refresh.
                intent.putExtra("is_show_new_message",hasDynamicInfo);
                startActivityForResult(intent,requestCode);
                break;
            case R.id.ll_attention://点击关注，跳到关注的列表
                intent = new Intent(context, RelationListActivity.class);
                // relation_type picks the list across these three branches: 1 for follows, 2 for
                // fans and 3 for visitors, each paired with its own file_name title.
                intent.putExtra("relation_type", "1");
                intent.putExtra("file_name", "关注");
                startActivityForResult(intent,requestCode);
                break;
            case R.id.ll_fans://点击粉丝
                //点击之后消除上部菜单带来的粉丝数信息
                intent = new Intent(context, RelationListActivity.class);
                intent.putExtra("relation_type","2");
                intent.putExtra("file_name","粉丝");
                startActivityForResult(intent,requestCode);
                // Opening the fan list hides the fan dot and resets the stored count to 0, so
                // refreshUserInfo keeps the dot hidden until the count rises again.
                fansRedText.setVisibility(View.GONE);
                // After the reset, MainActivity's fansBadge is set from the dynamic row count
                // instead: with 2 stored rows it shows 2, and with none it is hidden. dynamicInfos
                // is filled by refreshUserInfo, which onCreateView runs before any click can
                // happen.
                SharedPrefs.getInstance(getContext(),"CUSTOMNOTIFY_FILENAME").putInt("sp_customnotify_fans_name",0);
                //fansBadge是主界面上的提示信息，需要联动修改
                if (dynamicInfos.size()>0) {
                    ((MainActivity)getActivity()).fansBadge.setText("" + dynamicInfos.size());
                    ((MainActivity)getActivity()).fansBadge.setVisibility(View.VISIBLE);
                }else{
                    ((MainActivity)getActivity()).fansBadge.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_caller://点击访客，跳到访客列表
                intent = new Intent(context, RelationListActivity.class);
                intent.putExtra("relation_type","3");
                intent.putExtra("file_name","访客");
                startActivityForResult(intent,requestCode);
                // Clears the stored visitor flag so the dot stays hidden on later refreshes.
                callerRedDot.setVisibility(View.GONE);
                SharedPrefs.getInstance(getContext(),"CUSTOMNOTIFY_FILENAME").putBoolean("sp_customnotify_callername",false);
                break;
            case R.id.rl_my_cookie://饼干
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title_name", "购买饼干");
                // The purchase page opens in WebViewActivity, which receives its title and URL as
                // extras.
                intent.putExtra("webview_url", ApiUrls.buyGoldUrl());
                startActivityForResult(intent,requestCode);
                break;
            case R.id.rl_my_integral://积分
                intent = new Intent(context, MyIntegralActivity.class);
                startActivityForResult(intent,requestCode);
                break;
            case R.id.rl_my_vip://会员
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title_name", "VIP会员");
                intent.putExtra("webview_url", ApiUrls.buyVipUrl());
                startActivityForResult(intent,requestCode);
                break;
            case R.id.rl_my_grade://等级
                // Gender 1 sends type 0 and the level URL for 0; any other gender sends type 1 and
                // the level URL for 1. If no profile has loaded yet, the click is dropped.
                String levelType="0";
                intent = new Intent(context, MyLevelActivity.class);
                if (userInfo == null) {
                    break;
                }
                if (userInfo.getGender().equals("1")) { // 财富等级
                    intent.putExtra("type","0");
                    levelType="0";
                } else { // 魅力等级
                    intent.putExtra("type","1");
                    levelType="1";
                }
                intent.putExtra("webview_url", ApiUrls.getLevelUrl(levelType));
                startActivityForResult(intent,requestCode);
                break;
            case R.id.rl_my_footprint://足迹
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("webview_url", ApiUrls.footprintsListUrl());
                intent.putExtra("title_name", "我的足迹");
                // Footprints open with startActivity rather than for a result, so returning from
                // them does not refresh this page.
                startActivity(intent);
                break;
            case R.id.rl_my_video://视频认证界面
                intent = new Intent(context, VideoApproveActivity.class);
                startActivityForResult(intent, requestCode);
                break;
            case R.id.rl_charge_setting://收费设置
                intent = new Intent(context, MoneySettingActivity.class);
                // Gender 1 sends the wealth level and any other gender sends the charm level.
                // Nothing opens until userInfo has been loaded.
                if (userInfo == null) {
                    break;
                }
                if (userInfo.getGender().equals("1")) { // 使用财富等级
                    intent.putExtra("user_level", userInfo.getWealth_level());
                } else {
                    intent.putExtra("user_level", userInfo.getCharm_level());
                }
                startActivityForResult(intent, requestCode);
                break;
            case R.id.rl_setting://设置
                intent = new Intent(context, SettingActivity.class);
                startActivityForResult(intent, requestCode);
                break;
            default://默认不做任何事情
                break;
        }

    }
}
