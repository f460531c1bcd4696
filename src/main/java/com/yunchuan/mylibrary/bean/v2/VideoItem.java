/*
 * Read-only video entry with an id, a title and a url.
 */
package com.yunchuan.mylibrary.bean.v2;

public class VideoItem {
    private long id;
    private String title;
    private String url;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
