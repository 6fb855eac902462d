/*
 * Completes a sign-up by adding profile data to a RegisterBean that already holds the phone,
 * password and code, then submitting it all. The avatar is picked from the gallery or taken with
 * the camera, cropped square, previewed and uploaded, and only the uploaded path stored on the
 * bean allows submission. Gender comes from two check boxes, birthday from a date picker, and
 * nickname and signature from text fields. submitRegister posts every field; on success it logs in
 * with the returned uid and password, saves the session values, opens MainActivity and closes this
 * screen.
 */
package com.jalbevex.sime.ui.user;

import com.bumptech.glide.load.Transformation;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.hengwukeji.utils.view_util.Md5;
import com.jalbevex.sime.MainActivity;
import com.jalbevex.sime.R;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.base.TitleBar;
import com.jalbevex.sime.bean.user.RegisterBean;
import com.jalbevex.sime.bean.user.UserBean;
import com.jalbevex.sime.util.ActivityHolder;
import com.jalbevex.sime.util.BottomPopupHelper;
import com.jalbevex.sime.util.CircleBorderTransformation;
import com.jalbevex.sime.util.ClickThrottle;
import com.jalbevex.sime.util.FileUtils;
import com.jalbevex.sime.util.ImageCropper;
import com.jalbevex.sime.util.LogUtil;
import com.jalbevex.sime.util.SharedPrefs;
import com.jalbevex.sime.util.StatusBarUtil;
import com.jalbevex.sime.util.ToastUtil;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.api.CosUploader;
import com.jalbevex.sime.widget.loading.LoadingDialog;
import com.jalbevex.sime.widget.popup.PopupDialog;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.yalantis.ucrop.UCrop;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 完善信息页面
 */

public class PrefectInfoActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {


    private TextView userBgText, loginText, engTitleText;
    private ImageView questionIcon;
    private TextView birthdayText, lineText;

    private TimePickerView birthdayPicker;

    private Button nextButton;
    private CheckBox manCheckBox, womanCheckBox;
    private LoadingDialog loadingDialog;

    private PopupWindow popupWindow;
    /**
     * Holds "1" or "2" as text, built from GENDER_MAN or GENDER_WOMAN; it stays null until a
     * gender box is clicked, and the submit branch rejects it while empty.
     */
    private String genderValue;
    private boolean genderChanged;
    private ImageView headImage;
    private EditText nicknameEdit, signatureEdit;

