/*
 * Flags for which payment methods are enabled; BasisVipActivity shows or hides the matching pay
 * buttons from them.
 */
package com.yc.basis.entity;

public class PayType {
    public boolean isWxPay;
    public boolean isZfbPay;
}
