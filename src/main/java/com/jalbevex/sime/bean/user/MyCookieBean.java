/*
 * Holds a user record made of three parts, two product groups (gold and first) and a user-info
 * block, and moves it between Android components as a Parcel. Each class here writes its fields in
 * writeToParcel and reads them back, in the same order, in its Parcel constructor, which its
 * CREATOR calls. The outer class writes its three parts with writeParcelable, so each part carries
 * its own class name and may be null. The product lists inside a group are written as typed lists
 * that carry no class names, and are rebuilt through ProductBean.CREATOR.
 */
package com.jalbevex.sime.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MyCookieBean implements Parcelable {

    /**
     * gold, first and user_info may each be null; writeParcelable writes a null marker for them
     * and readParcelable turns that marker back into null.
     */
    private GoldBean gold;
    private FirstBean first;
    /**
     * The simple name UserInfoBean here means the package's top-level class with 21 fields, not
     * the class nested in FirstBean, because that nested class is only in scope inside FirstBean's
     * body.
     */
    private UserInfoBean user_info;

    public MyCookieBean() {
    }

    /**
     * Reads the parts in the exact order writeToParcel wrote them: gold, first, user_info. Each
     * readParcelable reads a class name, loads it through the given class loader, then hands the
     * rest to that class's CREATOR; swapping two lines here but not in writeToParcel would make
     * each read decode the wrong bytes.
     */
    protected MyCookieBean(Parcel in) {
        gold = in.readParcelable(GoldBean.class.getClassLoader());
        first = in.readParcelable(FirstBean.class.getClassLoader());
        user_info = in.readParcelable(UserInfoBean.class.getClassLoader());
    }

    /**
     * Android looks up this public static field by the exact name CREATOR when reading a
     * MyCookieBean from a Parcel, so it must keep that name and stay static.
     */
    public static final Creator<MyCookieBean> CREATOR = new Creator<MyCookieBean>() {
        @Override
        public MyCookieBean createFromParcel(Parcel in) {
            return new MyCookieBean(in);
        }

        @Override
        public MyCookieBean[] newArray(int size) {
            // Returns an array of the given size with every slot null; the Parcel code fills it.
            return new MyCookieBean[size];
        }
    };

    public FirstBean getFirst() {
        return first;
    }

    public GoldBean getGold() {
        return gold;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setFirst(FirstBean first) {
        this.first = first;
    }

    public void setGold(GoldBean gold) {
        this.gold = gold;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    @Override
    public int describeContents() {
        // Zero means none of the contents is a file descriptor.
        return 0;
    }

    /**
     * flags are passed unchanged to each nested part so all three see the same write context.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(gold, flags);
        dest.writeParcelable(first, flags);
        dest.writeParcelable(user_info, flags);
    }

    /**
     * A titled list of products; its Parcel layout matches GoldBean's, but it is a separate type
     * with its own CREATOR.
     */
    public static class FirstBean implements Parcelable {

        private String title;
        private List<ProductBean> product;

        public FirstBean() {
        }

        /**
         * Reads title, then the list; createTypedArrayList reads a count and then that many
         * elements through ProductBean.CREATOR, and a list written as null comes back as null
         * rather than empty.
         */
        protected FirstBean(Parcel in) {
            title = in.readString();
            product = in.createTypedArrayList(ProductBean.CREATOR);
        }

        public static final Creator<FirstBean> CREATOR = new Creator<FirstBean>() {
            @Override
            public FirstBean createFromParcel(Parcel in) {
                return new FirstBean(in);
            }

            @Override
            public FirstBean[] newArray(int size) {
                return new FirstBean[size];
            }
        };

        public List<ProductBean> getProduct() {
            return product;
        }

        public String getTitle() {
            return title;
        }

        public void setProduct(List<ProductBean> product) {
            this.product = product;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            // writeTypedList writes the element count before the elements and no class names,
            // which is why the reader must be handed ProductBean.CREATOR; for 3 products it writes
            // 3, then each product in turn.
            dest.writeTypedList(product);
        }


        /**
         * Seven string fields; inside FirstBean the name UserInfoBean means this class, while
         * elsewhere in the package it means the top-level class of that name.
         */
        public static class UserInfoBean implements Parcelable {
            private String user_id;
            private String integral;
            private String gold;
            private String wealth;
            private String charm;
            private String wealth_level;
            private String charm_level;

            public UserInfoBean() {
            }

            /**
             * Seven reads in the same order as the seven writes in writeToParcel; readString gives
             * null where null was written.
             */
            protected UserInfoBean(Parcel in) {
                user_id = in.readString();
                integral = in.readString();
                gold = in.readString();
                wealth = in.readString();
                charm = in.readString();
                wealth_level = in.readString();
                charm_level = in.readString();
            }

            public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
                @Override
                public UserInfoBean createFromParcel(Parcel in) {
                    return new UserInfoBean(in);
                }

                @Override
                public UserInfoBean[] newArray(int size) {
                    return new UserInfoBean[size];
                }
            };

            public String getCharm() {
                return charm;
            }

            public String getCharm_level() {
                return charm_level;
            }

            public String getGold() {
                return gold;
            }

            public String getIntegral() {
                return integral;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getWealth() {
                return wealth;
            }

            public String getWealth_level() {
                return wealth_level;
            }

            public void setCharm(String charm) {
                this.charm = charm;
            }

            public void setCharm_level(String charm_level) {
                this.charm_level = charm_level;
            }

            public void setGold(String gold) {
                this.gold = gold;
            }

            public void setIntegral(String integral) {
                this.integral = integral;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public void setWealth(String wealth) {
                this.wealth = wealth;
            }

            public void setWealth_level(String wealth_level) {
                this.wealth_level = wealth_level;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(user_id);
                dest.writeString(integral);
                dest.writeString(gold);
                dest.writeString(wealth);
                dest.writeString(charm);
                dest.writeString(wealth_level);
                dest.writeString(charm_level);
            }
        }
    }

    /**
     * Same layout as FirstBean, a title followed by a product list, with its own CREATOR, so
     * either format can change without touching the other.
     */
    public static class GoldBean implements Parcelable {

        private String title;
        private List<ProductBean> product;

        public GoldBean() {
        }

        protected GoldBean(Parcel in) {
            title = in.readString();
            // Rebuilds each element with ProductBean.CREATOR, matching writeTypedList in
            // writeToParcel.
            product = in.createTypedArrayList(ProductBean.CREATOR);
        }

        public static final Creator<GoldBean> CREATOR = new Creator<GoldBean>() {
            @Override
            public GoldBean createFromParcel(Parcel in) {
                return new GoldBean(in);
            }

            @Override
            public GoldBean[] newArray(int size) {
                return new GoldBean[size];
            }
        };

        public List<ProductBean> getProduct() {
            return product;
        }

        public String getTitle() {
            return title;
        }

        public void setProduct(List<ProductBean> product) {
            this.product = product;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeTypedList(product);
        }

    }

    /**
     * One product entry of ten string fields; money and create_time are kept as text too, so
     * callers must convert them before any arithmetic or date handling.
     */
    public static class ProductBean implements Parcelable{

        private String product_id;
        private String vip_id;
        private String gold;
        private String action_vip;
        private String action_gold;
        private String money;
        private String type;
        private String status;
        private String create_time;
        private String vip_title;

        public ProductBean() {
        }

        /**
         * The ten reads follow writeToParcel from product_id to vip_title; a new field must take
         * the same position in both methods, or every later field shifts by one.
         */
        protected ProductBean(Parcel in) {
            product_id = in.readString();
            vip_id = in.readString();
            gold = in.readString();
            action_vip = in.readString();
            action_gold = in.readString();
            money = in.readString();
            type = in.readString();
            status = in.readString();
            create_time = in.readString();
            vip_title = in.readString();
        }

        public static final Creator<ProductBean> CREATOR = new Creator<ProductBean>() {
            @Override
            public ProductBean createFromParcel(Parcel in) {
                return new ProductBean(in);
            }

            @Override
            public ProductBean[] newArray(int size) {
                return new ProductBean[size];
            }
        };

        public String getAction_gold() {
            return action_gold;
        }

        public String getAction_vip() {
            return action_vip;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getGold() {
            return gold;
        }

        public String getMoney() {
            return money;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }

        public String getVip_id() {
            return vip_id;
        }

        public String getVip_title() {
            return vip_title;
        }

        public void setAction_gold(String action_gold) {
            this.action_gold = action_gold;
        }

        public void setAction_vip(String action_vip) {
            this.action_vip = action_vip;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setGold(String gold) {
            this.gold = gold;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setVip_id(String vip_id) {
            this.vip_id = vip_id;
        }

        public void setVip_title(String vip_title) {
            this.vip_title = vip_title;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes no class name or length of its own, so a reader must already know the type and
         * use ProductBean.CREATOR.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(product_id);
            dest.writeString(vip_id);
            dest.writeString(gold);
            dest.writeString(action_vip);
            dest.writeString(action_gold);
            dest.writeString(money);
            dest.writeString(type);
            dest.writeString(status);
            dest.writeString(create_time);
            dest.writeString(vip_title);
        }
    }
}
