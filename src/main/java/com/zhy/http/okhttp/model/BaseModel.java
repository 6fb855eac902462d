/*
 * Generic response envelope that Gson fills from a JSON object whose keys are the short names in
 * the @SerializedName annotations, with the payload type T chosen by the caller; Java
 * serialization of an instance also needs T to be serializable at runtime.
 */
package com.zhy.http.okhttp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 模型基类
 */

public class BaseModel<T> implements Serializable{
    @SerializedName("c")
    private int code;
    @SerializedName("m")
    private String message;
    @SerializedName("p")
    private T payload;
    @SerializedName("h")
    private String hint;
    @SerializedName("ts")
    private long timestamp;

    /**
     * Accessors are named after the JSON keys, not the fields: getC returns code, getP the
     * payload, and so on.
     */
    public int getC() {
        return code;
    }

    public String getH() {
        return hint;
    }

    public String getM() {
        return message;
    }

    public T getP() {
        return payload;
    }

    public long getTs() {
        return timestamp;
    }

    public void setC(int code) {
        this.code = code;
    }

    public void setH(String hint) {
        this.hint = hint;
    }

    public void setM(String message) {
        this.message = message;
    }

    public void setP(T payload) {
        this.payload = payload;
    }

    public void setTs(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Prints each field under its JSON key; the payload uses T's own toString.
     */
    @Override
    public String toString() {
        return "BaseModel{" +
                "c=" + code +
                ", m='" + message + '\'' +
                ", p=" + payload +
                ", h='" + hint + '\'' +
                ", ts=" + timestamp +
                '}';
    }
}
