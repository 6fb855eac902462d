/*
 * Holds four strings for video and voice calls, two call values and two switch values, and passes
 * them through an Android Parcel, with writeToParcel and the Parcel constructor using the same
 * order.
 */
package com.jalbevex.sime.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoAndVoiceInfoBean implements Parcelable {

    private String call_video;
    private String call_voice;
    /**
     * The switch fields are text rather than booleans, so whatever values they hold pass through
     * the Parcel unchanged.
     */
    private String video_switch;
    private String voice_switch;

    public VideoAndVoiceInfoBean() {
    }

    /**
     * Reads call_video, call_voice, video_switch, voice_switch in the order written; swapping the
     * two switch reads would silently exchange the video and voice settings.
     */
    protected VideoAndVoiceInfoBean(Parcel in) {
        call_video = in.readString();
        call_voice = in.readString();
        video_switch = in.readString();
        voice_switch = in.readString();
    }

    public static final Creator<VideoAndVoiceInfoBean> CREATOR = new Creator<VideoAndVoiceInfoBean>() {
        @Override
        public VideoAndVoiceInfoBean createFromParcel(Parcel in) {
            return new VideoAndVoiceInfoBean(in);
        }

        @Override
        public VideoAndVoiceInfoBean[] newArray(int size) {
            return new VideoAndVoiceInfoBean[size];
        }
    };

    public String getCall_video() {
        return call_video;
    }

    public String getCall_voice() {
        return call_voice;
    }

    public String getVideo_switch() {
        return video_switch;
    }

    public String getVoice_switch() {
        return voice_switch;
    }

    public void setCall_video(String call_video) {
        this.call_video = call_video;
    }

    public void setCall_voice(String call_voice) {
        this.call_voice = call_voice;
    }

    public void setVideo_switch(String video_switch) {
        this.video_switch = video_switch;
    }

    public void setVoice_switch(String voice_switch) {
        this.voice_switch = voice_switch;
    }

    @Override
    public int describeContents() {
        // Zero, as there are no file descriptors among the fields.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(call_video);
        dest.writeString(call_voice);
        dest.writeString(video_switch);
        dest.writeString(voice_switch);
    }
}
