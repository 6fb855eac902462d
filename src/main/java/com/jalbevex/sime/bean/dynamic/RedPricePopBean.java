/*
 * Holds one selectable price option (level and price as strings, an int resid, a url and a checked
 * flag) and flattens it to a Parcel field by field. The Parcel constructor reads back in the same
 * order that writeToParcel writes. The checked flag travels as a byte, not as a boolean.
 */
package com.jalbevex.sime.bean.dynamic;

import android.os.Parcel;
import android.os.Parcelable;

public class RedPricePopBean  implements Parcelable {

    private String level;
    private String price;
    private int resid;
    private String url;

    private boolean isChecked;

    public RedPricePopBean() {

    }

    protected RedPricePopBean(Parcel in) {
        level = in.readString();
        price = in.readString();
        resid = in.readInt();
        url = in.readString();
        // The flag is rebuilt from the byte that writeToParcel stores: 1 becomes true, 0 becomes
        // false, and any other nonzero byte would also read as true.
        isChecked = in.readByte() != 0;
    }

    public static final Creator<RedPricePopBean> CREATOR = new Creator<RedPricePopBean>() {
        @Override
        public RedPricePopBean createFromParcel(Parcel in) {
            return new RedPricePopBean(in);
        }

        @Override
        public RedPricePopBean[] newArray(int size) {
            return new RedPricePopBean[size];
        }
    };

    public boolean isChecked() {
        return isChecked;
    }

    public String getLevel() {
        return level;
    }

    public String getPrice() {
        return price;
    }

    public int getResid() {
        return resid;
    }

    public String getUrl() {
        return url;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setResid(int resid) {
        this.resid = resid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(level);
        dest.writeString(price);
        dest.writeInt(resid);
        dest.writeString(url);
        // Writes the flag last, as 1 for true and 0 for false, matching the final readByte in the
        // Parcel constructor.
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }
}
