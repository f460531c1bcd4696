/*
 * Read-only bean for one ad entry: id, image, action, target url and placement, exposed through
 * getters only. With no setters, its fields keep their defaults unless filled by deserialization.
 */
package com.yunchuan.mylibrary.bean.v2;

public class AdItem {
    private long id;
    private String image;
    private String action;
    private String url;
    private String position;

    public long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getAction() {
        return action;
    }

    public String getUrl() {
        return url;
    }

    public String getPosition() {
        return position;
    }
}
