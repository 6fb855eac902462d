/*
 * Holds seven string fields of a user profile and carries them through an Android Parcel.
 * writeToParcel writes them in a fixed order and the Parcel constructor, called by CREATOR, reads
 * them back in that same order. The Parcel holds no field names, so order alone matches values to
 * fields.
 */
package com.jalbevex.sime.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfileBean implements Parcelable {

    private String gender;
    private String nickname;
    private String signature;
    private String avatar;
    private String birthday;
    private String labels;
    private String background;

    public ProfileBean() {
    }

    /**
     * Reads gender first and background last, mirroring writeToParcel; if nickname were read
     * before gender, each would silently receive the other's value.
     */
    protected ProfileBean(Parcel in) {
        gender = in.readString();
        nickname = in.readString();
        signature = in.readString();
        avatar = in.readString();
        birthday = in.readString();
        labels = in.readString();
        background = in.readString();
    }

    /**
     * Must stay a public static field named CREATOR, since Android finds it by that name.
     */
    public static final Creator<ProfileBean> CREATOR = new Creator<ProfileBean>() {
        @Override
        public ProfileBean createFromParcel(Parcel in) {
            return new ProfileBean(in);
        }

        @Override
        public ProfileBean[] newArray(int size) {
            return new ProfileBean[size];
        }
    };

    public String getAvatar() {
        return avatar;
    }

    public String getBackground() {
        return background;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }

    public String getLabels() {
        return labels;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSignature() {
        return signature;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public int describeContents() {
        // Zero, as no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gender);
        dest.writeString(nickname);
        dest.writeString(signature);
        dest.writeString(avatar);
        dest.writeString(birthday);
        dest.writeString(labels);
        dest.writeString(background);
    }
}
