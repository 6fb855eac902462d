/*
 * Parcelable holder with no state: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so CREATOR always rebuilds an empty instance and newArray gives a null-filled array of
 * the requested size.
 */
package com.jalbevex.sime.chat.session.extension.media;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaBean implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    protected MediaBean(Parcel mediaBean){

    }

    public static final Creator<MediaBean> CREATOR = new Creator<MediaBean>() {
        @Override
        public MediaBean createFromParcel(Parcel parcel) {
            return new MediaBean(parcel);
        }

        @Override
        public MediaBean[] newArray(int i) {
            return new MediaBean[i];
        }
    };
}
