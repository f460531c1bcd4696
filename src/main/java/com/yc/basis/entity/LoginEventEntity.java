/*
 * Event object that carries a login result flag as a string.
 */
package com.yc.basis.entity;

public class LoginEventEntity {
    public String flag;//  1成功 0失败

    public LoginEventEntity(String flag) {
        this.flag = flag;
    }
}
