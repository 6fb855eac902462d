/*
 * Parcelable pair of an arbitrary payload object and an int. The payload is written first as a
 * nested Parcelable, then the int, and the Parcel constructor reads them back in that order.
 */
package com.jalbevex.sime.chat.session.extension.module;

import android.os.Parcel;
import android.os.Parcelable;

public class ContentModule implements Parcelable{

    private Object payload;
    private int value;

    public ContentModule(){
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The cast requires payload to be null or a Parcelable; any other object throws
        // ClassCastException here.
        parcel.writeParcelable((Parcelable) payload,i);
        parcel.writeInt(value);

    }

    protected ContentModule(Parcel content){
        this.payload = content.readParcelable(ContentModule.class.getClassLoader());
        this.value = content.readInt();
    }

    public static final Creator<ContentModule> CREATOR = new Creator<ContentModule>() {
        @Override
        public ContentModule createFromParcel(Parcel parcel) {
            return new ContentModule(parcel);
        }

        @Override
        public ContentModule[] newArray(int i) {
            return new ContentModule[i];
        }
    };



}
