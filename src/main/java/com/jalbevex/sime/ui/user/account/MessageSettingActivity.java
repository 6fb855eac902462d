/*
 * Shows and saves the new-message notification settings: a master switch and five sub-switches,
 * each stored on the server as 1 for on and any other value for off. initView takes a ConfigBean
 * from the intent and wires the listeners. loadData copies that config onto the switches, and
 * onContentReady fetches the current config and copies it again. The showing flag is raised
 * whenever code moves switches, so the listeners skip those changes. Each user change on a switch
 * ends in submitSettings, which reads all six switches and posts them.
 */
package com.jalbevex.sime.ui.user.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalbevex.sime.R;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.TitleBar;
import com.jalbevex.sime.bean.user.ConfigBean;
import com.jalbevex.sime.bean.user.UpdateConfigBean;
import com.jalbevex.sime.util.ToastUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 新消息设置界面
 */

public class MessageSettingActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout totalLayout;
    private TextView titleText;
    private SwitchButton totalSwitch;
    private RelativeLayout displayLayout;
    private TextView displayTitle;
    private SwitchButton displaySwitch;
    private RelativeLayout chartLayout;
    private TextView chartTitle;
    private SwitchButton chartSwitch;
    private RelativeLayout zanLayout;
    private TextView zanTitle;
    private SwitchButton zanSwitch;
    private RelativeLayout incomeLayout;
    private TextView incomeTitle;
    private SwitchButton incomeSwitch;
    private RelativeLayout takeLayout;
    private TextView takeTitle;
    private SwitchButton takeSwitch;
    /**
     * Intent key for an initial ConfigBean. Without it, config stays null, loadData leaves the
     * switches as laid out, and only the fetch sets them.
     */
    public static String CONFIG_EXTRA = "message_config";
    private ConfigBean config;
    /**
     * One instance is reused for every post. submitSettings overwrites all five of its fields
     * before serializing it, so no value from an earlier post is sent.
     */
    private UpdateConfigBean updateConfig;
    /** True while switches are set by the screen itself: their listeners post nothing then. */
    private boolean showing;

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_message_setting, null);
    }

    @Override
    public void loadData() {
        // Each field equal to 1 checks its switch, and any other value unchecks it: detail maps to
        // display, chat to chart, comment to zan, subscription to take. The listeners from
        // initView are already attached, so showing has to stay true until all six switches are
        // set.
        if (config != null) {
            showing = true;
            if (config.getTotal() == 1) {
                totalSwitch.setChecked(true);
            } else {
                totalSwitch.setChecked(false);
            }
            if (config.getDetail() == 1) {
                displaySwitch.setChecked(true);
            } else {
                displaySwitch.setChecked(false);
            }
            if (config.getChat() == 1) {
                chartSwitch.setChecked(true);
            } else {
                chartSwitch.setChecked(false);
            }
            if (config.getComment() == 1) {
                zanSwitch.setChecked(true);
            } else {
                zanSwitch.setChecked(false);
            }
            if (config.getIncome() == 1) {
                incomeSwitch.setChecked(true);
            } else {
                incomeSwitch.setChecked(false);
            }
            if (config.getSubscription() == 1) {
                takeSwitch.setChecked(true);
            } else {
                takeSwitch.setChecked(false);
            }
            showing = false;
        }

    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setVisibleItems(true, true, false, true, false, false);
        titleBar.setTitle("新消息设置");
    }

    @Override
    public void onContentReady() {
        Map<String, String> params = new HashMap<>();
        // Requests the current settings with no parameters. On failure the switches keep what
        // loadData set.
        OkHttpUtils.post().url(ApiUrls.getConfigUrl()).params(params).build().execute(new Callback<BaseModel<ConfigBean>>() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast("获取设置失败");
            }

            @Override
            public void onResponse(BaseModel<ConfigBean> o) {
                onSuccess((BaseModel<ConfigBean>) o);
            }

            @Override
            public BaseModel<ConfigBean> parseNetworkResponse(Response response) {
                return parseJson(response);
            }

            // The reply replaces config. The master value first sets all six switches alike, then
            // each sub-switch is overwritten by its own field, so only totalSwitch ends up
            // following the master value. Example: total 1 with chat 0 leaves the master on and
            // chat off, while the other four follow their own fields.
            public void onSuccess(BaseModel<ConfigBean> configBeanBaseModel) {
                config = configBeanBaseModel.getP();
                showing = true;
                if (configBeanBaseModel.getP().getTotal() == 1) {
                    totalSwitch.setChecked(true);
                    incomeSwitch.setChecked(true);
                    displaySwitch.setChecked(true);
                    takeSwitch.setChecked(true);
                    zanSwitch.setChecked(true);
                    chartSwitch.setChecked(true);
                } else {
                    totalSwitch.setChecked(false);
                    incomeSwitch.setChecked(false);
                    displaySwitch.setChecked(false);
                    takeSwitch.setChecked(false);
                    zanSwitch.setChecked(false);
                    chartSwitch.setChecked(false);
                }
                if (configBeanBaseModel.getP().getChat() == 1) {
                    chartSwitch.setChecked(true);
                } else {
                    chartSwitch.setChecked(false);
                }
                if (configBeanBaseModel.getP().getDetail() == 1) {
                    displaySwitch.setChecked(true);
                } else {
                    displaySwitch.setChecked(false);
                }
                if (configBeanBaseModel.getP().getSubscription() == 1) {
                    takeSwitch.setChecked(true);
                } else {
                    takeSwitch.setChecked(false);
                }
                if (configBeanBaseModel.getP().getIncome() == 1) {
                    incomeSwitch.setChecked(true);
                } else {
                    incomeSwitch.setChecked(false);
                }
                if (configBeanBaseModel.getP().getComment() == 1) {
                    zanSwitch.setChecked(true);
                } else {
                    zanSwitch.setChecked(false);
                }
                showing = false;
            }
        });
    }

    @Override
    public void initView(View view) {
        updateConfig = new UpdateConfigBean();
        config = getIntent().getParcelableExtra(CONFIG_EXTRA);
        totalLayout = findViewById(R.id.rl_message_total);
        titleText = findViewById(R.id.tv_title);
        totalSwitch = findViewById(R.id.switch_message);
        displayLayout = findViewById(R.id.rl_message_display);
        displayTitle = findViewById(R.id.tv_title_display);
        displaySwitch = findViewById(R.id.switch_message_display);
        chartLayout = findViewById(R.id.rl_message_chart);
        chartTitle = findViewById(R.id.tv_title_chart);
        chartSwitch = findViewById(R.id.switch_message_chart);
        zanLayout = findViewById(R.id.rl_message_zan);
        zanTitle = findViewById(R.id.tv_title_zan);
        zanSwitch = findViewById(R.id.switch_message_zan);
        incomeLayout = findViewById(R.id.rl_message_income);
        incomeTitle = findViewById(R.id.tv_title_income);
        incomeSwitch = findViewById(R.id.switch_message_income);
        takeLayout = findViewById(R.id.rl_message_take);
        takeTitle = findViewById(R.id.tv_title_take);
        takeSwitch = findViewById(R.id.switch_message_take);
        totalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skips changes made by code, such as loadData and the fetch setting the master.
                if (showing) {
                    return;
                }
                // Raising showing before clearing the sub-switches is needed because
                // subSwitchListener would otherwise turn the master back on and post once per
                // cleared switch. Turning the master on leaves the sub-switches unchanged.
                showing = true;
                // Turning the master off also turns off every sub-switch before the settings are
                // posted, once.
                if (!isChecked) {
                    incomeSwitch.setChecked(false);
                    displaySwitch.setChecked(false);
                    takeSwitch.setChecked(false);
                    zanSwitch.setChecked(false);
                    chartSwitch.setChecked(false);
                }
                // isChecked already matches the switch's state, so this call does not change it.
                totalSwitch.setChecked(isChecked);
                showing = false;
                submitSettings();
            }
        });
        // All five sub-switches share one listener because they follow the same rule toward the
        // master.
        incomeSwitch.setOnCheckedChangeListener(subSwitchListener);
        displaySwitch.setOnCheckedChangeListener(subSwitchListener);
        takeSwitch.setOnCheckedChangeListener(subSwitchListener);
        zanSwitch.setOnCheckedChangeListener(subSwitchListener);
        chartSwitch.setOnCheckedChangeListener(subSwitchListener);
    }


    @Override
    public void onClick(View v) {
        // Each of the six switch ids posts the current settings.
        switch (v.getId()) {
            case R.id.switch_message:
                submitSettings();
                break;
            case R.id.switch_message_display:
                submitSettings();
                break;
            case R.id.switch_message_chart:
                submitSettings();
                break;
            case R.id.switch_message_zan:
                submitSettings();
                break;
            case R.id.switch_message_income:
                submitSettings();
                break;
            case R.id.switch_message_take:
                submitSettings();
                break;
        }
    }

    /**
     * A user change on any sub-switch posts once. If the master is off, it is first turned on
     * while showing is raised, so the master listener neither posts a second time nor clears the
     * sub-switches. Example: the master is off and the user turns chat on; the master turns on and
     * one post carries switch 1 with chat 1.
     */
    CompoundButton.OnCheckedChangeListener subSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (showing) {
                return;
            }
            if (totalSwitch.isChecked()) {
                submitSettings();
            } else {
                showing = true;
                totalSwitch.setChecked(true);
                showing = false;
                submitSettings();
            }
        }
    };

    /**
     * Builds the request from the switches' current positions, not from config, so it reflects any
     * change made just before the call. The master is sent as switch 0 or 1, and the five
     * sub-values as Gson JSON of updateConfig under sub_switch. Example: master on with only
     * income on gives switch 1 and a JSON with income 1 and the other four at 0.
     */
    private void submitSettings() {
        int total;
        if (totalSwitch.isChecked()) {
            total = 1;
        } else {
            total = 0;
        }
        if (displaySwitch.isChecked()) {
            updateConfig.setDetail(1);
        } else {
            updateConfig.setDetail(0);
        }
        if (chartSwitch.isChecked()) {
            updateConfig.setChat(1);
        } else {
            updateConfig.setChat(0);
        }
        if (zanSwitch.isChecked()) {
            updateConfig.setComment(1);
        } else {
            updateConfig.setComment(0);
        }
        if (incomeSwitch.isChecked()) {
            updateConfig.setIncome(1);
        } else {
            updateConfig.setIncome(0);
        }
        if (takeSwitch.isChecked()) {
            updateConfig.setSubscription(1);
        } else {
            updateConfig.setSubscription(0);
        }
        Map<String, String> params = new HashMap<>();
        params.put("switch", total + "");
        params.put("sub_switch", "" + new Gson().toJson(updateConfig));
        OkHttpUtils.post().url(ApiUrls.setConfigUrl()).params(params).build().execute(new Callback<BaseModel<ConfigBean>>() {
            @Override
            public void onError(Call call, Exception e) {
                // The switches keep their new positions when saving fails.
                ToastUtil.showToast("保存设置失败");
            }

            @Override
            public void onResponse(BaseModel<ConfigBean> o) {
                onSuccess((BaseModel<ConfigBean>) o);
            }

            @Override
            public BaseModel<ConfigBean> parseNetworkResponse(Response response) {
                return parseJson(response);
            }

            public void onSuccess(BaseModel<ConfigBean> configBeanBaseModel) {
                // Success only shows the server message when one is present. The returned
                // ConfigBean is not read, and config is not updated.
                if (!TextUtils.isEmpty(configBeanBaseModel.getM())) {
                    ToastUtil.showToast(configBeanBaseModel.getM());
                }
            }
        });
    }

}
