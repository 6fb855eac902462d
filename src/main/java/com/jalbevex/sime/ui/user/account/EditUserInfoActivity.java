/*
 * Lets the user edit a profile passed in through the intent: nickname, signature, birthday,
 * avatar, background photos and a recorded voice clip. initView reads the PersonDynamicBean and
 * binds widgets, and loadData then fills them and wires listeners, so loadData depends on initView
 * having run first. The avatar and the voice are uploaded through CosUploader as soon as they are
 * cropped or recorded, and the returned paths are stored in the shared editUserInfo. The save
 * button refuses while either upload runs. It then uploads any newly picked background photos and
 * calls saveUserInfo when the last one reports back, or calls it directly when none were picked.
 * saveUserInfo posts the collected fields and finishes with RESULT_OK on success.
 */
package com.jalbevex.sime.ui.user.account;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jalbevex.sime.R;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.api.CosUploader;
import com.jalbevex.sime.media.AudioRecorder2;
import com.jalbevex.sime.media.TimeFormatter;
import com.jalbevex.sime.media.VoiceMessage;
import com.jalbevex.sime.media.VoiceRecordManager;
import com.jalbevex.sime.util.BottomPopupHelper;
import com.jalbevex.sime.util.CircleBorderTransformation;
import com.jalbevex.sime.util.ClickThrottle;
import com.jalbevex.sime.util.DateUtils;
import com.jalbevex.sime.util.FileUtils;
import com.jalbevex.sime.util.ImageCropper;
import com.jalbevex.sime.util.LogUtil;
import com.jalbevex.sime.util.MediaPicker;
import com.jalbevex.sime.util.PopupHelper;
import com.jalbevex.sime.util.ToastUtil;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.base.TitleBar;
import com.jalbevex.sime.bean.ResultBean;
import com.jalbevex.sime.bean.person.PersonDynamicBean;
import com.jalbevex.sime.bean.user.EditUserInfo;
import com.jalbevex.sime.widget.RoundProgressBar;
import com.yalantis.ucrop.UCrop;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import pub.devrel.easypermissions.EasyPermissions;

