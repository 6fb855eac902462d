/*
 * Lets the user set a new password. Two input fields are checked locally; when they pass, the old
 * password taken from the launching Intent and a hash of the new one are posted to the reset
 * endpoint. initView looks up the views and reads the old password. loadData wires the back
 * button, the submit button and a watcher on the second field. submitNewPassword reports the
 * server's answer in a toast and closes the screen only on confirmed success.
 */
package com.jalbevex.sime.ui.user.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hengwukeji.utils.view_util.Md5;
import com.jalbevex.sime.R;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.TitleBar;
import com.jalbevex.sime.bean.ResultBean;
import com.jalbevex.sime.util.PhoneUtils;
import com.jalbevex.sime.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 更改密码类。
 */

public class UpdatePasswordActivity extends BaseActivity {
    /**
     * phoneInput holds the new password and passwordInput its confirmation; phoneInfo and
     * passwordInfo show the error message for each of them.
     */
    private TextView titleText, userLoginIcon, phoneInfo, passwordIcon, passwordInfo, backgroundText, loginText, engText;
    private EditText phoneInput, passwordInput;
    private ImageView questionIcon, backButton;
    private RelativeLayout phoneLayout, passwordLayout;

    private Button loginButton;
    /**
     * Read from the "old_pwd" Intent extra in initView and sent to the server unchanged; it is
     * null when the extra is absent.
     */
    private String oldPassword;


    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_update_pwd, null);
    }


    @Override
    public void loadData() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure: an empty or badly
                // formatted first entry, then an empty or badly formatted second entry, then a
                // mismatch. For example, "a1b2c3" and "a1b2c4" that both pass isPasswordValid
                // reach the last check and show 两次密码不一致 under the second field.
                String pwd = phoneInput.getText().toString();
                String pwdAgain = passwordInput.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    phoneInfo.setVisibility(View.VISIBLE);
                    phoneInfo.setText("请输入密码");
                } else if (!PhoneUtils.isPasswordValid(pwd)) {
                    phoneInfo.setVisibility(View.VISIBLE);
                    phoneInfo.setText("请输入正确格式的密码");
                } else if (TextUtils.isEmpty(pwdAgain)) {
                    // Once the first field passes, its earlier error label is hidden so that only
                    // the second field's message shows.
                    phoneInfo.setVisibility(View.INVISIBLE);
                    passwordInfo.setVisibility(View.VISIBLE);
                    passwordInfo.setText("请输入密码");
                } else if (!PhoneUtils.isPasswordValid(pwdAgain)) {
                    phoneInfo.setVisibility(View.INVISIBLE);
                    passwordInfo.setVisibility(View.VISIBLE);
                    passwordInfo.setText("请输入正确格式的密码");
                } else if (!pwd.equals(pwdAgain)) {
                    phoneInfo.setVisibility(View.INVISIBLE);
                    passwordInfo.setVisibility(View.VISIBLE);
                    passwordInfo.setText("两次密码不一致");
                } else
                    submitNewPassword(oldPassword, pwdAgain);
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Runs only for edits to the confirmation field, after the text has changed, so both
            // reads see the current contents. When the two match, the button takes the
            // btn_login_yes background. Edits to the first field do not trigger it.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String pwd = phoneInput.getText().toString();
                String pwdAgain = passwordInput.getText().toString();
                if (pwd.equals(pwdAgain))
                    loginButton.setBackgroundResource(R.mipmap.btn_login_yes);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        // All six flags are false, so the shared title bar shows none of its parts and the
        // layout's own backButton handles leaving.
        titleBar.setVisibilities(false, false, false, false, false, false);
    }


    @Override
    public void onContentReady() {

    }

    @Override
    public void initView(View contentView) {
        titleText = findViewById(R.id.tv_title_text);
        phoneLayout = findViewById(R.id.rl_phone_num);
        userLoginIcon = findViewById(R.id.iv_user_login);
        phoneInput = findViewById(R.id.et_user_phone);
        phoneInfo = findViewById(R.id.tv_phone_info);
        passwordLayout = findViewById(R.id.rl_pwd_layout);
        passwordIcon = findViewById(R.id.iv_user_pwd);
        passwordInput = findViewById(R.id.et_user_pwd);
        passwordInfo = findViewById(R.id.tv_pwd_info);
        loginButton = findViewById(R.id.bt_login);
        backgroundText = findViewById(R.id.tv_user_bg);
        questionIcon = findViewById(R.id.iv_question);
        loginText = findViewById(R.id.tv_login_text);
        engText = findViewById(R.id.tv_user_eng);
        backButton = findViewById(R.id.iv_back);

        loginText.setText("设置新密码");
        engText.setText("SET A NEW PASSWORD");

        backButton.setVisibility(View.VISIBLE);
        oldPassword = getIntent().getStringExtra("old_pwd");
    }

    /**
     * Only the new password is hashed, through Md5.getSha1; old_secret goes out exactly as it was
     * read from the Intent.
     */
    private void submitNewPassword(String old_secret, String new_secret) {
        Map<String, String> map = new HashMap<>();
        map.put("old_secret", old_secret);
        map.put("new_secret", Md5.getSha1(new_secret));
        OkHttpUtils.post().url(ApiUrls.resetPasswordUrl())
                .params(map).build().execute(new Callback<BaseModel<ResultBean>>() {
            @Override
            public BaseModel<ResultBean> parseNetworkResponse(Response response) {
                return parseJson(response);
            }

            @Override
            public void onResponse(BaseModel<ResultBean> response) {
                handleResult(response);
            }

            public void handleResult(BaseModel<ResultBean> baseModel) {
                // On the success code a non-empty message takes priority: it is shown and the
                // screen stays open. Only an empty message with a true result shows the success
                // toast and finishes. An empty message with a false result, or any other code,
                // shows the message after the "" prefix, so a null message prints as "null".
                if (baseModel.getC() == ApiUrls.SUCCESS) {
                    if (!TextUtils.isEmpty(baseModel.getM())) {
                        ToastUtil.showToast("" + baseModel.getM());
                    } else {
                        if (baseModel.getP().isResult()) {
                            ToastUtil.showToast("修改密码成功");
                            finish();
                        } else
                            ToastUtil.showToast("" + baseModel.getM());
                    }
                } else
                    ToastUtil.showToast("" + baseModel.getM());

            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast("网络异常，修改密码失败");
            }
        });
    }
}
