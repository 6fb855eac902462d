/*
 * Wraps a single red_chance string so it can pass through a Parcel, with a constructor that sets
 * it directly and a toString that prints it; both Parcel methods handle only that one string, so
 * null survives as null.
 */
package com.jalbevex.sime.bean.dynamic;

import android.os.Parcel;
import android.os.Parcelable;

public class SendDynamicBean  implements Parcelable {

    private String red_chance;

    public SendDynamicBean() {
    }

    protected SendDynamicBean(Parcel in) {
        red_chance = in.readString();
    }

    public static final Creator<SendDynamicBean> CREATOR = new Creator<SendDynamicBean>() {
        @Override
        public SendDynamicBean createFromParcel(Parcel in) {
            return new SendDynamicBean(in);
        }

        @Override
        public SendDynamicBean[] newArray(int size) {
            return new SendDynamicBean[size];
        }
    };

    /**
     * Sets red_chance directly; the no-argument constructor leaves it null.
     */
    public SendDynamicBean(String red_chance) {
        this.red_chance = red_chance;
    }

    public String getRed_chance() {
        return red_chance;
    }

    public void setRed_chance(String red_chance) {
        this.red_chance = red_chance;
    }

    /**
     * Prints the value in quotes; a null red_chance appears as red_chance='null' because string
     * concatenation turns null into that text.
     */
    @Override
    public String toString() {
        return "SendDynamicBean{" +
                "red_chance='" + red_chance + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(red_chance);
    }
}
