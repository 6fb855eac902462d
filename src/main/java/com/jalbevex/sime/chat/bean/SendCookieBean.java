package com.jalbevex.sime.chat.bean;

/**
 * Reply of chat/sendGift and chat/sendHi: the sender's new balance, the lucky bonus and VIP flag.
 */
public class SendCookieBean {
    private int gold;
    private int luck;
    private int is_vip;

    public int getGold() {
        return gold;
    }

    public int getLuck() {
        return luck;
    }

    public int getIs_vip() {
        return is_vip;
    }
}
