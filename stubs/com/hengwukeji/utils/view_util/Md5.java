/*
 * Stand-in for the com.hengwukeji.utils helper library, which is not published: the helpers the
 * app calls.
 */
package com.hengwukeji.utils.view_util;

import java.security.MessageDigest;

public class Md5 {

    /** The SHA-1 digest of the UTF-8 text, in lower-case hex. */
    public static String getSha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
