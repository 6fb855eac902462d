/*
 * Registers itself with the WebView under the JavaScript name JsBridgeNative and hands each page
 * call to the handler registered under its name. The handler runs on the UI thread, and its answer
 * goes back to the page as a javascript: URL. init must run before the page calls in, and a later
 * registerHandler replaces any earlier handler of the same name.
 */
package com.jalbevex.sime.ui.main;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets a page call the app: the page runs JsBridgeNative.call(name, data, callbackId); the
 * handler registered under name (or the default one) answers through its JsResponse, which
 * calls window.JsBridge.onResponse(callbackId, answer) in the page.
 */
public class JsBridge extends WebViewClient {

    public interface JsHandler {
        void handle(Object data, JsResponse response);
    }

    public interface JsResponse {
        void respond(String data);
    }

    private final WebView webView;
    private final JsHandler defaultHandler;
    private final Map<String, JsHandler> handlers = new HashMap<>();

    public JsBridge(WebView webView, JsHandler defaultHandler) {
        this.webView = webView;
        this.defaultHandler = defaultHandler;
    }

    public void init() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "JsBridgeNative");
    }

    public void registerHandler(String name, JsHandler handler) {
        handlers.put(name, handler);
    }

    @JavascriptInterface
    public void call(final String name, final String data, final String callbackId) {
        // The bridge method runs off the UI thread, so the dispatch is posted to the WebView's
        // thread, where its methods may be called.
        webView.post(new Runnable() {
            @Override
            public void run() {
                // An unregistered name falls back to defaultHandler.
                JsHandler handler = handlers.containsKey(name) ? handlers.get(name) : defaultHandler;
                handler.handle(data, new JsResponse() {
                    @Override
                    public void respond(String answer) {
                        // JSONObject.quote turns both values into JavaScript string literals.
                        // Every % becomes %25 because a javascript: URL is percent-decoded before
                        // it runs, which would otherwise alter answers containing %.
                        webView.loadUrl(("javascript:window.JsBridge && JsBridge.onResponse("
                                + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer) + ")").replace("%", "%25"));
                    }
                });
            }
        });
    }
}
