package com.jalbevex.sime.bean;

/**
 * Payload of the endpoints that only answer whether the action took effect.
 */
public class ResultBean {

    private boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
