/*
 * Groups four lists (hot entries, user profiles, user follow relations and plain display strings)
 * and makes the whole structure Parcelable. writeToParcel writes the three typed lists with
 * writeTypedList and the string list with writeStringList. The Parcel constructor reads them back
 * in the same order using each nested type's CREATOR, so every list keeps its size, order and
 * null-ness. The lists are linked only through values such as user_id strings, and nothing in
 * these classes joins them or checks them against each other.
 */
package com.jalbevex.sime.bean.hot;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HotBean implements Parcelable {

    private List<HotListBean> hot_list;
    private List<UserInfoesBean> user_infoes;
    private List<UserFocusesBean> user_focuses;
    private List<String> display;

    public HotBean() {
    }

    /**
     * Reads the three typed lists and then the string list, in writeToParcel order. Passing the
     * wrong CREATOR would parse, say, user_infoes bytes as hot entries. A null list comes back
     * null and an empty one comes back empty. For example, 3 hot entries, 0 profiles, a null focus
     * list and 2 display strings read back as sizes 3, 0, null and 2.
     */
    protected HotBean(Parcel in) {
        hot_list = in.createTypedArrayList(HotListBean.CREATOR);
        user_infoes = in.createTypedArrayList(UserInfoesBean.CREATOR);
        user_focuses = in.createTypedArrayList(UserFocusesBean.CREATOR);
        display = in.createStringArrayList();
    }

    /**
     * Parcel readers find this by its exact name; newArray supplies typed arrays.
     */
    public static final Creator<HotBean> CREATOR = new Creator<HotBean>() {
        @Override
        public HotBean createFromParcel(Parcel in) {
            return new HotBean(in);
        }

        @Override
        public HotBean[] newArray(int size) {
            return new HotBean[size];
        }
    };

    public List<String> getDisplay() {
        return display;
    }

    public List<HotListBean> getHot_list() {
        return hot_list;
    }

    public List<UserFocusesBean> getUser_focuses() {
        return user_focuses;
    }

    public List<UserInfoesBean> getUser_infoes() {
        return user_infoes;
    }

    public void setDisplay(List<String> display) {
        this.display = display;
    }

    public void setHot_list(List<HotListBean> hot_list) {
        this.hot_list = hot_list;
    }

    public void setUser_focuses(List<UserFocusesBean> user_focuses) {
        this.user_focuses = user_focuses;
    }

    public void setUser_infoes(List<UserInfoesBean> user_infoes) {
        this.user_infoes = user_infoes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeTypedList records the element count and then each element through its own
     * writeToParcel; writeStringList does the same for plain strings, keeping null strings as
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(hot_list);
        dest.writeTypedList(user_infoes);
        dest.writeTypedList(user_focuses);
        dest.writeStringList(display);
    }

    /**
     * One hot entry with seven string fields and a list of media strings; money, is_red and
     * insert_time stay text too, and this class converts none of them.
     */
    public static class HotListBean implements Parcelable {

        private String hot_id;
        private String moment_id;
        private String type;
        private String money;
        private String is_red;
        private String user_id;
        private String insert_time;
        private List<String> media;

        public HotListBean() {
        }

        /**
         * Seven readString calls followed by createStringArrayList, matching writeToParcel. media
         * comes last, so a field added before it in only one method would make the list be read
         * from the wrong position.
         */
        protected HotListBean(Parcel in) {
            hot_id = in.readString();
            moment_id = in.readString();
            type = in.readString();
            money = in.readString();
            is_red = in.readString();
            user_id = in.readString();
            insert_time = in.readString();
            media = in.createStringArrayList();
        }

        /**
         * Used by HotBean's Parcel constructor through createTypedArrayList to rebuild each hot
         * entry.
         */
        public static final Creator<HotListBean> CREATOR = new Creator<HotListBean>() {
            @Override
            public HotListBean createFromParcel(Parcel in) {
                return new HotListBean(in);
            }

            @Override
            public HotListBean[] newArray(int size) {
                return new HotListBean[size];
            }
        };

        public String getHot_id() {
            return hot_id;
        }

        public String getInsert_time() {
            return insert_time;
        }

        public String getIs_red() {
            return is_red;
        }

        public List<String> getMedia() {
            return media;
        }

        public String getMoment_id() {
            return moment_id;
        }

        public String getMoney() {
            return money;
        }

        public String getType() {
            return type;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setHot_id(String hot_id) {
            this.hot_id = hot_id;
        }

        public void setInsert_time(String insert_time) {
            this.insert_time = insert_time;
        }

        public void setIs_red(String is_red) {
            this.is_red = is_red;
        }

        public void setMedia(List<String> media) {
            this.media = media;
        }

        public void setMoment_id(String moment_id) {
            this.moment_id = moment_id;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * media goes last with writeStringList, whose count prefix lets the reader rebuild the
         * list, including a null list as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(hot_id);
            dest.writeString(moment_id);
            dest.writeString(type);
            dest.writeString(money);
            dest.writeString(is_red);
            dest.writeString(user_id);
            dest.writeString(insert_time);
            dest.writeStringList(media);
        }
    }

    /**
     * Public profile data for one user as thirteen strings, and the Parcel layout follows the
     * declared order.
     */
    public static class UserInfoesBean implements Parcelable {

        private String user_id;
        private String nickname;
        private String avatar;
        private String gender;
        private String birthday;
        private String signature;
        private String is_auth;
        private String is_vip;
        private String status;
        private String position;
        private String color;
        private String charm_level;
        private String wealth_level;

        public UserInfoesBean() {
        }

        /**
         * Thirteen readString calls mirror writeToParcel. Because every field is a String, a
         * mismatch raises no error and only moves values between fields; reading nickname before
         * user_id, for example, would swap the id and the name.
         */
        protected UserInfoesBean(Parcel in) {
            user_id = in.readString();
            nickname = in.readString();
            avatar = in.readString();
            gender = in.readString();
            birthday = in.readString();
            signature = in.readString();
            is_auth = in.readString();
            is_vip = in.readString();
            status = in.readString();
            position = in.readString();
            color = in.readString();
            charm_level = in.readString();
            wealth_level = in.readString();
        }

        /**
         * Passed to createTypedArrayList in HotBean to rebuild each user_infoes element.
         */
        public static final Creator<UserInfoesBean> CREATOR = new Creator<UserInfoesBean>() {
            @Override
            public UserInfoesBean createFromParcel(Parcel in) {
                return new UserInfoesBean(in);
            }

            @Override
            public UserInfoesBean[] newArray(int size) {
                return new UserInfoesBean[size];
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

        public String getColor() {
            return color;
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

        public String getSignature() {
            return signature;
        }

        public String getStatus() {
            return status;
        }

        public String getUser_id() {
            return user_id;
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

        public void setColor(String color) {
            this.color = color;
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

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setWealth_level(String wealth_level) {
            this.wealth_level = wealth_level;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * This order must match the Parcel constructor above, field for field.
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
            dest.writeString(position);
            dest.writeString(color);
            dest.writeString(charm_level);
            dest.writeString(wealth_level);
        }
    }

    /**
     * Pairs a user_id with a relation string; both are plain text and may be null.
     */
    public static class UserFocusesBean implements Parcelable {

        private String user_id;
        private String relation;

        public UserFocusesBean() {
        }

        /**
         * Reads user_id and then relation, the order writeToParcel uses.
         */
        protected UserFocusesBean(Parcel in) {
            user_id = in.readString();
            relation = in.readString();
        }

        /**
         * Passed to createTypedArrayList in HotBean to rebuild each user_focuses element.
         */
        public static final Creator<UserFocusesBean> CREATOR = new Creator<UserFocusesBean>() {
            @Override
            public UserFocusesBean createFromParcel(Parcel in) {
                return new UserFocusesBean(in);
            }

            @Override
            public UserFocusesBean[] newArray(int size) {
                return new UserFocusesBean[size];
            }
        };

        public String getRelation() {
            return relation;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setRelation(String relation) {
            this.relation = relation;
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
            dest.writeString(user_id);
            dest.writeString(relation);
        }
    }
}
