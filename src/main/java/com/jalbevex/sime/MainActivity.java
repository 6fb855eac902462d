package com.jalbevex.sime;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.base.TitleBar;
import com.jalbevex.sime.bean.system.OnlineBean;
import com.jalbevex.sime.fragment.AccountFragment;
import com.jalbevex.sime.fragment.MessageFragment;
import com.jalbevex.sime.fragment.RepaiFragment;
import com.jalbevex.sime.fragment.SimeFragment;
import com.jalbevex.sime.ui.main.LeadPreviewActivity;
import com.jalbevex.sime.ui.user.LoginActivity;
import com.jalbevex.sime.util.SharedPrefs;
import com.zhy.http.okhttp.model.BaseModel;

/**
 * The launcher. The guide pages show once; a user with no stored login goes to the login
 * screen; everyone else gets the four tabs: 私密, 热拍, 消息, 我的.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    public TextView fansBadge;
    public View hotBadge;
    private TextView unreadBadge;
    private TextView[] tabs;
    private final Fragment[] fragments = new Fragment[4];
    private int current = -1;
    private boolean leaving;

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_main, null);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setVisibilities(false, false, false, false, false, false);
    }

    @Override
    public void initView(View view) {
        Class<?> next = null;
        if (!SharedPrefs.getInstance(this, "sp_lead_name").getBoolean("sp_lead_key", false)) {
            next = LeadPreviewActivity.class;
        } else if (TextUtils.isEmpty(MyApp.getUserUid()) || TextUtils.isEmpty(MyApp.getSessionKey())) {
            next = LoginActivity.class;
        }
        if (next != null) {
            leaving = true;
            startActivity(new Intent(this, next));
            finish();
            return;
        }
        fansBadge = findViewById(R.id.fans_badge);
        hotBadge = findViewById(R.id.hot_badge);
        unreadBadge = findViewById(R.id.unread_badge);
        tabs = new TextView[]{(TextView) findViewById(R.id.tab_sime), (TextView) findViewById(R.id.tab_repai),
                (TextView) findViewById(R.id.tab_message), (TextView) findViewById(R.id.tab_account)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        hotBadge.setVisibility(SharedPrefs.getInstance(this, "CUSTOMNOTIFY_FILENAME")
                .getBoolean("sp_customnotify_hot", false) ? View.VISIBLE : View.GONE);
        MyApp.getInstance().setMainActivity(this);
        showTab(0);
    }

    @Override
    public void loadData() {
        if (leaving) {
            return;
        }
        MyApp.getInstance().addCommonRootParams();
        MyApp.getInstance().fetchUserInfo();
        MyApp.getInstance().createCacheDirs();
        MyApp.getInstance().startLocation();
        MyApp.getInstance().fetchOnlineUsers(new MyApp.OnlineListener() {
            @Override
            public void onOnlineResult(BaseModel<OnlineBean> msgCode) {
                if (MyApp.currentUser != null && msgCode.getP() != null) {
                    MyApp.currentUser.setGold(String.valueOf(msgCode.getP().getGold()));
                }
            }
        });
    }

    /** Also called by the 私密 tab once its list is shown. */
    @Override
    public void onContentReady() {
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (v == tabs[i]) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        if (index == current) {
            return;
        }
        if (index == 1) {
            // The hot posts are being looked at now.
            SharedPrefs.getInstance(this, "CUSTOMNOTIFY_FILENAME").putBoolean("sp_customnotify_hot", false);
            hotBadge.setVisibility(View.GONE);
        }
        // Detached, not hidden: each tab keeps its view and refreshes it in onCreateView.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            ft.detach(fragments[current]);
        }
        if (fragments[index] == null) {
            fragments[index] = index == 0 ? new SimeFragment() : index == 1 ? new RepaiFragment()
                    : index == 2 ? new MessageFragment() : new AccountFragment();
            ft.add(R.id.main_container, fragments[index]);
        } else {
            ft.attach(fragments[index]);
        }
        ft.commitAllowingStateLoss();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        current = index;
    }

    /** The unread count of all conversations, on the 消息 tab. */
    public void updateUnreadBadge(int count) {
        if (unreadBadge == null) {
            return;
        }
        unreadBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        unreadBadge.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    @Override
    protected void onDestroy() {
        if (!leaving) {
            MyApp.getInstance().setMainActivity(null);
        }
        super.onDestroy();
    }
}
