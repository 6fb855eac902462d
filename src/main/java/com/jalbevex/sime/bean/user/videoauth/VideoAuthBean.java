/*
 * Holds a content string and a review status string and passes them between Android components
 * through Parcel. writeToParcel writes content and then review_status, and the Parcel constructor,
 * reached through CREATOR, reads them back in the same order.
 */
package com.jalbevex.sime.bean.user.videoauth;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoAuthBean implements Parcelable {
    private String content;
    private String review_status;

    public VideoAuthBean() {
    }

    /**
     * The read order must stay content first and review_status second, matching writeToParcel;
     * swapping one side swaps the two values.
     */
    protected VideoAuthBean(Parcel in) {
        content = in.readString();
        review_status = in.readString();
    }

    public String getContent() {
        return content;
    }

    public String getReview_status() {
        return review_status;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReview_status(String review_status) {
        this.review_status = review_status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(review_status);
    }

    public static final Creator<VideoAuthBean> CREATOR = new Creator<VideoAuthBean>() {
        @Override
        public VideoAuthBean createFromParcel(Parcel in) {
            return new VideoAuthBean(in);
        }

        @Override
        public VideoAuthBean[] newArray(int size) {
            return new VideoAuthBean[size];
        }
    };
}
