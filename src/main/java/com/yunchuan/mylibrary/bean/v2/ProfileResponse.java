/*
 * Read-only user profile: id, nickname, VIP flag, level id and VIP due time. Unlike AuthResponse,
 * it has no token but adds level_id.
 */
package com.yunchuan.mylibrary.bean.v2;

public class ProfileResponse {
    private long user_id;
    private String nickname;
    private boolean vip;
    private long level_id;
    private long vip_due_time;

    public long getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isVip() {
        return vip;
    }

    public long getLevel_id() {
        return level_id;
    }

    public long getVip_due_time() {
        return vip_due_time;
    }
}
