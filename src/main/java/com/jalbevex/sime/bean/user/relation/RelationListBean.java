/*
 * Carries a list of user records, together with a separate list of relation strings, between
 * Android components through Parcel. The outer bean writes userList with writeList and then
 * relation with writeStringList. Its Parcel constructor reads them back in that same order, into a
 * new ArrayList and a new string list. UserListBean keeps fourteen string fields with its own
 * matching write and read order, and its CREATOR lets readList rebuild each element through the
 * class loader passed in.
 */
package com.jalbevex.sime.bean.user.relation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RelationListBean implements Parcelable {
    /**
     * Null after the no-argument constructor; after reading from a Parcel it is always a fresh
     * ArrayList.
     */
    private List<UserListBean> userList;
    /**
     * Outer list of strings, separate from the per-user relation field in UserListBean.
     * createStringArrayList returns null when a null list was written, so this can still be null
     * after a Parcel round trip.
     */
    private List<String> relation;

    public RelationListBean() {
    }

    /**
     * Reads userList and then relation, in the order writeToParcel writes them.
     */
    protected RelationListBean(Parcel in) {
        // The list is allocated before readList fills it, so userList is non-null even when no
        // elements were written.
        userList = new ArrayList<>();
        in.readList(userList, UserListBean.class.getClassLoader());
        // createStringArrayList allocates and returns its own list, unlike readList, which fills
        // the list it is given.
        relation = in.createStringArrayList();
    }

    /**
     * Returns the held list itself, so changes a caller makes are written by the next
     * writeToParcel.
     */
    public List<String> getRelation() {
        return relation;
    }

    public void setRelation(List<String> relation) {
        this.relation = relation;
    }

    public List<UserListBean> getUserList() {
        return userList;
    }

    public void setUserList(List<UserListBean> userList) {
        this.userList = userList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // userList is written first and relation second; the Parcel constructor reads them in this order.
        dest.writeList(userList);
        // writeStringList stores plain strings without class information, which is why the reader
        // uses createStringArrayList rather than readList.
        dest.writeStringList(relation);
    }

    /**
     * Static field that the Parcel framework looks up to rebuild RelationListBean instances
     * through the protected Parcel constructor.
     */
    public static final Creator<RelationListBean> CREATOR = new Creator<RelationListBean>() {
        @Override
        public RelationListBean createFromParcel(Parcel in) {
            return new RelationListBean(in);
        }

        @Override
        public RelationListBean[] newArray(int size) {
            return new RelationListBean[size];
        }
    };

    /**
     * One user record. Every field is a string, including level and time values, so callers that
     * need numbers must parse them.
     */
    public static class UserListBean implements Parcelable {
        private String user_id;
        private String nickname;
        private String avatar;
        private String is_vip;
        private String is_auth;
        private String gender;
        private String birthday;
        private String signature;
        private String id;
        private String relation;
        private String wealth_level;
        private String charm_level;
        private String visitor_uid;
        private String visit_time;

        public UserListBean() {
        }

        /**
         * Reads fourteen strings in the exact order writeToParcel writes them. The two methods
         * must change together, or every later field is shifted.
         */
        protected UserListBean(Parcel in) {
            user_id = in.readString();
            nickname = in.readString();
            avatar = in.readString();
            is_vip = in.readString();
            is_auth = in.readString();
            gender = in.readString();
            birthday = in.readString();
            signature = in.readString();
            id = in.readString();
            relation = in.readString();
            wealth_level = in.readString();
            charm_level = in.readString();
            visitor_uid = in.readString();
            visit_time = in.readString();
        }

        /**
         * Declared before the accessors but used in the same way: the outer readList finds it
         * through UserListBean's class loader.
         */
        public static final Creator<UserListBean> CREATOR = new Creator<UserListBean>() {
            @Override
            public UserListBean createFromParcel(Parcel in) {
                return new UserListBean(in);
            }

            @Override
            public UserListBean[] newArray(int size) {
                return new UserListBean[size];
            }
        };

        public String getAvatar() {
            return avatar;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getCharm_level() {
            return charm_level;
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

        public String getRelation() {
            return relation;
        }

        public String getSignature() {
            return signature;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getVisit_time() {
            return visit_time;
        }

        public String getVisitor_uid() {
            return visitor_uid;
        }

        public String getWealth_level() {
            return wealth_level;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setCharm_level(String charm_level) {
            this.charm_level = charm_level;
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

        public void setRelation(String relation) {
            this.relation = relation;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setVisit_time(String visit_time) {
            this.visit_time = visit_time;
        }

        public void setVisitor_uid(String visitor_uid) {
            this.visitor_uid = visitor_uid;
        }

        public void setWealth_level(String wealth_level) {
            this.wealth_level = wealth_level;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fixed wire order that matches the Parcel constructor; null values are written as
            // null and restored as null.
            dest.writeString(user_id);
            dest.writeString(nickname);
            dest.writeString(avatar);
            dest.writeString(is_vip);
            dest.writeString(is_auth);
            dest.writeString(gender);
            dest.writeString(birthday);
            dest.writeString(signature);
            dest.writeString(id);
            dest.writeString(relation);
            dest.writeString(wealth_level);
            dest.writeString(charm_level);
            dest.writeString(visitor_uid);
            dest.writeString(visit_time);
        }
    }
}
