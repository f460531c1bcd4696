/*
 * Event carrying a payment result text; BasisVipActivity acts only when the text equals 支付成功.
 */
package com.yc.basis.entity;

public class PayEntity {
    public String flag;

    public PayEntity(String flag) {
        this.flag = flag;
    }
}
