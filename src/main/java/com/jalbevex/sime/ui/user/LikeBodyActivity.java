/*
 * Lets the user pick body parts as a profile-completion step, then submits the whole profile.
 * initView builds a three-column grid from two lists, one for each icon state, and hands the
 * adapter the profile and the next button. Pressing next turns the adapter's selected positions
 * into JSON, stores it as the profile's labels and posts the profile. With nothing selected it
 * shows only a hint chosen by gender. When the server reports a successful update, MyApp refreshes
 * its common root params and MainActivity is started.
 */
package com.jalbevex.sime.ui.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalbevex.sime.MainActivity;
import com.jalbevex.sime.R;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.base.TitleBar;
import com.jalbevex.sime.bean.BodyBean;
import com.jalbevex.sime.bean.ResultBean;
import com.jalbevex.sime.bean.user.ProfileBean;
import com.jalbevex.sime.ui.user.adapter.BodyAdapter;
import com.jalbevex.sime.util.ActivityHolder;
import com.jalbevex.sime.util.LogUtil;
import com.jalbevex.sime.util.StatusBarUtil;
import com.jalbevex.sime.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class LikeBodyActivity extends BaseActivity implements View.OnClickListener{

    private RecyclerView bodyRecycler;
    private Button nextButton;
    private TextView backgroundView, titleText, subtitleText;
    private ImageView questionIcon;
    private List<BodyBean> selectedBodies = new ArrayList<BodyBean>();
    private List<BodyBean> unselectedBodies = new ArrayList<BodyBean>();
    /**
     * Read from the launching intent under PrefectInfoActivity.PROFILE_BEAN and shared with the
     * adapter; onClick fills in its labels and submitProfile sends it.
     */
    private ProfileBean profile;
    private BodyAdapter adapter;

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_like_body, null);
    }

    @Override
    public void loadData() {
        // nextButton is assigned in initView, so initView must have run before this; otherwise
        // setOnClickListener throws NullPointerException.
        nextButton.setOnClickListener(this);
    }

    @Override
    public void initTitleBar(TitleBar bar) {
        // All six title-bar views are hidden; the header texts and question icon are set on views
        // in this activity's own layout in initView instead.
        bar.showViews(false,false,false,false,false,false);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.yellow_user_bg),0);
    }

    @Override
    public void onContentReady() {

    }

    @Override
    public void initView(View bodyView) {
        backgroundView = findViewById(R.id.tv_user_bg);
        questionIcon = findViewById(R.id.iv_question);
        titleText = findViewById(R.id.tv_login_text);
        subtitleText = findViewById(R.id.tv_user_eng);

        backgroundView.setBackgroundColor(Color.parseColor("#eebf2e"));
        // getParcelableExtra returns null when the extra is missing, and profile is dereferenced
        // later in onClick and submitProfile.
        profile = getIntent().getParcelableExtra(PrefectInfoActivity.PROFILE_BEAN);
        questionIcon.setVisibility(View.VISIBLE);
        titleText.setText("完善资料");
        subtitleText.setText("PERFECT INFORMATION");
        
        //recyclerView相关
        bodyRecycler = findViewById(R.id.body_recycler);
        // Three columns lay the nine parts out as a 3 by 3 grid.
        bodyRecycler.setLayoutManager(new GridLayoutManager(this,3));
        nextButton = findViewById(R.id.bt_next);
        
        //init data
        unselectedBodies.add(new BodyBean("脸",R.mipmap.icon_lian_no));
        unselectedBodies.add(new BodyBean("腰",R.mipmap.icon_yao_no));
        unselectedBodies.add(new BodyBean("胸",R.mipmap.icon_xiong_no));
        unselectedBodies.add(new BodyBean("秀发",R.mipmap.icon_xiufa_no));
        unselectedBodies.add(new BodyBean("腿",R.mipmap.icon_tui_no));
        unselectedBodies.add(new BodyBean("脚",R.mipmap.icon_jiao_no));
        unselectedBodies.add(new BodyBean("臀",R.mipmap.icon_tun_no));
        unselectedBodies.add(new BodyBean("背",R.mipmap.icon_bei_no));
        unselectedBodies.add(new BodyBean("手",R.mipmap.icon_shou_no));
        
        // selectedBodies repeats the nine labels of unselectedBodies in the same order, each with
        // its _yes icon in place of _no. Both lists go to BodyAdapter, so adding or moving a part
        // means editing both lists in step.
        selectedBodies.add(new BodyBean("脸",R.mipmap.icon_lian_yes));
        selectedBodies.add(new BodyBean("腰",R.mipmap.icon_yao_yes));
        selectedBodies.add(new BodyBean("胸",R.mipmap.icon_xiong_yes));
        selectedBodies.add(new BodyBean("秀发",R.mipmap.icon_xiufa_yes));
        selectedBodies.add(new BodyBean("腿",R.mipmap.icon_tui_yes));
        selectedBodies.add(new BodyBean("脚",R.mipmap.icon_jiao_yes));
        selectedBodies.add(new BodyBean("臀",R.mipmap.icon_tun_yes));
        selectedBodies.add(new BodyBean("背",R.mipmap.icon_bei_yes));
        selectedBodies.add(new BodyBean("手",R.mipmap.icon_shou_yes));
        
        adapter = new BodyAdapter(this,unselectedBodies,selectedBodies);
        adapter.setActivity(this);
        bodyRecycler.setAdapter(adapter);
        adapter.setProfile(profile);
        adapter.setNextButton(nextButton);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_next:
                LogUtil.info("TAG",""+adapter.getSelectedPositions().toString());
                // The server is contacted only when at least one part is selected. The positions
                // are turned into a JSON string by Gson and stored as the profile's labels before
                // the whole profile is submitted.
                if(adapter.getSelectedPositions().size()>0){
                    //处理点击事件
                    profile.setLabels(new Gson().toJson(adapter.getSelectedPositions()));
                    submitProfile(profile);
                }else{
                    // A gender of "1" picks the opposite-sex hint.
                    if("1".equals(profile.getGender())){
                        ToastUtil.showToast("请选择您对异性最感兴趣的部位,为你推荐优质用户");
                    }else{
                        ToastUtil.showToast("选择对自己身体最满意的部位，可以获得更多曝光和打赏");
                    }
                }
                break;
        }
    }

    /**
     * Posts the profile as form parameters to ApiUrls.updateProfileUrl(). nickname and gender are
     * always put, even when null. The five optional fields are sent only when TextUtils.isEmpty is
     * false, meaning neither null nor empty. When called from onClick, labels is always sent
     * because it was just set to a JSON string.
     */
    private void submitProfile(ProfileBean profile){
        Map<String,String> params = new HashMap<>();
        params.put("nickname", profile.getNickname());
        params.put("gender",profile.getGender());
        if(!TextUtils.isEmpty(profile.getSignature())){
            params.put("signature", profile.getSignature());
        }
        if(!TextUtils.isEmpty(profile.getAvatar())){
            params.put("avatar", profile.getAvatar());
        }
        if(!TextUtils.isEmpty(profile.getBirthday())){
            params.put("birthday", profile.getBirthday());
        }
        if(!TextUtils.isEmpty(profile.getBackground())){
            params.put("background", profile.getBackground());
        }
        if(!TextUtils.isEmpty(profile.getLabels())){
            params.put("labels", profile.getLabels());
        }
        OkHttpUtils.post().url(ApiUrls.updateProfileUrl())
                .params(params)
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback<BaseModel<ResultBean>>() {

                    @Override
                    public BaseModel<ResultBean> parseNetworkResponse(Response response) {
                        return parseModel(response);
                    }

                    // Parsing runs parseNetworkResponse, then parseModel, then parseJson, so this
                    // is the one place where the response body becomes a BaseModel.
                    public BaseModel<ResultBean> parseModel(Response response) {
                        return parseJson(response);
                    }

                    @Override
                    public void onResponse(BaseModel<ResultBean> response) {
                        handleResponse(response);
                    }

                    public void handleResponse(BaseModel<ResultBean> response) {
                        // A response is handled only when its code equals ApiUrls.SUCCESS. Any
                        // other code is ignored without feedback.
                        if (response.getC() == ApiUrls.SUCCESS) {
                            // Only a true result refreshes MyApp's common root params and then
                            // starts MainActivity. This activity is not finished here.
                            if (response.getP().isResult()) {
                                //用户信息更新成功
                                MyApp.getInstance().addCommonRootParams();
                                Intent intent = new Intent(LikeBodyActivity.this, MainActivity.class);
                                startActivity(intent);
                            }
                            // The server message is shown whenever it is non-empty, whether result
                            // was true or false, so a rejected update still shows the server's
                            // text.
                            if (!TextUtils.isEmpty(response.getM())) {
                                ActivityHolder.getInstance(LikeBodyActivity.this).showMessage(response.getM(), ActivityHolder.mode);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // On a request failure a fixed retry message is shown and the activity
                        // stays open, so the user can press next again.
                        ActivityHolder.getInstance(LikeBodyActivity.this).showMessage("网络请求失败，请重试", ActivityHolder.mode);
                    }
                });
    }
}
