/*
 * Second step of phone registration or password recovery: the user enters the SMS code sent to the
 * phone passed in PHONE_EXTRA, plus a password. The RegisterActivity.forgetPwdTypeKey extra picks
 * the mode. The mode sets the captcha type, "2" for recovery and "1" otherwise, and decides what
 * submit does. A one-second Timer drives mHandler, which counts res down on the main thread and
 * re-enables the resend text when it reaches zero; a resend that succeeds starts a new countdown.
 * Submit validates the input, then either posts a reset or hands the data to PrefectInfoActivity
 * without a network call.
 */
package com.jalbevex.sime.ui.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hengwukeji.utils.view_util.Md5;
import com.jalbevex.sime.R;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.TitleBar;
import com.jalbevex.sime.bean.ResultBean;
import com.jalbevex.sime.bean.user.RegisterBean;
import com.jalbevex.sime.util.ActivityHolder;
import com.jalbevex.sime.util.PhoneUtils;
import com.jalbevex.sime.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 重置密码/注册密码
 */

public class SettingPwdActivity extends BaseActivity implements View.OnClickListener {


    private TextView backgroundText;
    private TextView loginText;
    private ImageView backIcon;
    private TextView engTitleText;
    private TextView pwdTitleText;
    private EditText phoneCodeInput;
    private ImageView questionIcon;
    private TextView codeSecondText;
    private TextView warnInfoText;
    private TextView errorInfoText;
    private EditText passwordInput;
    private Button submitButton;
    private ImageView seePwdIcon;

    private String defaultType = "1";
    private String phoneCode;
    private String password;
    /**
     * True means the next tap on seePwdIcon reveals the text; false means the next tap masks it.
     */
    private boolean passwordVisible = true;
    private String phone;
    /**
     * Captcha type sent by sendVerifyCode: "2" in forget-password mode and "1" otherwise. It is
     * set in initView.
     */
    private String registerType;

    /**
     * Intent extra key under which the caller passes the phone number. That number is shown in
     * warnInfoText and sent with every request.
     */
    public static String PHONE_EXTRA = "user_phone";
    /**
     * Value of the RegisterActivity.forgetPwdTypeKey extra, 0 when absent. FORGET_PWD_MODE selects
     * recovery; any other value selects registration.
     */
    public int mode;


    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {


        return inflater.inflate(R.layout.activity_register_pwd, null);
    }

