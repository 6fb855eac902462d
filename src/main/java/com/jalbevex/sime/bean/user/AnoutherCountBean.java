/*
 * Holds three counts, focus, fans and visitors, stored as strings rather than numbers, and parcels
 * them in that order.
 */
package com.jalbevex.sime.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

public class AnoutherCountBean implements Parcelable {
    private String focus;
    private String fans;
    private String visitors;


    public AnoutherCountBean() {
    }


    /**
     * Reads focus, fans and visitors in the order writeToParcel writes them; any numeric
     * conversion is left to the caller.
     */
    protected AnoutherCountBean(Parcel in) {
        focus = in.readString();
        fans = in.readString();
        visitors = in.readString();
    }

    /**
     * Rebuilds instances from a Parcel through the protected constructor.
     */
    public static final Creator<AnoutherCountBean> CREATOR = new Creator<AnoutherCountBean>() {
        @Override
        public AnoutherCountBean createFromParcel(Parcel in) {
            return new AnoutherCountBean(in);
        }

        @Override
        public AnoutherCountBean[] newArray(int size) {
            return new AnoutherCountBean[size];
        }
    };

    public String getFans() {
        return fans;
    }

    public String getFocus() {
        return focus;
    }

    public String getVisitors() {
        return visitors;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public void setFocus(String focus) {
        this.focus = focus;
    }

    public void setVisitors(String visitors) {
        this.visitors = visitors;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uses the same three-string order as the constructor, and each value may be null.
        dest.writeString(focus);
        dest.writeString(fans);
        dest.writeString(visitors);
    }
}
