package com.jalbevex.sime.bean;

/**
 * A body part to pick: its name and its icon.
 */
public class BodyBean {
    private final String text;
    private final int resid;

    public BodyBean(String text, int resid) {
        this.text = text;
        this.resid = resid;
    }

    public String getText() {
        return text;
    }

    public int getResid() {
        return resid;
    }
}
