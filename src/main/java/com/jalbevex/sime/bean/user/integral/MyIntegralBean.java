/*
 * Models a nested record made of an integral string, a proportion object, a cashInfo object and a
 * list of bankInfo entries, with every level parcelable so the whole tree can travel between
 * Android components in one Parcel. The outer writeToParcel emits integral, then proportion and
 * cashInfo through writeParcelable, then bankInfo as a typed list. The protected constructor reads
 * them back in the same sequence, handing each part to its own class's constructor through
 * CREATOR. ProportionBean nests ToGoldBean, ToMoneyBean and a ToPhoneBean list; CashInfoBean nests
 * BankBean and AlipayBean.
 */
package com.jalbevex.sime.bean.user.integral;

import android.os.Parcelable;

import java.util.List;

public class MyIntegralBean implements Parcelable {

    /**
     * Held as a String, while ToGoldBean and ToMoneyBean keep their integral values as int; this
     * class parses nothing.
     */
    private String integral;
    private ProportionBean proportion;
    private CashInfoBean cashInfo;
    /**
     * Can be null or empty, and both round-trip. writeTypedList writes a count of -1 for null,
     * which createTypedArrayList turns back into null. It writes a count of 0 for an empty list,
     * which comes back as an empty ArrayList.
     */
    private List<BankInfoBean> bankInfo;

    /**
     * Leaves every reference null, which writeToParcel accepts at each step, so an instance filled
     * only partly, or not at all, still parcels.
     */
    public MyIntegralBean() {
    }

    public String getIntegral() {
        return integral;
    }

    public ProportionBean getProportion() {
        return proportion;
    }

    public CashInfoBean getCashInfo() {
        return cashInfo;
    }

