/*
 * Pairs two parallel lists from one reply, the like entries and the users behind them, matched by
 * position. Only UserBean has setters, so its entries can be edited after loading while LikeBean
 * stays read-only.
 */
package com.jalbevex.sime.bean.dynamic;

import java.util.List;

/**
 * Reply of moment/getLikeList: the likes of a moment and, in the same order, who gave them.
 */
public class DetailDynamicBean {
    private List<LikeBean> like;
    private List<UserBean> user;

    public List<LikeBean> getLike() {
        return like;
    }

    public List<UserBean> getUser() {
        return user;
    }

    public static class LikeBean {
        private String like_id;

        public String getLike_id() {
            return like_id;
        }
    }

    public static class UserBean {
        private String user_id;
        private String nickname;
        private String avatar;
        /**
         * Repeats the like's id inside the user record, so a user can be matched to its LikeBean
         * by id rather than by list position.
         */
        private String like_id;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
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

        public String getLike_id() {
            return like_id;
        }

        public void setLike_id(String like_id) {
            this.like_id = like_id;
        }
    }
}
