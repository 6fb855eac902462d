/*
 * Lets the user compose and post a moment made of photos, a video or a recorded voice clip, then
 * returns the result to the calling screen. The launching intent supplies the send type, the red
 * flag, the profile bean and the media list. onContentReady uses these to fill the header and to
 * show either the horizontal media list or the voice area. For voice, a popup with a
 * press-and-hold button records through voiceRecorder, and releasing away from the delete icon
 * keeps the clip and prepares it for playback. Tapping the send icon shows a loading dialog,
 * clears uploadedUrls, uploads each file through CosUploader and collects the returned paths. Once
 * all are in, submitDynamic posts them with the text and then finishes with a result.
 */
package com.jalbevex.sime.ui.user.account;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jalbevex.sime.R;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.base.TitleBar;
import com.jalbevex.sime.bean.dynamic.SendDynamicBean;
import com.jalbevex.sime.bean.person.PersonDynamicBean;
import com.jalbevex.sime.ui.user.account.adapter.DynamicPhotoAdapter;
import com.jalbevex.sime.util.ActivityHolder;
import com.jalbevex.sime.util.CircleBorderTransformation;
import com.jalbevex.sime.util.FileUtils;
import com.jalbevex.sime.util.LogUtil;
import com.jalbevex.sime.util.PopupHelper;
import com.jalbevex.sime.util.SharedPrefs;
import com.jalbevex.sime.util.StringUtils;
import com.jalbevex.sime.util.ToastUtil;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.api.CosUploader;
import com.jalbevex.sime.media.AudioRecorder2;
import com.jalbevex.sime.media.TimeFormatter;
import com.jalbevex.sime.widget.loading.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import pub.devrel.easypermissions.EasyPermissions;

import vn.soltarix.mediapicker.MediaItem;

/**
 * Serves as the click listener for the voice area and as the EasyPermissions callback target for
 * the microphone request.
 */
