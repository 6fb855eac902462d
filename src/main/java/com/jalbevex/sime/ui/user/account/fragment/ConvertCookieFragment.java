/*
 * Lets the user turn points into cookies. onCreateView inflates the layout once, wires the views
 * and listeners, then loadIntegral fetches the balance and rate and derives maxConvertible, the
 * cap that both the text watcher and the convert-all link read. Submitting posts the typed amount
 * through exchangeCookie, and a successful reply reloads the balance, clears the input and resets
 * the button background. maxConvertible stays 0 until the first load succeeds, so until then every
 * typed number gets the disabled background and convert-all does nothing.
 */
package com.jalbevex.sime.ui.user.account.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalbevex.sime.R;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.util.ToastUtil;
import com.jalbevex.sime.bean.ResultBean;
import com.jalbevex.sime.bean.user.integral.MyIntegralBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ConvertCookieFragment extends Fragment implements View.OnClickListener{
    private View rootView;
    private TextView integralNumText; //积分数量
    private TextView integralIntroText; //兑换说明
    private EditText cookieInput;       //饼干数
    private Button submitButton;       //提交
    private TextView convertAllText; //全部兑换

    /**
     * Reply from the last successful loadIntegral; it is replaced on each load and read only
     * inside that callback.
     */
    private MyIntegralBean integralBean;

    /**
     * Whole cookies the current balance can buy; it is left unchanged when a reply's balance text
     * is empty.
     */
    private int maxConvertible; //可以兑换的饼干数量

    /**
     * 初始化视图
     */
    private void initViews(){
        integralNumText = rootView.findViewById(R.id.tv_integral_num);
        integralIntroText = rootView.findViewById(R.id.tv_integral_introduce);

        cookieInput = rootView.findViewById(R.id.et_cookie);

        // The input starts empty, so the button is given the disabled background before any typing
        // happens.
        submitButton = rootView.findViewById(R.id.bt_introduce);
        //输入框为空时按钮显示为不可提交
        if(TextUtils.isEmpty(cookieInput.getText().toString())){
            submitButton.setBackgroundResource(R.mipmap.bt_submit_no);
        }

        convertAllText = rootView.findViewById(R.id.tv_all_introduce);
    }

    /**
     * 兑换方法
     */
    private void exchangeCookie(String cookie){
        Map<String,String> params = new HashMap<>();
        // The typed text is sent unchanged as the gold parameter; onClick only guarantees it is
        // not empty.
        params.put("gold",""+cookie);
        OkHttpUtils.post().url(ApiUrls.exchangeToGoldUrl()).params(params)
                .build().execute(new Callback<BaseModel<ResultBean>>() {
            @Override
            public BaseModel<ResultBean> parseNetworkResponse(Response response) {
                return parseJson(response);
            }

            @Override
            public void onResponse(BaseModel<ResultBean> model) {
                // On success the balance is reloaded so maxConvertible reflects the spent points.
                // Clearing the input fires the watcher, but the watcher ignores empty text, so the
                // background has to be reset here explicitly.
                if(model.getP().isResult()){
                    loadIntegral();
                    ToastUtil.showToast("兑换成功");
                    cookieInput.setText("");
                    submitButton.setBackgroundResource(R.mipmap.bt_submit_no);
                    submitButton.setFocusable(false);
                }else{
                    // On a refused exchange the message from getM() is shown, and the input is
                    // kept so it can be edited and resent.
                    ToastUtil.showToast(model.getM());
                }
            }

            @Override
            public void onError(Call call, Exception ex) {
                // Network or parse failure leaves the input and button as they were.
                ToastUtil.showToast("兑换失败，请稍后重试");
            }
        });
    }

    /**
     * 设置监听器
     */
    private void setListeners(){
        submitButton.setOnClickListener(this);
        cookieInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入框有数字时切换提交按钮的背景
                if(!TextUtils.isEmpty(cookieInput.getText().toString())){
                    // Only the background changes here; clicks still reach onClick. With a cap of
                    // 2, typing 3 shows bt_submit_no and typing 2 shows bt_submit_cookie; a cap of
                    // 0 disables every amount.
                    if(Integer.valueOf(cookieInput.getText().toString()) > maxConvertible || maxConvertible ==0){
                        submitButton.setBackgroundResource(R.mipmap.bt_submit_no);
                    }else{
                        submitButton.setBackgroundResource(R.mipmap.bt_submit_cookie);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        convertAllText.setOnClickListener(this);
    }

    /**
     * 从网络获取兑换信息
     */
    private void loadIntegral(){
        // The config request is sent with no parameters.
        HashMap<String, String> params = new HashMap<>();
        OkHttpUtils.post().url(ApiUrls.getWithdrawConfigUrl()).params(params)
                .build().execute(new Callback<BaseModel<MyIntegralBean>>() {
            @Override
            public BaseModel<MyIntegralBean> parseNetworkResponse(Response response) {
                return parseJson(response);
            }

            @Override
            public void onResponse(BaseModel<MyIntegralBean> model) {
                integralBean = model.getP();
                if(!TextUtils.isEmpty(integralBean.getIntegral())){
                    // The cap is integer division of the balance by the points needed per exchange
                    // step. For example, a balance of "250" at 100 points per step gives 2, and
                    // the remainder of 50 is dropped.
                    maxConvertible = Integer.valueOf(integralBean.getIntegral())/integralBean.getProportion().getToGold().getIntegral();
                }
                integralNumText.setText(""+integralBean.getIntegral());
                // Shows the rate as points-per-step and cookies-per-step, using the same toGold
                // entry that the cap uses.
                integralIntroText.setText(integralBean.getProportion().getToGold().getIntegral()+"积分兑换"
                        +integralBean.getProportion().getToGold().getTo()+"饼干");

                // The hint shows the cap that the text watcher checks against.
                cookieInput.setHint("本次最多可兑换"+maxConvertible);
            }

            @Override
            public void onError(Call call, Exception ex) {
                ToastUtil.showToast("获取兑换信息失败，请稍后重试");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_all_introduce:
                // Filling the input with the cap fires the watcher; the value equals the cap, so
                // it switches to the enabled background.
                if(maxConvertible > 0){
                    cookieInput.setText(""+maxConvertible);
                }
                break;
            case R.id.bt_introduce:
                String cookie = cookieInput.getText().toString();
                // Only emptiness is checked here; the amount is not compared with maxConvertible
                // before sending.
                if(TextUtils.isEmpty(cookie)){
                    ToastUtil.showToast("请输入正确的饼干数");
                }else {
                    exchangeCookie(cookie);
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is cached, so inflation, listener wiring and the first load run once per
        // fragment instance even if the view is requested again.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_convert_cookie,null);
            initViews();
            setListeners();

            loadIntegral();
        }
        return rootView;
    }
}
