/*
 * One membership plan: id, name and a separate price string for each payment method.
 */
package com.yc.basis.entity;

public class VipEntity {
    public String id;
    public String name;
    public String wxMoney;
    public String zfbMoney;
}
