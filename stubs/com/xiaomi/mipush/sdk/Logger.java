/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), a vendor push service: registration
 * and logging hooks are kept, nothing is pushed.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    private static LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface loggerInterface) {
        logger = loggerInterface;
    }
}
