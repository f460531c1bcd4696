/*
 * Read-only purchasable plan with an id, a name, and separate WeChat and Alipay prices, both kept
 * as strings.
 */
package com.yunchuan.mylibrary.bean.v2;

public class PackageItem {
    private long id;
    private String name;
    private String price_wechat;
    private String price_alipay;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice_wechat() {
        return price_wechat;
    }

    public String getPrice_alipay() {
        return price_alipay;
    }
}
