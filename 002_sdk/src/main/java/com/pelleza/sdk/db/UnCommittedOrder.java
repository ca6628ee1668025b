/*
 * A paid yyb order whose sdk_callback has not yet been accepted by the server.
 */
package com.pelleza.sdk.db;

public class UnCommittedOrder {

    private String userId;
    private String orderNo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
