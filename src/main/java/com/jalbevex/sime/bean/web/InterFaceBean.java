/*
 * Holds an interface string and a map of string parameters behind getters and setters. It
 * implements Parcelable with a CREATOR that builds instances through the protected Parcel
 * constructor.
 */
package com.jalbevex.sime.bean.web;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class InterFaceBean implements Parcelable {

    private String httpInterface;
    /**
     * Holds the exact reference passed to setParams, and getParams returns that same map, so
     * changes made through either side are shared.
     */
    private Map<String, String> params;

    protected InterFaceBean(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InterFaceBean> CREATOR = new Creator<InterFaceBean>() {
        @Override
        public InterFaceBean createFromParcel(Parcel in) {
            return new InterFaceBean(in);
        }

        @Override
        public InterFaceBean[] newArray(int size) {
            return new InterFaceBean[size];
        }
    };

    public String getHttpInterface() {
        return httpInterface;
    }

    public void setHttpInterface(String httpInterface) {
        this.httpInterface = httpInterface;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
