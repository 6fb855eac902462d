/*
 * Holds two string-to-string maps, wealth and charm, plus a nested SystemUserBean with two
 * strings, and all of them are Parcelable. Each map is written as an int count followed by that
 * many key/value string pairs, wealth before charm. The nested bean comes last, through
 * writeParcelable. The Parcel constructor reads back exactly that sequence, so both sides must
 * change together.
 */
package com.jalbevex.sime.bean.system;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class ResourcesBean implements Parcelable {
    private Map<String, String> wealth;
    private Map<String, String> charm;
    private SystemUserBean      system_user;

    public ResourcesBean() {
    }

    protected ResourcesBean(Parcel in) {
        // strCount counts pairs, not strings. For example, a map written with 2 entries puts 2 on
        // the parcel followed by four strings, which this loop reads as key, value, key, value.
        int strCount = in.readInt();
        // The count also serves as the initial HashMap capacity. The written map's iteration order
        // is not kept, only its entries.
        wealth = new HashMap<>(strCount);
        for (int i = 0; i < strCount; i++) {
            String key = in.readString();
            String value = in.readString();
            wealth.put(key, value);
        }

        // strCount is reused for charm after the wealth loop has consumed all of its pairs.
        strCount = in.readInt();
        charm = new HashMap<>(strCount);
        for (int i = 0; i < strCount; i++) {
            String key = in.readString();
            String value = in.readString();
            charm.put(key, value);
        }

        // The SystemUserBean class loader lets readParcelable find the nested bean's CREATOR.
        system_user = in.readParcelable(SystemUserBean.class.getClassLoader());
    }

    /**
     * 得到charm
     *
     * @return : Map<String, String>
     */
    public Map<String, String> getCharm() {
        return charm;
    }

    /**
     * 得到system_user
     *
     * @return : com.jalbevex.sime.bean.system.ResourcesBean
     * 			.SystemUserBean
     */
    public SystemUserBean getSystem_user() {
        return system_user;
    }

    /**
     * 得到wealth
     *
     * @return : Map<String, String>
     */
    public Map<String, String> getWealth() {
        return wealth;
    }

    /**
     * 设置charm
     *
     * @param charm
     *            : Map<String, String>
     */
    public void setCharm(Map<String, String> charm) {
        this.charm = charm;
    }

    /**
     * 设置system_user
     *
     * @param system_user
     *            : com.jalbevex.sime.bean.system.ResourcesBean
     * 			.SystemUserBean
     */
    public void setSystem_user(SystemUserBean system_user) {
        this.system_user = system_user;
    }

    /**
     * 设置wealth
     *
     * @param wealth
     *            : Map<String, String>
     */
    public void setWealth(Map<String, String> wealth) {
        this.wealth = wealth;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Both maps must be non-null here, because size() is called on each. system_user is written
     * last, and the same flags are passed on to it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(wealth.size());
        // Each entry adds its key and then its value, the order the read loop expects.
        for (Map.Entry<String, String> entry : wealth.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }

        dest.writeInt(charm.size());
        for (Map.Entry<String, String> entry : charm.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }

        dest.writeParcelable(system_user, flags);
    }

    public static final Creator<ResourcesBean> CREATOR = new Creator<ResourcesBean>() {
        @Override
        public ResourcesBean createFromParcel(Parcel in) {
            return new ResourcesBean(in);
        }

        @Override
        public ResourcesBean[] newArray(int size) {
            return new ResourcesBean[size];
        }
    };

    /**
     * Two strings, secretary then subscribe, nested inside ResourcesBean and written through
     * writeParcelable.
     */
    public static class SystemUserBean implements Parcelable {
        private String secretary;
        private String subscribe;


        public SystemUserBean() {
        }

        /**
         * Reads secretary before subscribe, the same order writeToParcel uses.
         */
        protected SystemUserBean(Parcel in) {
            secretary = in.readString();
            subscribe = in.readString();
        }

        /**
         * 得到secretary
         *
         * @return : String
         */
        public String getSecretary() {
            return secretary;
        }

        /**
         * 得到subscribe
         *
         * @return : String
         */
        public String getSubscribe() {
            return subscribe;
        }

        /**
         * 设置secretary
         *
         * @param secretary
         *            : String
         */
        public void setSecretary(String secretary) {
            this.secretary = secretary;
        }

        /**
         * 设置subscribe
         *
         * @param subscribe
         *            : String
         */
        public void setSubscribe(String subscribe) {
            this.subscribe = subscribe;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(secretary);
            dest.writeString(subscribe);
        }

        /**
         * Located through the class loader passed in ResourcesBean's Parcel constructor.
         */
        public static final Creator<SystemUserBean> CREATOR = new Creator<SystemUserBean>() {
            @Override
            public SystemUserBean createFromParcel(Parcel in) {
                return new SystemUserBean(in);
            }

            @Override
            public SystemUserBean[] newArray(int size) {
                return new SystemUserBean[size];
            }
        };
    }
}
