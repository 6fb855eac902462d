/*
 * Holds the two halves of the price-and-praise reply and makes them Parcelable, so the reply can
 * travel in an Intent or Bundle. writeToParcel and the Parcel constructor share one layout: for
 * target and then user, a presence byte followed by that object's fields in a fixed order. The
 * read order must match the write order exactly, so adding or reordering a field on one side only
 * misaligns every later read.
 */
package com.jalbevex.sime.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply of Chat/getVideoAndVoicePraise: the callee's prices and praise rates, and the caller's
 * cookies and free video time.
 */
public class PriceAndPraiseBean implements Parcelable {
    private TargetBean target;
    private UserBean user;

    public TargetBean getTarget() {
        return target;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * Prices, praise rates and the VIP flag stay strings as received; nothing here parses them
     * into numbers.
     */
    public static class TargetBean {
        private String nickname;
        private String avatar;
        private String call_video;
        private String call_voice;
        private String praise_video;
        private String praise_voice;
        private String is_vip;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCall_video() {
            return call_video;
        }

        public String getCall_voice() {
            return call_voice;
        }

        public String getPraise_video() {
            return praise_video;
        }

        public String getPraise_voice() {
            return praise_voice;
        }

        public String getIs_vip() {
            return is_vip;
        }
    }

    public static class UserBean {
        private String gold;
        /** free video seconds left */
        private int free_video;

        public String getGold() {
            return gold;
        }

        public int getFree_video() {
            return free_video;
        }
    }

    /**
     * Reads back what writeToParcel wrote: a byte of 1 means the object follows, and any other
     * value leaves it null. For example, with no target and a user, the parcel holds byte 0, byte
     * 1, the gold string and then the free_video int.
     */
    protected PriceAndPraiseBean(Parcel in) {
        if (in.readByte() == 1) {
            target = new TargetBean();
            target.nickname = in.readString();
            target.avatar = in.readString();
            target.call_video = in.readString();
            target.call_voice = in.readString();
            target.praise_video = in.readString();
            target.praise_voice = in.readString();
            target.is_vip = in.readString();
        }
        if (in.readByte() == 1) {
            user = new UserBean();
            user.gold = in.readString();
            user.free_video = in.readInt();
        }
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (target == null ? 0 : 1));
        if (target != null) {
            dest.writeString(target.nickname);
            dest.writeString(target.avatar);
            dest.writeString(target.call_video);
            dest.writeString(target.call_voice);
            dest.writeString(target.praise_video);
            dest.writeString(target.praise_voice);
            dest.writeString(target.is_vip);
        }
        dest.writeByte((byte) (user == null ? 0 : 1));
        if (user != null) {
            dest.writeString(user.gold);
            dest.writeInt(user.free_video);
        }
    }

    /**
     * The Parcelable contract requires this static CREATOR; it rebuilds the bean through the
     * Parcel constructor and sizes arrays for bulk reads.
     */
    public static final Creator<PriceAndPraiseBean> CREATOR = new Creator<PriceAndPraiseBean>() {
        @Override
        public PriceAndPraiseBean createFromParcel(Parcel source) {
            return new PriceAndPraiseBean(source);
        }

        @Override
        public PriceAndPraiseBean[] newArray(int size) {
            return new PriceAndPraiseBean[size];
        }
    };
}
