/*
 * Generic wrapper for a list of items stored under data.
 */
package com.yunchuan.mylibrary.bean.v2;

import java.util.List;

public class PageResult<T> {
    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
