/*
 * Holds two lists of price options, video and voice, both made of the nested VideoBean type, which
 * has a level, a price, a url and a check flag. The lists travel as typed lists, video first and
 * voice second. writeTypedList writes a count and then each element through
 * VideoBean.writeToParcel, and createTypedArrayList rebuilds them with VideoBean.CREATOR.
 */
package com.jalbevex.sime.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CallPriceBean implements Parcelable {
    private List<VideoBean> video;
    private List<VideoBean> voice;


    public CallPriceBean() {
    }


    protected CallPriceBean(Parcel in) {
        // createTypedArrayList returns a new ArrayList, or null when a null list was written, so
        // the getters can return null after unparcelling.
        video =
            in.createTypedArrayList(VideoBean.CREATOR);
        voice =
            in.createTypedArrayList(VideoBean.CREATOR);
    }

    public static final Creator<CallPriceBean> CREATOR = new Creator<CallPriceBean>() {
        @Override
        public CallPriceBean createFromParcel(Parcel in) {
            return new CallPriceBean(in);
        }

        @Override
        public CallPriceBean[] newArray(int size) {
            return new CallPriceBean[size];
        }
    };

    public List<VideoBean> getVideo() {
        return video;
    }

    public List<VideoBean> getVoice() {
        return voice;
    }

    public void setVideo(List<VideoBean> video) {
        this.video = video;
    }

    public void setVoice(List<VideoBean> voice) {
        this.voice = voice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(video);
        dest.writeTypedList(voice);
    }

    /**
     * One price option. isCheck is parcelled as a single byte and is read and set through
     * isCheck() and setCheck().
     */
    public static class VideoBean implements Parcelable {
        private int     level;
        private int     price;
        private String url;
        private boolean isCheck;

        public VideoBean() {
        }

        /**
         * Reads level, price, url and then the flag byte. Any non-zero byte gives true, so the 1
         * written for true reads back as true and 0 reads back as false.
         */
        protected VideoBean(Parcel in) {
            level = in.readInt();
            price = in.readInt();
            url = in.readString();
            isCheck = in.readByte() != 0;
        }

        public int getLevel() {
            return level;
        }

        public int getPrice() {
            return price;
        }

        public String getUrl() {
            return url;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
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
            dest.writeInt(level);
            dest.writeInt(price);
            dest.writeString(url);
            // Written as byte 1 for true and 0 for false, the form the constructor tests against
            // zero.
            dest.writeByte((byte) (isCheck ? 1 : 0));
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
    }
}
