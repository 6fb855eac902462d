/*
 * Carries a tip string and a boolean result between Android components by flattening them into a
 * Parcel and rebuilding them through CREATOR; the write order in writeToParcel and the read order
 * in the Parcel constructor must stay the same.
 */
package com.jalbevex.sime.bean.user.focus;

import android.os.Parcelable;

public class BlackTipBean implements Parcelable {

    private String tip;
    private boolean result;

    public BlackTipBean() {
    }


    public String getTip() {
        return tip;
    }

    public boolean isResult() {
        return result;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int i) {
        parcel.writeString(this.tip);
        // The boolean is stored as one byte, 1 for true and 0 for false, because the constructor
        // reads it back with readByte() != 0.
        parcel.writeByte((byte) (this.result ? 1 : 0));
    }


    protected BlackTipBean(android.os.Parcel in) {
        this.tip = in.readString();
        this.result = in.readByte() != 0;
    }

    public static final Creator<BlackTipBean> CREATOR = new Creator<BlackTipBean>() {
        @Override
        public BlackTipBean createFromParcel(android.os.Parcel source) {
            return new BlackTipBean(source);
        }

        @Override
        public BlackTipBean[] newArray(int size) {
            return new BlackTipBean[size];
        }
    };




}
