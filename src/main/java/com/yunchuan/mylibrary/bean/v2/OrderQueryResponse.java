/*
 * Read-only result of an order status query: the order number and a status string.
 */
package com.yunchuan.mylibrary.bean.v2;

public class OrderQueryResponse {
    private String order_no;
    private String status;

    public String getOrder_no() {
        return order_no;
    }

    public String getStatus() {
        return status;
    }
}
