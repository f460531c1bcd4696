/*
 * Serializable user record that SPUtils stores as JSON; SPUtils.isVip checks isVip and time
 * together to decide membership.
 */
package com.yc.basis.entity;

import java.io.Serializable;

public class User implements Serializable {
    public String id;
    public String name;
    public String photo;
    public boolean isVip;
    public String vipId;
    public long time;//  会员到期时间 毫秒
    public String timeText;
}
