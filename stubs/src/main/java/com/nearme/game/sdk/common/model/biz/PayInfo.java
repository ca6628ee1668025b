/*
 * Stand-in for the OPPO game center SDK PayInfo: the order given to doPay (amount in fen).
 */
package com.nearme.game.sdk.common.model.biz;

/**
 * Values are stored but never read, since doPay here ignores its PayInfo and always answers
 * cancelled.
 */
public class PayInfo {
    private String order;
    private final String attach;
    private final int amount;
    private String productDesc;
    private String productName;
    private String callbackUrl;

    public PayInfo(String order, String attach, int amount) {
        this.order = order;
        this.attach = attach;
        this.amount = amount;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setOrder(String order) {
        this.order = order;
    }
}
