/*
 * Carries a user's account, nickname, signature, a count and a PriceAndPraiseBean as a Parcelable,
 * so the data can be put in Intents or Bundles. Fields are filled through setters. The Parcel
 * constructor and writeToParcel must read and write the fields in the same order.
 */
package com.jalbevex.sime.chat.avchat.receiver;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalbevex.sime.chat.bean.PriceAndPraiseBean;

public class UserDetailInfo implements Parcelable {
    private String signature;
    private String nickname;
    private String account;
    private PriceAndPraiseBean priceAndPraise;
    private int count;

    public UserDetailInfo() {
    }

    public String getSignature() {
        return signature;
    }

    public void setCount(int i) {
        this.count = i;
    }

    public void setPriceAndPraise(PriceAndPraiseBean priceAndPraise) {
        this.priceAndPraise = priceAndPraise;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getCount() {

        return count;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public PriceAndPraiseBean getPriceAndPraise() {
        return priceAndPraise;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAccount() {
        return account;
    }

    /**
     * Reads in the exact order writeToParcel writes: account, nickname, priceAndPraise, count,
     * signature. Reordering one side without the other shifts every later field.
     */
    protected UserDetailInfo(Parcel in) {
        account = in.readString();
        nickname = in.readString();
        // Passing the bean's class loader lets the nested Parcelable be rebuilt. A null value
        // written by writeParcelable is read back as null.
        priceAndPraise = in.readParcelable(PriceAndPraiseBean.class.getClassLoader());
        count = in.readInt();
        signature = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
        dest.writeString(nickname);
        dest.writeParcelable(priceAndPraise, flags);
        dest.writeInt(count);
        dest.writeString(signature);
    }

    /**
     * Android uses this CREATOR to rebuild instances from a Parcel through the protected
     * constructor, and to size arrays of them.
     */
    public static final Creator<UserDetailInfo> CREATOR = new Creator<UserDetailInfo>() {
        @Override
        public UserDetailInfo createFromParcel(Parcel source) {
            return new UserDetailInfo(source);
        }

        @Override
        public UserDetailInfo[] newArray(int size) {
            return new UserDetailInfo[size];
        }
    };

    public String getNickname() {
        return nickname;
    }
}
