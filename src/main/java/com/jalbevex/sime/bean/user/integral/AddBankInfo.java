/*
 * Collects five strings (bank name, card number, holder name, id number and phone) and sends them
 * through a Parcel. writeToParcel and the protected constructor walk the fields in the same fixed
 * order, and CREATOR is the entry point Android uses to rebuild an instance.
 */
package com.jalbevex.sime.bean.user.integral;

import android.os.Parcelable;

public class AddBankInfo implements Parcelable {

    private String bankname;
    private String cardnumber;
    private String holdername;
    private String idnumber;
    private String phone;

    /**
     * Leaves every field null; writeString accepts null and readString returns null for it, so an
     * unfilled instance still round-trips.
     */
    public AddBankInfo() {
    }


    public String getBankname() {
        return bankname;
    }

    public String getCardnumber() {
        return cardnumber;
    }

    public String getHoldername() {
        return holdername;
    }

    public String getIdnumber() {
        return idnumber;
    }

    public String getPhone() {
        return phone;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public void setCardnumber(String cardnumber) {
        this.cardnumber = cardnumber;
    }

    public void setHoldername(String holdername) {
        this.holdername = holdername;
    }

    public void setIdnumber(String idnumber) {
        this.idnumber = idnumber;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int i) {
        // This order is the parcel format. Adding or moving a field means making the identical
        // change in the constructor below, or each later string lands in the wrong field.
        parcel.writeString(this.bankname);
        parcel.writeString(this.cardnumber);
        parcel.writeString(this.holdername);
        parcel.writeString(this.idnumber);
        parcel.writeString(this.phone);
    }


    protected AddBankInfo(android.os.Parcel in) {
        this.bankname = in.readString();
        this.cardnumber = in.readString();
        this.holdername = in.readString();
        this.idnumber = in.readString();
        this.phone = in.readString();
    }

    public static final Creator<AddBankInfo> CREATOR = new Creator<AddBankInfo>() {
        @Override
        public AddBankInfo createFromParcel(android.os.Parcel source) {
            return new AddBankInfo(source);
        }

        @Override
        public AddBankInfo[] newArray(int size) {
            // Returns an array of the requested length with every slot null; the caller fills it.
            return new AddBankInfo[size];
        }
    };
}
