package com.jalbevex.sime.chat.bean;

import java.util.List;

/**
 * The uids sent to chat/getAvatars, as JSON.
 */
public class ChatAvatarParamsBean {
    private List<String> uids;

    public void setUids(List<String> uids) {
        this.uids = uids;
    }
}
