/*
 * Carries three int counters (life, gold, next_free) and a content string, and makes them
 * Parcelable so they can travel in Intents or Bundles. writeToParcel and the Parcel constructor
 * must keep the same field order.
 */
package com.jalbevex.sime.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AVContinueBean implements Parcelable {

    /**
     * The int fields stay 0 when the no-argument constructor is used and no setter runs.
     */
    private int life;
    private int gold;
    private String content;
    private int next_free;

    public AVContinueBean() {
    }

    public int getLife() {
        return life;
    }

    public void setLife(int life) {
        this.life = life;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getNext_free() {
        return next_free;
    }

    public void setNext_free(int next_free) {
        this.next_free = next_free;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.life);
        dest.writeInt(this.gold);
        dest.writeString(this.content);
        dest.writeInt(this.next_free);
    }

    protected AVContinueBean(Parcel in) {
        this.life = in.readInt();
        this.gold = in.readInt();
        this.content = in.readString();
        this.next_free = in.readInt();
    }

    public static final Parcelable.Creator<AVContinueBean> CREATOR = new Parcelable.Creator<AVContinueBean>() {
        @Override
        public AVContinueBean createFromParcel(Parcel source) {
            return new AVContinueBean(source);
        }

        @Override
        public AVContinueBean[] newArray(int size) {
            return new AVContinueBean[size];
        }
    };
}
