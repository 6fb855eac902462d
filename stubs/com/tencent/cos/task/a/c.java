/*
 * Stand-in for the Tencent COS upload client (com.tencent.cos, v4, under the shrunk names the app
 * calls), a cloud storage service: the file is sent to the storage of the stand-in server named
 * by the system property "sime.server", which serves it back at its download base + key.
 */
package com.tencent.cos.task.a;

import com.tencent.cos.a.a;
import com.tencent.cos.a.b;

/** Upload listener: progress, cancel, success, failure. */
public interface c {
    void a(a request, long currentSize, long totalSize);

    void a(a request, b result);

    void b(a request, b result);

    void c(a request, b result);
}
