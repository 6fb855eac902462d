/*
 * Stand-in for Glide 3's Volley integration (com.bumptech.glide.integration.volley), which is
 * not published for Glide 3: a ModelLoader that fetches GlideUrl images as Volley requests. Glide
 * already loads on its own worker threads, so each request is performed there, on Volley's
 * network stack, without waiting for a delivery on the main thread.
 */
package com.bumptech.glide.integration.volley;

import android.content.Context;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class VolleyUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        /** The app's queue: its requests go over the same kind of network stack. */
        public Factory(RequestQueue requestQueue) {
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new VolleyUrlLoader();
        }

        @Override
        public void teardown() {
        }
    }

    private static final Network NETWORK = new BasicNetwork(new HurlStack());

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final GlideUrl url, int width, int height) {
        return new DataFetcher<InputStream>() {
            private Request<byte[]> request;

            @Override
            public InputStream loadData(Priority priority) throws Exception {
                request = new Request<byte[]>(Request.Method.GET, url.toStringUrl(), null) {
                    @Override
                    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
                        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
                    }

                    @Override
                    protected void deliverResponse(byte[] response) {
                    }
                };
                return new ByteArrayInputStream(NETWORK.performRequest(request).data);
            }

            @Override
            public void cleanup() {
            }

            @Override
            public String getId() {
                return url.getCacheKey();
            }

            @Override
            public void cancel() {
                if (request != null) {
                    request.cancel();
                }
            }
        };
    }
}
