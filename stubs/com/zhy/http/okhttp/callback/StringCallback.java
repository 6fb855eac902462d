/*
 * Stand-in for the OkHttpUtils fork (see OkHttpUtils): hands on the raw reply body.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }
}
