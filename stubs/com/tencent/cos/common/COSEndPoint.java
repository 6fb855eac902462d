/*
 * Stand-in for the Tencent COS upload client (com.tencent.cos, v4, under the shrunk names the app
 * calls), a cloud storage service: the file is sent to the storage of the stand-in server named
 * by the system property "sime.server", which serves it back at its download base + key.
 */
package com.tencent.cos.common;

public enum COSEndPoint {
    COS_TJ, COS_SH, COS_GZ
}
