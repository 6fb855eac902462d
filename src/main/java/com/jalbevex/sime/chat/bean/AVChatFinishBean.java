/*
 * Holds the record of a finished chat session as nine strings: c_id, from, to, money, type,
 * appraise and three timestamps. It implements Parcelable so it can be passed between Android
 * components. Callers fill it through the no-argument constructor and setters. The Parcel
 * constructor rebuilds it by reading the nine strings in the order writeToParcel wrote them.
 */
package com.jalbevex.sime.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AVChatFinishBean implements Parcelable {

    private String c_id;
    private String from;
    private String to;
    private String money;
    private String type;
    private String appraise;

    public String getAppraise() {
        return appraise;
    }

    public void setAppraise(String appraise) {
        this.appraise = appraise;
    }

    /**
     * These three timestamps are kept as plain strings. Nothing here parses or checks their
     * format, so any value, including null, passes through unchanged.
     */
    private String start_time;
    private String end_time;
    private String create_time;

    public AVChatFinishBean() {
    }

    public String getC_id() {
        return c_id;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.c_id);
        dest.writeString(this.from);
        dest.writeString(this.to);
        dest.writeString(this.money);
        dest.writeString(this.type);
        dest.writeString(this.appraise);
        dest.writeString(this.start_time);
        dest.writeString(this.end_time);
        dest.writeString(this.create_time);
    }

    /**
     * Reads back in the same order writeToParcel used: c_id, from, to, money, type, appraise,
     * start_time, end_time, create_time. Adding or reordering a field means changing both methods
     * together, or every later field lands in the wrong member.
     */
    protected AVChatFinishBean(Parcel in) {
        this.c_id = in.readString();
        this.from = in.readString();
        this.to = in.readString();
        this.money = in.readString();
        this.type = in.readString();
        this.appraise = in.readString();
        this.start_time = in.readString();
        this.end_time = in.readString();
        this.create_time = in.readString();
    }

    /**
     * Parcel and Intent extras use this to rebuild instances. newArray only allocates a
     * null-filled array of the requested size.
     */
    public static final Parcelable.Creator<AVChatFinishBean> CREATOR = new Parcelable.Creator<AVChatFinishBean>() {
        @Override
        public AVChatFinishBean createFromParcel(Parcel source) {
            return new AVChatFinishBean(source);
        }

        @Override
        public AVChatFinishBean[] newArray(int size) {
            return new AVChatFinishBean[size];
        }
    };
}
