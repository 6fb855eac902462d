package com.jalbevex.sime.bean.system;

/**
 * A banner of the recommendations page: image key, title, and for type 1 a page url.
 */
public class BannerBean {
    private String image;
    private String title;
    private int type;
    private String url;

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
