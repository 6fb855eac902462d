package com.jalbevex.sime.ui.main;

import com.jalbevex.sime.base.TitleBar;
import com.jalbevex.sime.ui.WxWebViewActivity;

/**
 * A web page ("webview_url") under the title given as "title_name".
 */
public class WebViewActivity extends WxWebViewActivity {

    @Override
    public void initTitleBar(TitleBar titlebar) {
        super.initTitleBar(titlebar);
        titlebar.setCenterText(getIntent().getStringExtra("title_name"));
    }
}
