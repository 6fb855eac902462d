/*
 * Stand-in for the OkHttpUtils fork (see OkHttpUtils): the reply callback. parseNetworkResponse
 * runs on a worker thread, onResponse and onError on the main thread. parseJson reads the body
 * as JSON into the type this callback is declared with.
 */
package com.zhy.http.okhttp.callback;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);

    protected T parseJson(Response response) {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            return new Gson().fromJson(response.body().string(), type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
