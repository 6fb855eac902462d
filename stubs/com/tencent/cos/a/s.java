/*
 * Stand-in for the Tencent COS upload client (com.tencent.cos, v4, under the shrunk names the app
 * calls), a cloud storage service: the file is sent to the storage of the stand-in server named
 * by the system property "sime.server", which serves it back at its download base + key.
 */
package com.tencent.cos.a;

import com.tencent.cos.task.a.c;

/** A put request: bucket, key, local file, signature. */
public class s extends a {
    public String bucket;
    public String cosPath;
    public String srcPath;
    public String sign;
    public c listener;

    public void b(String bucket) {
        this.bucket = bucket;
    }

    public void c(String cosPath) {
        this.cosPath = cosPath;
    }

    public void e(String srcPath) {
        this.srcPath = srcPath;
    }

    public void d(String sign) {
        this.sign = sign;
    }

    public void f(String insertOnly) {
    }

    public void a(boolean sliced) {
    }

    public void a(int sliceSize) {
    }

    public void a(c listener) {
        this.listener = listener;
    }
}
