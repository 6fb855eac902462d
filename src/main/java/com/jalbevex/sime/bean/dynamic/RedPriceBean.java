/*
 * Bundles two lists of priced media entries, pictures and videos, each entry carrying a url, an
 * int level and an int price, and makes the whole tree Parcelable. writeToParcel writes the
 * picture list and then the video list with writeTypedList. The Parcel constructor rebuilds them
 * in that order through each element type's CREATOR, so list sizes and element order survive the
 * round trip.
 */
package com.jalbevex.sime.bean.dynamic;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RedPriceBean  implements Parcelable {

    private List<PictureBean> picture;
    private List<VideoBean> video;

    public RedPriceBean() {

    }

    /**
     * createTypedArrayList reads the count that writeTypedList stored and calls the given CREATOR
     * once per element. A list that was null when written comes back null, and an empty list comes
     * back empty. For example, two pictures and no videos are read as a 2-element list followed by
     * a 0-element list.
     */
    protected RedPriceBean(Parcel in) {
        picture = in.createTypedArrayList(PictureBean.CREATOR);
        video = in.createTypedArrayList(VideoBean.CREATOR);
    }

    public static final Creator<RedPriceBean> CREATOR = new Creator<RedPriceBean>() {
        @Override
        public RedPriceBean createFromParcel(Parcel in) {
            return new RedPriceBean(in);
        }

        @Override
        public RedPriceBean[] newArray(int size) {
            return new RedPriceBean[size];
        }
    };

    public List<PictureBean> getPicture() {
        return picture;
    }

    public List<VideoBean> getVideo() {
        return video;
    }

    public void setPicture(List<PictureBean> picture) {
        this.picture = picture;
    }

    public void setVideo(List<VideoBean> video) {
        this.video = video;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the lists in the order the constructor reads them; a null element inside a list is
     * marked and read back as a null entry.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(picture);
        dest.writeTypedList(video);
    }

    /**
     * One priced picture entry; level and price are ints that default to 0, and url may be null.
     */
    public static class PictureBean implements Parcelable {

        private String url;
        private int level;
        private int price;

        public PictureBean() {
        }

        /**
         * Reads url, level, price in writeToParcel order. The two ints sit next to each other, so
         * swapping them in only one method would exchange level and price without any error.
         */
        protected PictureBean(Parcel in) {
            url = in.readString();
            level = in.readInt();
            price = in.readInt();
        }

        /**
         * Passed to createTypedArrayList by RedPriceBean to rebuild each picture entry.
         */
        public static final Creator<PictureBean> CREATOR = new Creator<PictureBean>() {
            @Override
            public PictureBean createFromParcel(Parcel in) {
                return new PictureBean(in);
            }

            @Override
            public PictureBean[] newArray(int size) {
                return new PictureBean[size];
            }
        };

        public int getLevel() {
            return level;
        }

        public int getPrice() {
            return price;
        }

        public String getUrl() {
            return url;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setPrice(int price) {
            this.price = price;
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
            dest.writeString(url);
            dest.writeInt(level);
            dest.writeInt(price);
        }
    }

    /**
     * Has the same three-field layout and Parcel order as PictureBean, but is a separate type so
     * the video list is rebuilt with its own CREATOR.
     */
    public static class VideoBean implements Parcelable {

        private String url;
        private int level;
        private int price;

        public VideoBean() {
        }

        /**
         * Must stay in step with writeToParcel below: url as a string, then level and price as
         * ints.
         */
        protected VideoBean(Parcel in) {
            url = in.readString();
            level = in.readInt();
            price = in.readInt();
        }

        public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
            @Override
            public VideoBean createFromParcel(Parcel in) {
                return new VideoBean(in);
            }

            @Override
            public VideoBean[] newArray(int size) {
                return new VideoBean[size];
            }
        };

        public int getLevel() {
            return level;
        }

        public int getPrice() {
            return price;
        }

        public String getUrl() {
            return url;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setPrice(int price) {
            this.price = price;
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
            dest.writeString(url);
            dest.writeInt(level);
            dest.writeInt(price);
        }
    }
}
