package com.jalbevex.sime.chat.bean;

/**
 * Reply of chat/getHi: the hi-cookies claimed by answering.
 */
public class HiGetCookBean {
    private int total;

    public int getTotal() {
        return total;
    }
}
