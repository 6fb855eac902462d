/*
 * Holds one meet-list reply as plain fields that have getters only and no setters, so the shown
 * code never alters a value once the object is filled. The outer object splits into the user list
 * and the caller's own info, and each ListBean is one user card.
 */
package com.jalbevex.sime.bean.active;

import java.util.List;

/**
 * Reply of meet/getMeetList: the active users, newest first, and the caller's own gender.
 */
public class ActiveBean {
    private List<ListBean> list;
    /**
     * Carries only the caller's gender, kept apart from the list of users.
     */
    private UserInfoBean user_info;

    public List<ListBean> getList() {
        return list;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public static class UserInfoBean {
        private String gender;

        public String getGender() {
            return gender;
        }
    }

    /** One user; first is the cover image key, publish_time the paging cursor. */
    public static class ListBean {
        /**
         * Every field is a String, flags and switches included, so any check must compare strings,
         * not booleans or numbers.
         */
        private String user_id;
        private String nickname;
        private String avatar;
        private String gender;
        private String birthday;
        private String position;
        private String color;
        private String is_auth;
        private String video_switch;
        private String voice_switch;
        private String first;
        private String publish_time;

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

        public String getPosition() {
            return position;
        }

        public String getColor() {
            return color;
        }

        public String getIs_auth() {
            return is_auth;
        }

        public String getVideo_switch() {
            return video_switch;
        }

        public String getVoice_switch() {
            return voice_switch;
        }

        public String getFirst() {
            return first;
        }

        public String getPublish_time() {
            return publish_time;
        }
    }
}
