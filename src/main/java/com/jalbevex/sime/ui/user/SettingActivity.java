/*
 * Settings screen that links to the account, message, blacklist, help and about pages, and handles
 * the message switch, cache clearing and logout. onContentReady fetches the server config into the
 * config field and sets the switch from it. Toggling the switch posts the new value back.
 * onActivityResult refetches the config whenever any result returns. The message-inform page
 * receives config as an extra, so what it gets depends on that fetch having completed. Logout acts
 * only after a server reply, and cache clearing only after a confirm dialog.
 */
package com.jalbevex.sime.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hengwukeji.utils.view_util.SDCardHelper;
import com.jalbevex.sime.MainActivity;
import com.jalbevex.sime.R;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.base.TitleBar;
import com.jalbevex.sime.bean.ResultBean;
import com.jalbevex.sime.bean.user.ConfigBean;
import com.jalbevex.sime.chat.dialog.ChatDialogs;
import com.jalbevex.sime.ui.main.WebViewActivity;
import com.jalbevex.sime.ui.user.account.AccountSecureActivity;
import com.jalbevex.sime.ui.user.account.BlackUserActivity;
import com.jalbevex.sime.ui.user.account.MessageSettingActivity;
import com.jalbevex.sime.util.FileSizeUtils;
import com.jalbevex.sime.util.SharedPrefs;
import com.jalbevex.sime.util.ToastUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 设置
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {


    private TextView titleText;
    private RelativeLayout accountSecureLayout;
    private RelativeLayout messageInformLayout;
    private RelativeLayout blackListLayout;
    private RelativeLayout clearCacheLayout;
    private RelativeLayout zanLayout;
    private RelativeLayout helpLayout;
    private RelativeLayout regardLayout;
    private RelativeLayout outAccountLayout;
    private RelativeLayout messageLayout;
    private SwitchButton messageSwitch;


    /**
     * Latest config from the config request. It is null until onContentReady's response arrives,
     * and it is passed to MessageSettingActivity as it stands.
     */
    private ConfigBean config;


    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.activity_setting, null);
    }



    /**
     * 退出登录
     */
    private void logout() {

        // The map stays empty, so the logout post carries no form parameters.
        HashMap<String, String> params = new HashMap<String, String>();


        OkHttpUtils.post().url(ApiUrls.logoutUrl()).params(params).build().execute(new Callback<BaseModel<ResultBean>>() {
            @Override
            public BaseModel<ResultBean> parseNetworkResponse(Response response) {

                return parseJson(response);
            }

            // onError is empty, so a failed request leaves the local login data untouched and
            // shows nothing.
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(BaseModel<ResultBean> response) {
                handleResponse(response);

            }

            private void handleResponse(BaseModel<ResultBean> response) {

                // Local state is cleared only when the server reports result true: the "userInfo"
                // preferences first, then MyApp's logout2, then the "CUSTOMNOTIFY_FILENAME"
                // preferences, and only then is MainActivity started. This activity is not
                // finished here.
                if (response.getP().isResult()) {

                    SharedPrefs.getInstance(SettingActivity.this,"userInfo").clearAll();
                    MyApp.getInstance().logout2();
                    SharedPrefs.getInstance(SettingActivity.this,"CUSTOMNOTIFY_FILENAME").clearAll();

                    Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * Wires each row to onClick. The about row is wired through footerRegardLayout, while
     * zanLayout, regardLayout and messageLayout get no listener here. A click on messageSwitch
     * reaches onClick's default branch; the switch is really handled by the checked-change
     * listener below.
     */
    @Override
    public void loadData() {
        accountSecureLayout.setOnClickListener(this);
        messageInformLayout.setOnClickListener(this);
        blackListLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        outAccountLayout.setOnClickListener(this);
        messageSwitch.setOnClickListener(this);


        helpLayout.setOnClickListener(this);
        footerRegardLayout.setOnClickListener(this);


        // The listener runs on every checked-state change, including those made by setChecked in
        // onContentReady's response handler, so loading the config can also post it back through
        // saveMessageSwitch.
        messageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                saveMessageSwitch();
            }
        });

    }

    private void saveMessageSwitch() {


        // The checked state is sent as "switch" with "1" or "0"; for example, turning the switch
        // on posts switch=1.
        int switches = messageSwitch.isChecked() ? 1 : 0;
        Map<String, String> params = new HashMap<String, String>();
        params.put("switch", "" + switches);

        OkHttpUtils.post().url(ApiUrls.setConfigUrl()).params(params).build().execute(new Callback<BaseModel<ConfigBean>>() {

            @Override
            public BaseModel<ConfigBean> parseNetworkResponse(Response response) {

                return parseJson(response);
            }

            @Override
            public void onError(Call call, Exception e) {


            }

            @Override
            public void onResponse(BaseModel<ConfigBean> response) {
                handleResponse(response);
            }

            // Only the server's message text is shown. The returned ConfigBean is not stored in
            // config, and an empty message produces no toast.
            private void handleResponse(BaseModel<ConfigBean> response) {

                if (!TextUtils.isEmpty(response.getM())) {


                    ToastUtil.showToast(response.getM());

                }
            }

        });


    }


    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setViewsVisible(true,true,false,true,false, false);
        titleBar.setTitle("");
    }

    /**
     * Deletes recursively, children first: for root/a/b.txt it removes b.txt, then a, then root,
     * because File.delete fails on a non-empty directory. Return values are ignored, so a file
     * that cannot be deleted silently leaves its parents in place. A path that does not exist is
     * left alone.
     */
    public void deleteFile(File file) {

        if (file.exists()) {
            if (file.isFile()) {
                file.delete();   // 文件直接调用删除方法 直接删除 不支持忽略特殊文件

            } else if (file.isDirectory()) {

                File[] files = file.listFiles();

                // listFiles returns null on an I/O error, and that case is handled the same as an
                // empty directory.
                if(files==null||files.length==0){
                    file.delete();
                }else{
                    for (File f : files) {
                        deleteFile(f);   // 递归调用 在删除目录的时候 可以将所有文件内容全部都删除
                    }
                    file.delete();
                }
            }
        }

    }

    /**
     * Fetches the server config. It runs when the content is ready and again from
     * onActivityResult.
     */
    @Override
    public void onContentReady() {

        HashMap<String, String> params = new HashMap<String, String>();
        OkHttpUtils.post().url(ApiUrls.getConfigUrl()).params(params).build().execute(new Callback<BaseModel<ConfigBean>>() {

            @Override
            public BaseModel<ConfigBean> parseNetworkResponse(Response response) {

                return parseJson(response);
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(BaseModel<ConfigBean> response) {


                handleResponse(response);


            }

            private void handleResponse(BaseModel<ConfigBean> response) {

                config = response.getP();
                // Only a total of exactly 1 checks the switch; 0 or any other value clears it.
                if (response.getP().getTotal() == 1) {
                    messageSwitch.setChecked(true);
                } else {
                    messageSwitch.setChecked(false);

                }
            }
        });
    }

    /**
     * Bound through rootView to the same rl_regard view as regardLayout. This is the reference
     * that receives the click listener.
     */
    private RelativeLayout footerRegardLayout;

    /**
     * Every view field that loadData and onClick use must be assigned here.
     */
    @Override
    public void initView(View rootView) {

        messageLayout = findViewById(R.id.rl_message);
        titleText = findViewById(R.id.tv_title);
        messageSwitch = findViewById(R.id.switch_message);
        accountSecureLayout = findViewById(R.id.rl_account_secure);
        messageInformLayout = findViewById(R.id.rl_message_inform);
        blackListLayout = findViewById(R.id.rl_black_list);
        clearCacheLayout = findViewById(R.id.rl_clear_cache);
        zanLayout = findViewById(R.id.rl_zan);
        helpLayout = findViewById(R.id.rl_help);
        regardLayout = findViewById(R.id.rl_regard);
        outAccountLayout = findViewById(R.id.rl_out_account);

        footerRegardLayout=rootView.findViewById(R.id.rl_regard);


    }

    /**
     * Any returning result, whatever its codes, reloads the config so that the switch and the
     * config extra follow the latest server state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        onContentReady();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_account_secure:



                startActivity(new Intent(SettingActivity.this,AccountSecureActivity.class));
                break;
            case R.id.rl_message_inform:
                Intent settingIntent = new Intent(SettingActivity.this, MessageSettingActivity.class);
                settingIntent.putExtra(MessageSettingActivity.CONFIG_EXTRA, config);
                startActivityForResult(settingIntent, -1);
                break;
            case R.id.rl_black_list:



                startActivity(new Intent(SettingActivity.this,BlackUserActivity.class));
                break;
            case R.id.rl_clear_cache:



                // The dialog message is the formatted size of MyApp.sdcardRootPath, the same tree
                // that onConfirm deletes.
                ChatDialogs.showConfirmDialog(this, "" + FileSizeUtils.getFormattedSize(MyApp.sdcardRootPath) + "",
                        "",
                        "", new ChatDialogs.ChatDialogListener() {
                            @Override
                            public void onConfirm() {


                                // The whole sdcardRootPath tree is removed, including its root
                                // directory.
                                File file = new File(MyApp.sdcardRootPath);

                                deleteFile(file);

                                File file1 = new File(SDCardHelper.getPath(SettingActivity.this));

                                // If the SDCardHelper path is missing afterwards, the
                                // sdcardRootPath directory is recreated with mkdirs.
                                if(!file1.exists()){

                                    file.mkdirs();
                                }


                            }

                            @Override
                            public void onCancel() {

                            }
                        });


                break;


            case R.id.rl_help:


                // Help opens WebViewActivity with an empty title and ApiUrls.helpUrl() as the
                // page.
                Intent settingIntent3 = new Intent(SettingActivity.this, WebViewActivity.class);
                settingIntent3.putExtra("title_name", "");
                settingIntent3.putExtra("webview_url", ApiUrls.helpUrl());
                startActivity(settingIntent3);
                break;


            case R.id.rl_regard:

                startActivity(new Intent(SettingActivity.this,AboutActivity.class));

                break;


            // Logout only starts the request; clearing data and navigating happen in its response
            // handler.
            case R.id.rl_out_account:

                logout();
                break;

            default:
                break;
        }
    }

}
