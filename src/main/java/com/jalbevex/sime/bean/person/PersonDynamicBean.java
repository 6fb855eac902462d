/*
 * Keeps one user's space profile and passes it between screens as a Parcelable. Most fields have
 * only getters; is_focus and voice also have setters, so the follow state and the voice value can
 * be changed in an object already held. writeToParcel and the Parcel constructor must keep the
 * same order of eighteen values for a copy to match.
 */
package com.jalbevex.sime.bean.person;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply of Moment/mySpace: a user's profile as their space shows it. background holds the keys
 * of the photo wall, label up to three tags, red_chance the private posts still allowed today.
 */
public class PersonDynamicBean implements Parcelable {
    private String user_id;
    private String nickname;
    private String avatar;
    private String gender;
    private String birthday;
    private String signature;
    private String position;
    private String color;
    /**
     * A boolean, unlike the string flags is_auth and is_vip, so it goes into the parcel as a byte.
     */
    private boolean is_focus;
    private List<String> label;
    private String wealth_level;
    private String charm_level;
    private String is_auth;
    private String is_vip;
    private List<String> background;
    private String auth_video;
    private String voice;
    /**
     * A primitive int, so it reads 0 rather than null when never set.
     */
    private int red_chance;

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getSignature() {
        return signature;
    }

    public String getPosition() {
        return position;
    }

    public String getColor() {
        return color;
    }

    public List<String> getLabel() {
        return label;
    }

    public String getWealth_level() {
        return wealth_level;
    }

    public String getCharm_level() {
        return charm_level;
    }

    public String getIs_auth() {
        return is_auth;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public List<String> getBackground() {
        return background;
    }

    public String getAuth_video() {
        return auth_video;
    }

    public String getVoice() {
        return voice;
    }

    public int getRed_chance() {
        return red_chance;
    }

    public boolean is_focus() {
        return is_focus;
    }

    public void setIs_focus(boolean is_focus) {
        this.is_focus = is_focus;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public PersonDynamicBean() {
    }

    protected PersonDynamicBean(Parcel in) {
        user_id = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        gender = in.readString();
        birthday = in.readString();
        signature = in.readString();
        position = in.readString();
        color = in.readString();
        // Any non-zero byte reads as true; writeToParcel writes only 1 or 0.
        is_focus = in.readByte() != 0;
        // Paired with writeStringList: a null list comes back null and an empty one comes back
        // empty.
        label = in.createStringArrayList();
        wealth_level = in.readString();
        charm_level = in.readString();
        is_auth = in.readString();
        is_vip = in.readString();
        background = in.createStringArrayList();
        auth_video = in.readString();
        voice = in.readString();
        // Read last to match writeInt as the final write; moving it in only one method shifts the
        // value into the wrong place.
        red_chance = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_id);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(gender);
        dest.writeString(birthday);
        dest.writeString(signature);
        dest.writeString(position);
        dest.writeString(color);
        dest.writeByte((byte) (is_focus ? 1 : 0));
        dest.writeStringList(label);
        dest.writeString(wealth_level);
        dest.writeString(charm_level);
        dest.writeString(is_auth);
        dest.writeString(is_vip);
        dest.writeStringList(background);
        dest.writeString(auth_video);
        dest.writeString(voice);
        dest.writeInt(red_chance);
    }

    /**
     * The Parcelable mechanism uses this public static CREATOR to rebuild the bean from a Parcel.
     */
    public static final Creator<PersonDynamicBean> CREATOR = new Creator<PersonDynamicBean>() {
        @Override
        public PersonDynamicBean createFromParcel(Parcel source) {
            return new PersonDynamicBean(source);
        }

        @Override
        public PersonDynamicBean[] newArray(int size) {
            return new PersonDynamicBean[size];
        }
    };
}
