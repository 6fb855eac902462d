/*
 * Stand-in for the Tencent COS upload client (com.tencent.cos, v4, under the shrunk names the app
 * calls), a cloud storage service: the file is sent to the storage of the stand-in server named
 * by the system property "sime.server", which serves it back at its download base + key.
 */
package com.tencent.cos;

import com.tencent.cos.common.COSEndPoint;

/** Client settings: endpoint, timeout and retry counts. */
public class b_2 {
    COSEndPoint endPoint;
    int timeoutMs = 30000;

    public void a(COSEndPoint endPoint) {
        this.endPoint = endPoint;
    }

    public void a(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void b(int maxRetries) {
    }

    public void c(int maxConcurrent) {
    }
}