    public List<BankInfoBean> getBankInfo() {
        return bankInfo;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public void setProportion(ProportionBean proportion) {
        this.proportion = proportion;
    }

    public void setCashInfo(CashInfoBean cashInfo) {
        this.cashInfo = cashInfo;
    }

    public void setBankInfo(List<BankInfoBean> bankInfo) {
        this.bankInfo = bankInfo;
    }


    /**
     * Zero says no file descriptors are carried; each nested type here also returns 0, so nothing
     * in the tree sets that flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int i) {
        // The write sequence is the wire format. The constructor below reads integral first, so
        // reordering or inserting a write here without the same change there makes every later
        // read pick up the wrong bytes.
        parcel.writeString(this.integral);
        // writeParcelable stores the object's class name ahead of its fields and writes a null
        // marker when proportion is null, so the reader can rebuild the right class or return
        // null.
        parcel.writeParcelable(this.proportion, i);
        parcel.writeParcelable(this.cashInfo, i);
        // A typed list carries no class names, only a count and, for each element, a presence flag
        // followed by its fields, which is why the reader must be told BankInfoBean.CREATOR.
        parcel.writeTypedList(this.bankInfo);
    }


    protected MyIntegralBean(android.os.Parcel in) {
        this.integral = in.readString();
        // readParcelable resolves the class name written above through this loader and calls that
        // class's CREATOR; a loader that cannot see the nested class would make the lookup fail.
        this.proportion = in.readParcelable(ProportionBean.class.getClassLoader());
        this.cashInfo = in.readParcelable(CashInfoBean.class.getClassLoader());
        // Yields an ArrayList or null, whatever List type was set before parceling.
        this.bankInfo = in.createTypedArrayList(BankInfoBean.CREATOR);
    }

    /**
     * Android locates this field by name through reflection when readParcelable meets a
     * MyIntegralBean, so it has to stay public, static and named CREATOR; every nested class below
     * follows the same rule.
     */
    public static final Creator<MyIntegralBean> CREATOR = new Creator<MyIntegralBean>() {
        @Override
        public MyIntegralBean createFromParcel(android.os.Parcel source) {
            return new MyIntegralBean(source);
        }

        // Returns an array of the given length with all slots null; the caller fills them.
        @Override
        public MyIntegralBean[] newArray(int size) {
            return new MyIntegralBean[size];
        }
    };

    /**
     * Bundles toGold, toMoney and the toPhone list and parcels them with the same pattern as the
     * outer class: two writeParcelable calls, then one typed list, which the constructor reads
     * back in that order.
     */
    public static class ProportionBean implements Parcelable {

        private ToGoldBean toGold;
        private ToMoneyBean toMoney;
        /**
         * Null and empty both survive parceling, as with bankInfo: null comes back null, and empty
         * comes back as an empty ArrayList.
         */
        private List<ToPhoneBean> toPhone;

        public ProportionBean() {
        }

        public ToGoldBean getToGold() {
            return toGold;
        }

        public ToMoneyBean getToMoney() {
            return toMoney;
        }

        public List<ToPhoneBean> getToPhone() {
            return toPhone;
        }

        public void setToGold(ToGoldBean toGold) {
            this.toGold = toGold;
        }

        public void setToMoney(ToMoneyBean toMoney) {
            this.toMoney = toMoney;
        }

        public void setToPhone(List<ToPhoneBean> toPhone) {
            this.toPhone = toPhone;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(android.os.Parcel parcel, int i) {
            // The outer writeParcelable call lands here after recording ProportionBean's class
            // name. These three writes must match the three reads in the constructor below, one
            // for one.
            parcel.writeParcelable(this.toGold, i);
            parcel.writeParcelable(this.toMoney, i);
            parcel.writeTypedList(this.toPhone);
        }


        protected ProportionBean(android.os.Parcel in) {
            this.toGold = in.readParcelable(ToGoldBean.class.getClassLoader());
            this.toMoney = in.readParcelable(ToMoneyBean.class.getClassLoader());
            // Reads elements back through ToPhoneBean.CREATOR, since the typed list holds no class
            // names.
            this.toPhone = in.createTypedArrayList(ToPhoneBean.CREATOR);
        }

        public static final Creator<ProportionBean> CREATOR = new Creator<ProportionBean>() {
            @Override
            public ProportionBean createFromParcel(android.os.Parcel source) {
                return new ProportionBean(source);
            }

            @Override
            public ProportionBean[] newArray(int size) {
                return new ProportionBean[size];
            }
        };


        /**
         * Two ints, integral and to, written and read in that order; with no setter calls both
         * stay 0 and parcel as 0.
         */
        public static class ToGoldBean implements Parcelable {

            private int integral;
            private int to;

            public ToGoldBean() {
            }

            public int getIntegral() {
                return integral;
            }

            public int getTo() {
                return to;
            }

            public void setIntegral(int integral) {
                this.integral = integral;
            }

            public void setTo(int to) {
                this.to = to;
            }


            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(android.os.Parcel parcel, int i) {
                parcel.writeInt(this.integral);
                parcel.writeInt(this.to);
            }


            protected ToGoldBean(android.os.Parcel in) {
                // Must read integral before to, because writeToParcel writes them that way.
                // Swapping either side silently exchanges the two values: integral 100 and to 1
                // would come back as 1 and 100.
                this.integral = in.readInt();
                this.to = in.readInt();
            }

            public static final Creator<ToGoldBean> CREATOR = new Creator<ToGoldBean>() {
                @Override
                public ToGoldBean createFromParcel(android.os.Parcel source) {
                    return new ToGoldBean(source);
                }

                @Override
                public ToGoldBean[] newArray(int size) {
                    return new ToGoldBean[size];
                }
            };
        }

        /**
         * Holds integral and to like ToGoldBean, plus start_integral; all three are ints, each
         * parceled by writeInt as a four-byte value, so the payload is twelve bytes.
         */
        public static class ToMoneyBean implements Parcelable {

            private int integral;
            private int to;
            private int start_integral;

            public ToMoneyBean() {
            }

            public int getIntegral() {
                return integral;
            }

            public int getTo() {
                return to;
            }

            public int getStart_integral() {
                return start_integral;
            }

            public void setIntegral(int integral) {
                this.integral = integral;
            }

            public void setTo(int to) {
                this.to = to;
            }

            public void setStart_integral(int start_integral) {
                this.start_integral = start_integral;
            }


            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(android.os.Parcel parcel, int i) {
                parcel.writeInt(this.integral);
                parcel.writeInt(this.to);
                // Written third, after integral and to, and read third in the constructor; a new
                // int field would have to go in the same position on both sides.
                parcel.writeInt(this.start_integral);
            }


            protected ToMoneyBean(android.os.Parcel in) {
                this.integral = in.readInt();
                this.to = in.readInt();
                this.start_integral = in.readInt();
            }

            public static final Creator<ToMoneyBean> CREATOR = new Creator<ToMoneyBean>() {
                @Override
                public ToMoneyBean createFromParcel(android.os.Parcel source) {
                    return new ToMoneyBean(source);
                }

                @Override
                public ToMoneyBean[] newArray(int size) {
                    return new ToMoneyBean[size];
                }
            };
        }

        /**
         * Six String fields, including integral and phone_fee, so no number is parsed or checked
         * here; each is parceled in declaration order and may be null.
         */
        public static class ToPhoneBean implements Parcelable {

            private String phone_id;
            private String integral;
            private String phone_fee;
            private String content;
            private String status;
            private String create_time;

            public ToPhoneBean() {
            }


            public String getPhone_id() {
                return phone_id;
            }

            public String getIntegral() {
                return integral;
            }

            public String getPhone_fee() {
                return phone_fee;
            }

            public String getContent() {
                return content;
            }

            public String getStatus() {
                return status;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setPhone_id(String phone_id) {
                this.phone_id = phone_id;
            }

            public void setIntegral(String integral) {
                this.integral = integral;
            }

            public void setPhone_fee(String phone_fee) {
                this.phone_fee = phone_fee;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }


            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(android.os.Parcel parcel, int i) {
                // Six writes in declaration order; the constructor reads phone_id first and
                // create_time last, and a mismatch in either list shifts every string after it.
                parcel.writeString(this.phone_id);
                parcel.writeString(this.integral);
                parcel.writeString(this.phone_fee);
                parcel.writeString(this.content);
                parcel.writeString(this.status);
                parcel.writeString(this.create_time);
            }


            protected ToPhoneBean(android.os.Parcel in) {
                this.phone_id = in.readString();
                this.integral = in.readString();
                this.phone_fee = in.readString();
                this.content = in.readString();
                this.status = in.readString();
                this.create_time = in.readString();
            }

            public static final Creator<ToPhoneBean> CREATOR = new Creator<ToPhoneBean>() {
                @Override
                public ToPhoneBean createFromParcel(android.os.Parcel source) {
                    return new ToPhoneBean(source);
                }

                @Override
                public ToPhoneBean[] newArray(int size) {
                    return new ToPhoneBean[size];
                }
            };
        }
    }

    /**
     * Pairs a BankBean with an AlipayBean. Either may be null, since writeParcelable marks a
     * missing object and readParcelable returns null for it, which keeps the following read in
     * step.
     */
    public static class CashInfoBean implements Parcelable {

        private BankBean bank;
        private AlipayBean alipay;

        public CashInfoBean() {
        }

        public BankBean getBank() {
            return bank;
        }

        public AlipayBean getAlipay() {
            return alipay;
        }

        public void setBank(BankBean bank) {
            this.bank = bank;
        }

        public void setAlipay(AlipayBean alipay) {
            this.alipay = alipay;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(android.os.Parcel parcel, int i) {
            // bank is written before alipay and read first in the constructor. Because each slot
            // carries its class name, swapping only one side would hand each object to a field of
            // the other type and fail on the cast.
            parcel.writeParcelable(this.bank, i);
            parcel.writeParcelable(this.alipay, i);
        }


        protected CashInfoBean(android.os.Parcel in) {
            this.bank = in.readParcelable(BankBean.class.getClassLoader());
            this.alipay = in.readParcelable(AlipayBean.class.getClassLoader());
        }

        public static final Creator<CashInfoBean> CREATOR = new Creator<CashInfoBean>() {
            @Override
            public CashInfoBean createFromParcel(android.os.Parcel source) {
                return new CashInfoBean(source);
            }

            @Override
            public CashInfoBean[] newArray(int size) {
                return new CashInfoBean[size];
            }
        };

        /**
         * Declares the same five strings in the same parcel order as AddBankInfo, yet the two are
         * separate classes, so a change to one layout does not carry over to the other.
         */
        public static class BankBean implements Parcelable {

            private String bankname;
            private String cardnumber;
            private String holdername;
            private String idnumber;
            private String phone;

            public BankBean() {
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
                // Any of these may be null; writeString records the null and readString returns
                // it, so missing details do not shift later fields.
                parcel.writeString(this.bankname);
                parcel.writeString(this.cardnumber);
                parcel.writeString(this.holdername);
                parcel.writeString(this.idnumber);
                parcel.writeString(this.phone);
            }


            protected BankBean(android.os.Parcel in) {
                this.bankname = in.readString();
                this.cardnumber = in.readString();
                this.holdername = in.readString();
                this.idnumber = in.readString();
                this.phone = in.readString();
            }

            public static final Creator<BankBean> CREATOR = new Creator<BankBean>() {
                @Override
                public BankBean createFromParcel(android.os.Parcel source) {
                    return new BankBean(source);
                }

                @Override
                public BankBean[] newArray(int size) {
                    return new BankBean[size];
                }
            };
        }

        /**
         * Four strings, account, name, idnumber and phone, parceled in that order. The layout
         * differs from BankBean, which has bankname, cardnumber and holdername in place of account
         * and name.
         */
        public static class AlipayBean implements Parcelable {

            private String account;
            private String name;
            private String idnumber;
            private String phone;

            public AlipayBean() {
            }


            public String getAccount() {
                return account;
            }

            public String getName() {
                return name;
            }

            public String getIdnumber() {
                return idnumber;
            }

            public String getPhone() {
                return phone;
            }

            public void setAccount(String account) {
                this.account = account;
            }

            public void setName(String name) {
                this.name = name;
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
                parcel.writeString(this.account);
                parcel.writeString(this.name);
                parcel.writeString(this.idnumber);
                parcel.writeString(this.phone);
            }


            /**
             * Reads in the exact order writeToParcel writes; each value comes back null if it was
             * null when written.
             */
            protected AlipayBean(android.os.Parcel in) {
                this.account = in.readString();
                this.name = in.readString();
                this.idnumber = in.readString();
                this.phone = in.readString();
            }

            public static final Creator<AlipayBean> CREATOR = new Creator<AlipayBean>() {
                @Override
                public AlipayBean createFromParcel(android.os.Parcel source) {
                    return new AlipayBean(source);
                }

                @Override
                public AlipayBean[] newArray(int size) {
                    return new AlipayBean[size];
                }
            };
        }
    }

    /**
     * One name and icon pair per bankInfo entry. As a typed-list element it is rebuilt through its
     * CREATOR directly, without a class name in the parcel.
     */
    public static class BankInfoBean implements Parcelable {

        private String name;
        private String icon;

        public BankInfoBean() {
        }


        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(android.os.Parcel parcel, int i) {
            parcel.writeString(this.name);
            parcel.writeString(this.icon);
        }


        protected BankInfoBean(android.os.Parcel in) {
            this.name = in.readString();
            this.icon = in.readString();
        }

        /**
         * Must be public, static and final here because the outer constructor passes
         * BankInfoBean.CREATOR straight to createTypedArrayList.
         */
        public static final Creator<BankInfoBean> CREATOR = new Creator<BankInfoBean>() {
            @Override
            public BankInfoBean createFromParcel(android.os.Parcel source) {
                return new BankInfoBean(source);
            }

            @Override
            public BankInfoBean[] newArray(int size) {
                return new BankInfoBean[size];
            }
        };
    }
}
