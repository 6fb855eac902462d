/*
 * Carries a list of blocked-user records between Android components through Parcel. The outer bean
 * writes its whole list with writeList, which hands each BlackBean element to that element's own
 * writeToParcel. Reading creates a fresh ArrayList and fills it with readList, passing BlackBean's
 * class loader so the nested CREATOR can rebuild each element. BlackBean holds sixteen string
 * fields, and its write order and read order must always match.
 */
package com.jalbevex.sime.bean.user.relation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BlackListBean implements Parcelable {
    /**
     * Null after the no-argument constructor until setBlackList is called or the bean is rebuilt
     * from a Parcel.
     */
    private List<BlackBean> blackList;

    public BlackListBean() {
    }

    /**
     * Allocates a new ArrayList before readList fills it, so a bean rebuilt from a Parcel has a
     * non-null list even when no elements were written. BlackBean's class loader lets readList
     * find BlackBean.CREATOR for each element.
     */
    protected BlackListBean(Parcel in) {
        blackList = new ArrayList<>();
        in.readList(blackList, BlackBean.class.getClassLoader());
    }

    /**
     * Returns the held list itself, not a copy, so changes the caller makes are seen by this bean
     * and by the next writeToParcel.
     */
    public List<BlackBean> getBlackList() {
        return blackList;
    }

    /**
     * Stores the given reference as is; passing null means writeToParcel writes a null list.
     */
    public void setBlackList(List<BlackBean> blackList) {
        this.blackList = blackList;
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each element through writeValue, which for a Parcelable records its
        // class and then calls its writeToParcel; the Parcel constructor above reads this back.
        dest.writeList(blackList);
    }

    /**
     * Static field that the Parcel framework looks up to rebuild BlackListBean instances;
     * createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Creator<BlackListBean> CREATOR = new Creator<BlackListBean>() {
        @Override
        public BlackListBean createFromParcel(Parcel in) {
            return new BlackListBean(in);
        }

        @Override
        public BlackListBean[] newArray(int size) {
            return new BlackListBean[size];
        }
    };

    /**
     * One blocked-user record. Every value is kept as a string exactly as set, including flag-like
     * and numeric-looking ones such as is_vip, online or weight.
     */
    public static class BlackBean implements Parcelable {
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
        private String reg_time;
        private String id;

        public BlackBean() {
        }

        /**
         * Reads the sixteen strings in exactly the order writeToParcel writes them. Adding,
         * removing or moving a field in one method but not the other shifts every later value into
         * the wrong field.
         */
        protected BlackBean(Parcel in) {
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
            reg_time = in.readString();
            id = in.readString();
        }

        public String getAvatar() {
            return avatar;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getColor() {
            return color;
        }

        public String getGender() {
            return gender;
        }

        public String getId() {
            return id;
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

        public String getReg_time() {
            return reg_time;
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

        public void setColor(String color) {
            this.color = color;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setId(String id) {
            this.id = id;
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

        public void setReg_time(String reg_time) {
            this.reg_time = reg_time;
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

        public void setWeight(String weight) {
            this.weight = weight;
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
            // This order is the wire format that the Parcel constructor reads. A null string is
            // written as null and read back as null.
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
            dest.writeString(reg_time);
            dest.writeString(id);
        }

        /**
         * The outer bean's readList uses this, through the class loader passed there, to rebuild
         * each list element.
         */
        public static final Creator<BlackBean> CREATOR = new Creator<BlackBean>() {
            @Override
            public BlackBean createFromParcel(Parcel in) {
                return new BlackBean(in);
            }

            @Override
            public BlackBean[] newArray(int size) {
                return new BlackBean[size];
            }
        };
    }
}
