/*
 * Holds a parsed follow-back notification as nested data and content objects, with plain getters
 * and setters and no checks.
 */
package com.jalbevex.sime.chat.bean;

/**
 * Custom notification 1006 (the peer followed back): data.content.relation is the new relation.
 */
public class RecommendBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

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
         * relation is an int code kept as received; a missing key leaves it at 0, and nothing here
         * says which codes are valid.
         */
        public static class ContentBean {
            private int relation;

            public int getRelation() {
                return relation;
            }

            public void setRelation(int relation) {
                this.relation = relation;
            }
        }
    }
}
