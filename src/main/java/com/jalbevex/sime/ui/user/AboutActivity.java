/*
 * Shows the About screen. The title bar gets a fixed title, and initView puts a fixed prefix in
 * front of DeviceInfo.getVersionName() in the version label. loadData and onContentReady do
 * nothing.
 */
package com.jalbevex.sime.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalbevex.sime.R;
import com.jalbevex.sime.api.DeviceInfo;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.TitleBar;

public class AboutActivity extends BaseActivity{
    TextView versionText;
    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_about, null);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initTitleBar(TitleBar bar) {
        bar.showViews(true, true, false, true, false,false);
        bar.setTitle("关于我们");
    }

    @Override
    public void onContentReady() {

    }

    @Override
    public void initView(View bodyView) {
        // versionText is assigned only here, so it stays null until initView has run.
        versionText = findViewById(R.id.tv_sime_version);
        versionText.setText("私密 v" + DeviceInfo.getVersionName());
    }
    
}
