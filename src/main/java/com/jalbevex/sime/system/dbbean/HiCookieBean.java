package com.jalbevex.sime.system.dbbean;

import org.litepal.crud.DataSupport;

/**
 * Marks a chat (session_id: the peer) whose hi-cookies have been checked.
 */
public class HiCookieBean extends DataSupport {
    private String session_id;

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }
}
