/*
 * Signs the user in, either with phone and password or through a QQ authorization flow, then logs
 * into the NIM SDK and opens MainActivity. Phone login is validated in onClick, sent by
 * loginWithPhone, and on success its uid, session key and NIM password are stored in the
 * "userInfo" prefs. The QQ path runs qqListener, then checkThirdPartyLogin; a known account goes
 * straight to checkThirdPartyRegister, while a new one goes through fetchQqUserInfo, a Glide
 * avatar download, uploadAvatar and avatarHandler before registering. The register, WeChat and QQ
 * entries first require the agreement flag in "user_agree_file".
 */
package com.jalbevex.sime.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.hengwukeji.utils.view_util.Md5;
import com.jalbevex.sime.MainActivity;
import com.jalbevex.sime.R;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.base.TitleBar;
import com.jalbevex.sime.bean.ResultBean;
import com.jalbevex.sime.bean.user.RegisterBean;
import com.jalbevex.sime.bean.user.UserBean;
import com.jalbevex.sime.ui.main.WebViewActivity;
import com.jalbevex.sime.util.ActivityHolder;
import com.jalbevex.sime.util.LogUtil;
import com.jalbevex.sime.util.PhoneUtils;
import com.jalbevex.sime.util.SharedPrefs;
import com.jalbevex.sime.util.ToastUtil;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.api.CosUploader;
import com.jalbevex.sime.popup.UserAgreementPopup;
import com.jalbevex.sime.wechat.WeChatAuth;
import com.jalbevex.sime.widget.loading.LoadingDialog;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.tencent.connect.a_2;
import com.tencent.tauth.b;
import com.tencent.tauth.c;
import com.tencent.tauth.d;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mShopInfoLayout;
    private ImageView mUserIcon;
    private EditText mUserInfo;
    private RelativeLayout mPwdLayout;
    private ImageView mPwdIcon;
    private EditText mPwdInfo;
    private TextView mForgetPwd;
    private TextView mLine;
    private TextView mRegister;
    private Button mLoginBtn;
    private LinearLayout lyLogin;
    private TextView mUserInfoTV;
    private TextView mPwdInfoTV;
    private String phone;
    private String password;
    private ImageView mWeChartIV;
    private TextView userAgreeTV;
    private LoadingDialog loading;
    private ImageView QQloginButton;
    private c tencent;
    private Context context;
    /**
     * Sent as the "type" parameter by both checkThirdPartyLogin and checkThirdPartyRegister, so
     * the check and the registration always carry the same value.
     */
    private String loginType = "3";
    /**
     * Message code shared by the upload success callback and avatarHandler; the handler ignores
     * messages with any other code.
     */
    private int avatarWhat = 123;
    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the
     * activity. The upload success callback posts here, and the registration request is therefore
     * started from that thread rather than from the uploader's callback.
     */
    private Handler avatarHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == avatarWhat) {
                RegisterBean registerBean = (RegisterBean) msg.obj;
                // Passing false makes checkThirdPartyRegister send the full profile built by
                // fetchQqUserInfo, including the uploaded avatar path.
                checkThirdPartyRegister(registerBean, false);
            }
        }
    };

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters on the root of activity_login are not
        // resolved against a container here.
        return inflater.inflate(R.layout.activity_login, null);
    }

    /**
     * Uses the view fields assigned in initView, so initView must already have run or these calls
     * throw NullPointerException.
     */
    @Override
    public void loadData() {
        mRegister.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mWeChartIV.setOnClickListener(this);
        mForgetPwd.setOnClickListener(this);
        userAgreeTV.setOnClickListener(this);
        QQloginButton.setOnClickListener(this);
        mUserInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String userInfo = mUserInfo.getText().toString();
                String numPwd = mPwdInfo.getText().toString();
                // From the phone field the button switches to the touch style once the phone has
                // 11 characters and the password at least 8. Nothing here switches it back when
                // text is later deleted.
                if (userInfo.length() == 11 && numPwd.length() >= 8) {
                    mLoginBtn.setBackgroundResource(R.drawable.login_touch);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mPwdInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String userInfo = mUserInfo.getText().toString();
                String numPwd = mPwdInfo.getText().toString();
                // Same check when typing in the password field, but with a threshold of 6. For
                // example, with an 11-digit phone and the password "abcdef", editing the password
                // highlights the button, while editing the phone does not.
                if (userInfo.length() == 11 && numPwd.length() >= 6) {
                    mLoginBtn.setBackgroundResource(R.drawable.login_touch);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initTitleBar(TitleBar mTitleBar) {
        mTitleBar.setVisibilities(false, false, false, false, false, false);
    }

    @Override
    public void onContentReady() {

    }

    /**
     * 初始化视图控件
     */
    @Override
    public void initView(View view) {
        mShopInfoLayout = findViewById(R.id.rl_phone_num);
        mUserIcon = findViewById(R.id.iv_user_login);
        mUserInfo = findViewById(R.id.et_user_phone);
        mUserInfoTV = findViewById(R.id.tv_phone_info);
        mPwdLayout = findViewById(R.id.rl_pwd_layout);
        mPwdIcon = findViewById(R.id.iv_pwd_login);
        mPwdInfo = findViewById(R.id.et_user_pwd);
        mPwdInfoTV = findViewById(R.id.tv_pwd_info);
        mForgetPwd = findViewById(R.id.tv_forget_pwd);
        mLine = findViewById(R.id.tv_line);
        mRegister = findViewById(R.id.tv_register);
        mLoginBtn = findViewById(R.id.bt_login);
        lyLogin = findViewById(R.id.ll_login);
        mWeChartIV = findViewById(R.id.iv_wechat_login);
        userAgreeTV = findViewById(R.id.tv_user_agree);
        QQloginButton = findViewById(R.id.iv_QQ_login);
        loading = new LoadingDialog(this);
        tencent = c.a("YOUR_QQ_APP_ID", getApplicationContext());
        // Kept for callbacks that need a Context after this method returns, such as the Glide load
        // in fetchQqUserInfo and the intents in the registration callbacks.
        context = this;


    }

    /**
     * Shared by several onClick branches and their agreement callbacks; each use assigns a fresh
     * Intent before starting it.
     */
    Intent intent = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handed to c.a together with its request code and qqListener; no request
        // code is filtered here.
        c.a(requestCode, resultCode, data, qqListener);
    }

    @Override
    public void onBackPressed() {
        // Back opens the launcher home screen in a new task instead of finishing this activity, so
        // back never pops to a screen beneath login.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    /**
     * Of its three callbacks only a(Object) acts; the no-argument one and the one taking d only
     * log.
     */
    private b qqListener = new b() {
        @Override
        public void a() {
            LogUtil.info("TAG", "quxiao");
        }

        @Override
        public void a(d uiError) {
            LogUtil.info("TAG", "shibai");
        }

        @Override
        public void a(Object o) {
            LogUtil.info("TAG", "ok");
            // A null result or an empty JSON object returns before the loading dialog is shown, so
            // there is nothing to dismiss.
            if (o == null) {
                return;
            }
            JSONObject response = (JSONObject) o;
            try {
                if (response.length() == 0) {
                    return;
                }
                // Only a "ret" of 0 continues. The openid, access token, expiry and pfkey read
                // here feed both tencent and checkThirdPartyLogin, which owns the loading dialog
                // shown just before.
                if (response.getInt("ret") == 0) {
                    loading.show();
                    String openID = response.getString("openid");
                    String accessToken = response.getString("access_token");
                    String expires = response.getString("expires_in");
                    String pfKey = response.getString("pfkey");
                    tencent.a(openID);
                    tencent.a(accessToken, expires);
                    checkThirdPartyLogin(openID, accessToken, pfKey);
                    // This toast appears as soon as the server check is queued, before
                    // checkThirdPartyLogin gets any answer.
                    ToastUtil.showToast("登陆成功");
                } else {
                    ToastUtil.showToast("登陆失败，请重试");
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget_pwd: {
                Intent forgetIntent = new Intent(this, RegisterActivity.class);
                forgetIntent.putExtra(RegisterActivity.forgetPwdTypeKey, RegisterActivity.FORGET_PWD_MODE);
                startActivity(forgetIntent);
                break;
            }
            case R.id.tv_register:
                // The agreement flag defaults to false, so a first-time user sees the popup;
                // onAgree stores true, and later taps skip the popup and go straight to
                // registration.
                SharedPrefs agreeSp = SharedPrefs.getInstance(LoginActivity.this, "user_agree_file");
                boolean isAgree = agreeSp.getBoolean("user_agree_key", false);
                if (isAgree) {
                    intent = new Intent(LoginActivity.this, RegisterActivity.class);
                    startActivity(intent);
                } else {
                    UserAgreementPopup.showUserAgreement(this, new UserAgreementPopup.
                            UserAgreementListener() {
                        @Override
                        public void onAgree() {
                            SharedPrefs agreeSp = SharedPrefs.getInstance(LoginActivity.this,
                                    "user_agree_file");
                            agreeSp.putBoolean("user_agree_key", true);
                            intent = new Intent(LoginActivity.this, RegisterActivity.class);
                            startActivity(intent);
                        }
                    });
                }
                break;
            case R.id.bt_login:
                // Checks run in order: empty phone, phone format, empty password, password format.
                // The first failure shows its hint and stops, so at most one new hint appears per
                // tap.
                phone = mUserInfo.getText().toString();
                password = mPwdInfo.getText().toString();
                // 判断登录信息是否正确
                if (TextUtils.isEmpty(phone)) {
                    mUserInfoTV.setVisibility(View.VISIBLE);
                    mUserInfoTV.setText("请输入手机号");

                } else if (!PhoneUtils.isPhoneValid(phone)) {
                    mUserInfoTV.setVisibility(View.VISIBLE);
                    mUserInfoTV.setText("请输入正确格式的手机号");
                } else if (TextUtils.isEmpty(password)) {
                    // Password errors hide the phone hint because the phone has already passed;
                    // phone errors leave mPwdInfoTV as it was.
                    mUserInfoTV.setVisibility(View.INVISIBLE);
                    mPwdInfoTV.setVisibility(View.VISIBLE);
                    mPwdInfoTV.setText("请输入密码");
                } else if (!PhoneUtils.isPasswordValid(password)) {
                    mUserInfoTV.setVisibility(View.INVISIBLE);
                    mPwdInfoTV.setVisibility(View.VISIBLE);
                    mPwdInfoTV.setText("请输入正确格式的密码");
                } else {
                    // Reached only when all four checks pass; the loading dialog is shown inside
                    // loginWithPhone.
                    loginWithPhone(phone, password);
                }
                break;
            // 微信登陆
            case R.id.iv_wechat_login:
                // Same agreement gate as registration: the WeChat request is sent either
                // immediately or from onAgree once the flag is stored.
                SharedPrefs sp = SharedPrefs.getInstance(LoginActivity.this, "user_agree_file");
                boolean isChecked = sp.getBoolean("user_agree_key", false);
                if (isChecked) {
                    WeChatAuth.sendAuthRequest(LoginActivity.this);
                } else {
                    UserAgreementPopup.showUserAgreement(this, new UserAgreementPopup.
                            UserAgreementListener() {
                        @Override
                        public void onAgree() {
                            SharedPrefs sp = SharedPrefs.getInstance(LoginActivity.this, "user_agree_file");
                            sp.putBoolean("user_agree_key", true);
                            WeChatAuth.sendAuthRequest(LoginActivity.this);
                        }
                    });
                }
                break;
            // 用户协议
            case R.id.tv_user_agree:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title_name", "用户协议");
                intent.putExtra("webview_url", ApiUrls.userAgreementUrl());
                startActivity(intent);
                break;
            case R.id.iv_QQ_login:
                // When the flag is already stored, tencent.a is called unconditionally. After
                // agreeing in the popup, the same call is made only when tencent.a() returns
                // false.
                SharedPrefs agreeSp1 = SharedPrefs.getInstance(this, "user_agree_file");
                boolean isAgree1 = agreeSp1.getBoolean("user_agree_key", false);
                if (isAgree1) {
                    tencent.a(this, "all", qqListener);
                } else {
                    UserAgreementPopup.showUserAgreement(this, new UserAgreementPopup.
                            UserAgreementListener() {
                        @Override
                        public void onAgree() {
                            SharedPrefs agreeSp = SharedPrefs.getInstance(LoginActivity.this,
                                    "user_agree_file");
                            agreeSp.putBoolean("user_agree_key", true);
                            if (!tencent.a()) {
                                tencent.a(LoginActivity.this, "all", qqListener);
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to a new file, then starts the upload of that path
     * from the finally block, after the stream has been closed. On success the returned path
     * becomes the avatar, and registration continues through avatarHandler.
     */
    private void uploadAvatar(Bitmap camera, RegisterBean registerBean) {
        // The file name is the current time in milliseconds, so a value of 12345 gives
        // sdcardRootPath followed by "12345.jpg".
        String imagePath = MyApp.sdcardRootPath + System.currentTimeMillis() + ".jpg";
        File file = new File(imagePath);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            camera.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            CosUploader.getInstance().upload(
                    MyApp.appContext,
                    "0",
                    "0",
                    imagePath,
                    new CosUploader.UploadListener() {
                        @Override
                        public void onSuccessWithPath(com.tencent.cos.a.a request, com.tencent.cos.a.b result, String resourcePath) {
                            LogUtil.info("TAG", "resource_path = " + resourcePath);
                            // The bean is the one built in fetchQqUserInfo; setting the avatar
                            // here is what lets the full registration send it.
                            registerBean.setAvatar(resourcePath);
                            //上传头像成功后再提交注册信息
                            Message msg = new Message();
                            msg.obj = registerBean;
                            msg.what = avatarWhat;
                            avatarHandler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(com.tencent.cos.a.a request, com.tencent.cos.a.b result) {
                            // On failure the chain ends here: loading is dismissed, a toast is
                            // shown, and no registration request is made.
                            loading.dismiss();
                            ToastUtil.showToast("图片上传失败");
                        }

                        @Override
                        public void onSuccess(com.tencent.cos.a.a request, com.tencent.cos.a.b result) {

                        }

                        @Override
                        public void onProgress(com.tencent.cos.a.a request, long value, long valueSum) {

                        }
                    });
        }
    }

    /**
     * Posts to the register endpoint. With isExited true only token, type and access_token are
     * sent for an account the server already knows; with false the profile fields are added. On
     * success it stores the session data, runs the app-wide refreshes, logs into NIM and opens
     * MainActivity.
     */
    private void checkThirdPartyRegister(final RegisterBean registerBean, final boolean isExited) {
        Map<String, String> params = new HashMap<>();
        params.put("token", registerBean.getPhone());
        params.put("type", loginType);
        params.put("access_token", registerBean.getAccess_token());
        if (!isExited) {
            params.put("secret", "" + registerBean.getPwd());
            params.put("avatar", registerBean.getAvatar());
            params.put("nickname", registerBean.getNickName());
            params.put("gender", registerBean.getGender());
            params.put("birthday", registerBean.getBirthday());
            SharedPrefs mSharedPrefs = SharedPrefs.getInstance(this, "location_file_name");
            // Province and city come from the saved location prefs, defaulting to empty strings;
            // the province and city from the QQ profile stored on registerBean are not sent.
            params.put("province", mSharedPrefs.getString("location_province_file", ""));
            params.put("city", mSharedPrefs.getString("location_city_file", ""));
        }
        OkHttpUtils.post().url(ApiUrls.registerUrl()).params(params).build().execute(new Callback<BaseModel<UserBean>>() {
            @Override
            public BaseModel<UserBean> parseNetworkResponse(Response response) {
                return parseModel(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                loading.dismiss();
            }

            @Override
            public void onResponse(BaseModel<UserBean> response) {
                BaseModel<UserBean> model = (BaseModel<UserBean>) response;
                handleModel(model);
            }

            BaseModel<UserBean> parseModel(Response response) {
                return parseJson(response);
            }

            void handleModel(BaseModel<UserBean> model) {
                loading.dismiss();
                // Any non-empty server message is shown and ends handling, even when the code
                // would mean success.
                if (!TextUtils.isEmpty(model.getM())) {
                    ToastUtil.showToast(model.getM());
                } else {
                    if (model.getC() == ApiUrls.SUCCESS) {
                        // Here the prefs are written and the app-wide refreshes run before the NIM
                        // login, so they stay stored even if NIM login then fails.
                        SharedPrefs userSp = SharedPrefs.getInstance(context, "userInfo");
                        userSp.putString("session_key", model.getP().getSession_key());
                        userSp.putString("user_uid", model.getP().getUid());
                        userSp.putString("wy_password", model.getP().getWy_password());
                        MyApp.getInstance().addCommonRootParams();
                        MyApp.getInstance().fetchUserInfo();
                        MyApp.loginNim(new LoginInfo(model.getP().getUid(), model.getP().getWy_password()), new RequestCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                onLoginReady((LoginInfo) o);
                            }

                            @Override
                            public void onFailed(int i) {
                                LogUtil.info("TAG", "i == " + i);
                                // A NIM failure shows a retry message and keeps the user on this
                                // screen.
                                ActivityHolder.getInstance(LoginActivity.this).showMessage("登陆网易云失败,请重试", ActivityHolder.mode);
                            }

                            @Override
                            public void onException(Throwable throwable) {

                            }

                            public void onLoginReady(LoginInfo loginInfo) {
                                // MainActivity is opened, and login finished, only after NIM
                                // reports success.
                                Intent intent = new Intent(context, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else {
                        ActivityHolder.getInstance(LoginActivity.this).showMessage("注册失败,请重试", ActivityHolder.mode);
                    }
                }
            }
        });
    }

    /**
     * On the a(Object) callback it reads nickname, gender, province, city and the avatar URL into
     * a new RegisterBean, using pfKey as the password and tencent.c() as the token. It then starts
     * a Glide bitmap load whose result drives uploadAvatar. The error callback dismisses loading,
     * and the no-argument one only logs.
     */
    private void fetchQqUserInfo(String accessToken, String pfKey) {
        a_2 info = new a_2(this, tencent.d());
        info.a(new b() {
            @Override
            public void a() {
                LogUtil.info("Tag", "onCancel");
            }

            @Override
            public void a(d uiError) {
                LogUtil.info("Tag", "uiError");
                loading.dismiss();
                ToastUtil.showToast("登陆失败，请重试");
            }

            @Override
            public void a(Object o) {
                JSONObject jsonObject = (JSONObject) o;
                final RegisterBean registerBean = new RegisterBean();
                try {
                    String nickName = jsonObject.getString("nickname");
                    String gender = jsonObject.getString("gender");
                    String province = jsonObject.getString("province");
                    String city = jsonObject.getString("city");
                    String avatar = jsonObject.getString("figureurl_qq_2");
                    registerBean.setNickName(nickName);
                    registerBean.setPwd(pfKey);
                    registerBean.setPhone(tencent.c());
                    // Gender text equal to the literal "男" maps to "1"; any other value, including
                    // an empty string, maps to "0".
                    if (gender.equals("男")) {
                        registerBean.setGender("1");
                    } else {
                        registerBean.setGender("0");
                    }
                    Glide.with(context).load(avatar).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap camera, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The upload, and so the registration that follows it, starts only for
                            // a non-null bitmap.
                            if (camera != null) {
                                uploadAvatar(camera, registerBean);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            loading.dismiss();
                            ToastUtil.showToast("登陆失败，请重试");
                        }
                    });
                    // These fields are set after the Glide request is started, on the same bean
                    // object that uploadAvatar later receives.
                    registerBean.setBirthday("1999-01-01");
                    registerBean.setAccess_token(accessToken);
                    registerBean.setProvince(province);
                    registerBean.setCity(city);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtil.info("Tag", "o == " + o.toString());
            }
        });
    }

    /**
     * Asks the server whether this QQ account is already bound. If it is, a minimal registration
     * with isExited true follows; if not, the QQ profile is fetched first. Loading stays visible
     * across this hand-off because the success path does not dismiss it.
     */
    private void checkThirdPartyLogin(final String openID, final String accessToken, final String pfKey) {
        Map<String, String> params = new HashMap<>();
        params.put("token", openID);
        params.put("type", loginType);
        params.put("access_token", accessToken);
        OkHttpUtils.post().url(ApiUrls.checkThirdUrl()).params(params).build().execute(new Callback<BaseModel<ResultBean>>() {
            @Override
            public BaseModel<ResultBean> parseNetworkResponse(Response response) {
                return parseModel(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                // Network failure ends the QQ flow here with a retry toast.
                loading.dismiss();
                ToastUtil.showToast("网络错误请稍后重试");
            }

            @Override
            public void onResponse(BaseModel<ResultBean> response) {
                BaseModel<ResultBean> model = (BaseModel<ResultBean>) response;
                handleModel(model);
            }


            BaseModel<ResultBean> parseModel(Response response) {
                return parseJson(response);
            }

            void handleModel(BaseModel<ResultBean> model) {
                // The bean built here carries only the token and access token, which is all the
                // isExited branch sends.
                if (model.getP().isResult()) {
                    //存在,提交注册
                    RegisterBean registerBean = new RegisterBean();
                    registerBean.setPhone(openID);
                    registerBean.setAccess_token(accessToken);
                    checkThirdPartyRegister(registerBean, true);
                } else {
                    //不存在,获取第三方用户信息
                    fetchQqUserInfo(accessToken, pfKey);
                }
            }

        });
    }


    /**
     * Shows loading, then posts the phone as "token" and the hashed password as "secret", plus
     * province and city from the location prefs, to the login endpoint. Success requires the
     * SUCCESS code and an empty message; it is followed by NIM login and, only after that, by
     * storing the session data.
     */
    private void loginWithPhone(String userInfo, String userPwd) {
                loading.show();
        Map<String, String> params = new HashMap<>();
        params.put("token", userInfo + "");
        // Only the output of Md5.getSha1 is sent, never the raw password text.
        params.put("secret", Md5.getSha1(userPwd) + "");
        SharedPrefs mSharedPrefs = SharedPrefs.getInstance(this, "location_file_name");
        params.put("province", mSharedPrefs.getString("location_province_file", ""));
        params.put("city", mSharedPrefs.getString("location_city_file", ""));
        OkHttpUtils.post().url(ApiUrls.loginUrl()).params(params).build().execute(new Callback<BaseModel<UserBean>>() {
            @Override
            public BaseModel<UserBean> parseNetworkResponse(Response response) {
                return parseModel(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                // A network error only dismisses the dialog; no message is shown.
                loading.dismiss();
            }

            @Override
            public void onResponse(BaseModel<UserBean> response) {
                BaseModel<UserBean> model = (BaseModel<UserBean>) response;
                handleModel(model);
            }

            BaseModel<UserBean> parseModel(Response response) {
                return parseJson(response);
            }

            void handleModel(BaseModel<UserBean> model) {
                loading.dismiss();
                if (!TextUtils.isEmpty(model.getM())) {
                    ToastUtil.showToast(model.getM());
                }
                // The else branch covers both a non-success code and any non-empty message.
                if (model.getC() == ApiUrls.SUCCESS && TextUtils.isEmpty(model.getM())) {
                    //登录云信
                    MyApp.loginNim(new LoginInfo(model.getP().getUid(), model.getP().getWy_password()), new RequestCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            onLoginReady((LoginInfo) o);
                        }

                        @Override
                        public void onFailed(int i) {
                            // A failed NIM login here only logs the code and keeps the user on
                            // this screen, with nothing stored.
                            LogUtil.info("TAG", "i == " + i);
                        }

                        @Override
                        public void onException(Throwable throwable) {

                        }

                        public void onLoginReady(LoginInfo loginInfo) {
                            // Unlike checkThirdPartyRegister, this path writes the prefs only
                            // after NIM login succeeds, and it also stores user_gender.
                            SharedPrefs userSp = SharedPrefs.getInstance(LoginActivity.this, "userInfo");
                            userSp.putString("user_uid", model.getP().getUid());
                            userSp.putString("session_key", model.getP().getSession_key());
                            userSp.putString("wy_password", model.getP().getWy_password());
                            userSp.putString("user_gender", model.getP().getGender());
                            MyApp.getInstance().addCommonRootParams();
                            MyApp.getInstance().fetchUserInfo();
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });

                } else {
                    ToastUtil.showToast(model.getM());
                }
            }

        });
    }

}
