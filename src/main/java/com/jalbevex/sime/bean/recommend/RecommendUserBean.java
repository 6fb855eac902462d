/*
 * Holds one page of recommended users: a start value and a list of ListBean entries, each with
 * eight string fields for one user. Both classes implement Parcelable, so each Parcel constructor
 * must read fields in exactly the order its writeToParcel writes them. The outer bean writes start
 * and then the list. Parcel.writeList stores each ListBean as a Parcelable value, which in turn
 * calls that entry's own writeToParcel.
 */
package com.jalbevex.sime.bean.recommend;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RecommendUserBean implements Parcelable {
    /**
     * list
     */
    private List<ListBean> list;
    /**
     * start
     */
    private int                   start;

    public RecommendUserBean() {
    }

    /**
     * Reads start first and then the list, matching writeToParcel; reading in another order would
     * take the int as list data, or the reverse.
     */
    protected RecommendUserBean(Parcel in) {
        start = in.readInt();
        // readList fills an existing list instead of returning one, so an empty ArrayList is
        // created first. ListBean's class loader is passed so the entries can be rebuilt as
        // ListBean objects.
        list = new ArrayList<>();
        in.readList(list, ListBean.class.getClassLoader());
    }


    /**
     * 得到list
     *
     * @return : java.util.List<com.jalbevex.sime.bean.recommend.
     * RecommendUserBean.ListBean>
     */
    public List<ListBean> getList() {
        return list;
    }

    /**
     * 得到start
     *
     * @return : int
     */
    public int getStart() {
        return start;
    }

    /**
     * 设置list
     *
     * @param list
     *            : List<ListBean>
     */
    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * 设置start
     *
     * @param start
     *            : int
     */
    public void setStart(int start) {
        this.start = start;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: start, then list.
        dest.writeInt(start);
        dest.writeList(list);
    }

    /**
     * The framework calls createFromParcel to rebuild an instance through the protected
     * constructor and calls newArray to allocate typed arrays.
     */
    public static final Creator<RecommendUserBean> CREATOR = new Creator<RecommendUserBean>() {
        @Override
        public RecommendUserBean createFromParcel(Parcel in) {
            return new RecommendUserBean(in);
        }

        @Override
        public RecommendUserBean[] newArray(int size) {
            return new RecommendUserBean[size];
        }
    };

    /**
     * One recommended user. Every field, including is_vip, is_auth and birthday, is kept as a
     * string exactly as set, so any conversion is left to callers.
     */
    public static class ListBean implements Parcelable {
        private String user_id;
        private String nickname;
        private String avatar;
        private String is_vip;
        private String is_auth;
        private String position;
        private String birthday;
        private String gender;


        public ListBean(){}

        /**
         * Reads the eight strings in the same order writeToParcel writes them: user_id, nickname,
         * avatar, is_vip, is_auth, position, birthday, gender. A new field must go at the same
         * position in both places; because every field is a String, a mismatch throws no error and
         * silently shifts the values.
         */
        protected ListBean(Parcel in) {
            user_id = in.readString();
            nickname = in.readString();
            avatar = in.readString();
            is_vip = in.readString();
            is_auth = in.readString();
            position = in.readString();
            birthday = in.readString();
            gender = in.readString();
        }

        public String getAvatar() {
            return avatar;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getGender() {
            return gender;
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

        public String getPosition() {
            return position;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setGender(String gender) {
            this.gender = gender;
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

        public void setPosition(String position) {
            this.position = position;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Null fields are allowed, since writeString records a null that readString returns as
            // null.
            dest.writeString(user_id);
            dest.writeString(nickname);
            dest.writeString(avatar);
            dest.writeString(is_vip);
            dest.writeString(is_auth);
            dest.writeString(position);
            dest.writeString(birthday);
            dest.writeString(gender);
        }
        /**
         * Rebuilds a ListBean from a Parcel for readList in the outer constructor.
         */
        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel in) {
                return new ListBean(in);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };
    }
}