    @Override
    public void loadData() {

        backIcon.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        seePwdIcon.setOnClickListener(this);
        codeSecondText.setOnClickListener(this);

        // Both watchers run the same check on every edit of either field. A code of exactly 4
        // characters with a password of at most 8 characters sets the submit background to
        // login_touch. For example, code "1234" with an empty password qualifies, while code "123"
        // does not. These watchers never set any other background.
        phoneCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String etCode = phoneCodeInput.getText().toString();
                String etPwd = passwordInput.getText().toString();
                if (etCode.length() == 4) {
                    if (etPwd.length() <= 8) {
                        submitButton.setBackgroundResource(R.drawable.login_touch);
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same check as the code watcher, so an edit to either field can trigger it.
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String etCode = phoneCodeInput.getText().toString();
                String etPwd = passwordInput.getText().toString();
                if (etCode.length() == 4) {
                    if (etPwd.length() <= 8) {
                        submitButton.setBackgroundResource(R.drawable.login_touch);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setViewsVisible(false,false,false,false,false, false);

    }

    @Override
    public void onContentReady() {

    }

    //用于显示60秒后重发
    private Timer timer;


    @Override
    public void initView(View rootView) {



        // Read first because the title texts and registerType below depend on it.
        mode=getIntent().getIntExtra(RegisterActivity.forgetPwdTypeKey,0);

        codeSecondText = findViewById(R.id.tv_code_second);
        backgroundText = findViewById(R.id.tv_user_bg);
        questionIcon = findViewById(R.id.iv_question);
        loginText = findViewById(R.id.tv_login_text);
        engTitleText = findViewById(R.id.tv_user_eng);
        pwdTitleText = findViewById(R.id.tv_pwd);
        submitButton = findViewById(R.id.bt_setting_pwd);

        if (mode == RegisterActivity.FORGET_PWD_MODE) {
            loginText.setText("");
            engTitleText.setText("RETRIEVE PASSWORD");
            pwdTitleText.setText("");
            submitButton.setText("");
            registerType = "2";
        } else {
            loginText.setText("");
            engTitleText.setText("PHONE REGISTERED");
            pwdTitleText.setText("");
            submitButton.setText("");
            registerType = "1";
        }

        backIcon = findViewById(R.id.iv_back);
        backIcon.setVisibility(View.VISIBLE);
        seePwdIcon = findViewById(R.id.iv_see_pwd);
        passwordInput = findViewById(R.id.et_pwd);
        warnInfoText = findViewById(R.id.tv_warn_info);
        errorInfoText = findViewById(R.id.tv_error_info);

        // The countdown starts at once, matching the "code sent" notice set just below.
        new CountdownThread().start();
        phone = getIntent().getStringExtra(PHONE_EXTRA);
        errorInfoText.setVisibility(View.INVISIBLE);
        warnInfoText.setVisibility(View.VISIBLE);
        warnInfoText.setText("验证码已发送至您的手机" + phone);
        // phoneCodeInput is assigned last, so nothing above may use it.
        phoneCodeInput = findViewById(R.id.et_phone_code);

    }

    /**
     * Seconds left before a resend is allowed. Each tick subtracts 1, and it goes back to 60 when
     * a countdown ends.
     */
    private int res = 60;
    //消息处理
    private Handler mHandler = new Handler() {
        // The Handler is built during activity construction on the main thread, so messages sent
        // from the Timer thread are handled on the main thread, where views may be changed.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //收到消息,进行数量显示更新
            res = res - 1;
            // The Timer's first tick has zero delay, so the text reads 59 at once, then 58 and so
            // on. The 60th tick, about 59 seconds later, brings res to 0; that cancels the timer,
            // re-enables the resend text and resets res to 60.
            if (res == 0) {
                timer.cancel();
                codeSecondText.setText("");
                codeSecondText.setTextColor(getResources().getColor(R.color.color_f1c02c));
                codeSecondText.setEnabled(true);
                res = 60;

            } else {
                codeSecondText.setText("" + res);
                codeSecondText.setEnabled(false);
                codeSecondText.setTextColor(getResources().getColor(R.color.cccccc));
            }

        }
    };

    /**
     * The thread only creates and schedules the Timer and then ends; the ticks run on the Timer's
     * own thread. Each start replaces the timer field, so only the latest Timer is cancelled when
     * res reaches 0.
     */
    class CountdownThread extends Thread {

        @Override
        public void run() {

            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    //发送消息,通知更新
                    mHandler.sendEmptyMessage(0);
                }
            }, 0, 1000);
        }
    }


    /**
     * Asks the server to send a new code, with the phone as "token" and the mode's type. Only a C
     * equal to ApiUrls.SUCCESS together with a true result restarts the countdown. A false result
     * shows the server message in errorInfoText. Any other C only makes errorInfoText visible with
     * whatever text it already had.
     */
    private void sendVerifyCode(String phone, String type) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", phone);
        params.put("type", type);
        OkHttpUtils.post().url(ApiUrls.sendCaptchaUrl()).params(params).build().execute(new Callback<BaseModel<ResultBean>>() {

            @Override
            public BaseModel<ResultBean> parseNetworkResponse(Response response) {

                return parseJson(response);
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(BaseModel<ResultBean> response) {
                handleResponse(response);
            }

            private void handleResponse(BaseModel<ResultBean> response) {
                if (response.getC() == ApiUrls.SUCCESS) {

                    if (response.getP().isResult()) {
                        warnInfoText.setText("验证码已重新发送至您的手手机");

                        new CountdownThread().start();

                    } else {
                        errorInfoText.setVisibility(View.VISIBLE);
                        errorInfoText.setText("" + response.getM());
                    }

                } else {
                    errorInfoText.setVisibility(View.VISIBLE);

                }
            }

        });


    }


