/*
 * Shows the user's level pages in a WebView with two tabs, charm and treasure, and a back button.
 * The opening URL and the starting tab come from the "webview_url" and "type" extras. Tapping a
 * tab restyles both labels and reloads the WebView with ApiUrls.getLevelUrl("1") for charm or
 * getLevelUrl("0") for treasure. MyLevelBridge answers the page's "getUserLevel" script call by
 * posting to the user-level API and returning the raw reply. initView assigns every view that
 * loadData wires up, so it must run first.
 */
package com.jalbevex.sime.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbevex.sime.R;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.TitleBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 等级
 */

public class MyLevelActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private String type;
    private ImageView backButton;
    private LinearLayout titleLayout;
    private TextView charmText, treasureText;
    private JsBridge bridge;

    /**
     * Posts an empty parameter map to ApiUrls.getUserLevelUrl and answers the script caller once:
     * with the response body on success, or with an empty string on error, so the page always gets
     * a reply.
     */
    private void loadLevel(final JsBridge.JsResponse response) {
        Map<String, String> params = new HashMap<>();
        OkHttpUtils.post().url(ApiUrls.getUserLevelUrl()).params(params).build().execute(new StringCallback() {

            @Override
            public void onError(okhttp3.Call call, Exception e) {
                response.respond("");
            }

            @Override
            public void onResponse(String result) {

                response.respond(result);
            }
        });
    }

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_level, null);
    }

    @Override
    public void loadData() {

        // These three views are assigned in initView; if this ran earlier, they would be null.
        backButton.setOnClickListener(this);
        charmText.setOnClickListener(this);
        treasureText.setOnClickListener(this);
    }

    @Override
    public void initTitleBar(TitleBar titlebar) {
        titlebar.setVisibilities(false, false, false, false, false, false);

    }

    @Override
    public void onContentReady() {

    }

    @Override
    public void initView(final View contentView) {
        String url = getIntent().getStringExtra("webview_url");
        // The "type" extra must be present, because equals is called on it. "0" styles the
        // treasure tab as selected, and any other value styles the charm tab as selected.
        type = getIntent().getStringExtra("type");

        webView = findViewById(R.id.webview);
        backButton = findViewById(R.id.iv_back);
        titleLayout = findViewById(R.id.ll_title_text);
        charmText = findViewById(R.id.tv_charm_text);
        treasureText = findViewById(R.id.tv_treasure_text);
        WebSettings webSetting = webView.getSettings();
        // The selected tab gets a white background with color_f1c02c text, and the other tab gets
        // the reverse. These are the same pairs that onClick sets.
        if (type.equals("0")) {
            treasureText.setBackgroundResource(R.color.white);
            treasureText.setTextColor(getResources().getColor(R.color.color_f1c02c));
            charmText.setTextColor(getResources().getColor(R.color.white));
            charmText.setBackgroundResource(R.color.color_f1c02c);
        } else {
            treasureText.setBackgroundResource(R.color.color_f1c02c);
            treasureText.setTextColor(getResources().getColor(R.color.white));
            charmText.setTextColor(getResources().getColor(R.color.color_f1c02c));
            charmText.setBackgroundResource(R.color.white);
        }
        webSetting.setSupportZoom(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);
        // GBK is used to decode pages that do not declare their own charset.
        webSetting.setDefaultTextEncodingName("GBK");
        webSetting.setLoadsImagesAutomatically(true);
        //支持Js
        webSetting.setJavaScriptEnabled(true);
        //允许js弹窗
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.loadUrl(url);
        webView.clearCache(true);
        // The bridge is set up and its handlers registered before it is installed as the WebView
        // client, which compiles only because JsBridge is a WebViewClient.
        bridge = new MyLevelBridge(webView);
        bridge.init();
        webView.setWebViewClient(bridge);
    }

    @Override
    public void onClick(View v) {
        // Each tab clears the cache before loading, so the level page is fetched fresh on every
        // switch.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_charm_text:
                treasureText.setBackgroundResource(R.color.color_f1c02c);
                treasureText.setTextColor(getResources().getColor(R.color.white));
                charmText.setTextColor(getResources().getColor(R.color.color_f1c02c));
                charmText.setBackgroundResource(R.color.white);
                webView.clearCache(true);
                webView.loadUrl(ApiUrls.getLevelUrl("1"));
                break;
            case R.id.tv_treasure_text:
                treasureText.setBackgroundResource(R.color.white);
                treasureText.setTextColor(getResources().getColor(R.color.color_f1c02c));
                charmText.setTextColor(getResources().getColor(R.color.white));
                charmText.setBackgroundResource(R.color.color_f1c02c);
                webView.clearCache(true);
                webView.loadUrl(ApiUrls.getLevelUrl("0"));
                break;
        }
    }

    /**
     * Bridge for the level page. The default handler passed to super ignores messages, and only
     * "getUserLevel" is answered, through the enclosing activity's loadLevel.
     */
    class MyLevelBridge extends JsBridge {

        public MyLevelBridge(WebView webView) {
            super(webView, new JsHandler() {
                @Override
                public void handle(Object data, JsResponse response) {

                }
            });

            init();
            registerHandler("getUserLevel", new JsHandler() {
                @Override
                public void handle(Object data, JsResponse response) {

                    // The response object is passed on so that loadLevel can answer later, when
                    // the HTTP call completes.
                    loadLevel(response);
                }
            });
        }
    }
}