public class EditUserInfoActivity extends BaseActivity implements MediaPlayer.OnPreparedListener, View.OnClickListener,
        EasyPermissions.PermissionCallbacks {
    /**
     * Intent extra key for the Parcelable PersonDynamicBean read in initView; initView and
     * loadData dereference the bean without a null check, so callers must supply it.
     */
    public static String PERSON_INFO_BEAN_KEY = "person_info_bean";
    /**
     * Request codes that onActivityResult uses to tell gallery, camera and crop results apart;
     * they chain gallery or camera into crop, and crop into the avatar upload.
     */
    private int requestCodeGallery = 123;
    private int requestCodeCamera = 10000;
    private int requestCodeCrop = 12342;
    private TimePickerView timePicker;
    private PopupWindow voicePopup;
    private boolean photosChanged;
    private boolean avatarChanged;
    private boolean voiceChanged;
    /**
     * Set by uploadAvatar and uploadVoiceFile and cleared in their success or failure callbacks;
     * the save button reads them to refuse saving while an upload is in flight, and volatile
     * because the callbacks write them.
     */
    private volatile boolean avatarUploading;
    private volatile boolean voiceUploading;
    /**
     * Recording timer state, reset on each press and advanced once a second by the timer runnable
     * in showRecordVoicePopup.
     */
    private long recordEndTime;
    private int recordMinutes;
    private String minuteText;
    private String secondText;
    private int recordSeconds;
    private TextView tvLine;
    private ImageView ivAvatar;
    private RecyclerView recyclerPhoto;
    private LinearLayout llNickname;
    private EditText etNickname;
    private LinearLayout llBirthday;
    private TextView tvBirthday;
    private LinearLayout llSignature;
    private EditText etSignature;
    private LinearLayout llVoice;
    private TextView tvVoice;
    private CheckBox cbMan;
    private CheckBox cbWoman;
    private TextView tvVoiceHint;
    private TextView tvVoiceTime;
    private RelativeLayout rlPlayVoice;
    private TextView btPerfectInfo;
    /**
     * Output URI given to the camera in openCamera and reused as the crop source when the camera
     * result arrives.
     */
    private Uri tempImageUri;
    private PhotoAdapter photoAdapter;
    /**
     * Full URLs of the existing backgrounds; the adapter adopts this same list object on its first
     * addPhotos call, so later picks are appended to it as well.
     */
    private List<String> photoUrls;
    private PersonDynamicBean personBean;
    private String tempImagePath;
    private EditUserInfo editUserInfo = new EditUserInfo();
    /**
     * Local paths of photos picked in this session, in adapter order after the original photos, so
     * adapter position minus originalBackgroundUrls.size() indexes into this list.
     */
    private List<String> newPhotoPaths = new ArrayList<>();
    /**
     * Paths returned by background uploads; when its size reaches newPhotoPaths.size() the batch
     * counts as finished and the save runs.
     */
    private List<String> uploadedPhotoUrls = new ArrayList<>();
    /**
     * Server-relative paths of the backgrounds the profile already had, kept index-aligned with
     * the first entries of the adapter list so deletions can map a position back to this list.
     */
    private List<String> originalBackgroundUrls = new ArrayList<>();
    private String croppedAvatarPath;
    private String tempDir = MyApp.sdcardRootPath;
    /**
     * Records into tempDir; getFilePath() is what gets previewed, played and uploaded after a
     * recording is kept.
     */
    private AudioRecorder2 voiceRecorder = new AudioRecorder2(tempDir);
    private boolean canRecord = true;
    private long recordStartTime;
    VoiceRecordManager voicePlayerHelper = new VoiceRecordManager();

    private MediaPlayer mediaPlayer;
    private Handler handler = new Handler();
    private VoiceMessage voiceFileHelper = new VoiceMessage(voiceRecorder.getFilePath());
    /**
     * Voice length in milliseconds, -1 until onPrepared reports the loaded clip's duration.
     */
    private long voiceDuration = -1;
    /**
     * True while the preview is not playing; cleared on start and set again by the completion
     * listener, so taps during playback are ignored.
     */
    private boolean canPlayVoice = true;
    /**
     * Set when the user deletes the voice, so saveUserInfo sends the voice field even though the
     * voice path is now empty.
     */
    private boolean voiceDeleted = false;


    /**
     * A new formatter is built on each call; a date of 7 March in year 2000 gives "2000-03-07",
     * the text the birthday view shows and the save button compares.
     */
    public static String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * Fields are sent only when non-empty, except signature, which is always included so that
     * clearing the text clears it on the server. The background list goes as one JSON array string
     * produced by Gson, for example ["a.jpg","b.jpg"].
     */
    private void saveUserInfo(EditUserInfo editUserInfo) {

        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(editUserInfo.getNickName())) {
            params.put("nickname", "" + editUserInfo.getNickName());
        }
        params.put("signature", "" + editUserInfo.getSingnature());
        if (!TextUtils.isEmpty(editUserInfo.getAvatar())) {
            params.put("avatar", "" + editUserInfo.getAvatar());
        }
        if (!TextUtils.isEmpty(editUserInfo.getBirthday())) {
            params.put("birthday", "" + editUserInfo.getBirthday());
        }
        if (editUserInfo.getBackgroundList() != null && editUserInfo.getBackgroundList().size() > 0) {
            params.put("background", "" + new Gson().toJson(editUserInfo.getBackgroundList()));
        }
        // After a delete, editUserInfo's voice is "", so the request carries an empty voice value.
        if (voiceDeleted || !TextUtils.isEmpty(editUserInfo.getVoice())) {
            params.put("voice", "" + editUserInfo.getVoice());
        }
        if (params.size() == 0) {
            finish();
        }
        // Errors only show a failure toast and leave the screen open; a response whose code is not
        // SUCCESS or whose result is false does nothing, so the user stays on the form.
        OkHttpUtils.post().url(ApiUrls.updateProfileUrl())
                .params(params).build().execute(new Callback<BaseModel<ResultBean>>() {
            @Override
            public BaseModel<ResultBean> parseNetworkResponse(Response response) {
                return parseJson(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast("保存失败");
            }

            @Override
            public void onResponse(BaseModel<ResultBean> response) {
                if (response.getC() == ApiUrls.SUCCESS && response.getP().isResult()) {
                    // RESULT_OK tells the launching screen that the profile changed before this
                    // activity closes.
                    setResult(RESULT_OK);
                    finish();
                }
            }

        });


    }

    // 播放音频
    private void playVoice(String voiceUrl) {

        // One MediaPlayer is reused for every clip; reset returns it to the idle state so a new
        // data source can be set. The error listener resets it so the next playVoice call can load
        // again.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mediaPlayer.reset();
                    return false;
                }
            });
        } else {
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(voiceUrl);
            // Preparation is asynchronous; this activity's onPrepared later reads the duration and
            // fills the time labels. Exceptions are only printed, leaving the labels unchanged.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(this);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts the cropped avatar upload and marks it in flight; the save button checks
     * avatarUploading until a callback clears it.
     */
    private void uploadAvatar(String croppedAvatarPath) {
        avatarUploading = true;
        CosUploader.getInstance().upload(MyApp.appContext, "0", "0", croppedAvatarPath, new CosUploader
                .UploadListener() {

            @Override
            public void onSuccess(com.tencent.cos.a.a cosXmlRequest, com.tencent.cos.a.b
                    cosXmlResult) {

            }

            @Override
            public void onSuccessWithPath(com.tencent.cos.a.a cosXmlRequest, com.tencent.cos.a
                    .b cosXmlResult, String path) {
                // The avatar path reaches the server only if a save runs after this callback.
                // Saving is refused while this upload runs.
                editUserInfo.setAvatar(path);
                avatarChanged = true;
                avatarUploading = false;

            }

            @Override
            public void onFailure(com.tencent.cos.a.a cosXmlRequest, com.tencent.cos.a.b cosXmlResult) {
                // On failure editUserInfo keeps its previous avatar, so a following save does not
                // send a new one.
                avatarUploading = false;

            }

            @Override
            public void onProgress(com.tencent.cos.a.a request, long complete, long target) {
            }
        });


    }

    /**
     * Called once per new photo, so uploads run side by side and completion is detected by
     * counting results in the success callback.
     */
    private void uploadBackgroundPhoto(String photoPath) {
        CosUploader.getInstance().upload(MyApp.appContext, "1", "0", photoPath, new CosUploader
                .UploadListener() {

            @Override
            public void onSuccess(com.tencent.cos.a.a cosXmlRequest, com.tencent.cos.a.b
                    cosXmlResult) {

            }

            @Override
            public void onSuccessWithPath(com.tencent.cos.a.a cosXmlRequest,
                                          com.tencent.cos.a.b cosXmlResult, String path) {

                // Results arrive in completion order, not pick order. With 2 originals and 3 new
                // photos, the third success yields the three new paths followed by both originals,
                // and that list becomes the saved background list.
                uploadedPhotoUrls.add(path);
                if (uploadedPhotoUrls.size() == newPhotoPaths.size()) {
                    if (originalBackgroundUrls.size() > 0) {
                        uploadedPhotoUrls.addAll(originalBackgroundUrls);
                    }
                    editUserInfo.setBackgroundList(uploadedPhotoUrls);
                    saveUserInfo(editUserInfo);
                }
            }

            @Override
            public void onFailure(com.tencent.cos.a.a cosXmlRequest, com.tencent.cos.a.b
                    cosXmlResult) {
                // A failure only shows a toast through the main-thread handler; the success count
                // then stays short of newPhotoPaths.size(), so this batch does not reach
                // saveUserInfo.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("图片上传失败");
                    }
                });
            }

            @Override
            public void onProgress(com.tencent.cos.a.a request, long complete, long target) {
            }
        });


    }


    /**
     * Same flow as the avatar upload: voiceUploading blocks saving until a callback clears it, and
     * success stores the returned path as the voice to save.
     */
    private void uploadVoiceFile(String voicePath) {
        voiceUploading = true;
        CosUploader.getInstance().upload(MyApp.appContext, "0", "2",
                voicePath, new CosUploader
                        .UploadListener() {

                    @Override
                    public void onSuccess(com.tencent.cos.a.a cosXmlRequest, com.tencent.cos.a.b
                            cosXmlResult) {

                    }

                    @Override
                    public void onSuccessWithPath(com.tencent.cos.a.a cosXmlRequest, com.tencent.cos.a
                            .b cosXmlResult, String path) {
                        editUserInfo.setVoice(path);
                        voiceChanged = true;
                        voiceUploading = false;

                    }

                    @Override
                    public void onFailure(com.tencent.cos.a.a cosXmlRequest, com.tencent.cos.a.b cosXmlResult) {
                        voiceUploading = false;

                    }

                    @Override
                    public void onProgress(com.tencent.cos.a.a request, long complete, long target) {
                    }
                });


    }


    /**
     * A player is created only when none exists; otherwise the popup plays whatever the existing
     * player already holds, either the server voice loaded in initView or the last kept recording,
     * and voicePath is ignored.
     */
    private void showPlayVoicePopup(String voicePath) {
        if (null == mediaPlayer) {
            playVoice(voicePath);
        }

        View playVoiceView = View.inflate(this, R.layout.play_pop_voice, null);
        final PopupWindow playPopupWindow = new PopupWindow(playVoiceView,
                MyApp.screenWidth, MyApp.screenHeight - MyApp.displayDensity);

        final RoundProgressBar progressBar = playVoiceView.findViewById(R.id
                .progress_bar);
        playPopupWindow.showAsDropDown(popShowView);

        RelativeLayout rlPlayPop = playVoiceView.findViewById(R.id.rl_play_pop);
        // The progress ring's maximum is the clip length in milliseconds, narrowed from long to
        // int through a string; before onPrepared it is still -1.
        progressBar.setMax(Integer.parseInt(String.valueOf(voiceDuration)));
        final ImageView ivPlayIcon = playVoiceView.findViewById(R.id.iv_play_icon);
        final TextView tvDuration = playVoiceView.findViewById(R.id.tv_duration);
        // Polls the playback position every 10 ms and stops reposting once the position reaches
        // voiceDuration; onDestroy removes any pending post.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(Integer.parseInt(String.valueOf(mediaPlayer
                        .getCurrentPosition())));
                if (mediaPlayer.getCurrentPosition() < voiceDuration) {
                    handler.postDelayed(this, 10);
                }
            }
        };
        ivPlayIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // There is no pause branch: a tap while playing is ignored until the completion
                // listener sets canPlayVoice back to true.
                if (canPlayVoice) {
                    ivPlayIcon.setImageResource(R.mipmap.pause_user_img);
                    canPlayVoice = false;
                    handler.postDelayed(runnable, 10);
                    mediaPlayer.start();


                }
            }
        });

        TextView tvReset = playVoiceView.findViewById(R.id.tv_reset);
        TextView tvDelete = playVoiceView.findViewById(R.id.tv_delete);
        // Re-record hides the play row, shows the hint and goes straight to the recorder popup;
        // the old clip stays set in editUserInfo until a new upload replaces it.
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvVoiceHint.setVisibility(View.VISIBLE);
                rlPlayVoice.setVisibility(View.GONE);
                playPopupWindow.dismiss();
                showRecordVoicePopup();


            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting clears the voice on both beans and sets voiceDeleted so the next save
                // sends the empty value.
                personBean.setVoice("");
                editUserInfo.setVoice("");
                tvVoiceHint.setVisibility(View.VISIBLE);
                rlPlayVoice.setVisibility(View.GONE);
                playPopupWindow.dismiss();
                voiceDeleted = true;

            }
        });

        // Completion restores the play icon, shows the full duration again and re-enables
        // playback.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ivPlayIcon.setImageResource(R.mipmap.play_user_img);
                tvDuration.setText(TimeFormatter.formatDuration(voiceDuration));
                canPlayVoice = true;


            }
        });

        tvDuration.setText(TimeFormatter.formatDuration(mediaPlayer.getDuration()));

        // Tapping the popup background closes it without stopping playback.
        rlPlayPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPopupWindow.dismiss();

            }
        });

    }

    /**
     * Shows the hold-to-record popup. Pressing the icon starts recording and a one-second timer;
     * releasing keeps, discards or rejects the clip depending on its length and on where the
     * finger is lifted.
     */
    private void showRecordVoicePopup() {
        recordSeconds = 0;
        recordMinutes = 0;
        View voicePopView = View.inflate(this, R.layout.voice_pop, null);
        voicePopup = new PopupWindow(voicePopView, MyApp.screenWidth, MyApp.screenHeight - MyApp
                .displayDensity);
        RelativeLayout rlVoice = voicePopView.findViewById(R.id.rl_voice_pop);
        rlVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voicePopup.dismiss();
            }
        });
        voicePopup.showAsDropDown(popShowView, Gravity.CENTER, 0);

        final ImageView transcribeIcon = voicePopView.findViewById(R.id.iv_transcribe_icon);
        final ImageView deleteVoiceIcon = voicePopView.findViewById(R.id.iv_delete_voice);
        final ImageView deleteLineView = voicePopView.findViewById(R.id.iv_delete_line);
        final ImageView transcribeAnimView = voicePopView.findViewById(R.id.iv_transcibe_anim);
        final TextView voiceText = voicePopView.findViewById(R.id.tv_voice);
        deleteLineView.setVisibility(View.INVISIBLE);
        deleteVoiceIcon.setVisibility(View.INVISIBLE);
        transcribeAnimView.setImageResource(R.drawable.transcribe_voice_animation);
        transcribeAnimView.setVisibility(View.INVISIBLE);
        // Ticks once a second and rolls 60 seconds into a minute. Each part is zero-padded when
        // below 10, so 75 ticks give minutes 1 and seconds 15, shown as "01:15".
        final Runnable timeRunnable = new Runnable() {
            @Override
            public void run() {
                recordSeconds++;
                if (recordSeconds == 60) {
                    recordMinutes++;
                    recordSeconds = 0;
                }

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
                voiceText.setText(minuteText + ":" + secondText);
                handler.postDelayed(this, 1000);
            }
        };
        // Runs one second after a too-short recording to restore the normal icon and accept
        // touches again.
        final Runnable runnable = new Runnable() {

            @Override
            public void run() {

                transcribeIcon.setImageResource(R.mipmap.voice_transribe_icon);
                canRecord = true;

            }
        };

        // The cast works only because the drawable set just above is an animation drawable.
        final AnimationDrawable transcribeAnim = (AnimationDrawable) transcribeAnimView.getDrawable();
        transcribeIcon.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                // While canRecord is false, during the one-second lockout, every touch on the icon
                // is ignored.
                if (canRecord) {
                    switch (event.getAction()) {
                        // The first timer tick is posted one second later, so the display moves
                        // from "00:00" to "00:01" after a full second of holding.
                        case MotionEvent.ACTION_DOWN:
                            recordSeconds = 0;
                            recordMinutes = 0;
                            recordStartTime = System.currentTimeMillis();
                            transcribeIcon.setImageResource(R.mipmap.voice_transcribe_touch);
                            transcribeAnim.start();
                            deleteVoiceIcon.setVisibility(View.VISIBLE);
                            deleteLineView.setVisibility(View.VISIBLE);
                            transcribeAnimView.setVisibility(View.VISIBLE);
                            voiceText.setText("00:00");
                            handler.postDelayed(timeRunnable, 1000);
                            voiceRecorder.startRecording();
                            break;
                        case MotionEvent.ACTION_UP:

                            recordEndTime = System.currentTimeMillis();
                            deleteLineView.setVisibility(View.INVISIBLE);
                            deleteVoiceIcon.setVisibility(View.INVISIBLE);
                            transcribeAnim.stop();
                            voiceText.setText("按下录制声音");
                            LogUtil.info("TAG", "taiqi");

                            // A press shorter than 1000 ms, for example 600 ms, is stopped and
                            // cancelled, the timer is removed and recording is locked for one
                            // second.
                            if ((recordEndTime - recordStartTime) < 1000) {
                                transcribeIcon.setImageResource(R.mipmap
                                        .voice_transcribe_no);
                                voiceRecorder.stopRecording();
                                voiceRecorder.cancelRecording();
                                canRecord = false;
                                handler.postDelayed(runnable, 1000);
                                handler.removeCallbacks(timeRunnable);
                                voiceText.setText("按下录制声音");
                                transcribeAnimView.setVisibility(View.INVISIBLE);
                                ToastUtil.showToast("录音时间太短");
                            } else {

                                // releasing over the delete icon discards the recording
                                float deleteAreaLeft = getResources().getDisplayMetrics().widthPixels - deleteVoiceIcon.getWidth() - transcribeIcon.getX();

                                // Touch coordinates are relative to the record icon, so the delete
                                // icon's box is shifted by the icon's position and assumed to sit
                                // against the right screen edge. With a 1080 px wide screen, a 120
                                // px delete icon and the record icon at x 400, the x range is 560
                                // to 680.
                                if (event.getX() >= deleteAreaLeft && event.getX() <= (getResources().getDisplayMetrics().widthPixels - transcribeIcon
                                        .getX())
                                        && event.getY() >= deleteVoiceIcon.getY() - transcribeIcon.getY() &&
                                        event.getY() < (deleteVoiceIcon.getY() - transcribeIcon.getY() + deleteVoiceIcon
                                                .getHeight())) {
                                    voiceRecorder.stopRecording();
                                    voiceRecorder.cancelRecording();
                                } else {
                                    // A kept recording is loaded into the player for preview,
                                    // which also fills the duration labels through onPrepared, and
                                    // uploaded at once so its path is ready before saving.
                                    voiceRecorder.stopRecording();
                                    playVoice(voiceRecorder.getFilePath());
                                    tvVoiceHint.setVisibility(View.GONE);
                                    rlPlayVoice.setVisibility(View.VISIBLE);
                                    uploadVoiceFile(voiceRecorder.getFilePath());


                                }
                                // In both the keep and discard cases the timer stops and the popup
                                // closes; the too-short case leaves the popup open for another
                                // try.
                                handler.removeCallbacks(timeRunnable);
                                voicePopup.dismiss();
                            }
                            break;

                        // Uses the same hit box as the release check to switch the delete icon
                        // between its highlighted and normal images while the finger moves.
                        case MotionEvent.ACTION_MOVE:
                            float deleteLineLeft = getResources().getDisplayMetrics().widthPixels - deleteVoiceIcon.getWidth() - transcribeIcon.getX();
                            if (event.getX() >= deleteLineLeft && event.getX() <= (getResources().getDisplayMetrics().widthPixels - transcribeIcon
                                    .getX())
                                    && event.getY() >= deleteVoiceIcon.getY() - transcribeIcon.getY() &&
                                    event.getY() < (deleteVoiceIcon.getY() - transcribeIcon.getY() + deleteVoiceIcon
                                            .getHeight())) {
                                deleteVoiceIcon.setImageResource(R.mipmap.delete_voice);
                            } else {
                                deleteVoiceIcon.setImageResource(R.mipmap.delete_voice_no);
                            }
                            break;
                    }
                }
                // Returning false leaves the event to the view's own handling; because the icon
                // has a click listener it is clickable and consumes ACTION_DOWN, which keeps MOVE
                // and UP coming to this listener.
                return false;
            }
        });
        deleteVoiceIcon.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {


                return false;
            }
        });
        // The empty click listener makes the icon clickable, which is what lets the gesture
        // continue past ACTION_DOWN while the touch listener returns false.
        transcribeIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });


    }

    /**
     * The first option opens the gallery picker; the second opens the camera, asking for the
     * camera permission first under request code 123, which onPermissionsGranted routes back to
     * openCamera.
     */
    private void showAvatarChooser() {
        BottomPopupHelper.showBottomDialog(popShowView, this, "", "", new BottomPopupHelper.PopupClickListener() {
            @Override
            public void onFirstClick(View v) {
                Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
                getImage.setType("image/*");
                startActivityForResult(getImage, requestCodeGallery);
            }

            @Override
            public void onSecondClick(View view) {
                if (EasyPermissions.hasPermissions(EditUserInfoActivity.this, Manifest
                        .permission.CAMERA)) {
                    openCamera();

                } else {
                    EasyPermissions.requestPermissions(EditUserInfoActivity.this,
                            "请求读取相机权限", 123, Manifest.permission.CAMERA);
                }

            }
        });
    }

    private void openCamera() {
        Intent getCameraPhoto = new Intent();
        getCameraPhoto.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        getCameraPhoto.addCategory(Intent.CATEGORY_DEFAULT);
        // Each capture gets a timestamped file name, so earlier captures are not overwritten.
        tempImagePath = MyApp.sdcardRootPath + "/head_" + System.currentTimeMillis() + ".jpg";
        File file = new File(tempImagePath);
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            tempImageUri = FileProvider.getUriForFile(this,
                    "com.jalbevex.sime.provider", file);
        } else {
            tempImageUri = Uri.fromFile(file);
        }
        getCameraPhoto.putExtra(MediaStore.EXTRA_OUTPUT, tempImageUri);
        startActivityForResult(getCameraPhoto, requestCodeCamera);


    }

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated without a parent; placing the view is left to BaseActivity.
        View contentView = inflater.inflate(R.layout.activity_edit_user, null);
        return contentView;
    }

    @Override
    public void loadData() {

        // Relies on initView having set personBean, photoUrls and timePicker before this runs.
        etNickname.setText(personBean.getNickname());
        tvBirthday.setText(personBean.getBirthday());
        etSignature.setText(personBean.getSignature());
        // An empty nickname only swaps the button's background image; the button stays clickable.
        if (TextUtils.isEmpty(etNickname.getText().toString())) {
            btPerfectInfo.setBackgroundResource(R.mipmap.prefect_next_no);
        }
        // Gender is shown read-only: both boxes are disabled and one is checked from the bean.
        cbWoman.setFocusable(false);
        cbMan.setFocusable(false);
        cbMan.setEnabled(false);
        cbWoman.setEnabled(false);
        tvBirthday.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        tvVoiceHint.setOnClickListener(this);
        btPerfectInfo.setOnClickListener(this);
        rlPlayVoice.setOnClickListener(this);
        etNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        timePicker.a(new TimePickerView.a() {
            @Override
            public void a(Date date) {
                // The chosen date is written back as yyyy-MM-dd text, which the save button
                // compares with the original birthday string.
                tvBirthday.setText(formatDate(date));

            }
        });
        // Gender "1" checks the man box and any other value checks the woman box; a null gender
        // would throw here.
        if (personBean.getGender().equals("1")) {
            cbMan.setChecked(true);
        } else {
            cbWoman.setChecked(true);
        }
        // The bean stores relative paths, so the COS base URL is prepended for display, as for the
        // background photos below.
        Glide.with(this).load(ApiUrls.cosBaseUrl + personBean.getAvatar())
                .transform(new BitmapTransformation[]{new CircleBorderTransformation(this)}).into(ivAvatar);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerPhoto.setLayoutManager(layoutManager);
        photoAdapter = new PhotoAdapter(this);
        int backgroundCounts = personBean.getBackground().size();
        for (int i = 0; i < backgroundCounts; i++) {
            photoUrls.add(ApiUrls.getCosBaseUrl() + personBean.getBackground().get(i));
        }

        // On this first call the adapter keeps photoUrls itself as its backing list.
        photoAdapter.addPhotos(photoUrls);
        recyclerPhoto.setAdapter(photoAdapter);


    }

    /**
     * Request codes 123 and 124 match the camera request in showAvatarChooser and the microphone
     * request in onClick.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 123) {
            openCamera();

        }
        if (requestCode == 124) {
            showRecordVoicePopup();
        }
    }

    /**
     * A denial does nothing; the user must tap again to be asked again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setVisibilities(true, true, false, true, false, false);
        titleBar.setCenterText("编辑资料");
    }

    @Override
    public void onContentReady() {

    }

    /**
     * Shows the background photos in a horizontal list with a trailing add tile while fewer than 8
     * photos exist. Its list holds the original photos' full URLs first, then local paths of new
     * picks.
     */
    class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private int viewTypePhoto = 1;

        private int viewTypeAdd = 2;
        private Context context;

        public PhotoAdapter(Context context) {
            this.context = context;

        }

        private List<String> photos;


        /**
         * The first call adopts the given list by reference and later calls append to it.
         */
        public void addPhotos(List<String> photos) {
            if (this.photos != null) {
                this.photos.addAll(photos);
            } else {
                this.photos = photos;
            }
        }

        /**
         * Five photos give 6 items, the last being the add tile; at 8 photos the count is 8 and no
         * add tile is shown.
         */
        @Override
        public int getItemCount() {
            if (photos.size() < 8) {
                return photos.size() + 1;
            } else {
                return photos.size();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only the position one past the last photo is the add tile, which exists only while
            // getItemCount added it.
            return position == photos.size() ? viewTypeAdd : viewTypePhoto;

        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            if (holder instanceof AddViewHolder) {
                ((AddViewHolder) holder).photoIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker is asked for at most 8 minus the current count, so 3 photos
                        // leave room for 5 more.
                        MediaPicker.pickImages(EditUserInfoActivity.this, 8 - photos.size());

                    }
                });

            } else if (holder instanceof PhotoViewHolder) {
                // Glide loads both the remote URLs of original photos and the local paths of new
                // picks.
                Glide.with(context).load(photos.get(position)).into(((PhotoViewHolder) holder).coverView);
                ((PhotoViewHolder) holder).deleteCoverView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The last remaining photo cannot be removed; a popup with a single
                        // confirm button explains this instead.
                        if (photos.size() == 1) {
                            PopupHelper.showSinglePopup((EditUserInfoActivity) context,
                                    "至少保留一张封面图", "", "确定", R.mipmap
                                            .hint_warn_icon, new PopupHelper
                                            .PopupListener() {
                                        @Override
                                        public void onOk(View v) {
                                        }

                                        @Override
                                        public void onCancel(View v) {

                                        }
                                    });
                        } else {

                            // Positions below the original count are server photos; later ones map
                            // into newPhotoPaths. With 2 originals and 3 new photos, deleting
                            // position 3 removes new photo index 1.
                            if (position < originalBackgroundUrls.size()) {
                                originalBackgroundUrls.remove(position);
                                // Storing the shortened original list makes a save without new
                                // photos still send the reduced background list.
                                editUserInfo.setBackgroundList(originalBackgroundUrls);
                            } else {
                                newPhotoPaths.remove(position - originalBackgroundUrls.size());
                            }
                            photos.remove(position);
                            // A full refresh rebinds every row, so the positions captured by each
                            // click listener are renewed after the removal.
                            notifyDataSetChanged();
                        }


                    }
                });


            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Both view types use the same layout; the holders differ only in which icons they
            // show.
            View convertView = View.inflate(context, R.layout.cover_item, null);
            return viewType == viewTypePhoto ? new PhotoViewHolder(convertView) : new AddViewHolder(convertView);
        }

        /**
         * The add tile shows a grey cover with the add icon and hides the delete icon.
         */
        class AddViewHolder extends RecyclerView.ViewHolder {
            private ImageView coverView;
            private ImageView deleteCoverView;
            private ImageView photoIconView;

            public AddViewHolder(View itemView) {
                super(itemView);
                coverView = itemView.findViewById(R.id.iv_cover);
                photoIconView = itemView.findViewById(R.id.iv_photo_icon);
                deleteCoverView = itemView.findViewById(R.id.iv_delete_cover);
                coverView.setImageResource(R.color.adadad);
                photoIconView.setVisibility(View.VISIBLE);
                deleteCoverView.setVisibility(View.INVISIBLE);

            }
        }

        /**
         * Photo rows hide the add icon and keep the delete icon visible for removal.
         */
        class PhotoViewHolder extends RecyclerView.ViewHolder {
            private ImageView coverView;
            private ImageView deleteCoverView;
            private ImageView photoIconView;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                coverView = itemView.findViewById(R.id.iv_cover);
                photoIconView = itemView.findViewById(R.id.iv_photo_icon);
                deleteCoverView = itemView.findViewById(R.id.iv_delete_cover);
                photoIconView.setVisibility(View.INVISIBLE);
            }
        }
    }


    @Override
    public void initView(View contentView) {
        // photoUrls must exist before loadData fills it and hands it to the adapter.
        photoUrls = new ArrayList<>();
        personBean = getIntent().getParcelableExtra(PERSON_INFO_BEAN_KEY);
        tvLine = findViewById(R.id.tv_line);
        ivAvatar = findViewById(R.id.iv_choose_head);
        recyclerPhoto = findViewById(R.id.recycler_photo);
        llNickname = findViewById(R.id.ll_nickname);
        etNickname = findViewById(R.id.et_nickname);
        llBirthday = findViewById(R.id.ll_bithday);
        tvBirthday = findViewById(R.id.tv_birehday);
        llSignature = findViewById(R.id.ll_qianming);
        etSignature = findViewById(R.id.et_signature);
        llVoice = findViewById(R.id.ll_voice);
        tvVoice = findViewById(R.id.tv_voice);
        cbMan = findViewById(R.id.cb_man);
        cbWoman = findViewById(R.id.cb_woman);
        // tvVoiceHint is bound to the same view id as tvVoice; onClick's tv_voice case is what
        // opens the recorder from it.
        tvVoiceHint = findViewById(R.id.tv_voice);
        tvVoiceTime = findViewById(R.id.tv_voice_time);
        btPerfectInfo = findViewById(R.id.bt_prefect_info);
        timePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        rlPlayVoice = findViewById(R.id.rl_play_voice);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // The picker range spans the 50 years before the current year up to the current year.
        int startYear = year - 50;
        int endYear = year;
        timePicker.a(startYear, endYear);
        // The stored birthday string is parsed so the picker opens on it.
        Date selectDate = DateUtils.parseDate(personBean.getBirthday());
        timePicker.a(selectDate);
        timePicker.a(false);
        timePicker.b(true);

        // Holds the server-relative paths, index-aligned with the full URLs loadData puts at the
        // front of the adapter list.
        originalBackgroundUrls.addAll(personBean.getBackground());

        // With a stored voice the play row replaces the hint, and the clip is prepared right away
        // so onPrepared can show its duration.
        if (TextUtils.isEmpty(personBean.getVoice())) {
            tvVoiceHint.setVisibility(View.VISIBLE);
            rlPlayVoice.setVisibility(View.GONE);

        } else {
            tvVoiceHint.setVisibility(View.GONE);
            rlPlayVoice.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(personBean.getVoice())) {
            playVoice(ApiUrls.getCosBaseUrl() + personBean.getVoice());
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 carries the multi-image picker's result. Empty entries are removed in
        // place and i is stepped back to recheck the shifted index, so ["a","","b"] becomes
        // ["a","b"].
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ArrayList<String> pickList = data.getStringArrayListExtra("extra_string_array_list");
            for (int i = 0; i < pickList.size(); i++) {
                if (TextUtils.isEmpty(pickList.get(i))) {
                    pickList.remove(i);
                    i--;
                }
            }

            photosChanged = true;
            // New paths go both to newPhotoPaths and to the end of the adapter list, which keeps
            // originals first and matches the position mapping used when deleting.
            newPhotoPaths.addAll(pickList);
            photoAdapter.addPhotos(pickList);
            photoAdapter.notifyDataSetChanged();
        }

        // -1 is RESULT_OK. A gallery pick or a camera capture is sent to a square 1:1 crop whose
        // result returns under requestCodeCrop.
        if (requestCode == requestCodeGallery && resultCode == -1) {
            if (data == null) {
                ToastUtil.showToast("取消选择照片");

            } else {
                Uri selectedPhoto = data.getData();
                ImageCropper.cropImage(this, selectedPhoto, requestCodeCrop, 1f, 1f);

            }
        } else if (requestCode == requestCodeCamera && resultCode == -1) {
            ImageCropper.cropImage(this, tempImageUri, requestCodeCrop, 1f, 1f);


        } else if (requestCode == requestCodeCrop && resultCode == -1) {
            // The crop output URI is turned into a file path for uploading, while the preview is
            // loaded from the URI itself.
            final Uri resultUri = UCrop.getOutput(data);
            croppedAvatarPath = FileUtils.getPathFromUri(MyApp.appContext, resultUri);
            Glide.with(this).load(resultUri)
                    .transform(new BitmapTransformation[]{new CircleBorderTransformation(this)}).into(ivAvatar);
            uploadAvatar(croppedAvatarPath);

        }

    }


    @Override
    public void onClick(View v) {
        // ClickThrottle drops rapid repeat clicks, so a double tap on save does not start two
        // uploads or saves.
        if (!ClickThrottle.isFastClick()) {

            switch (v.getId()) {
                case R.id.iv_choose_head:
                    showAvatarChooser();
                    break;


                case R.id.tv_birehday:
                    timePicker.d();
                    break;
                case R.id.tv_voice:
                    if (EasyPermissions.hasPermissions(this,
                            Manifest.permission.RECORD_AUDIO)) {
                        showRecordVoicePopup();

                    } else {
                        // Request code 124 routes a granted microphone permission back to
                        // showRecordVoicePopup.
                        EasyPermissions.requestPermissions(this,
                                "请求读取麦克风权限", 124, Manifest.permission.RECORD_AUDIO);
                    }

                    break;
                case R.id.rl_play_voice:
                    // The recorder's path is used only when no player exists yet; otherwise the
                    // popup plays the clip already loaded.
                    showPlayVoicePopup(voiceRecorder.getFilePath());
                    break;
                case R.id.bt_prefect_info:
                    // Saving waits for the avatar and voice uploads, because their paths reach
                    // editUserInfo only in the success callbacks.
                    if (avatarUploading || voiceUploading) {
                        ToastUtil.showToast("正在上传，请稍候");
                        break;
                    }
                    // Nickname and birthday are set only when non-empty and different from the
                    // original, so unchanged values are left out of the request.
                    if (!TextUtils.isEmpty(etNickname.getText().toString()) && !etNickname.getText().toString()
                            .equals(personBean.getNickname())) {
                        editUserInfo.setNickName(etNickname.getText().toString());
                    }
                    if (!TextUtils.isEmpty(etSignature.getText().toString())) {
                        editUserInfo.setSingnature(etSignature.getText().toString());
                    } else {
                        editUserInfo.setSingnature("");
                    }
                    if (!TextUtils.isEmpty(tvBirthday.getText().toString()) && !tvBirthday.getText().toString()
                            .equals(personBean.getBirthday())) {
                        editUserInfo.setBirthday(tvBirthday.getText().toString());
                    }
                    // With new photos the save is deferred to the upload callback that completes
                    // the batch; uploadedPhotoUrls is cleared first so an earlier attempt's
                    // results are not counted.
                    int photoCounts = newPhotoPaths.size();
                    if (photoCounts > 0) {
                        uploadedPhotoUrls.clear();
                        for (int i = 0; i < photoCounts; i++) {
                            uploadBackgroundPhoto(newPhotoPaths.get(i));
                        }
                    } else {
                        saveUserInfo(editUserInfo);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        // The duration in milliseconds feeds both time labels and the progress ring's maximum in
        // the play popup.
        voiceDuration = mp.getDuration();
        tvVoiceHint.setText(TimeFormatter.formatDuration(voiceDuration));
        tvVoiceTime.setText(TimeFormatter.formatDuration(voiceDuration));

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding the result lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied with the original request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending timer, progress polling and lockout runnables so none of them touch
        // views after destruction; the player is then released and its reference cleared.
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

}