    /**
     * Posts the phone as "token", Md5.getSha1 of the password as "secret", the code as "captcha"
     * and a fixed type "2". On a true result it opens LoginActivity and finishes; otherwise it
     * shows an empty toast. onError is empty, so a failed request leaves the screen unchanged.
     */
    private void resetPassword(String phone, String password, String phoneCode) {


        Map<String, String> params = new HashMap<String, String>();
        params.put("token", phone);
        params.put("secret", Md5.getSha1(password));
        params.put("captcha", phoneCode);
        params.put("type", "2");

        OkHttpUtils.post().url(ApiUrls.forgetPasswordUrl()).params(params).build().execute(new Callback<BaseModel<ResultBean>>() {

            @Override
            public BaseModel<ResultBean> parseNetworkResponse(Response response) {

                return parseJson(response);
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(BaseModel<ResultBean> response) {
                handleResponse(response);
            }

            private void handleResponse(BaseModel<ResultBean> response) {


                if (!TextUtils.isEmpty(response.getM())) {


                }

                if (response.getP().isResult()) {

                    Intent intent = new Intent(SettingPwdActivity.this, LoginActivity.class);
                    startActivity(intent);

                    finish();
                } else {
                    ToastUtil.showToast("");

                }

            }

        });


    }

    /**
     * Registration makes no request here. The phone, the code and the plain password go into a
     * RegisterBean, passed as "register_bean" to PrefectInfoActivity. This screen then finishes,
     * so going back does not return to it.
     */
    private void startRegister(String pwd, String code, String phone) {


        RegisterBean registerBean = new RegisterBean();
        registerBean.setPhone(phone);
        registerBean.setCode(code);
        registerBean.setPwd(pwd);

        Intent intent = new Intent(this, PrefectInfoActivity.class);
        intent.putExtra("register_bean", registerBean);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                goBack();
                break;

            //重新发送验证码
            case R.id.tv_code_second:


                // The resend text is disabled while a countdown runs, so taps land here only once
                // it has ended.
                sendVerifyCode(phone, registerType);

                break;
            //看密码
            case R.id.iv_see_pwd:

                // The cursor is moved to the end before the transformation is switched.
                // HideReturnsTransformationMethod shows plain text, while
                // PasswordTransformationMethod masks it.
                if (passwordVisible) {
                    seePwdIcon.setImageResource(R.mipmap.icon_egg_yes);
                    passwordVisible = false;
                    passwordInput.setSelection(passwordInput.getText().toString().length());
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                } else {
                    seePwdIcon.setImageResource(R.mipmap.icon_egg_no);
                    passwordVisible = true;
                    passwordInput.setSelection(passwordInput.getText().toString().length());
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            //提交密码
            case R.id.bt_setting_pwd:


                // Checks run in this order and stop at the first failure: empty code, a code
                // length other than 4, empty password, then PhoneUtils.isValidPassword. For
                // example, code "123" fails the length check whatever the password. Each failure
                // shows a message through ActivityHolder and returns.
                phoneCode = phoneCodeInput.getText().toString();
                password = passwordInput.getText().toString();
                if (TextUtils.isEmpty(phoneCode)) {
                    ActivityHolder.getInstance(this).showMessage("", ActivityHolder.mode);
                    return;

                }

                if (phoneCode.length() != 4) {
                    ActivityHolder.getInstance(this).showMessage("", ActivityHolder.mode);
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    ActivityHolder.getInstance(this).showMessage("", ActivityHolder.mode);

                    return;
                }

                if (!PhoneUtils.isValidPassword(password)) {

                    ActivityHolder.getInstance(this).showMessage("", ActivityHolder.mode);

                    return;
                }

                // Only forget-password mode posts to the server here; registration hands off
                // through startRegister.
                if (mode == RegisterActivity.FORGET_PWD_MODE) {

                    resetPassword(phone, password, phoneCode);
                } else {

                    startRegister(password, phoneCode, phone);
                }

                break;
            default:
                break;
        }
    }
}