    public static String PROFILE_BEAN = "profileBean";
    public static int GENDER_MAN = 1;
    public static int GENDER_WOMAN = 2;
    /**
     * Filled from the launching Intent's "register_bean" extra and changed in place: the avatar
     * upload sets its avatar, and the submit click sets the other profile fields before posting.
     */
    private RegisterBean registerBean;
    /**
     * Sent as the "type" parameter of the registration request.
     */
    private String accountType = "1";

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_prefect_info, null);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setVisibilities(false, false, false, false, false, false);
        StatusBarUtil.setStatusBarColor(this, this.getResources().getColor(R.color.yellow_user_bg), 0);
    }

    @Override
    public void initView(View rootView) {
        // The Intent must carry this extra, because onClick calls registerBean.getAvatar() on
        // every gender and submit click without a null check.
        registerBean = getIntent().getParcelableExtra("register_bean");
        userBgText = findViewById(R.id.tv_user_bg);
        questionIcon = findViewById(R.id.iv_question);
        loginText = findViewById(R.id.tv_login_text);
        engTitleText = findViewById(R.id.tv_user_eng);

        userBgText.setBackgroundResource(R.mipmap.prefect_bg);
        questionIcon.setVisibility(View.VISIBLE);
        loginText.setText("完善资料");
        engTitleText.setText("PERFECT INFORMATION");

        birthdayText = findViewById(R.id.tv_birehday);
        birthdayPicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        birthdayPicker.a(curYear - 50, curYear);//年份起始显示值：起始年，结束年的间隔

        birthdayPicker.a(new Date());// 当前时间
        birthdayPicker.a(false);
        birthdayPicker.b(true);

        headImage = findViewById(R.id.iv_choose_head);

        nextButton = findViewById(R.id.bt_prefect_info);
        lineText = findViewById(R.id.tv_line);
        manCheckBox = findViewById(R.id.cb_man);
        womanCheckBox = findViewById(R.id.cb_woman);
        // Reset on each initView; the gender branches set it to true only when they clear the
        // other box.
        genderChanged = false;
        nicknameEdit = findViewById(R.id.et_nickname);
        signatureEdit = findViewById(R.id.et_signature);
        // Created once here and shown by submitRegister; both network outcomes dismiss it.
        loadingDialog = new LoadingDialog(this);
    }


    @Override
    public void loadData() {
        birthdayText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        headImage.setOnClickListener(this);

        womanCheckBox.setOnClickListener(this);
        manCheckBox.setOnClickListener(this);

        //滚动选择日期
        birthdayPicker.a(new TimePickerView.a() {
            @Override
            public void a(Date date) {
                //选中事件回调
                birthdayText.setText(formatDate(date));
            }
        });

        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Switches the next button to its enabled image. The condition groups as (nickname
                // not empty && man checked) || woman checked, and nothing here switches the image
                // back.
                if (!TextUtils.isEmpty(nicknameEdit.getText().toString()) && manCheckBox.isChecked() || womanCheckBox.isChecked()) {
                    nextButton.setBackgroundResource(R.mipmap.prefect_next_yes);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onContentReady() {

    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickThrottle judges too close together are dropped before any branch runs,
        // which keeps a double tap from opening two pickers or sending two registrations.
        if (ClickThrottle.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_choose_head:
                showAvatarPicker();
                break;
            case R.id.cb_man:
                // Keeps the boxes mutually exclusive. The click has already toggled this box, so
                // the other box is cleared and this one is forced on.
                if (womanCheckBox.isChecked()) {
                    womanCheckBox.setChecked(false);
                    manCheckBox.setChecked(true);
                    genderChanged = true;
                }

                // The enabled image needs an uploaded avatar, which is set only after the crop
                // result has been uploaded.
                if (!TextUtils.isEmpty(registerBean.getAvatar())) {
                    nextButton.setBackgroundResource(R.mipmap.prefect_next_yes);
                }
                // genderValue is set even if the click left this box unchecked, so the value
                // follows the last box tapped.
                genderValue = GENDER_MAN + "";
                showGenderDialog(GENDER_MAN, PrefectInfoActivity.this, lineText);
                break;
            case R.id.cb_woman:
                // Mirror of the man branch: clears the man box and forces the woman box on.
                if (manCheckBox.isChecked()) {
                    womanCheckBox.setChecked(true);
                    manCheckBox.setChecked(false);
                    genderChanged = true;
                }
                if (!TextUtils.isEmpty(registerBean.getAvatar())) {
                    nextButton.setBackgroundResource(R.mipmap.prefect_next_yes);
                }
                genderValue = GENDER_WOMAN + "";
                showGenderDialog(GENDER_WOMAN, PrefectInfoActivity.this, lineText);

                break;
            case R.id.tv_birehday:
                birthdayPicker.d();
                break;
            case R.id.bt_prefect_info:
                String nickname = nicknameEdit.getText().toString();
                String birthday =  birthdayText.getText().toString();

                String signature = signatureEdit.getText().toString();

                // Checks follow the order avatar, then gender; the first missing one shows its
                // message and stops the submission.
                if (TextUtils.isEmpty(registerBean.getAvatar())) {
                    ActivityHolder.getInstance(PrefectInfoActivity.this).showMessage("请输入您的头像", ActivityHolder.mode);
                    return;
                }

                if (TextUtils.isEmpty(genderValue)) {
                    ActivityHolder.getInstance(PrefectInfoActivity.this).showMessage("请选择您的性别", ActivityHolder.mode);
                    return;
                }

                // The text is stored first and then replaced with a fixed fallback when it is
                // empty, so the request never sends a blank birthday.
                registerBean.setBirthday(birthday);
                if (TextUtils.isEmpty(birthday)) {
                    registerBean.setBirthday("1999-01-01");
                }
                registerBean.setNickName(nickname);
                registerBean.setGender(genderValue);
                registerBean.setSignature(signature);
                // Passes the same bean object that the steps above have just filled in.
                submitRegister(registerBean);
                break;
        }
    }

    /**
     * Sends the registration form as a POST to ApiUrls.registerUrl(). The bean's phone goes under
     * "token" and its password under "secret", sent only as the value from Md5.getSha1. Province
     * and city come from the "location_file_name" preferences and default to "" when nothing has
     * been saved.
     */
    private void submitRegister(RegisterBean registerBean) {
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("token", registerBean.getPhone());
        map.put("type", accountType);
        map.put("secret", "" + Md5.getSha1(registerBean.getPwd()));
        map.put("captcha", "" + registerBean.getCode());
        map.put("avatar", registerBean.getAvatar());
        map.put("nickname", registerBean.getNickName());
        map.put("gender", registerBean.getGender());
        map.put("birthday", registerBean.getBirthday());
        map.put("signature", registerBean.getSignature());
        map.put("province", SharedPrefs.getInstance(this, "location_file_name").getString("location_province_file", ""));
        map.put("city", SharedPrefs.getInstance(this, "location_file_name").getString("location_city_file", ""));

        // The callback path is parseNetworkResponse, then parseBody, then parseJson for the raw
        // response, and then onResponse hands the result to handleResult. Both onResponse and
        // onError dismiss the loading dialog.
        OkHttpUtils.post()
                .url(ApiUrls.registerUrl())
                .params(map)

                .build()
                .execute(new Callback<BaseModel<UserBean>>() {

                    public BaseModel<UserBean> parseBody(Response response) {
                        return parseJson(response);
                    }

                    // The parameter is final because the login callback below reads it after this
                    // method returns.
                    public void handleResult(final BaseModel<UserBean> result) {
                        PrefectInfoActivity.this.loadingDialog.dismiss();
                        // Any other status shows the server's message through getM(); on success
                        // the returned uid and wy_password are used for MyApp.loginNim.
                        if (result.getC() == ApiUrls.SUCCESS) {
                            MyApp.loginNim(
                                    new LoginInfo(result.getP().getUid(), result.getP().getWy_password()),
                                    new RequestCallback() {
                                        @Override
                                        public void onSuccess(Object o) {
                                            handleLoginSuccess((LoginInfo) o);
                                        }

                                        @Override
                                        public void onFailed(int i) {
                                            // The failure code is only logged; the user gets a
                                            // retry message and stays on this screen with the form
                                            // intact.
                                            LogUtil.info("TAG", "i == " + i);
                                            ActivityHolder.getInstance(PrefectInfoActivity.this).showMessage("登陆网易云失败,请重试", ActivityHolder.mode);
                                        }

                                        @Override
                                        public void onException(Throwable throwable) {

                                        }

                                        // The preference writes come first, so anything the MyApp
                                        // calls read from "userInfo" already holds the new
                                        // session. finish() then removes this screen from the back
                                        // stack once MainActivity starts.
                                        void handleLoginSuccess(LoginInfo info) {
                                            SharedPrefs sharedPrefs = SharedPrefs.getInstance(PrefectInfoActivity.this, "userInfo");
                                            sharedPrefs.putString("session_key", result.getP().getSession_key());
                                            sharedPrefs.putString("user_uid", result.getP().getUid());
                                            sharedPrefs.putString("wy_password", result.getP().getWy_password());
                                            MyApp.getInstance().addCommonRootParams();
                                            MyApp.getInstance().fetchUserInfo();
                                            Intent intent = new Intent(PrefectInfoActivity.this, MainActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                            );
                        } else {

                            ActivityHolder.getInstance(PrefectInfoActivity.this).showMessage("" + result.getM(), ActivityHolder.mode);
                        }
                    }


                    @Override
                    public void onError(Call call, Exception e) {
                        PrefectInfoActivity.this.loadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(BaseModel<UserBean> response) {
                        handleResult(response);
                    }

                    @Override
                    public BaseModel<UserBean> parseNetworkResponse(Response response) {
                        return parseBody(response);
                    }
                });
    }


    /**
     * Formats with a new SimpleDateFormat on each call, giving zero-padded yyyy-MM-dd text in the
     * same shape as the fallback birthday.
     */
    public static String formatDate(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
        String time = dateFormat.format(date);
        return time;
    }

    /**
     * Shows a centred confirmation popup for the gender just chosen: GENDER_MAN (1) gets the man
     * icon and text, and any other value gets the woman ones. The popup can be closed by its
     * button or by touching outside it.
     */
    public void showGenderDialog(int gender, Context context, View parent) {
        final PopupDialog dialog = new PopupDialog(context, R.layout.gender_pop_utils);
        dialog.setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);
        View contentView = dialog.getContentView();
        Button yesButton = contentView.findViewById(R.id.bt_yes);
        ImageView genderIcon = contentView.findViewById(R.id.iv_gender_icon);
        TextView genderText = contentView.findViewById(R.id.tv_gender);

        if (gender == GENDER_MAN) {
            genderIcon.setImageResource(R.mipmap.icon_man_pop);
            genderText.setText("您当前注册的性别为男");
        } else {
            genderIcon.setImageResource(R.mipmap.icon_woman_pop);
            genderText.setText("您当前注册的性别为女");
        }
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // 123 is the request code passed with the camera permission request in showAvatarPicker,
        // so a grant for that request goes straight on to the camera.
        if (requestCode == 123) {
            openCamera();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        ToastUtil.showToast("读取相机权限失败");
    }


    private String headPhotoPath;
    private Uri headPhotoUri;
    /**
     * The three request codes differ so onActivityResult can tell gallery, camera and crop results
     * apart. Each branch also requires RESULT_OK, so cancelled steps are ignored.
     */
    private int REQUEST_PICK_IMAGE = 1223;
    private int REQUEST_CROP = 12342;
    private int REQUEST_CAPTURE = 12345;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: the chosen image Uri goes to ImageCropper with a 1.0 by 1.0 ratio, and
        // the crop comes back under REQUEST_CROP.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK) {
            if (data == null) {
                ToastUtil.showToast("取消选择照片");
            } else {
                Uri uri = data.getData();//选择的图片路径
                ImageCropper.cropImage(PrefectInfoActivity.this, uri, REQUEST_CROP,
                        1.0F, 1.0F);
            }
        } else if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
            // Camera result: the photo was written to headPhotoUri through EXTRA_OUTPUT, so the
            // crop reads that field and not the returned Intent.
            if (null != popupWindow) {
                popupWindow.dismiss();
            }
            ImageCropper.cropImage(PrefectInfoActivity.this, headPhotoUri, REQUEST_CROP,
                    1.0F, 1.0F);
        } else if (requestCode == REQUEST_CROP && resultCode == RESULT_OK) {
            //拿到uri
            Uri resultUri = UCrop.getOutput(data);
            //拿到文件的路径
            String compressFileName = FileUtils.getPathFromUri(MyApp.appContext, resultUri);
            //头像的上传

            Glide.with(PrefectInfoActivity.this).load(resultUri).transform(new BitmapTransformation[]{new CircleBorderTransformation(PrefectInfoActivity.this)}).into(headImage);

            // Two steps run from the crop output: Glide shows a circular preview at once, and the
            // upload runs separately. Only onSuccessWithPath stores the path on the bean, so a
            // failed upload leaves the avatar empty and the submit click keeps asking for one.
            CosUploader.getInstance().upload(MyApp.appContext, "0", "0", compressFileName, new CosUploader.UploadListener() {
                @Override
                public void onFailure(com.tencent.cos.a.a request, com.tencent.cos.a.b result) {
                    ActivityHolder.getInstance(PrefectInfoActivity.this).showMessage("上传图片失败请重试", ActivityHolder.mode);
                }

                @Override
                public void onProgress(com.tencent.cos.a.a request, long current, long total) {

                }

                @Override
                public void onSuccessWithPath(com.tencent.cos.a.a request, com.tencent.cos.a.b result, String path) {
                    LogUtil.info("TAG", "resource_path = " + path);

                    // This is the one place the avatar is set, and the gender branches and the
                    // submit check both test it.
                    registerBean.setAvatar(path);


                }

                @Override
                public void onSuccess(com.tencent.cos.a.a request, com.tencent.cos.a.b result) {

                }
            });
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    private void openCamera() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The file name includes the current time in milliseconds, so each capture gets its own
        // file under MyApp.sdcardRootPath.
        headPhotoPath = MyApp.sdcardRootPath + "/head_" + System.currentTimeMillis() + ".jpg";
        File file = new File(headPhotoPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0及以上
            headPhotoUri = FileProvider.getUriForFile(PrefectInfoActivity.this, "com.jalbevex.sime.provider", file);
        } else {
            //7.0以下
            headPhotoUri = Uri.fromFile(file);
        }

        // headPhotoUri is a field because the REQUEST_CAPTURE branch of onActivityResult crops it
        // after the camera returns.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, headPhotoUri);
        startActivityForResult(intent, REQUEST_CAPTURE);

    }

    //底部弹框
    private void showAvatarPicker() {
        // The first option opens the system image picker and the second opens the camera. The
        // camera opens at once if permission is held; otherwise permission is requested with code
        // 123, and onPermissionsGranted opens the camera.
        BottomPopupHelper.showBottomDialog(lineText, PrefectInfoActivity.this, "", "", new BottomPopupHelper.PopupClickListener() {
            @Override
            public void onFirstClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }

            @Override
            public void onSecondClick(View v) {
                if (EasyPermissions.hasPermissions(PrefectInfoActivity.this, Manifest.permission.CAMERA)) {
                    openCamera();
                } else {
                    EasyPermissions.requestPermissions(PrefectInfoActivity.this, "请求读取相机权限", 123, new String[]{Manifest.permission.CAMERA});
                }
            }
        });
    }

}
