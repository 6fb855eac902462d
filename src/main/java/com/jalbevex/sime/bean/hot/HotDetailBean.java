/*
 * Flattens a hot post and its author into one object of String fields plus a list of media keys,
 * each field with a getter and a setter. It implements neither Parcelable nor Serializable, so it
 * cannot go into a Bundle as it is. Moving a card to another screen means copying its fields out
 * or building another bean. Every field can be overwritten through its setter after loading.
 */
package com.jalbevex.sime.bean.hot;

import java.util.List;

/**
 * A card of the hot posts: the post joined with its author, whether the caller follows them
 * (relation) and the paid moment id (displayMomentId).
 */
public class HotDetailBean {
    /**
     * Post fields run from here to insert_time: the hot entry's own id, the moment it points at,
     * that moment's type, price and paid flag, then its author and insert time.
     */
    private String hot_id;
    private String moment_id;
    private String type;
    private String money;
    private String is_red;
    private String user_id;
    private String insert_time;
    /**
     * The only camelCase field; the others follow the reply's snake_case keys.
     */
    private String displayMomentId;
    /**
     * Author fields run from here to wealth_level. The levels and flags are strings like
     * everything else, so numeric checks need parsing first.
     */
    private String nickname;
    private String avatar;
    private String gender;
    private String birthday;
    private String signature;
    private String is_auth;
    private String is_vip;
    private String status;
    private String position;
    private String color;
    private String charm_level;
    private String wealth_level;
    /**
     * The only field that is not a String; it stays null until a reply or setMedia fills it, so
     * check for null before reading its size.
     */
    private List<String> media;
    /**
     * Whether the caller follows the author, held as a string, so compare it with string values,
     * not booleans.
     */
    private String relation;

    public String getHot_id() {
        return hot_id;
    }

    public void setHot_id(String hot_id) {
        this.hot_id = hot_id;
    }

    public String getMoment_id() {
        return moment_id;
    }

    public void setMoment_id(String moment_id) {
        this.moment_id = moment_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getIs_red() {
        return is_red;
    }

    public void setIs_red(String is_red) {
        this.is_red = is_red;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getInsert_time() {
        return insert_time;
    }

    public void setInsert_time(String insert_time) {
        this.insert_time = insert_time;
    }

    public String getDisplayMomentId() {
        return displayMomentId;
    }

    public void setDisplayMomentId(String displayMomentId) {
        this.displayMomentId = displayMomentId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getIs_auth() {
        return is_auth;
    }

    public void setIs_auth(String is_auth) {
        this.is_auth = is_auth;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getCharm_level() {
        return charm_level;
    }

    public void setCharm_level(String charm_level) {
        this.charm_level = charm_level;
    }

    public String getWealth_level() {
        return wealth_level;
    }

    public void setWealth_level(String wealth_level) {
        this.wealth_level = wealth_level;
    }

    public List<String> getMedia() {
        return media;
    }

    public void setMedia(List<String> media) {
        this.media = media;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }
}
