/*
 * Read-only login response: token, numeric user id, nickname, VIP flag and VIP due time. The field
 * names are snake_case and the getters use the same names, as in getUser_id.
 */
package com.yunchuan.mylibrary.bean.v2;

public class AuthResponse {
    private String token;
    private long user_id;
    private String nickname;
    private boolean vip;
    private long vip_due_time;

    public String getToken() {
        return token;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isVip() {
        return vip;
    }

    public long getVip_due_time() {
        return vip_due_time;
    }
}
