package com.jalbevex.sime.bean.system;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Gold amounts and flags, parcelled as an int, a one-byte boolean, a one-byte boolean and an int.
 */
public class OnlineBean implements Parcelable {
    private int     gold;
    private boolean receive_gold;
    private boolean new_man;
    private int     new_man_gold;

    public OnlineBean() {
    }

    protected OnlineBean(Parcel in) {
        gold = in.readInt();
        // A boolean is stored as a byte, 1 for true and 0 for false. Any non-zero byte reads back
        // as true.
        receive_gold = in.readByte() != 0;
        new_man = in.readByte() != 0;
        new_man_gold = in.readInt();
    }

    /**
     * 得到gold
     *
     * @return : int
     */
    public int getGold() {
        return gold;
    }

    /**
     * 得到new_man_gold
     *
     * @return : int
     */
    public int getNew_man_gold() {
        return new_man_gold;
    }

    /**
     * 判断new_man是否符合条件
     *
     * @return : boolean
     */
    public boolean isNew_man() {
        return new_man;
    }

    /**
     * 判断receive_gold是否符合条件
     *
     * @return : boolean
     */
    public boolean isReceive_gold() {
        return receive_gold;
    }

    /**
     * 设置gold
     *
     * @param gold : int
     */
    public void setGold(int gold) {
        this.gold = gold;
    }

    /**
     * 设置new_man_gold
     *
     * @param new_man_gold : int
     */
    public void setNew_man_gold(int new_man_gold) {
        this.new_man_gold = new_man_gold;
    }

    /**
     * 设置new_man
     *
     * @param new_man : boolean
     */
    public void setNew_man(boolean new_man) {
        this.new_man = new_man;
    }

    /**
     * 设置receive_gold
     *
     * @param receive_gold : boolean
     */
    public void setReceive_gold(boolean receive_gold) {
        this.receive_gold = receive_gold;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gold);
        // Written after gold, to match the read order in the Parcel constructor.
        dest.writeByte((byte) (receive_gold ? 1 : 0));
        dest.writeByte((byte) (new_man ? 1 : 0));
        dest.writeInt(new_man_gold);
    }

    public static final Creator<OnlineBean> CREATOR = new Creator<OnlineBean>() {
        @Override
        public OnlineBean createFromParcel(Parcel in) {
            return new OnlineBean(in);
        }

        @Override
        public OnlineBean[] newArray(int size) {
            return new OnlineBean[size];
        }
    };
}
