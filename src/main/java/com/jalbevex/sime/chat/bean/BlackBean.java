/*
 * Models three nested levels, each Parcelable: a bean with from and to strings, a DataBean with an
 * int type, and a ContentBean with one boolean result. Each level writes its child with
 * writeParcelable, which stores the child's class name before its fields. The matching constructor
 * reads the child back with readParcelable, using the child class's loader. Parcelling the top
 * bean therefore walks the whole tree in one pass.
 */
package com.jalbevex.sime.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BlackBean implements Parcelable {

    private DataBean data;
    private String from;
    private String to;

    public BlackBean() {
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // If data is null, writeParcelable writes a null marker and readParcelable later returns
        // null, so a bean without data still round-trips.
        dest.writeParcelable(this.data, flags);
        dest.writeString(this.from);
        dest.writeString(this.to);
    }

    protected BlackBean(Parcel in) {
        // DataBean's class loader is passed so the framework can resolve the class named in the
        // parcel.
        this.data = in.readParcelable(DataBean.class.getClassLoader());
        this.from = in.readString();
        this.to = in.readString();
    }

    public static final Parcelable.Creator<BlackBean> CREATOR = new Parcelable.Creator<BlackBean>() {
        @Override
        public BlackBean createFromParcel(Parcel source) {
            return new BlackBean(source);
        }

        @Override
        public BlackBean[] newArray(int size) {
            return new BlackBean[size];
        }
    };

    public static class DataBean implements Parcelable {

        private ContentBean content;
        private int type;

        public DataBean() {
        }

        public ContentBean getContent() {
            return content;
        }

        public void setContent(ContentBean content) {
            this.content = content;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }



        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the child first, then type. The Parcel constructor reads them in the same
            // order.
            dest.writeParcelable(this.content, flags);
            dest.writeInt(this.type);
        }

        protected DataBean(Parcel in) {
            this.content = in.readParcelable(ContentBean.class.getClassLoader());
            this.type = in.readInt();
        }

        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public static class ContentBean implements Parcelable{

            /**
             * The only field of the innermost level. It is false until set.
             */
            private boolean result;

            public ContentBean() {
            }

            public boolean isResult() {
                return result;
            }

            public void setResult(boolean result) {
                this.result = result;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Stores true as byte 1 and false as 0. The reader uses readByte() != 0, so any
                // non-zero byte comes back as true.
                dest.writeByte(this.result ? (byte) 1 : (byte) 0);
            }

            protected ContentBean(Parcel in) {
                this.result = in.readByte() != 0;
            }

            public static final Parcelable.Creator<ContentBean> CREATOR = new Parcelable.Creator<ContentBean>() {
                @Override
                public ContentBean createFromParcel(Parcel source) {
                    return new ContentBean(source);
                }

                @Override
                public ContentBean[] newArray(int size) {
                    return new ContentBean[size];
                }
            };
        }
    }
}
