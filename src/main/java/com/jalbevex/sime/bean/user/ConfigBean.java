/*
 * Holds six int values, total, detail, chat, comment, income and subscription, and parcels them as
 * six consecutive ints. Every field has the same type, so the Parcel constructor and writeToParcel
 * must list them in the same order. A mismatch would not fail; it would put each number in the
 * wrong field.
 */
package com.jalbevex.sime.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigBean implements Parcelable {
    /**
     * All six fields stay 0 when the empty constructor is used.
     */
    private int total;
    private int detail;
    private int chat;
    private int comment;
    private int income;
    private int subscription;


    /**
     * Leaves every value at 0 until it is set.
     */
    public ConfigBean() {
    }


    /**
     * Reads in the order total, detail, chat, comment, income, subscription, matching
     * writeToParcel.
     */
    protected ConfigBean(Parcel in) {
        total = in.readInt();
        detail = in.readInt();
        chat = in.readInt();
        comment = in.readInt();
        income = in.readInt();
        subscription = in.readInt();
    }

    /**
     * The framework uses this to rebuild a ConfigBean from a Parcel through the protected
     * constructor and to allocate typed arrays.
     */
    public static final Creator<ConfigBean> CREATOR = new Creator<ConfigBean>() {
        @Override
        public ConfigBean createFromParcel(Parcel in) {
            return new ConfigBean(in);
        }

        @Override
        public ConfigBean[] newArray(int size) {
            return new ConfigBean[size];
        }
    };

    /**
     * 得到chat
     *
     * @return : int
     */
    public int getChat() {
        return chat;
    }

    /**
     * 得到comment
     *
     * @return : int
     */
    public int getComment() {
        return comment;
    }

    /**
     * 得到detail
     *
     * @return : int
     */
    public int getDetail() {
        return detail;
    }

    /**
     * 得到income
     *
     * @return : int
     */
    public int getIncome() {
        return income;
    }

    /**
     * 得到subscription
     *
     * @return : int
     */
    public int getSubscription() {
        return subscription;
    }

    /**
     * 得到total
     *
     * @return : int
     */
    public int getTotal() {
        return total;
    }

    /**
     * 设置chat
     *
     * @param chat
     *            : int
     */
    public void setChat(int chat) {
        this.chat = chat;
    }

    /**
     * 设置comment
     *
     * @param comment
     *            : int
     */
    public void setComment(int comment) {
        this.comment = comment;
    }

    /**
     * 设置detail
     *
     * @param detail
     *            : int
     */
    public void setDetail(int detail) {
        this.detail = detail;
    }

    /**
     * 设置income
     *
     * @param income
     *            : int
     */
    public void setIncome(int income) {
        this.income = income;
    }

    /**
     * 设置subscription
     *
     * @param subscription
     *            : int
     */
    public void setSubscription(int subscription) {
        this.subscription = subscription;
    }

    /**
     * 设置total
     *
     * @param total
     *            : int
     */
    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns 0 because only ints are written, and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The six ints take one 4-byte slot each, 24 bytes in all, in this fixed order.
        dest.writeInt(total);
        dest.writeInt(detail);
        dest.writeInt(chat);
        dest.writeInt(comment);
        dest.writeInt(income);
        dest.writeInt(subscription);
    }
}
