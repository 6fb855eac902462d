/*
 * Stand-in for the OkHttpUtils fork (see OkHttpUtils): the form POST builder.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder {
    private final OkHttpUtils utils;
    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public PostFormBuilder(OkHttpUtils utils) {
        this.utils = utils;
    }

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public RequestCall build() {
        FormBody.Builder body = new FormBody.Builder();
        Map<String, String> all = utils.getRootParams();
        all.putAll(params);
        for (Map.Entry<String, String> e : all.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                body.add(e.getKey(), e.getValue());
            }
        }
        return new RequestCall(utils, new Request.Builder().url(url).post(body.build()).build());
    }
}
