/*
 * Lets the user switch charging for video calls and voice calls on or off, and view or change each
 * per-minute price. onContentReady fetches both switch states and both prices from the server and
 * shows them. While it sets the switches, the showing flag stays true, so the switch listeners set
 * up in loadData only swap icons instead of posting. A user toggle posts both current states
 * through postSwitchSettings, and a failed post reloads the stored state. Tapping a row whose
 * switch is on opens VideoAndVoicePriceActivity, and any return from it triggers another reload.
 */
package com.jalbevex.sime.ui.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbevex.sime.R;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.TitleBar;
import com.jalbevex.sime.bean.ResultBean;
import com.jalbevex.sime.bean.user.VideoAndVoiceInfoBean;
import com.jalbevex.sime.ui.user.VideoAndVoicePriceActivity;
import com.jalbevex.sime.util.ToastUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MoneySettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView videoIcon;
    private TextView videoPriceText;
    private RelativeLayout videoMoneyLayout;
    private SwitchButton switchVideo;

    private ImageView voiceIcon;
    private TextView voicePriceText;
    private RelativeLayout voiceMoneyLayout;
    private SwitchButton switchVoice;

    /**
     * Prices as last loaded by onContentReady and handed to the price editor; they stay null until
     * a load succeeds, because only the success branch assigns them.
     */
    private String videoPrice;
    private String voicePrice;
    /**
     * Read from the launching intent's user_level extra in initView and forwarded unchanged to the
     * price editor.
     */
    private String userLevel;
    /** True while the loaded states are shown: the switches' listeners post nothing then. */
    private boolean showing;

    /**
     * Sends both switch states together, as "1" for on and "0" for off, so changing one switch
     * also re-sends the other's current state. Example: turning voice on while video is off posts
     * video_switch 0 and voice_switch 1.
     */
    private void postSwitchSettings(boolean videoOpen, boolean voiceOpen) {
        String videoState = videoOpen ? "1" : "0";
        String voiceState = voiceOpen ? "1" : "0";
        Map<String, String> map = new HashMap<>();
        map.put("video_switch", videoState + "");
        map.put("voice_switch", voiceState + "");
        OkHttpUtils.post().url(ApiUrls.setVideoAndVoiceConfigUrl()).params(map).build()
                .execute(new Callback<BaseModel<ResultBean>>() {
                    @Override
                    public BaseModel<ResultBean> parseNetworkResponse(Response response) {
                        return parseJson(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // The switches already show the user's new, unsaved choice here; reloading
                        // from the server restores the stored states once that load succeeds.
                        ToastUtil.showToast("设置失败，请检查网络");
                        onContentReady();
                    }

                    @Override
                    public void onResponse(BaseModel<ResultBean> baseModel) {
                        handleResponse(baseModel);
                    }

                    void handleResponse(BaseModel<ResultBean> baseModel) {
                        // Any server message is shown, whether or not the call succeeded; on
                        // success nothing else changes, because the switch and icon already show
                        // the new state.
                        if (!TextUtils.isEmpty(baseModel.getM())) {
                            ToastUtil.showToast(baseModel.getM() + "");
                        }
                        if (baseModel.getC() == ApiUrls.SUCCESS) {
                            if (baseModel.getP().isResult()) {
                                //请求成功
                            }
                        }
                    }
                });
    }

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_money_setting, null);
    }

    @Override
    public void loadData() {

        // The listener reads both switches instead of the changed flag argument, so each post
        // carries the full pair.
        switchVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // setChecked calls made while loading also fire this listener; the showing flag
                // stops those calls from posting back the values just loaded, while the icon below
                // is still updated.
                if (!showing) {
                    postSwitchSettings(switchVideo.isChecked(), switchVoice.isChecked());
                }
                if (switchVideo.isChecked()) {
                    videoIcon.setImageResource(R.mipmap.money_icon);
                } else {
                    videoIcon.setImageResource(R.mipmap.money_icon_no);
                }
            }
        });
        switchVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!showing) {
                    postSwitchSettings(switchVideo.isChecked(), switchVoice.isChecked());
                }
                if (switchVoice.isChecked()) {
                    voiceIcon.setImageResource(R.mipmap.money_icon);
                } else {
                    voiceIcon.setImageResource(R.mipmap.money_icon_no);
                }
            }
        });

        // Both rows share onClick, which tells them apart by view id.
        videoMoneyLayout.setOnClickListener(this);
        voiceMoneyLayout.setOnClickListener(this);

    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setVisibilities(true, true, false, true, false, false);
        titleBar.setCenterText("收费设置");
    }

    @Override
    public void onContentReady() {
        // The request is sent with an empty parameter map.
        Map<String, String> map = new HashMap<>();
        OkHttpUtils.post().url(ApiUrls.getVideoAndVoiceInfoUrl()).params(map).build()
                .execute(new Callback<BaseModel<VideoAndVoiceInfoBean>>() {
                    @Override
                    public BaseModel<VideoAndVoiceInfoBean> parseNetworkResponse(Response response) {
                        return parseJson(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showToast("加载失败，请检查网络");
                        // With no known server state the switches are disabled, so no toggle can
                        // post; a later successful load enables them again.
                        switchVideo.setEnabled(false);
                        switchVoice.setEnabled(false);
                    }

                    @Override
                    public void onResponse(BaseModel<VideoAndVoiceInfoBean> baseModel) {
                        handleResponse(baseModel);
                    }

                    void handleResponse(BaseModel<VideoAndVoiceInfoBean> baseModel) {
                        if (baseModel.getC() == ApiUrls.SUCCESS) {
                            // Raised only around the setChecked calls below and lowered right
                            // after them, so later user toggles do post.
                            showing = true;
                            // Only the exact string "1" counts as on; any other value shows the
                            // switch off with the money_icon_no image.
                            if (baseModel.getP().getVideo_switch().equals("1")) {
                                switchVideo.setChecked(true);
                                videoIcon.setImageResource(R.mipmap.money_icon);
                            } else {
                                switchVideo.setChecked(false);
                                videoIcon.setImageResource(R.mipmap.money_icon_no);
                            }
                            if (baseModel.getP().getVoice_switch().equals("1")) {
                                switchVoice.setChecked(true);
                                voiceIcon.setImageResource(R.mipmap.money_icon);
                            } else {
                                switchVoice.setChecked(false);
                                voiceIcon.setImageResource(R.mipmap.money_icon_no);
                            }
                            showing = false;
                            switchVideo.setEnabled(true);
                            switchVoice.setEnabled(true);
                            videoPrice = baseModel.getP().getCall_video();
                            voicePrice = baseModel.getP().getCall_voice();
                            // Each price is shown as received, followed by the per-minute unit
                            // label.
                            voicePriceText.setText(voicePrice + "饼干/分钟");
                            videoPriceText.setText(videoPrice + "饼干/分钟");
                        }
                    }
                });
    }

    @Override
    public void initView(View view) {
        switchVideo = findViewById(R.id.switch_video);
        switchVoice = findViewById(R.id.switch_voice);
        videoPriceText = findViewById(R.id.tv_video_price);
        voicePriceText = findViewById(R.id.tv_voice_price);
        videoMoneyLayout = findViewById(R.id.rl_video_money);
        voiceMoneyLayout = findViewById(R.id.rl_voice_money);
        videoIcon = findViewById(R.id.iv_money_icon);
        voiceIcon = findViewById(R.id.iv_voice_money);

        Intent intent = getIntent();
        userLevel = intent.getStringExtra("user_level");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after any return from the price editor, whatever the result code, so an edited
        // price appears once the load succeeds.
        onContentReady();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.rl_video_money:
                // A row opens the editor only while its switch is on; taps on a row whose charge
                // is off do nothing.
                if (switchVideo.isChecked()) {
                    intent = new Intent(this, VideoAndVoicePriceActivity.class);
                    // The type extra tells the shared price editor which price it edits; the
                    // current price and the user level travel with it.
                    intent.putExtra("video_and_voice", "VIDEO_TYPE");
                    intent.putExtra("video_and_voice_price", videoPrice);
                    intent.putExtra("user_level", userLevel);
                    // Request code 0 is not checked on return; onActivityResult reloads for every
                    // result.
                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.rl_voice_money:
                if (switchVoice.isChecked()) {
                    intent = new Intent(this, VideoAndVoicePriceActivity.class);
                    intent.putExtra("video_and_voice", "VOICE_TYPE");
                    intent.putExtra("video_and_voice_price", voicePrice);
                    intent.putExtra("user_level", userLevel);
                    startActivityForResult(intent, 0);
                }
                break;
        }
    }
}
