package com.jalbevex.sime.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalbevex.sime.R;

/**
 * Every screen: a TitleBar above the content view that the subclass builds. onCreate runs
 * createContentView, initTitleBar, initView, loadData and onContentReady in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /** The content view returned by createContentView. */
    protected View rootView;
    /** Anchor for drop-down popups: the title bar. */
    protected View popShowView;
    protected View anchorView;
    protected TitleBar titleBar;

    public abstract View createContentView(LayoutInflater inflater, Bundle savedInstanceState);

    public abstract void initView(View view);

    public abstract void initTitleBar(TitleBar titleBar);

    public abstract void loadData();

    public abstract void onContentReady();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupSystemBars();
        LinearLayout frame = new LinearLayout(this);
        frame.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TitleBar(this);
        titleBar.setLeftIconResource(R.mipmap.white_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightIconClick();
            }
        });
        frame.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView = createContentView(getLayoutInflater(), savedInstanceState);
        frame.addView(rootView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(frame);
        popShowView = titleBar;
        anchorView = titleBar;
        initTitleBar(titleBar);
        initView(rootView);
        loadData();
        onContentReady();
    }

    /** Status and navigation bar colours; screens with their own look override it. */
    protected void setupSystemBars() {
    }

    /** The title bar's left icon or text. */
    public void goBack() {
        finish();
    }

    /** The title bar's right icon or text. */
    public void onRightIconClick() {
    }

    public void hideSoftKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
