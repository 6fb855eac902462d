/*
 * Lets the user pick a profile cover image from the gallery or the camera, crop it, show it and
 * upload it, then moves on to LikeBodyActivity with the profile bean. Both sources return through
 * onActivityResult, which hands the image to ImageCropper; the cropped result is displayed with
 * Glide and uploaded with CosUploader. A successful upload stores the returned path in the bean's
 * background as a JSON array, and the next button checks that value before it continues. Skip
 * continues with an empty background instead.
 */
package com.jalbevex.sime.ui.user;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jalbevex.sime.R;
import com.jalbevex.sime.api.CosUploader;
import com.jalbevex.sime.util.ActivityHolder;
import com.jalbevex.sime.util.BottomPopupHelper;
import com.jalbevex.sime.util.FileUtils;
import com.jalbevex.sime.util.ImageCropper;
import com.jalbevex.sime.util.LogUtil;
import com.jalbevex.sime.util.StatusBarUtil;
import com.jalbevex.sime.util.ToastUtil;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.base.TitleBar;
import com.jalbevex.sime.bean.user.ProfileBean;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class UploadCoverActivity extends BaseActivity implements View.OnClickListener,EasyPermissions.PermissionCallbacks{

    //打开图库请求码
    private int galleryRequestCode = 123;
    //打开拍照请求码
    private int cameraRequestCode = 124;
    //裁剪图片请求码
    public int cropRequestCode = 125;
    /**
     * Set by launchCamera; photoUri is where the camera app is told to write, and the camera
     * result is read from it rather than from the returned intent.
     */
    private String photoPath;
    private Uri photoUri;
    private TextView backgroundText;
    private ImageView questionIcon;
    private TextView loginText ;
    private TextView engText;
    private Button nextButton;
    private ImageView coverImageView;
    private ImageView coverIcon;
    private TextView uploadCoverText;
    /**
     * Received from the previous screen and passed on; the next and skip handlers need it to be
     * non-null.
     */
    private ProfileBean profile;
    private TextView skipText;

    @Override
    public View createContentView(LayoutInflater inflater, Bundle bundle) {
        return inflater.inflate(R.layout.activity_upload_cover,null);
    }


    /**
     * Anchor view for the bottom popup in showPhotoPicker.
     */
    private TextView lineView;
    @Override
    public void initView(View contentView) {
        backgroundText = findViewById(R.id.tv_user_bg);
        questionIcon = findViewById(R.id.iv_question);
        loginText = findViewById(R.id.tv_login_text);
        engText = findViewById(R.id.tv_user_eng);
        backgroundText.setBackgroundColor(Color.parseColor("#eebf2e"));
        questionIcon.setVisibility(View.VISIBLE);
        loginText.setText("完善资料");
        engText.setText("PERFECT INFORMATION");
        nextButton = findViewById(R.id.bt_next);
        coverImageView = findViewById(R.id.iv_choose_cover);
        coverIcon = findViewById(R.id.iv_cover_icon);
        uploadCoverText = findViewById(R.id.tv_upload_cover);
        lineView = findViewById(R.id.tv_line);
        // Must be supplied by the starting intent under PrefectInfoActivity.PROFILE_BEAN.
        profile = getIntent().getParcelableExtra(PrefectInfoActivity.PROFILE_BEAN);
        skipText = findViewById(R.id.tv_skip);
    }

    @Override
    public void loadData() {
        nextButton.setOnClickListener(this);
        coverImageView.setOnClickListener(this);
        skipText.setOnClickListener(this);
    }

    @Override
    public void initTitleBar(TitleBar mTitleBar) {
        mTitleBar.setVisibilities(false,false,
                false,false,false,false);
        //设置状态栏颜色
        StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.yellow_user_bg),0);
    }

    /**
     * The first popup choice opens the gallery. The second opens the camera, asking for the camera
     * permission first when it is missing, and onPermissionsGranted then continues to
     * launchCamera.
     */
    private void showPhotoPicker(){
        BottomPopupHelper.showBottomDialog(lineView,this, "", "",
                new BottomPopupHelper.PopupClickListener() {
                    @Override
                    public void onFirstClick(View v) {
                        //打开图库
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        startActivityForResult(intent, galleryRequestCode);

                    }

                    @Override
                    public void onSecondClick(View v) {
                        //打开摄像头
                        if (EasyPermissions.hasPermissions(UploadCoverActivity.this, Manifest.permission.CAMERA)) {
                            launchCamera();
                        } else {
                            //申请权限
                            EasyPermissions.requestPermissions(UploadCoverActivity.this, "请求读取相机权限", 123, Manifest.permission.CAMERA);
                        }
                    }
                });
    }
    //打开摄像头拍照
    private void launchCamera() {
        final Intent intent = new Intent();
        intent.setAction("android.media.action.IMAGE_CAPTURE");
        intent.addCategory("android.intent.category.DEFAULT");
        // A timestamp gives each capture a new file under the app's root path.
        photoPath = MyApp.sdcardRootPath + "/head_" + System.currentTimeMillis() + ".jpg";
        File file = new File(photoPath);
        photoUri = Uri.fromFile(file);
        // "output" is the key camera apps read for the destination Uri, so the full-size image is
        // written to photoPath.
        intent.putExtra("output", photoUri);
        startActivityForResult(intent, cameraRequestCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_next:
                // Continues only once background is non-empty, which on this screen is set by a
                // successful upload; otherwise the click does nothing.
                if (!TextUtils.isEmpty(profile.getBackground())){
                    Intent intent = new Intent(this,LikeBodyActivity.class);
                    intent.putExtra(PrefectInfoActivity.PROFILE_BEAN,profile);
                    startActivity(intent);
                }
                break;
            case R.id.iv_choose_cover:
                showPhotoPicker();
                break;
            case R.id.tv_skip:
                // Clears background so the next screen receives an empty cover.
                Intent i = new Intent(this,LikeBodyActivity.class);
                profile.setBackground("");
                i.putExtra(PrefectInfoActivity.PROFILE_BEAN,profile);
                startActivity(i);
                break;
            default:
                break;
        }
    }
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // 123 is the request code used for the camera permission in showPhotoPicker; it has the
        // same value as galleryRequestCode, but the two travel through different callbacks.
        if (requestCode == 123) {
            launchCamera();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        ToastUtil.showToast("读取相机权限失败");
    }

    // Forward results to EasyPermissions
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Without this forwarding, EasyPermissions never calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    //得到图片回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //打开图库
        if (requestCode == galleryRequestCode && resultCode == RESULT_OK) {
            // The gallery result carries the chosen image Uri in data. Both sources crop with the
            // same arguments and the same crop request code, so they meet in the crop branch.
            if (data == null) {
                ToastUtil.showToast("取消选择照片");
            } else {
                Uri uri = data.getData();

                ImageCropper.cropImage(this, uri, cropRequestCode, 3, 2);
            }
        }
        //打开相机回调
        else if (requestCode == cameraRequestCode && resultCode == RESULT_OK) {
            // The camera branch ignores data and reads the Uri saved in launchCamera.
            if (photoUri != null){
                Uri uri = photoUri;

                ImageCropper.cropImage(this, uri, cropRequestCode, 3, 2);
            }
        }else if (requestCode == cropRequestCode && resultCode == RESULT_OK){
            // UCrop places the cropped image Uri in the result intent.
            Uri resultUri = UCrop.getOutput(data);

            //显示图片
            String uploadPath = FileUtils.getPathFromUri(MyApp.appContext,resultUri);
            // The image is shown before the upload finishes; coverIcon and the upload hint are
            // hidden to make room for it.
            Glide.with(this).load(resultUri).into(coverImageView);
            coverIcon.setVisibility(View.INVISIBLE);
            uploadCoverText.setVisibility(View.INVISIBLE);
            // Uploads the file path resolved from the cropped Uri; the outcome arrives in the
            // listener below, and only onSuccessWithPath changes the profile.
            CosUploader.getInstance().upload(MyApp.appContext, "1", "0", uploadPath, new CosUploader.UploadListener() {
                @Override
                public void onSuccess(com.tencent.cos.a.a cosXmlRequest, com.tencent.cos.a.b cosXmlResult) {
                    //上传成功
                }

                @Override
                public void onSuccessWithPath(com.tencent.cos.a.a cosXmlRequest, com.tencent.cos.a.b result, String resPath) {

                    LogUtil.info("TAG","resource_path = " + resPath);
                    List<String> pics = new ArrayList<>();
                    pics.add(resPath);
                    // Wraps the single path in a list so background holds a JSON array; for
                    // example, the path covers/a.jpg becomes ["covers/a.jpg"].
                    profile.setBackground(""+new Gson().toJson(pics));
                    // The next button switches to its enabled image only here, matching the check
                    // in onClick.
                    nextButton.setBackgroundResource(R.mipmap.prefect_next_yes);
                }

                // A failed upload leaves background as it was and only shows a message.
                @Override
                public void onFailure(com.tencent.cos.a.a cosXmlRequest, com.tencent.cos.a.b result) {
                    //上传失败
                    ActivityHolder.getInstance(UploadCoverActivity.this).showMessage("上传图片失败请重试", ActivityHolder.mode);
                }

                @Override
                public void onProgress(com.tencent.cos.a.a cosXmlRequest, long progress, long max) {
                    //上传进度
                }
            });
        }
    }

    @Override
    public void onContentReady() {

    }
}