public class SendDynamicActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private LinearLayout llHeadLayout;
    private ImageView ivHeadImg;
    private TextView tvNickname;
    private EditText etContent;
    private RecyclerView recyclerDynamic;

    private PersonDynamicBean personDynamicBean;
    /**
     * Intent key for the parcelable profile bean; when it is missing, onContentReady finishes the
     * activity before anything else is set up.
     */
    public static String EXTRA_PERSON_DYNAMIC_BEAN = "person_dynamic_bean";

    public static String EXTRA_PHOTO_LIST = "photo_array_list";
    public static String EXTRA_VIDEO_LIST = "video_array_list";
    /**
     * Intent key for the send type, read with a default of -1; onContentReady treats any value
     * other than TYPE_VOICE or TYPE_PHOTO as video.
     */
    public static String EXTRA_SEND_TYPE = "send_type";

    private int sendType;
    /**
     * Local file paths to upload. They are filled in onContentReady and replaced in
     * onActivityResult, and their count is what the upload callbacks wait for before submitting.
     */
    private List<String> imagePaths;
    /**
     * uploadPictures tests the literal numbers 1 and 2, so TYPE_PHOTO and TYPE_VIDEO must keep
     * these values.
     */
    public static int TYPE_PHOTO = 1;
    public static int TYPE_VIDEO = 2;
    public static int TYPE_VOICE = 3;

    /**
     * Either "0" or "1"; onContentReady sets "1" when EXTRA_IS_RED carries any non-empty string,
     * and submitDynamic then adds a price id.
     */
    private String redFlag = "0";
    public static String EXTRA_IS_RED = "is_red";
    public static String EXTRA_PRICE_ID = "price_id";

    /**
     * Only created for photo or video sends; the voice path never sets it.
     */
    private DynamicPhotoAdapter adapter;
    // 语音部分
    private ImageView ivVoiceAnim;
    private RelativeLayout rlVoice;
    private ImageView ivStartVoice;
    private TextView tvTime;

    /**
     * Carries the one-second recording timer, the cooldown after a too-short press, and the
     * delayed opening of the voice popup.
     */
    private Handler handler = new Handler();
    /**
     * Set to false for one second after a press that was too short; while it is false, the record
     * button ignores every touch.
     */
    private boolean canRecord = true;
    // 图片、视频提交成功之后的地址
    final List<String> uploadedUrls = new ArrayList<>();
    // 发送类型
    String sendTypeFlag = null;

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_send_dynamic, null);
    }

    /**
     * Prepares the recorded file without starting it. The player is created once and reset on
     * later calls, preparation runs asynchronously, and onPrepared writes the clip length into
     * tvTime. Playback itself is started from onClick.
     */
    private void playVoice(String filePath) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Resetting returns the player to the idle state, so the next playVoice can
                    // set a new source. Returning false makes MediaPlayer also call the completion
                    // listener, which restores the play icon.
                    mediaPlayer.reset();
                    return false;
                }
            });
        } else {
            // setDataSource is only legal in the idle state, so a player reused from an earlier
            // clip must be reset first.
            mediaPlayer.reset();
        }

        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置音频的类型
            mediaPlayer.setDataSource(filePath);// 设置音频文件的地址
            mediaPlayer.prepareAsync();// 播放prepare可能有点延迟，就异步来播放音频
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // getDuration is in milliseconds; it is valid here because preparation has
                    // finished.
                    tvTime.setText(TimeFormatter.formatDuration(mp.getDuration()));
                }

            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Puts the controls back in the same state that the pause branch of onClick
                    // leaves them.
                    voiceAnimation.stop();
                    ivStartVoice.setImageResource(R.mipmap.play_voice_icon);
                }
            });
        } catch (Exception e) {
            LogUtil.info("TAG", "playVoice error == " + e);
            // Nulling the player makes onClick's null check treat the clip as having nothing to
            // play.
            mediaPlayer.release();
            mediaPlayer = null;
            ToastUtil.showToast("录音文件无法播放");
        }

    }

    @Override
    public void loadData() {
        // Only the voice views are registered here; the title bar's taps go through the goBack and
        // onRightIconClick overrides.
        rlVoice.setOnClickListener(this);
        ivStartVoice.setOnClickListener(this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // 124 is the request code passed by both requestPermissions calls. A grant opens the
        // recording popup at once, while a denial does nothing, so the popup simply stays closed.
        if (requestCode == 124) {
            showVoicePopup();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {

    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setVisibilities(true, true, true, false, false, true);
        titleBar.setLeftText("发布动态");
        titleBar.setLeftIconResource(R.mipmap.left_close_icon);
        // The right icon is the send button; its handling is in onRightIconClick.
        titleBar.setRightIconResource(R.mipmap.right_send_icon);
    }

    /**
     * Starts one upload per path, all running at once. Each success appends its remote path to
     * uploadedUrls. The callback that brings that count up to the size of the field imagePaths
     * (the same list onRightIconClick passes in) calls submitDynamic. Example: with three photos,
     * the third success in any order triggers the post. A failure only hides the dialog, so the
     * count never reaches the total and nothing is posted.
     */
    public void uploadPictures(final List<String> imagePaths, int sendType, final String redFlag, final String content) {
        String type = null;
        // 此种方式上传图片
        if (sendType == 1) {
            type = "0";
            sendTypeFlag = "0";
            for (int i = 0; i < imagePaths.size(); i++) {
                if (TextUtils.isEmpty(imagePaths.get(i))) {
                    imagePaths.remove(i);
                    i--;
                }
            }
        } else if (sendType == 2) {
            type = "1";
            sendTypeFlag = "1";
        }
        for (int i = 0; i < imagePaths.size(); i++) {
            // The second argument is "2" here and in uploadVoice. The third is the media type: "0"
            // for photos, "1" for video, "2" for voice.
            CosUploader.getInstance().upload(this, "2", type, imagePaths.get(i),
                    new CosUploader.UploadListener() {
                        @Override
                        public void onProgress(com.tencent.cos.a.a c_request, long progress, long max) {
                        }

                        @Override
                        public void onSuccess(com.tencent.cos.a.a c_request, com.tencent.cos.a.b c_result) {

                            ToastUtil.showToast("取消上传图片");
                        }

                        @Override
                        public void onSuccessWithPath(com.tencent.cos.a.a c_request, com.tencent.cos.a.b c_result, String path) {

                            uploadedUrls.add(path);

                            if (uploadedUrls.size() == SendDynamicActivity.this.imagePaths.size()) {

                                submitDynamic(redFlag, content, sendTypeFlag);
                            }
                        }

                        @Override
                        public void onFailure(com.tencent.cos.a.a c_request, com.tencent.cos.a.b c_result) {
                            ToastUtil.showToast("图片上传失败");
                            // The dialog may be dismissed once per failed file; the null check
                            // only guards a dialog that was never created.
                            if (null != loadingDialog) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
        }
    }

    @Override
    public void onContentReady() {
        Intent intent = getIntent();
        sendType = intent.getIntExtra(EXTRA_SEND_TYPE, -1);
        // Only presence matters here: an absent or empty extra gives "0", and any other string
        // gives "1".
        if (TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_IS_RED))) {
            redFlag= "0";
        }else{
            redFlag = "1";
        }
        personDynamicBean = intent.getParcelableExtra(EXTRA_PERSON_DYNAMIC_BEAN);
        if (null == personDynamicBean) {
            // With no bean there is nothing to show, so the activity closes and the rest of the
            // setup is skipped.
            finish();
        } else {
            // The avatar URL is ApiUrls.cosBaseUrl followed by the bean's avatar path, shown as a
            // circle, with the default head used while loading and on error.
            Glide.with(SendDynamicActivity.this).load(ApiUrls.cosBaseUrl + personDynamicBean.getAvatar())
                    .placeholder(
                            R.mipmap.default_head).error(R.mipmap.default_head).transform(new CircleBorderTransformation(SendDynamicActivity.this)).into(ivHeadImg);
            // 设置动态用户的昵称
            tvNickname.setText(personDynamicBean.getNickname());
            // 设置适配器
            if (sendType == TYPE_VOICE) {
                rlVoice.setVisibility(View.VISIBLE);
                // After 200 ms the keyboard is hidden and either the recording popup opens or
                // microphone permission is requested first, and that request is answered in
                // onPermissionsGranted.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideSoftKeyboard(etContent);
                        if (EasyPermissions.hasPermissions(SendDynamicActivity.this, Manifest.permission.RECORD_AUDIO)) {
                            showVoicePopup();
                        } else {
                            EasyPermissions.requestPermissions(SendDynamicActivity.this, "请求读取麦克风权限", 124, Manifest.permission.RECORD_AUDIO);
                        }
                    }
                }, 200);
            } else {
                rlVoice.setVisibility(View.GONE);
                // 获取图片和视频地址
                if (sendType == TYPE_PHOTO) {
                    imagePaths = intent.getStringArrayListExtra(EXTRA_PHOTO_LIST);
                } else {
                    // Video items arrive as MediaItem objects; each origin Uri is turned into a
                    // file path, because the uploader takes paths.
                    List<MediaItem> mediaItems = intent.getParcelableArrayListExtra(EXTRA_VIDEO_LIST);
                    imagePaths = new ArrayList<>();
                    for (int i = 0; i < mediaItems.size(); i++) {
                        String videoPath = FileUtils.getPathFromUri(this, mediaItems.get(i).getUriOrigin());
                        imagePaths.add(videoPath);
                    }
                }

                // The adapter receives the send type, the red flag and the same path list that is
                // later uploaded.
                adapter = new DynamicPhotoAdapter(SendDynamicActivity.this);
                adapter.setMediaType(sendType);
                adapter.setPhotoPaths(imagePaths);
                adapter.setLoadMode(redFlag);
                recyclerDynamic.setAdapter(adapter);
            }
        }
    }

    @Override
    public void goBack() {
        // Leaving always goes through a confirmation popup. Only OK leaves through onBackPressed,
        // and cancel keeps the draft open.
        hideSoftKeyboard(etContent);
        PopupHelper.showHintPopup(SendDynamicActivity.this, R.mipmap.hint_warn_icon, new PopupHelper.PopupListener() {
            @Override
            public void onCancel(View popView) {

            }

            @Override
            public void onOk(View popView) {
                SendDynamicActivity.this.onBackPressed();
            }
        }, "要放弃发布动态吗？", null, null, "确定");
    }

    @Override
    public void onRightIconClick() {
        // The text is converted with StringUtils.encodeUnicode before sending. The loading dialog
        // stays up until the post succeeds or an upload or the request fails.
        final String content = StringUtils.encodeUnicode(etContent.getText().toString());
        hideSoftKeyboard(etContent);
        loadingDialog = new LoadingDialog(SendDynamicActivity.this);
        loadingDialog.show();
        // Clearing here keeps the count in the upload callbacks starting from zero on each send.
        uploadedUrls.clear();
        if (sendType == TYPE_VOICE) {
            uploadVoice(voiceRecorder.getFilePath(), content, redFlag);

        } else {
            uploadPictures(imagePaths, sendType, redFlag, content);
        }
    }

    /**
     * Uploads the single recorded file, so the first success submits at once with type "2".
     */
    private void uploadVoice(String filePath, final String content, final String redFlag) {
        CosUploader.getInstance().upload(this, "2", "2", filePath,
                new CosUploader.UploadListener() {
                    @Override
                    public void onProgress(com.tencent.cos.a.a c_request, long progress, long max) {
                    }

                    @Override
                    public void onSuccess(com.tencent.cos.a.a c_request, com.tencent.cos.a.b c_result) {

                        ToastUtil.showToast("取消上传图片");
                    }

                    @Override
                    public void onSuccessWithPath(com.tencent.cos.a.a c_request, com.tencent.cos.a.b c_result, String path) {

                        uploadedUrls.add(path);


                        submitDynamic(redFlag, content, "2");
                    }

                    @Override
                    public void onFailure(com.tencent.cos.a.a c_request, com.tencent.cos.a.b c_result) {
                        ToastUtil.showToast("图片上传失败");
                        if (null != loadingDialog) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Builds the form: is_red; price_id only for red posts, read from the "red_filename"
     * preferences under "red_price_id" with a default of ""; type; url; and content. Example: two
     * uploads give url = ["p1","p2"] as a JSON array from Gson.
     */
    private void submitDynamic(String isRed, String content, String type) {
        Map<String, String> params = new HashMap<>();

        if (isRed.equals("0")) {
            params.put("is_red", "0");
        } else {
            params.put("is_red", "1");
            String redPriceId = SharedPrefs.getInstance(SendDynamicActivity.this, "red_filename").getString("red_price_id", "");
            params.put("price_id", "" + redPriceId);
        }
        params.put("type", "" + type);
        params.put("url", new Gson().toJson(uploadedUrls));
        params.put("content", "" + content);
        OkHttpUtils.post()
                .url(ApiUrls.addMomentUrl())
                .params(params)
                .build()
                .execute(new Callback<BaseModel<SendDynamicBean>>() {

                    // Parsing is delegated to the base class's parseJson; parseNetworkResponse
                    // below routes to this method.
                    public BaseModel<SendDynamicBean> decodeResponse(Response response) {
                        return parseJson(response);
                    }

                    // Cancels the voice recorder on every successful send, photo and video
                    // included. It then returns the red chance from the response to the caller
                    // under PersonDynamaicActivity.EXTRA_RED_CHANGES with RESULT_DYNAMIC_SENT.
                    public void handleSuccess(BaseModel<SendDynamicBean> response) {
                        voiceRecorder.cancelRecording();
                        if (null != loadingDialog) {
                            loadingDialog.dismiss();
                        }
                        LogUtil.info("TAG", "response == " + response.getP().toString());
                        Intent data = new Intent();
                        data.putExtra(PersonDynamaicActivity.EXTRA_RED_CHANGES, response.getP().getRed_chance());
                        setResult(PersonDynamaicActivity.RESULT_DYNAMIC_SENT, data);
                        finish();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Only the dialog is closed; the screen stays open, so tapping send again
                        // re-uploads everything from scratch.
                        ToastUtil.showToast("动态发送失败请重试");
                        if (null != loadingDialog) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(BaseModel<SendDynamicBean> response) {
                        handleSuccess(response);
                    }

                    @Override
                    public BaseModel<SendDynamicBean> parseNetworkResponse(Response response) {
                        return decodeResponse(response);
                    }
                });
    }

    @Override
    public void initView(View rootView) {
        llHeadLayout = findViewById(R.id.ll_head_layout);
        ivHeadImg = findViewById(R.id.iv_head_img);
        tvNickname = findViewById(R.id.tv_nickname);

        etContent = findViewById(R.id.et_send_dynamic);

        // 主要的适配器
        recyclerDynamic = findViewById(R.id.recycler_dynamic);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerDynamic.setLayoutManager(linearLayoutManager);

        rlVoice = findViewById(R.id.rl_voice);
        ivStartVoice = findViewById(R.id.iv_start_voice);
        tvTime = findViewById(R.id.tv_time);
        ivVoiceAnim = findViewById(R.id.iv_voice_anim);
        ivVoiceBg = findViewById(R.id.iv_voice_bg);
        if (!hasVoice) {
            ivVoiceBg.setImageResource(R.mipmap.send_voice_bg_no);
            ivStartVoice.setImageResource(R.mipmap.transcribe_voice_icon);
            tvTime.setVisibility(View.INVISIBLE);
        } else {
            ivVoiceBg.setImageResource(R.mipmap.send_voice_bg_yes);
            ivStartVoice.setImageResource(R.mipmap.play_voice_icon);
        }
        ivVoiceAnim.setImageResource(R.drawable.play_voice_animation);
        // The drawable is kept in a field so onClick and the completion listener can start and
        // stop the playback animation.
        voiceAnimation = (AnimationDrawable) ivVoiceAnim.getDrawable();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                List<String> selectPicPaths = data.getStringArrayListExtra("extra_string_array_list");
                for (int i = 0; i < selectPicPaths.size(); i++) {
                    if (TextUtils.isEmpty(selectPicPaths.get(i))) {
                        selectPicPaths.remove(i);
                    }
                }
                // 更新列表
                adapter.setMediaType(sendType);
                // The new selection replaces the old one, for the adapter and for the upload.
                imagePaths = selectPicPaths;
                adapter.setPhotoPaths(selectPicPaths);
                // The adapter is told to redraw, because setPhotoPaths alone is followed here by
                // an explicit refresh.
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_voice:
                if (EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
                    showVoicePopup();
                } else {
                    EasyPermissions.requestPermissions(this, "请求读取麦克风权限", 124, Manifest.permission.RECORD_AUDIO);
                }
                break;
            case R.id.iv_start_voice:
                // 还没有录音时没有可播放的内容
                if (mediaPlayer == null) {
                    break;
                }
                // The icon shows the action the next tap will take: pause while playing, play
                // while paused.
                if (!mediaPlayer.isPlaying()) {
                    ivStartVoice.setImageResource(R.mipmap.pause_voice_icon);
                    voiceAnimation.start();
                    mediaPlayer.start();
                } else {
                    mediaPlayer.pause();
                    voiceAnimation.stop();
                    ivStartVoice.setImageResource(R.mipmap.play_voice_icon);
                }
                break;
        }
    }

    // 语音需要的变量
    private ImageView ivVoiceBg;
    private AnimationDrawable voiceAnimation;
    /**
     * Set to true on each recording press and read by initView to pick the voice area's look.
     */
    private boolean hasVoice;
    private LoadingDialog loadingDialog;
    private PopupWindow voicePopup;
    /**
     * Press times in milliseconds; a hold shorter than 1000 ms is rejected as too short.
     */
    private long pressStartTime;
    private long pressEndTime;
    /**
     * Elapsed-time counter for the popup's mm:ss label, reset at each press.
     */
    private int recordSeconds;
    private int recordMinutes;
    private String minuteText;
    private String secondText;
    /**
     * Created lazily by playVoice; null means there is no playable clip yet.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Builds a popup as wide as the screen, with a height of MyApp.screenHeight minus
     * MyApp.displayDensity, anchored to popShowView. Tapping its background closes it. Holding
     * ivTranscribe records, and the release point decides whether the clip is kept or discarded.
     */
    private void showVoicePopup() {
        recordSeconds = 0;
        recordMinutes = 0;
        View voiceView = View.inflate(this, R.layout.voice_pop, null);
        voicePopup = new PopupWindow(voiceView, MyApp.screenWidth,
                MyApp.screenHeight -
                        MyApp.displayDensity);

        RelativeLayout rlVoicePop = voiceView.findViewById(R.id.rl_voice_pop);
        rlVoicePop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voicePopup.dismiss();
            }
        });
        voicePopup.showAsDropDown(popShowView, Gravity.CENTER, 0);
        final ImageView ivTranscribe = voiceView.findViewById(R.id.iv_transcribe_icon);
        final ImageView ivDeleteVoice = voiceView.findViewById(R.id.iv_delete_voice);
        final ImageView ivDeleteLine = voiceView.findViewById(R.id.iv_delete_line);
        final ImageView ivTranscribeAnim = voiceView.findViewById(R.id.iv_transcibe_anim);
        final TextView tvVoice = voiceView.findViewById(R.id.tv_voice);


        ivDeleteLine.setVisibility(View.INVISIBLE);
        ivDeleteVoice.setVisibility(View.INVISIBLE);
        ivTranscribeAnim.setImageResource(R.drawable.transcribe_voice_animation);
        ivTranscribeAnim.setVisibility(View.INVISIBLE);

        // Ticks once per second and rolls 60 seconds into a minute. Example: after 65 ticks the
        // label reads 01:05.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                recordSeconds++;
                if (recordSeconds == 60) {
                    recordMinutes++;
                    recordSeconds = 0;
                }
                // Integer division by 10 is 0 only for values 0 to 9, which are the ones padded to
                // two digits.
                if (recordMinutes / 10 == 0) {
                    minuteText = "0" + recordMinutes;
                } else {
                    minuteText = "" + recordMinutes;
                }
                if (recordSeconds / 10 == 0) {
                    secondText = "0" + recordSeconds;
                } else {
                    secondText = "" + recordSeconds;
                }
                tvVoice.setText(minuteText + ":" + secondText);
                // The timer reposts itself and only stops through removeCallbacks in ACTION_UP.
                handler.postDelayed(this, 1000);
            }
        };

        // Ends the one-second cooldown that follows a too-short press, re-enabling the button.
        final Runnable finalRun = new Runnable() {
            @Override
            public void run() {
                ivTranscribe.setImageResource(R.mipmap.voice_transribe_icon);
                canRecord = true;
            }
        };

        final AnimationDrawable animationDrawable = (AnimationDrawable) ivTranscribeAnim.getDrawable();
        ivTranscribe.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event is ignored while the cooldown runs, including a whole press started
                // during it.
                if (canRecord) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // A new press restarts the counter, shows the delete target and the
                            // animation, and starts recording; the first timer tick lands one
                            // second later.
                            recordSeconds = 0;
                            recordMinutes = 0;
                            pressStartTime = System.currentTimeMillis();
                            ivTranscribe.setImageResource(R.mipmap.voice_transcribe_touch);
                            animationDrawable.start();
                            ivDeleteVoice.setVisibility(View.VISIBLE);
                            ivDeleteLine.setVisibility(View.VISIBLE);
                            ivTranscribeAnim.setVisibility(View.VISIBLE);
                            tvVoice.setText("00:00");
                            handler.postDelayed(runnable, 1000);
                            voiceRecorder.startRecording();
                            hasVoice = true;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // event.getX() and getY() are relative to ivTranscribe, so the delete
                            // icon's bounds are shifted by ivTranscribe's position, with
                            // the screen width taken as the icon's right edge. X bounds are
                            // inclusive on both ends, Y is exclusive at the bottom.
                            float startX = getResources().getDisplayMetrics().widthPixels - ivDeleteVoice.getWidth() - ivTranscribe.getX();
                            float endX = getResources().getDisplayMetrics().widthPixels - ivTranscribe.getX();
                            float startY = ivDeleteVoice.getY() - ivTranscribe.getY();
                            float endY = ivDeleteVoice.getY() - ivTranscribe.getY() + ivDeleteVoice.getHeight();
                            if (event.getX() >= startX && event.getX() <= endX && event.getY() >= startY && event.getY() < endY) {
                                // The highlighted icon signals that releasing here will discard
                                // the recording.
                                ivDeleteVoice.setImageResource(R.mipmap.delete_voice);
                            } else {
                                ivDeleteVoice.setImageResource(R.mipmap.delete_voice_no);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            pressEndTime = System.currentTimeMillis();
                            ivDeleteLine.setVisibility(View.INVISIBLE);
                            ivDeleteVoice.setVisibility(View.INVISIBLE);
                            animationDrawable.stop();
                            tvVoice.setText("按下录制声音");
                            // Example: a 600 ms hold is stopped and cancelled, the button is
                            // disabled for one second, and the timer is removed before its first
                            // tick.
                            if (pressEndTime - pressStartTime < 1000) {
                                ivTranscribe.setImageResource(R.mipmap.voice_transcribe_no);
                                voiceRecorder.stopRecording();
                                voiceRecorder.cancelRecording();
                                canRecord = false;
                                handler.postDelayed(finalRun, 1000);
                                handler.removeCallbacks(runnable);
                                tvVoice.setText("按下录制声音");
                                ivTranscribeAnim.setVisibility(View.INVISIBLE);
                                ActivityHolder.getInstance(SendDynamicActivity.this).showMessage("录音时间太短", ActivityHolder.mode);
                                break;
                            }
                            // The same hit test as in ACTION_MOVE is applied at the release point.
                            // Inside the delete icon the clip is discarded; otherwise it is kept,
                            // the playback controls appear, and playVoice prepares the file.
                            float retryStartX = getResources().getDisplayMetrics().widthPixels - ivDeleteVoice.getWidth() - ivTranscribe.getX();
                            float retryEndX = getResources().getDisplayMetrics().widthPixels - ivTranscribe.getX();
                            float retryStartY = ivDeleteVoice.getY() - ivTranscribe.getY();
                            float retryEndY = ivDeleteVoice.getY() - ivTranscribe.getY() + ivDeleteVoice.getHeight();
                            if (event.getX() >= retryStartX && event.getX() <= retryEndX && event.getY() >= retryStartY && event.getY() < retryEndY) {
                                voiceRecorder.stopRecording();
                                voiceRecorder.cancelRecording();
                            } else {
                                voiceRecorder.stopRecording();
                                ivStartVoice.setVisibility(View.VISIBLE);
                                tvTime.setVisibility(View.VISIBLE);
                                ivVoiceBg.setImageResource(R.mipmap.send_voice_bg_yes);
                                ivStartVoice.setImageResource(R.mipmap.play_voice_icon);
                                playVoice(voiceRecorder.getFilePath());
                            }
                            // In both outcomes the timer stops and the popup closes.
                            handler.removeCallbacks(runnable);
                            voicePopup.dismiss();
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        ivDeleteVoice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // The empty click listener makes ivTranscribe clickable, so its onTouchEvent consumes
        // ACTION_DOWN even though the touch listener returns false. This keeps the later MOVE and
        // UP events arriving at the listener.
        ivTranscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    /**
     * Field initializers run in textual order, so recordDir is assigned before voiceRecorder is
     * built with it; swapping the two lines would pass null.
     */
    private String recordDir = MyApp.sdcardRootPath;
    private AudioRecorder2 voiceRecorder = new AudioRecorder2(recordDir);

    @Override
    protected void onDestroy() {
        // Releasing the player frees its native resources; nulling it keeps a later null check
        // from touching a released player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
