/*
 * Collects a phone number and starts SMS verification, either for a new registration or for
 * password recovery. The mode comes from the intent extra under forgetPwdTypeKey: only
 * FORGET_PWD_MODE means recovery, and any other value means registration. In recovery mode the
 * code is requested at once with type "2". In registration mode the server is first asked whether
 * the number exists, and only a new number goes on to a type "1" request. When a code has been
 * sent, SettingPwdActivity opens with the phone and the mode.
 */
package com.jalbevex.sime.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbevex.sime.R;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.TitleBar;
import com.jalbevex.sime.bean.ResultBean;
import com.jalbevex.sime.util.ActivityHolder;
import com.jalbevex.sime.util.ClickThrottle;
import com.jalbevex.sime.util.PhoneUtils;
import com.jalbevex.sime.util.ToastUtil;
import com.jalbevex.sime.api.ApiUrls;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private Button registerButton;
    private EditText phoneInput;
    private String phoneNumber;
    private ImageView backIcon,questionIcon;
    private TextView backgroundText,titleText,englishTitleText,errorText;
    private int pageType;
    /**
     * Callers pass this value under forgetPwdTypeKey to choose recovery mode. A missing extra
     * reads as 0 and gives registration mode.
     */
    public static int FORGET_PWD_MODE=123;
    public static String forgetPwdTypeKey="FORGET_PWD_TYPE";

    /**
     * Sends the phone as the token parameter and hands the parsed reply to handleCheckModel. A
     * network failure only shows a toast and stops the flow.
     */
    private void checkPhoneRegistered(final String phone){
        Map<String, String> params = new HashMap<>();
        params.put("token", phone);
        OkHttpUtils.post()
                .url(ApiUrls.checkAccountUrl())
                .params(params)
                .build()
                .execute(new Callback<BaseModel<ResultBean>>() {
                    @Override
                    public BaseModel<ResultBean> parseNetworkResponse(Response response) throws Exception {
                        return parseJson(response);
                    }
                    @Override
                    public void onError(Call call, Exception e) {
                        //failed
                        ToastUtil.showToast("网络异常，请稍后重试");
                    }
                    @Override
                    public void onResponse(BaseModel<ResultBean> response) {
                        handleCheckModel(response,phone);
                    }
                });
    }

    /**
     * The type parameter tells the server which flow the code is for, and the phone is kept so
     * that a success can pass it on.
     */
    private void requestSmsCode(final String phone, String type){
        Map<String, String> params = new HashMap<>();
        params.put("token", phone);
        params.put("type", type);
        OkHttpUtils.post()
                .url(ApiUrls.sendCaptchaUrl())
                .params(params)
                .build()
                .execute(new Callback<BaseModel<ResultBean>>() {
                    @Override
                    public BaseModel<ResultBean> parseNetworkResponse(Response response) throws Exception {
                        return parseJson(response);
                    }
                    @Override
                    public void onError(Call call, Exception e) {
                        //failed
                        ToastUtil.showToast("网络异常，请稍后重试");
                    }
                    @Override
                    public void onResponse(BaseModel<ResultBean> response) {
                        handleSmsModel(response,phone);
                    }
                });
    }

    // A registered number is rejected, otherwise a registration code is requested
    private void handleCheckModel(BaseModel<ResultBean> model,String phone){
        // Only a code equal to ApiUrls.SUCCESS counts as a usable reply. Anything else shows
        // getM() as a toast.
        if(model.getC()==ApiUrls.SUCCESS){
            if(model.getP().isResult()){
                ToastUtil.showToast("此手机号已经注册过");
            }else {
                // "1" is the code type used in registration mode, where onClick uses "2" for
                // recovery.
                requestSmsCode(phone,"1");
            }
        }else {
            ToastUtil.showToast(model.getM());
        }
    }

    /**
     * A code is treated as sent only when the call succeeds and the payload result is true. Both
     * failure paths show the server message in errorText and not as a toast.
     */
    private void handleSmsModel(BaseModel<ResultBean> model,String phone){
        if(model.getC()==ApiUrls.SUCCESS){
            if(model.getP().isResult()){
                errorText.setVisibility(View.INVISIBLE);
                Intent intent=new Intent(RegisterActivity.this,SettingPwdActivity.class);
                intent.putExtra(SettingPwdActivity.PHONE_EXTRA,phone);
                // pageType is passed on so that SettingPwdActivity gets the same mode flag this
                // screen was opened with. This screen stays open underneath it.
                intent.putExtra(forgetPwdTypeKey,pageType);
                startActivity(intent);
            }else {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(""+model.getM());
            }
        }else {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(""+model.getM());
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
       return inflater.inflate(R.layout.activity_register,null);
    }

    @Override
    public void loadData() {
        registerButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The active background is set only when the text is exactly 11 characters long.
                // No other length changes it here.
                if(phoneInput.getText().toString().length()==11){
                    registerButton.setBackgroundResource(R.drawable.login_touch);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
       titleBar.setVisibilities(false,false,false,false,false,false);
    }

    @Override
    public void onContentReady() {

    }

    @Override
    public void initView(View view) {
        // The mode is read before the title texts are set, because those texts depend on it.
        pageType=getIntent().getIntExtra(forgetPwdTypeKey,0);
        backgroundText=findViewById(R.id.tv_user_bg);
        questionIcon=findViewById(R.id.iv_question);
        titleText=findViewById(R.id.tv_login_text);
        englishTitleText=findViewById(R.id.tv_user_eng);
        if(pageType==FORGET_PWD_MODE){
            titleText.setText("找回密码");
            englishTitleText.setText("RETRIEVE PASSWORD");
        }else {
            titleText.setText("手机注册");
            englishTitleText.setText("PHONE REGISTERED");
        }
        registerButton=findViewById(R.id.bt_register_phone);
        backIcon=findViewById(R.id.iv_back);
        backIcon.setVisibility(View.VISIBLE);
        phoneInput=findViewById(R.id.et_phone_num);
        errorText=findViewById(R.id.tv_error_info);
    }

    @Override
    public void onClick(View view) {
       // Clicks that ClickThrottle.isFastClick reports are dropped before the switch, so the back
       // icon is throttled as well as the register button.
       if(ClickThrottle.isFastClick()){
           return;
       }
       switch (view.getId()){
           case R.id.iv_back:
               goBack();
               break;
           case R.id.bt_register_phone:
              // The trimmed number must be non-empty and then pass PhoneUtils.isValidPhone. Either
              // failure shows a message and sends no request.
              phoneNumber=phoneInput.getText().toString().trim();
               if(TextUtils.isEmpty(phoneNumber)){
                   ActivityHolder.getInstance(this).showMessage("请输入手机号", ActivityHolder.mode);
                   break;
               }
               if(!PhoneUtils.isValidPhone(phoneNumber)){
                   ActivityHolder.getInstance(this).showMessage("请输入正确格式的手机号",ActivityHolder.mode);
                   break;
               }
               // Any error left from an earlier attempt is hidden before a new request goes out.
               errorText.setVisibility(View.INVISIBLE);
               if(pageType==FORGET_PWD_MODE){
                   requestSmsCode(phoneNumber,"2");
               }else {
                   checkPhoneRegistered(phoneNumber);
               }
               break;
           default:break;
       }
    }
}
