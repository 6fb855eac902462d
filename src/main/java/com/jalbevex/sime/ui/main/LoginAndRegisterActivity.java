/*
 * Entry screen with a login button and a register button and no title bar. onClick compares the
 * clicked view with each button and starts LoginActivity or RegisterActivity. This activity never
 * finishes itself, so it stays below the started screen and Back returns to it.
 */
package com.jalbevex.sime.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalbevex.sime.R;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.TitleBar;
import com.jalbevex.sime.ui.user.LoginActivity;
import com.jalbevex.sime.ui.user.RegisterActivity;

public class LoginAndRegisterActivity extends BaseActivity implements View.OnClickListener {

    private Button loginButton;
    private Button registerButton;
    private TextView tipView;



    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.activity_login_register, null);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initTitleBar(TitleBar titlebar) {

        titlebar.setVisibilities(false,false,false,false,false,false);
    }

    @Override
    public void onContentReady() {

    }

    @Override
    public void initView(final View contentView) {

        tipView = findViewById(R.id.tv_suibian);
        loginButton = findViewById(R.id.bt_login);
        registerButton = findViewById(R.id.bt_register);

        // Both buttons share this activity as their listener, so onClick tells them apart by
        // reference.
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {

        // A click from any other view does nothing.
        if (v == loginButton) {
            // 登录
            startActivity(new Intent(LoginAndRegisterActivity.this, LoginActivity.class));
        } else if (v == registerButton) {
            // 注册
            startActivity(new Intent(LoginAndRegisterActivity.this, RegisterActivity.class));
        }
    }

}
