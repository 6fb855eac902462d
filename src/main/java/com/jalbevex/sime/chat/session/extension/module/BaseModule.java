/*
 * Parcelable module made of a title, a type and a nested ContentModule. writeToParcel writes them
 * in that order, and the Parcel constructor, reached through CREATOR, reads them back in the same
 * order.
 */
package com.jalbevex.sime.chat.session.extension.module;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseModule implements Parcelable {

    private String title;
    private String type;
    private ContentModule content;

    public BaseModule(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(type);
        parcel.writeParcelable(content,i);
    }

    protected BaseModule(Parcel content){
        title = content.readString();
        type = content.readString();
        // The nested module is read with ContentModule's class loader and rebuilt through its own
        // CREATOR; a null content is written as null and read back as null.
        this.content = content.readParcelable(ContentModule.class.getClassLoader());
    }

    public static final Creator<BaseModule> CREATOR = new Creator<BaseModule>() {
        @Override
        public BaseModule createFromParcel(Parcel parcel) {
            return new BaseModule(parcel);
        }

        @Override
        public BaseModule[] newArray(int i) {
            return new BaseModule[i];
        }
    };
}
