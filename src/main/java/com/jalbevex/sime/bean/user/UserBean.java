/*
 * Holds four strings (uid, session_key, wy_password, gender) and moves them through an Android
 * Parcel, with writeToParcel and the Parcel constructor using one shared order.
 */
package com.jalbevex.sime.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

public class UserBean implements Parcelable {

    private String uid;
    private String session_key;
    private String wy_password;
    private String gender;

    public UserBean() {
    }

    /**
     * Four readString calls in writeToParcel's order; a field written as null reads back as null.
     */
    protected UserBean(Parcel in) {
        uid = in.readString();
        session_key = in.readString();
        wy_password = in.readString();
        gender = in.readString();
    }

    /**
     * Android reads the field named CREATOR when rebuilding this class from a Parcel.
     */
    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel in) {
            return new UserBean(in);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };

    /**
     * Returns the same CREATOR object as the public field; it creates nothing new.
     */
    public static Creator<UserBean> getCREATOR() {
        return CREATOR;
    }

    public String getGender() {
        return gender;
    }

    public String getSession_key() {
        return session_key;
    }

    public String getUid() {
        return uid;
    }

    public String getWy_password() {
        return wy_password;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setSession_key(String session_key) {
        this.session_key = session_key;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setWy_password(String wy_password) {
        this.wy_password = wy_password;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(session_key);
        dest.writeString(wy_password);
        dest.writeString(gender);
    }
}
