/*
 * Forwards info-level messages to Android's Log.i under the given tag.
 */
package com.jalbevex.sime.util;

import android.util.Log;

public class LogUtil {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

}
