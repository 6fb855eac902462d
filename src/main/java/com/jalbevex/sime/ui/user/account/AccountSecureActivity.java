/*
 * Shows the account security screen, whose one action is a full-screen popup that asks for the
 * current password. initView finds the change-password row and loadData sets this activity as its
 * click listener, so initView must run first. The popup's OK button trims the input, hides the
 * keyboard and posts the Md5.getSha1 value of the password to ApiUrls.checkPdUrl(). On a positive
 * answer the popup closes and UpdatePasswordActivity starts with that same value in the "old_pwd"
 * extra. Otherwise the server message is shown as a toast.
 */
package com.jalbevex.sime.ui.user.account;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.hengwukeji.utils.view_util.Md5;
import com.jalbevex.sime.R;
import com.jalbevex.sime.util.ToastUtil;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.TitleBar;
import com.jalbevex.sime.bean.ResultBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class AccountSecureActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout updatePwdLayout;
    /**
     * A new popup is stored here each time showUpdatePwdPopup runs, and the verification callback
     * dismisses whichever popup is current.
     */
    private PopupWindow passwordPopup;


    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_account_secure, null);
    }

    @Override
    public void loadData() {
        // updatePwdLayout must already be set by initView, because a null here would throw when
        // loadData runs.
        updatePwdLayout.setOnClickListener(this);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setVisibilities(true, true, false, true, false, false);
        titleBar.setCenterText("账号安全");
    }

    @Override
    public void onContentReady() {

    }

    @Override
    public void initView(View containerView) {
        updatePwdLayout = findViewById(R.id.rl_update_pwd);
    }


    /**
     * Only the Md5.getSha1 result is posted, never the plain text. The callback below decides
     * whether the flow moves on to the next screen.
     */
    private void verifyOldPassword(final String password) {
        Map<String, String> params = new HashMap<>();
        params.put("password", Md5.getSha1(password) + "");

        OkHttpUtils.post().url(ApiUrls.checkPdUrl())
                .params(params).build()
                .execute(new Callback<BaseModel<ResultBean>>() {


                    public BaseModel<ResultBean> parseModel(Response response) {
                        return parseJson(response);
                    }

                    public void handleModel(BaseModel<ResultBean> model) {
                        // A reply is acted on only when getC() equals ApiUrls.SUCCESS. Any other
                        // value is dropped with no message and the popup stays open.
                        if (model.getC() == ApiUrls.SUCCESS){
                            if (model.getP().isResult()) {
                                passwordPopup.dismiss();
                                Intent intent = new Intent(AccountSecureActivity.this, UpdatePasswordActivity.class);
                                // The value is recomputed from the same plain password, so the
                                // next screen receives exactly what the server just accepted.
                                intent.putExtra("old_pwd", Md5.getSha1(password));
                                startActivity(intent);
                            } else {
                                ToastUtil.showToast(model.getM());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Request failures show a generic retry message and leave the popup open,
                        // so the user can tap OK again.
                        ToastUtil.showToast("网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(BaseModel<ResultBean> response) {
                        handleModel(response);
                    }

                    // This runs before onResponse. The parsing goes through parseModel to
                    // parseJson, and the parsed model is what onResponse hands to handleModel.
                    @Override
                    public BaseModel<ResultBean> parseNetworkResponse(Response response) {
                        return parseModel(response);
                    }
                });


    }


    @Override
    public void onClick(View v) {

        // Only the change-password row is registered with this listener. Clicks from any other
        // view fall through without effect.
        switch (v.getId()) {
            case R.id.rl_update_pwd:
                showUpdatePwdPopup();
                break;
        }
    }

    private void showUpdatePwdPopup() {
        // The view and the popup are rebuilt on every tap, so text typed into an earlier popup is
        // not kept.
        View view = View.inflate(this, R.layout.update_user_pwd, null);
        // The two -1 sizes make the popup fill the width and height. Passing true makes it
        // focusable, so the password field can take keyboard input.
        passwordPopup = new PopupWindow(view, -1, -1, true);
        passwordPopup.setOutsideTouchable(true);
        // On older platform versions, outside touches dismiss a popup only when it has a
        // background, and the empty BitmapDrawable supplies one.
        passwordPopup.setBackgroundDrawable(new BitmapDrawable());
        // This resizes the popup when the keyboard opens, so the OK and cancel buttons stay
        // reachable.
        passwordPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        passwordPopup.showAsDropDown(popShowView);
        RelativeLayout rlCheckPwd = view.findViewById(R.id.rl_check_pwd);
        rlCheckPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordPopup.dismiss();
            }
        });

        final Button cancelButton = view.findViewById(R.id.bt_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordPopup.dismiss();
            }
        });
        final Button okButton = view.findViewById(R.id.bt_ok);
        final EditText passwordInput = view.findViewById(R.id.et_update_pwd);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordInput.getText().toString().trim();
                // An input that is empty after trimming does nothing: there is no toast and no
                // request.
                if (!TextUtils.isEmpty(password)) {
                    hideSoftKeyboard(passwordInput);
                    verifyOldPassword(password);
                }
            }
        });
    }
}
