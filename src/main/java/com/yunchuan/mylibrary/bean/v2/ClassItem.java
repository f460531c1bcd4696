/*
 * Read-only bean pairing a category id with its name.
 */
package com.yunchuan.mylibrary.bean.v2;

public class ClassItem {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
