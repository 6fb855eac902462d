/*
 * Holds a user record of 21 string fields, covering profile, status, score and level values and an
 * expiry time, and carries it through an Android Parcel. The Parcel constructor, called by
 * CREATOR, reads the strings back in exactly the order writeToParcel writes them. MyCookieBean
 * embeds this class through writeParcelable, so this layout is also the format of its user_info
 * part.
 */
package com.jalbevex.sime.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every field is a String, including flags such as is_auth, is_vip and online and counts such as
 * gold and integral; this class does no conversion, so callers compare or parse the text
 * themselves.
 */
public class UserInfoBean implements Parcelable {

    private String user_id;
    private String nickname;
    private String avatar;
    private String gender;
    private String birthday;
    private String signature;
    private String is_auth;
    private String is_vip;
    private String status;
    private String color;
    private String weight;
    private String online;
    private String wy_password;
    private String position;
    private String integral;
    private String gold;
    private String wealth;
    private String charm;
    private String wealth_level;
    private String charm_level;
    private String expire_time;

    /**
     * All 21 fields start null; an instance written before any setter runs reads back with every
     * field null.
     */
    public UserInfoBean() {
    }

    /**
     * Twenty-one reads, user_id first and expire_time last, matching writeToParcel line for line.
     * If one read were dropped here, for example wy_password, position would receive wy_password's
     * value, integral would receive position's, and so on down the list, with expire_time reading
     * past the last written string.
     */
    protected UserInfoBean(Parcel in) {
        user_id = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        gender = in.readString();
        birthday = in.readString();
        signature = in.readString();
        is_auth = in.readString();
        is_vip = in.readString();
        status = in.readString();
        color = in.readString();
        weight = in.readString();
        online = in.readString();
        wy_password = in.readString();
        position = in.readString();
        integral = in.readString();
        gold = in.readString();
        wealth = in.readString();
        charm = in.readString();
        wealth_level = in.readString();
        charm_level = in.readString();
        expire_time = in.readString();
    }

    /**
     * Android finds this under the exact name CREATOR when readParcelable in MyCookieBean meets
     * this class's name in the Parcel.
     */
    public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
        @Override
        public UserInfoBean createFromParcel(Parcel in) {
            return new UserInfoBean(in);
        }

        @Override
        public UserInfoBean[] newArray(int size) {
            return new UserInfoBean[size];
        }
    };

    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCharm() {
        return charm;
    }

    public String getCharm_level() {
        return charm_level;
    }

    public String getColor() {
        return color;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public String getGender() {
        return gender;
    }

    public String getGold() {
        return gold;
    }

    public String getIntegral() {
        return integral;
    }

    public String getIs_auth() {
        return is_auth;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOnline() {
        return online;
    }

    public String getPosition() {
        return position;
    }

    public String getSignature() {
        return signature;
    }

    public String getStatus() {
        return status;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getWealth() {
        return wealth;
    }

    public String getWealth_level() {
        return wealth_level;
    }

    public String getWeight() {
        return weight;
    }

    public String getWy_password() {
        return wy_password;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCharm(String charm) {
        this.charm = charm;
    }

    public void setCharm_level(String charm_level) {
        this.charm_level = charm_level;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public void setIs_auth(String is_auth) {
        this.is_auth = is_auth;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setWealth(String wealth) {
        this.wealth = wealth;
    }

    public void setWealth_level(String wealth_level) {
        this.wealth_level = wealth_level;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setWy_password(String wy_password) {
        this.wy_password = wy_password;
    }

    @Override
    public int describeContents() {
        // Zero, as no field holds a file descriptor.
        return 0;
    }

    /**
     * Writes the strings with no count or names, so readers rely on position alone; a new field
     * belongs at the same index here and in the Parcel constructor, and a Parcel written with a
     * different field order cannot be read correctly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_id);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(gender);
        dest.writeString(birthday);
        dest.writeString(signature);
        dest.writeString(is_auth);
        dest.writeString(is_vip);
        dest.writeString(status);
        dest.writeString(color);
        dest.writeString(weight);
        dest.writeString(online);
        dest.writeString(wy_password);
        dest.writeString(position);
        dest.writeString(integral);
        dest.writeString(gold);
        dest.writeString(wealth);
        dest.writeString(charm);
        dest.writeString(wealth_level);
        dest.writeString(charm_level);
        dest.writeString(expire_time);
    }
}
