/*
 * Holds a parsed cookie notification. The sender and receiver ids sit at the top, and a nested
 * data object holds a type and a content object with the cookie count, the luck value and both
 * nicknames. Each level is a plain getter and setter holder with no checks, so a key missing from
 * the source leaves an int at 0 and a String at null.
 */
package com.jalbevex.sime.chat.bean;

/**
 * Custom notification 1000: cookies sent during a call, from and to accounts.
 */
public class CookieBean {
    private String from;
    private String to;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Mirrors the notification's data object; type is kept as given, and nothing here compares it
     * against any expected value.
     */
    public static class DataBean {
        private int type;
        private ContentBean content;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public ContentBean getContent() {
            return content;
        }

        public void setContent(ContentBean content) {
            this.content = content;
        }

        /**
         * cookie and luck are separate counts kept as received; nothing here adds them together or
         * limits their range.
         */
        public static class ContentBean {
            private int cookie;
            private int luck;
            private String fromNickName;
            private String toNickName;

            public int getCookie() {
                return cookie;
            }

            public void setCookie(int cookie) {
                this.cookie = cookie;
            }

            public int getLuck() {
                return luck;
            }

            public void setLuck(int luck) {
                this.luck = luck;
            }

            public String getFromNickName() {
                return fromNickName;
            }

            public void setFromNickName(String fromNickName) {
                this.fromNickName = fromNickName;
            }

            public String getToNickName() {
                return toNickName;
            }

            public void setToNickName(String toNickName) {
                this.toNickName = toNickName;
            }
        }
    }
}
