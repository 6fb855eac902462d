/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), a vendor push service: registration
 * and logging hooks are kept, nothing is pushed.
 */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
