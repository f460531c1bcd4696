/*
 * Wraps the plan list stored under data.
 */
package com.yunchuan.mylibrary.bean.v2;

import java.util.List;

public class PackageListResponse {
    private List<PackageItem> data;

    public List<PackageItem> getData() {
        return data;
    }
}
