/*
 * Wraps an integer relation and an is_focus flag for passing between Android components. CREATOR
 * hands a Parcel to the protected constructor, which reads the int and then the flag byte in the
 * order writeToParcel wrote them.
 */
package com.jalbevex.sime.bean.user.focus;

import android.os.Parcelable;

public class GetFocuseBean implements Parcelable {

    private int relation;
    private boolean is_focus;

    public GetFocuseBean() {
    }


    public int getRelation() {
        return relation;
    }

    public boolean is_focus() {
        return is_focus;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public void setIs_focus(boolean is_focus) {
        this.is_focus = is_focus;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int i) {
        parcel.writeInt(this.relation);
        // The flag is written after relation here, the reverse of FocusBean's order, so the two
        // beans' layouts do not line up; true becomes 1 and false becomes 0.
        parcel.writeByte((byte) (this.is_focus ? 1 : 0));
    }


    protected GetFocuseBean(android.os.Parcel in) {
        this.relation = in.readInt();
        this.is_focus = in.readByte() != 0;
    }

    public static final Creator<GetFocuseBean> CREATOR = new Creator<GetFocuseBean>() {
        @Override
        public GetFocuseBean createFromParcel(android.os.Parcel source) {
            return new GetFocuseBean(source);
        }

        @Override
        public GetFocuseBean[] newArray(int size) {
            return new GetFocuseBean[size];
        }
    };


}
