/*
 * Holds a boolean result and an integer relation and moves them across a Parcel. writeToParcel
 * emits the byte and then the int, and the protected constructor, reached through CREATOR, reads
 * them back in that same order.
 */
package com.jalbevex.sime.bean.user.focus;

import android.os.Parcelable;

public class FocusBean implements Parcelable {

    private boolean result;
    private int relation;

    public FocusBean() {
    }


    public boolean isResult() {
        return result;
    }

    public int getRelation() {
        return relation;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int i) {
        parcel.writeByte((byte) (this.result ? 1 : 0));
        parcel.writeInt(this.relation);
    }


    protected FocusBean(android.os.Parcel in) {
        // This byte must be read before relation, matching writeToParcel; reading the int first
        // would shift every value.
        this.result = in.readByte() != 0;
        this.relation = in.readInt();
    }

    public static final Creator<FocusBean> CREATOR = new Creator<FocusBean>() {
        @Override
        public FocusBean createFromParcel(android.os.Parcel source) {
            return new FocusBean(source);
        }

        @Override
        public FocusBean[] newArray(int size) {
            return new FocusBean[size];
        }
    };
}
