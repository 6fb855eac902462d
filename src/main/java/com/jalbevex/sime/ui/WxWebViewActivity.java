/*
 * Shows a page in a JavaScript-enabled WebView under a payment title bar, taking the address from
 * the "webview_url" extra. WebViewUrlClient keeps http and https navigation inside the WebView and
 * hands every other scheme to an external activity as an intent. When the activity is destroyed,
 * the WebView's cache is cleared and the view is destroyed.
 */
package com.jalbevex.sime.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalbevex.sime.R;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.TitleBar;

import java.net.URISyntaxException;

public class WxWebViewActivity extends BaseActivity {
    private WebView webView;
    private String url;

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_webview, null);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initTitleBar(TitleBar titlebar) {
        titlebar.setVisibilities(true, true, false, true, false, false);
        titlebar.setCenterText("微信支付");

    }

    @Override
    public void onContentReady() {

    }

    @Override
    public void initView(final View contentView) {
        webView = findViewById(R.id.webview);
        // The caller must supply the address in the "webview_url" extra.
        url = getIntent().getStringExtra("webview_url");
        //支持Js
        webView.getSettings().setJavaScriptEnabled(true);
        // The client is set before loadUrl so that redirects of the first page also go through
        // shouldOverrideUrlLoading.
        webView.setWebViewClient(new WebViewUrlClient());
        webView.loadUrl(url);
    }


    public class WebViewUrlClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean override = false;
            // Returning false lets the WebView load http and https addresses itself.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                override = false;
            } else {
                // Any other scheme is parsed as an intent URI. Clearing the component and selector
                // and adding CATEGORY_BROWSABLE means the intent resolves only to activities that
                // accept browsable links. Parse and launch failures are printed and dropped.
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // true is returned even when the launch failed, so the WebView never tries to load
                // a non-web scheme itself.
                override = true;
            }
            return override;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is assigned only in initView, so it can still be null here.
        if (webView != null) {
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
