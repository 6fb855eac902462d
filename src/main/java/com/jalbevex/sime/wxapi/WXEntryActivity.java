/*
 * WeChat's response arrives through handleIntent, which calls onReq or onResp. onResp passes the
 * authorization code to two chained posts, checkThird and then register, and both carry the same
 * code and loginType. The isResult flag from the first post decides whether register adds
 * new-account fields. A successful register stores the session and IM credentials and logs into
 * the IM service. Only the IM success callback opens MainActivity, and every path, success or
 * failure, ends by finishing this activity.
 */
package com.jalbevex.sime.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalbevex.sime.MainActivity;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.bean.ResultBean;
import com.jalbevex.sime.bean.user.UserBean;
import com.jalbevex.sime.util.SharedPrefs;
import com.jalbevex.sime.util.ToastUtil;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * WeChat hands its sign-in answer here. The code goes to the server as the QQ path in
 * LoginActivity sends its openid: checkThird, then register in its short or full form, the login
 * stored, IM login, MainActivity. A cancelled or refused answer returns to the login screen.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Sent as type with both checkThird and register, so both calls describe the same login kind.
     */
    private String loginType = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent returns false when the intent is not a WeChat callback; no callback will
        // then come, so the activity closes at once.
        if (!WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests started from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            ToastUtil.showToast("登陆失败，请重试");
            finish();
            return;
        }
        // Only a successful response gets here, and it is cast to the sign-in response type to
        // read its one-time code.
        final String code = ((SendAuth.Resp) resp).code;
        Map<String, String> params = new HashMap<>();
        // The same code is sent both as token and as access_token.
        params.put("token", code);
        params.put("type", loginType);
        params.put("access_token", code);
        OkHttpUtils.post().url(ApiUrls.checkThirdUrl()).params(params).build().execute(new Callback<BaseModel<ResultBean>>() {
            @Override
            public BaseModel<ResultBean> parseNetworkResponse(Response response) {
                return parseJson(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast("登陆失败，请重试");
                finish();
            }

            @Override
            public void onResponse(BaseModel<ResultBean> response) {
                // isResult is passed as isExited: true sends register without profile fields,
                // false adds them for a new account.
                register(code, response.getP().isResult());
            }
        });
    }

    private void register(String code, boolean isExited) {
        Map<String, String> params = new HashMap<>();
        params.put("token", code);
        params.put("type", loginType);
        params.put("access_token", code);
        if (!isExited) {
            // New accounts get a fixed birthday and the province and city cached in
            // location_file_name, or empty strings when nothing was cached.
            params.put("birthday", "1999-01-01");
            SharedPrefs location = SharedPrefs.getInstance(this, "location_file_name");
            params.put("province", location.getString("location_province_file", ""));
            params.put("city", location.getString("location_city_file", ""));
        }
        OkHttpUtils.post().url(ApiUrls.registerUrl()).params(params).build().execute(new Callback<BaseModel<UserBean>>() {
            @Override
            public BaseModel<UserBean> parseNetworkResponse(Response response) {
                return parseJson(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast("登陆失败，请重试");
                finish();
            }

            @Override
            public void onResponse(final BaseModel<UserBean> model) {
                // Any non-empty message counts as failure even with a success code; a failing code
                // without a message shows the default register-failure text.
                if (!TextUtils.isEmpty(model.getM()) || model.getC() != ApiUrls.SUCCESS) {
                    ToastUtil.showToast(TextUtils.isEmpty(model.getM()) ? "注册失败,请重试" : model.getM());
                    finish();
                    return;
                }
                // The uid, session_key and IM password are written before the MyApp calls and IM
                // login below run.
                SharedPrefs userSp = SharedPrefs.getInstance(WXEntryActivity.this, "userInfo");
                userSp.putString("session_key", model.getP().getSession_key());
                userSp.putString("user_uid", model.getP().getUid());
                userSp.putString("wy_password", model.getP().getWy_password());
                MyApp.getInstance().addCommonRootParams();
                MyApp.getInstance().fetchUserInfo();
                // The IM login uses the uid and wy_password just returned by register.
                MyApp.loginNim(new LoginInfo(model.getP().getUid(), model.getP().getWy_password()), new RequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        // NEW_TASK with CLEAR_TASK clears the existing task, so MainActivity
                        // starts a new one with the login screens gone.
                        startActivity(new Intent(WXEntryActivity.this, MainActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                    }

                    @Override
                    public void onFailed(int i) {
                        ToastUtil.showToast("登陆网易云失败,请重试");
                        finish();
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        // An IM exception closes the activity without a toast.
                        finish();
                    }
                });
            }
        });
    }
}
