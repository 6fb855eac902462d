/*
 * Shows the visitor screen: inflates the relation-list layout and sets the title to 访客 with the
 * same title-bar flags as the other account screens, while loading no data and binding no views.
 */
package com.jalbevex.sime.ui.user.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.jalbevex.sime.R;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.TitleBar;

/**
 * 功能：访客
 */
public class CallerActivity extends BaseActivity {
    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_relation_list,null);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initTitleBar(TitleBar title) {
        title.setVisibilities(true,true,false,true,false,false);
        title.setCenterText("访客");
    }

    @Override
    public void onContentReady() {

    }

    @Override
    public void initView(View container) {

    }
}
