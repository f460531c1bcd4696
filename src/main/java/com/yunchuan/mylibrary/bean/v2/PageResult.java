package com.yunchuan.mylibrary.bean.v2;

import java.util.List;

public class PageResult<T> {
    private List<T> data;
    private int page;
    private int total;

    public List<T> getData() {
        return data;
    }
}
