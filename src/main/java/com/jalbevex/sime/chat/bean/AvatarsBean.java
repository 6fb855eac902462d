/*
 * Pairs a group avatar string with a map from string keys to ChatUserInfoBean profiles. The outer
 * bean and the nested profile both implement Parcelable. The nested ChatUserInfoBean writes and
 * reads its eight string fields in one fixed order, and its CREATOR rebuilds instances from a
 * Parcel.
 */
package com.jalbevex.sime.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class AvatarsBean implements Parcelable {

    private String group_avatars;
    /**
     * The getter returns this same map reference, so changes made through it alter the bean's
     * state directly.
     */
    private Map<String, ChatUserInfoBean> user_avatars;

    public String getGroup_avatars() {
        return group_avatars;
    }

    public void setGroup_avatars(String group_avatars) {
        this.group_avatars = group_avatars;
    }

    public Map<String, ChatUserInfoBean> getUser_avatars() {
        return user_avatars;
    }

    public void setUser_avatars(Map<String, ChatUserInfoBean> user_avatars) {
        this.user_avatars = user_avatars;
    }

    /**
     * One user's display profile. Every field is stored as a string, including the flags is_vip
     * and is_auth and the two levels. No conversion or validation happens in this class.
     */
    public static class ChatUserInfoBean implements Parcelable{

        private String user_id;
        private String avatar;
        private String gender;
        private String nickname;
        private String is_vip;
        private String wealth_level;
        private String charm_level;
        private String is_auth;

        public ChatUserInfoBean() {
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getIs_vip() {
            return is_vip;
        }

        public void setIs_vip(String is_vip) {
            this.is_vip = is_vip;
        }

        public String getWealth_level() {
            return wealth_level;
        }

        public void setWealth_level(String wealth_level) {
            this.wealth_level = wealth_level;
        }

        public String getCharm_level() {
            return charm_level;
        }

        public void setCharm_level(String charm_level) {
            this.charm_level = charm_level;
        }

        public String getIs_auth() {
            return is_auth;
        }

        public void setIs_auth(String is_auth) {
            this.is_auth = is_auth;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.user_id);
            dest.writeString(this.avatar);
            dest.writeString(this.gender);
            dest.writeString(this.nickname);
            dest.writeString(this.is_vip);
            dest.writeString(this.wealth_level);
            dest.writeString(this.charm_level);
            dest.writeString(this.is_auth);
        }

        /**
         * Mirrors writeToParcel: user_id, avatar, gender, nickname, is_vip, wealth_level,
         * charm_level, is_auth.
         */
        protected ChatUserInfoBean(Parcel in) {
            this.user_id = in.readString();
            this.avatar = in.readString();
            this.gender = in.readString();
            this.nickname = in.readString();
            this.is_vip = in.readString();
            this.wealth_level = in.readString();
            this.charm_level = in.readString();
            this.is_auth = in.readString();
        }

        /**
         * Lets Parcel rebuild ChatUserInfoBean values, for example inside a typed list or array.
         */
        public static final Creator<ChatUserInfoBean> CREATOR = new Creator<ChatUserInfoBean>() {
            @Override
            public ChatUserInfoBean createFromParcel(Parcel source) {
                return new ChatUserInfoBean(source);
            }

            @Override
            public ChatUserInfoBean[] newArray(int size) {
                return new ChatUserInfoBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    protected AvatarsBean(Parcel in) {

    }

    /**
     * Creator for the outer bean. createFromParcel hands the Parcel to the protected constructor.
     */
    public static final Creator<AvatarsBean> CREATOR = new Creator<AvatarsBean>() {
        @Override
        public AvatarsBean createFromParcel(Parcel source) {
            return new AvatarsBean(source);
        }

        @Override
        public AvatarsBean[] newArray(int size) {
            return new AvatarsBean[size];
        }
    };
}
