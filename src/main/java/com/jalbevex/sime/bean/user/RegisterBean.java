/*
 * Gathers sign-up input across screens in one Parcelable that each step reads, extends with its
 * setters and passes on. Every field is a String that stays null until a step sets it, and
 * writeString and readString carry nulls through the parcel unchanged. The eleven values are
 * written and read in one fixed order.
 */
package com.jalbevex.sime.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What registration has gathered so far, handed from step to step: phone, SMS code and
 * password (or a QQ access token), then the profile.
 */
public class RegisterBean implements Parcelable {
    private String phone;
    private String code;
    private String pwd;
    private String access_token;
    private String avatar;
    private String nickName;
    private String gender;
    private String birthday;
    private String signature;
    private String province;
    private String city;

    /**
     * Starts with every field null, and nothing here checks them, so a step that reads a field an
     * earlier step never set gets null.
     */
    public RegisterBean() {
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * The order matches writeToParcel: phone, code, pwd, access_token, the five profile strings,
     * then province and city. Inserting a field in one method and not the other reads every later
     * value into the wrong field.
     */
    protected RegisterBean(Parcel in) {
        phone = in.readString();
        code = in.readString();
        pwd = in.readString();
        access_token = in.readString();
        avatar = in.readString();
        nickName = in.readString();
        gender = in.readString();
        birthday = in.readString();
        signature = in.readString();
        province = in.readString();
        city = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phone);
        dest.writeString(code);
        dest.writeString(pwd);
        dest.writeString(access_token);
        dest.writeString(avatar);
        dest.writeString(nickName);
        dest.writeString(gender);
        dest.writeString(birthday);
        dest.writeString(signature);
        dest.writeString(province);
        dest.writeString(city);
    }

    /**
     * The Parcelable mechanism uses this to rebuild the bean on the receiving side; newArray backs
     * typed arrays.
     */
    public static final Creator<RegisterBean> CREATOR = new Creator<RegisterBean>() {
        @Override
        public RegisterBean createFromParcel(Parcel source) {
            return new RegisterBean(source);
        }

        @Override
        public RegisterBean[] newArray(int size) {
            return new RegisterBean[size];
        }
    };
}
