/*
 * Holds a three-level message payload (sender and receiver strings, a DataBean with an int type,
 * and a ContentBean of profile and moment fields) and flattens it to and from an Android Parcel.
 * Each level writes its fields in writeToParcel and reads them back in the same order in its
 * Parcel constructor, which its CREATOR calls. The outer bean passes the nested bean to
 * writeParcelable, which records the class name so readParcelable can find that class's CREATOR.
 * Instances are mutable holders filled through setters after the no-argument constructor.
 */
package com.jalbevex.sime.bean.dynamic;

import android.os.Parcel;
import android.os.Parcelable;

public class DynamicNewMessageBean  implements Parcelable {

    private String from;
    private String to;
    private DataBean data;

    public DynamicNewMessageBean() {
    }

    /**
     * Reads from, to, data in exactly the order writeToParcel writes them. A Parcel stores no
     * field names, so swapping the two string reads would silently exchange sender and receiver.
     * The DataBean class loader lets readParcelable resolve the class name stored by
     * writeParcelable, and a data value that was null when written comes back null.
     */
    protected DynamicNewMessageBean(Parcel in) {
        from = in.readString();
        to = in.readString();
        data = in.readParcelable(DataBean.class.getClassLoader());
    }

    public DataBean getData() {
        return data;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }


    /**
     * Returns 0 because no field holds a file descriptor, the only special content this value
     * reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(from);
        dest.writeString(to);
        dest.writeParcelable(data, flags);

    }

    /**
     * Parcelable requires a public static final field with exactly this name; Parcel readers look
     * it up to rebuild the bean, and newArray supplies typed arrays.
     */
    public static final Creator<DynamicNewMessageBean> CREATOR = new Creator<DynamicNewMessageBean>() {
        @Override
        public DynamicNewMessageBean createFromParcel(Parcel in) {
            return new DynamicNewMessageBean(in);
        }

        @Override
        public DynamicNewMessageBean[] newArray(int size) {
            return new DynamicNewMessageBean[size];
        }
    };

    /**
     * Middle level of the payload: an int type, 0 when never set, paired with a ContentBean.
     */
    public static class DataBean implements Parcelable {

        private int type;
        private ContentBean content;

        public DataBean() {
        }

        /**
         * type must be read with readInt before content, mirroring writeToParcel; a null content
         * is read back as null.
         */
        protected DataBean(Parcel in) {
            type = in.readInt();
            content = in.readParcelable(ContentBean.class.getClassLoader());
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public ContentBean getContent() {
            return content;
        }

        public int getType() {
            return type;
        }

        public void setContent(ContentBean content) {
            this.content = content;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * type goes first as an int and content second, matching the Parcel constructor above.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeParcelable(content, flags);
        }

        /**
         * Innermost level; every String field may be null, while moment_type and time default to 0
         * when unset.
         */
        public static class ContentBean implements Parcelable {

            private String gender;
            private String nickname;
            private String avatar;
            private String is_vip;
            private String is_auth;
            private String moment_id;
            private int moment_type;
            private String wealth_level;
            private String charm_level;
            private long time;
            private String text;

            /**
             * Eleven reads mirror writeToParcel one for one, with moment_type read as an int after
             * moment_id and time as a long after charm_level. A new field has to go at the same
             * position in both methods, or every later field shifts and ints or longs get read
             * from string data.
             */
            protected ContentBean(Parcel in) {
                gender = in.readString();
                nickname = in.readString();
                avatar = in.readString();
                is_vip = in.readString();
                is_auth = in.readString();
                moment_id = in.readString();
                moment_type = in.readInt();
                wealth_level = in.readString();
                charm_level = in.readString();
                time = in.readLong();
                text = in.readString();
            }

            public ContentBean() {
            }

            public static final Creator<ContentBean> CREATOR = new Creator<ContentBean>() {
                @Override
                public ContentBean createFromParcel(Parcel in) {
                    return new ContentBean(in);
                }

                @Override
                public ContentBean[] newArray(int size) {
                    return new ContentBean[size];
                }
            };

            public String getAvatar() {
                return avatar;
            }

            public String getCharm_level() {
                return charm_level;
            }

            public String getGender() {
                return gender;
            }

            public String getIs_auth() {
                return is_auth;
            }

            public String getIs_vip() {
                return is_vip;
            }

            public String getMoment_id() {
                return moment_id;
            }

            public int getMoment_type() {
                return moment_type;
            }

            public String getNickname() {
                return nickname;
            }

            public String getText() {
                return text;
            }

            public long getTime() {
                return time;
            }

            public String getWealth_level() {
                return wealth_level;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setCharm_level(String charm_level) {
                this.charm_level = charm_level;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public void setIs_auth(String is_auth) {
                this.is_auth = is_auth;
            }

            public void setIs_vip(String is_vip) {
                this.is_vip = is_vip;
            }

            public void setMoment_id(String moment_id) {
                this.moment_id = moment_id;
            }

            public void setMoment_type(int moment_type) {
                this.moment_type = moment_type;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setText(String text) {
                this.text = text;
            }

            public void setTime(long time) {
                this.time = time;
            }

            public void setWealth_level(String wealth_level) {
                this.wealth_level = wealth_level;
            }

            /**
             * This write order is the contract the Parcel constructor depends on, slot by slot and
             * type by type.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(gender);
                dest.writeString(nickname);
                dest.writeString(avatar);
                dest.writeString(is_vip);
                dest.writeString(is_auth);
                dest.writeString(moment_id);
                dest.writeInt(moment_type);
                dest.writeString(wealth_level);
                dest.writeString(charm_level);
                dest.writeLong(time);
                dest.writeString(text);
            }

            @Override
            public int describeContents() {
                return 0;
            }
        }
    }
}
