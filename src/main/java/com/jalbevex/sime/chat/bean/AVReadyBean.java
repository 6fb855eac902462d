/*
 * Wraps a single int, conversation_id, in a Parcelable so it can be passed between components. It
 * stays 0 until set.
 */
package com.jalbevex.sime.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AVReadyBean implements Parcelable {

    private int conversation_id;

    public AVReadyBean() {
    }

    public int getConversation_id() {
        return conversation_id;
    }

    public void setConversation_id(int conversation_id) {
        this.conversation_id = conversation_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.conversation_id);
    }

    protected AVReadyBean(Parcel in) {
        this.conversation_id = in.readInt();
    }

    public static final Parcelable.Creator<AVReadyBean> CREATOR = new Parcelable.Creator<AVReadyBean>() {
        @Override
        public AVReadyBean createFromParcel(Parcel source) {
            return new AVReadyBean(source);
        }

        @Override
        public AVReadyBean[] newArray(int size) {
            return new AVReadyBean[size];
        }
    };
}
