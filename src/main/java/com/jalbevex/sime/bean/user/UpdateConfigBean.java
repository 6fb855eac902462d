/*
 * Keeps five int settings and passes them through an Android Parcel; CREATOR builds each instance
 * through the Parcel constructor, which reads the ints in the order writeToParcel writes them.
 */
package com.jalbevex.sime.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateConfigBean implements Parcelable {

    /**
     * Fields are 0 until set, so a default instance written to a Parcel reads back as all zeros.
     */
    private int detail;
    private int chat;
    private int comment;
    private int income;
    private int subscription;

    public UpdateConfigBean() {
    }

    /**
     * Each readInt takes the next int whatever it meant, so the order detail, chat, comment,
     * income, subscription must match writeToParcel exactly, or values land in the wrong settings.
     */
    protected UpdateConfigBean(Parcel in) {
        detail = in.readInt();
        chat = in.readInt();
        comment = in.readInt();
        income = in.readInt();
        subscription = in.readInt();
    }

    public static final Creator<UpdateConfigBean> CREATOR = new Creator<UpdateConfigBean>() {
        @Override
        public UpdateConfigBean createFromParcel(Parcel in) {
            return new UpdateConfigBean(in);
        }

        @Override
        public UpdateConfigBean[] newArray(int size) {
            return new UpdateConfigBean[size];
        }
    };

    public int getChat() {
        return chat;
    }

    public int getComment() {
        return comment;
    }

    public int getDetail() {
        return detail;
    }

    public int getIncome() {
        return income;
    }

    public int getSubscription() {
        return subscription;
    }

    public void setChat(int chat) {
        this.chat = chat;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public void setDetail(int detail) {
        this.detail = detail;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public void setSubscription(int subscription) {
        this.subscription = subscription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(detail);
        dest.writeInt(chat);
        dest.writeInt(comment);
        dest.writeInt(income);
        dest.writeInt(subscription);
    }
}
