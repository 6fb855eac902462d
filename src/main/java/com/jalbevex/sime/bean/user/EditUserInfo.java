/*
 * Holds profile edits, avatar, a list of background strings, nickname, birthday, singnature, voice
 * and gender, and makes them Parcelable. Each string field is written with writeString, while
 * backgroundList uses writeStringList. The Parcel constructor reads them back in the same order
 * with readString and createStringArrayList.
 */
package com.jalbevex.sime.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EditUserInfo implements Parcelable {


    private String avatar;
    /**
     * The only list field; it is written second, between avatar and nickName.
     */
    private List<String> backgroundList;
    private String nickName;
    private String birthday;
    private String singnature;
    private String voice;
    private String gender;


    public EditUserInfo() {
    }


    protected EditUserInfo(Parcel in) {
        avatar = in.readString();
        // createStringArrayList builds a new ArrayList from the strings written by
        // writeStringList, and returns null if a null list was written.
        backgroundList = in.createStringArrayList();
        nickName = in.readString();
        birthday = in.readString();
        singnature = in.readString();
        voice = in.readString();
        gender = in.readString();
    }


    public String getAvatar() {
        return avatar;
    }

    public List<String> getBackgroundList() {
        return backgroundList;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSingnature() {
        return singnature;
    }

    public String getVoice() {
        return voice;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBackgroundList(List<String> backgroundList) {
        this.backgroundList = backgroundList;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSingnature(String singnature) {
        this.singnature = singnature;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the constructor: avatar, backgroundList, nickName, birthday,
     * singnature, voice, gender.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatar);
        dest.writeStringList(backgroundList);
        dest.writeString(nickName);
        dest.writeString(birthday);
        dest.writeString(singnature);
        dest.writeString(voice);
        dest.writeString(gender);
    }

    /**
     * Lets the framework rebuild an EditUserInfo from a Parcel and allocate typed arrays.
     */
    public static final Creator<EditUserInfo> CREATOR = new Creator<EditUserInfo>() {
        @Override
        public EditUserInfo createFromParcel(Parcel in) {
            return new EditUserInfo(in);
        }

        @Override
        public EditUserInfo[] newArray(int size) {
            return new EditUserInfo[size];
        }
    };
}
