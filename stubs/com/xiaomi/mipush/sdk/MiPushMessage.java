/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), a vendor push service: registration
 * and logging hooks are kept, nothing is pushed.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
