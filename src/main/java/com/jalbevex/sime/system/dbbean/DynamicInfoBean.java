package com.jalbevex.sime.system.dbbean;

import org.litepal.crud.DataSupport;

/**
 * A "new message" about the user's moments (custom notification 1004), kept until the list of
 * new messages is closed. content is the notification's JSON.
 */
public class DynamicInfoBean extends DataSupport {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
