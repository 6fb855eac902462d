/*
 * Drives video verification. On open it asks the server for the current review state and any
 * previously submitted video, then sets the preview, status label and button to match. The main
 * button either records a new clip through TracscribeVideoActivity or, once a clip has come back
 * through onActivityResult, uploads it with CosUploader and posts the uploaded path to the
 * verification endpoint. videoSelected tracks whether a fresh local recording is waiting. The
 * local file is deleted after a successful submission, before re-recording and when the activity
 * is destroyed.
 */
package com.jalbevex.sime.ui.user.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalbevex.sime.R;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.api.CosUploader;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.TitleBar;
import com.jalbevex.sime.bean.ResultBean;
import com.jalbevex.sime.bean.user.videoauth.VideoAuthBean;
import com.jalbevex.sime.ui.preview.PreviewVideoActivity;
import com.jalbevex.sime.ui.user.TracscribeVideoActivity;
import com.jalbevex.sime.util.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class VideoApproveActivity extends BaseActivity implements View.OnClickListener {

    private ImageView previewImage, playIcon;
    private Button goApproveButton;
    private TextView hintText, statusText;
    /**
     * Request code for the recording screen; onActivityResult compares against this field through
     * this, because its parameter of the same name hides it.
     */
    private final int requestCode = 123;
    /**
     * True from the moment a recording returns until its submission succeeds. It decides whether
     * the main button uploads or records, and whether tapping the status label re-records.
     */
    private boolean videoSelected;
    /**
     * videoPath is the local recording, videoUrl the full address of the server-side video, and
     * thumbnailFileName a name derived from the server path for the preview image.
     */
    private String videoPath, videoUrl, thumbnailFileName;
    private ImageLoader thumbnailLoader;
    private Context context;

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_video_approve, null);
    }

    @Override
    public void loadData() {
        goApproveButton.setOnClickListener(this);
        statusText.setOnClickListener(this);
        playIcon.setOnClickListener(this);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setVisibilities(true, true, false, true, false, false);
        titleBar.setCenterText("视频认证");
    }

    @Override
    public void onContentReady() {
        Map<String, String> map = new HashMap<>();
        OkHttpUtils.post().url(ApiUrls.checkVideoAuthUrl())
                .params(map).build().execute(new Callback<BaseModel<VideoAuthBean>>() {
            @Override
            public BaseModel<VideoAuthBean> parseNetworkResponse(Response response) {
                return parseJson(response);
            }

            @Override
            public void onResponse(BaseModel<VideoAuthBean> response) {
                handleResult(response);
            }

            public void handleResult(BaseModel<VideoAuthBean> baseModel) {
                if (baseModel.getC() == ApiUrls.SUCCESS) {
                    // An empty review status means nothing has been submitted yet, so only the
                    // hint stays visible. Otherwise "0" hides the button, while "1" and any other
                    // value show it relabeled for re-verification, each with its own status text.
                    if (TextUtils.isEmpty(baseModel.getP().getReview_status())) {
                        previewImage.setVisibility(View.GONE);
                        hintText.setVisibility(View.VISIBLE);
                        statusText.setVisibility(View.GONE);
                        playIcon.setVisibility(View.GONE);
                    } else {
                        statusText.setVisibility(View.VISIBLE);
                        if (baseModel.getP().getReview_status().equals("0")) {
                            statusText.setText("审核中");
                            goApproveButton.setVisibility(View.GONE);
                        } else if (baseModel.getP().getReview_status().equals("1")) {
                            statusText.setText("已通过");
                            goApproveButton.setVisibility(View.VISIBLE);
                            goApproveButton.setText("重新认证");
                        } else {
                            statusText.setText("已拒绝");
                            goApproveButton.setVisibility(View.VISIBLE);
                            goApproveButton.setText("重新认证");
                        }
                    }
                    if (!TextUtils.isEmpty(baseModel.getP().getContent())) {
                        thumbnailLoader = new ImageLoader();
                        // Takes the second '/'-separated segment and cuts it at the first dot; for
                        // example, "video/abc123.mp4" gives "abc123". The content path must
                        // therefore contain at least one '/'.
                        thumbnailFileName = baseModel.getP().getContent().split("/")[1].split("\\.")[0];
                        hintText.setVisibility(View.GONE);
                        // The relative content path is joined to the COS base URL; the same URL
                        // feeds the thumbnail loader and, later, online playback.
                        videoUrl = ApiUrls.getCosBaseUrl() + baseModel.getP().getContent();
                        thumbnailLoader.loadImage(ApiUrls.getCosBaseUrl() + baseModel.getP().getContent(),
                                thumbnailFileName, previewImage, context, "0");
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });

    }

    @Override
    public void initView(View contentView) {
        goApproveButton = findViewById(R.id.bt_go_approve);
        previewImage = findViewById(R.id.video_preview);
        hintText = findViewById(R.id.tv_text);
        statusText = findViewById(R.id.tv_video_status);
        playIcon = findViewById(R.id.video_play_icon);
        // Stored for the network callback, which passes it to ImageLoader, so onContentReady
        // relies on initView having run first.
        context = this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only a successful result that carries data for this screen's request code;
        // cancelling the recorder leaves the previous state untouched.
        if (data != null && requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            videoPath = data.getStringExtra("video_path");
            previewImage.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.GONE);
            Glide.with(this).load(videoPath).into(previewImage);
            playIcon.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText("重新录制");
            goApproveButton.setVisibility(View.VISIBLE);
            goApproveButton.setText("上传");
            // From here the main button uploads instead of recording, and the status label, now
            // reading 重新录制, re-records.
            videoSelected = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_go_approve:
                if (videoSelected)
                    uploadVideo(videoPath);
                else
                    startActivityForResult(new Intent(this, TracscribeVideoActivity.class), requestCode);
                break;
            case R.id.video_play_icon:
                // With no local recording, the server video plays online using videoUrl and the
                // thumbnail name. Otherwise the local file plays directly.
                if (TextUtils.isEmpty(videoPath)) {
                    Intent intent = new Intent(this, PreviewVideoActivity.class);
                    intent.putExtra(PreviewVideoActivity.EXTRA_PLAY_TYPE, PreviewVideoActivity.PLAY_TYPE_ONLINE);
                    intent.putExtra(PreviewVideoActivity.VIDEO_FILE_PATH_EXTRA, videoUrl);
                    intent.putExtra("thumbilr_file_name", thumbnailFileName);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, PreviewVideoActivity.class);
                    intent.putExtra(PreviewVideoActivity.VIDEO_FILE_PATH_EXTRA, videoPath);
                    startActivity(intent);
                }
                break;
            case R.id.tv_video_status:
                // Re-recording discards the current local file first; when no local recording is
                // waiting, tapping the label does nothing.
                if (videoSelected) {
                    deleteVideoFile(videoPath);
                    startActivityForResult(new Intent(this, TracscribeVideoActivity.class), requestCode);
                }
                break;
        }
    }

    private void uploadVideo(String path) {
        // Only onSuccessWithPath continues the flow, passing the uploaded path on. The progress,
        // plain-success and failure callbacks do nothing, so a failed upload leaves the screen as
        // it was.
        CosUploader.getInstance().upload(this, "4", "1", path, new CosUploader.UploadListener() {
            @Override
            public void onProgress(com.tencent.cos.a.a cosRequest, long progress, long max) {

            }

            @Override
            public void onSuccess(com.tencent.cos.a.a cosRequest, com.tencent.cos.a.b cosResult) {

            }

            @Override
            public void onSuccessWithPath(com.tencent.cos.a.a cosRequest, com.tencent.cos.a.b cosResult, String path) {
                submitVerification(path);
            }

            @Override
            public void onFailure(com.tencent.cos.a.a cosRequest, com.tencent.cos.a.b cosResult) {

            }
        });
    }

    private void submitVerification(String contentPath) {
        Map<String, String> map = new HashMap<>();
        // The "" prefix turns a null path into the text "null" instead of storing null in the map.
        map.put("content", "" + contentPath);
        OkHttpUtils.post().url(ApiUrls.getVideoAuthAddUrl())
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
                // Only a success code with a true result moves the screen to the pending state and
                // deletes the local file. Any other answer, or a network error, changes nothing.
                if (baseModel.getC() == ApiUrls.SUCCESS)
                    if (baseModel.getP().isResult()) {
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText("审核中");
                        videoSelected = false;
                        goApproveButton.setVisibility(View.GONE);
                        deleteVideoFile(videoPath);
                    }
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    private void deleteVideoFile(String videoFilePath) {
        // Null or empty paths are ignored, a missing file is skipped, and the boolean returned by
        // delete is not checked.
        if (!TextUtils.isEmpty(videoFilePath)) {
            File file = new File(videoFilePath);
            if (file.exists())
                file.delete();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the local recording if it still exists; a file already deleted after submission
        // is simply skipped.
        deleteVideoFile(videoPath);
    }
}
