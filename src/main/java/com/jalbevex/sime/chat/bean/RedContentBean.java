package com.jalbevex.sime.chat.bean;

import java.util.List;

/**
 * Reply of chat/getOrder: the storage keys of a private photo or video order.
 */
public class RedContentBean {
    private List<String> content;

    public List<String> getContent() {
        return content;
    }
}
