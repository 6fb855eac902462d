/*
 * Carries one page of moments together with two id lists that mark which of them the caller has
 * paid for or liked. MomentListBean is Parcelable, so a single moment can be put into a Bundle and
 * passed to another screen, and DynamicDetailBean reuses it for the detail reply. Its setters let
 * a holder change a moment, such as its like count, without a new page.
 */
package com.jalbevex.sime.bean.dynamic;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply of Moment/getList: a page of moments, newest first, with the ids the caller has paid for
 * (display) and liked (like).
 */
public class DynamicListBean {
    private List<MomentListBean> moment_list;
    /**
     * MomentListBean has no paid or liked flag of its own, so that state comes from looking an id
     * up in this list or in like.
     */
    private List<String> display;
    private List<String> like;

    public List<MomentListBean> getMoment_list() {
        return moment_list;
    }

    public List<String> getDisplay() {
        return display;
    }

    public List<String> getLike() {
        return like;
    }

    /**
     * One moment. type "0" photos, "1" video, "2" voice; media holds the storage keys; is_red "1"
     * for a paid moment costing money cookies.
     */
    public static class MomentListBean implements Parcelable {
        private String moment_id;
        private String type;
        private String content;
        private List<String> media;
        private String create_time;
        private String is_red;
        private String money;
        /**
         * All counts are strings, so changing one means parsing it, e.g. "12" becomes 12, then
         * adding and writing the result back with setLike_count.
         */
        private String like_count;
        private String comment_count;
        private String pay_count;
        private String play_count;

        public String getMoment_id() {
            return moment_id;
        }

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public List<String> getMedia() {
            return media;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getIs_red() {
            return is_red;
        }

        public String getMoney() {
            return money;
        }

        public String getLike_count() {
            return like_count;
        }

        public String getComment_count() {
            return comment_count;
        }

        public String getPay_count() {
            return pay_count;
        }

        public String getPlay_count() {
            return play_count;
        }

        public void setLike_count(String like_count) {
            this.like_count = like_count;
        }

        public void setMoment_id(String moment_id) {
            this.moment_id = moment_id;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setMedia(List<String> media) {
            this.media = media;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setIs_red(String is_red) {
            this.is_red = is_red;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setComment_count(String comment_count) {
            this.comment_count = comment_count;
        }

        public void setPay_count(String pay_count) {
            this.pay_count = pay_count;
        }

        public void setPlay_count(String play_count) {
            this.play_count = play_count;
        }

        /**
         * Needed alongside the Parcel constructor so the bean can also be created empty and filled
         * with setters.
         */
        public MomentListBean() {
        }

        /**
         * Reads in exactly the order writeToParcel writes: eleven values, with media fourth.
         * Adding a field means adding it at the same position in both methods, or every later
         * value is read into the wrong field.
         */
        protected MomentListBean(Parcel in) {
            moment_id = in.readString();
            type = in.readString();
            content = in.readString();
            // Pairs with writeStringList: a null list is written as a marker and comes back as
            // null, not as an empty list.
            media = in.createStringArrayList();
            create_time = in.readString();
            is_red = in.readString();
            money = in.readString();
            like_count = in.readString();
            comment_count = in.readString();
            pay_count = in.readString();
            play_count = in.readString();
        }

        @Override
        public int describeContents() {
            // 0 because no field holds a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(moment_id);
            dest.writeString(type);
            dest.writeString(content);
            dest.writeStringList(media);
            dest.writeString(create_time);
            dest.writeString(is_red);
            dest.writeString(money);
            dest.writeString(like_count);
            dest.writeString(comment_count);
            dest.writeString(pay_count);
            dest.writeString(play_count);
        }

        /**
         * Parcelable requires this public static CREATOR to rebuild the object from a Parcel;
         * newArray serves typed arrays.
         */
        public static final Creator<MomentListBean> CREATOR = new Creator<MomentListBean>() {
            @Override
            public MomentListBean createFromParcel(Parcel source) {
                return new MomentListBean(source);
            }

            @Override
            public MomentListBean[] newArray(int size) {
                return new MomentListBean[size];
            }
        };
    }
}
