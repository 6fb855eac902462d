/*
 * Stand-in for the Tencent COS upload client (com.tencent.cos, v4, under the shrunk names the app
 * calls), a cloud storage service: the file is sent to the storage of the stand-in server named
 * by the system property "sime.server", which serves it back at its download base + key.
 */
package com.tencent.cos;

import android.content.Context;

import com.tencent.cos.a.b;
import com.tencent.cos.a.s;
import com.tencent.cos.a.t;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** The client: a(request) uploads on the calling thread and answers the request's listener. */
public class a_2 {
    private final b_2 config;

    public a_2(Context context, String appId, b_2 config, String persistenceId) {
        this.config = config;
    }

    public t a(s request) {
        File file = new File(request.srcPath);
        try {
            String base = System.getProperty("sime.server", "");
            URL url = new URL((base.endsWith("/") ? base : base + "/") + "cos/upload?bucket="
                    + URLEncoder.encode(request.bucket, "UTF-8") + "&key=" + URLEncoder.encode(request.cosPath, "UTF-8")
                    + "&sign=" + URLEncoder.encode(request.sign, "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setConnectTimeout(config.timeoutMs);
            c.setReadTimeout(config.timeoutMs);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            long total = file.length();
            long sent = 0;
            try (InputStream in = new FileInputStream(file); OutputStream out = c.getOutputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    sent += n;
                    request.listener.a(request, sent, total);
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                byte[] buf = new byte[4096];
                for (int n; in != null && (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            JSONObject reply = new JSONObject(body.toString("UTF-8"));
            t result = new t();
            result.a = reply.optInt("code", -1);
            result.b = reply.optString("message");
            result.i = reply.optString("url", null);
            result.j = result.i;
            result.l = request.cosPath;
            if (result.a == 0) {
                request.listener.b(request, result);
            } else {
                request.listener.c(request, result);
            }
            return result;
        } catch (Exception e) {
            b failure = new b();
            failure.a = -1;
            failure.b = String.valueOf(e.getMessage());
            request.listener.c(request, failure);
            return null;
        }
    }
}
