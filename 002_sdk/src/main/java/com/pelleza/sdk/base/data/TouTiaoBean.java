/*
 * The purchase HtSyBase reports to the toutiao AppLog after a successful pay.
 */
package com.pelleza.sdk.base.data;

/**
 * Holds one purchase's product name, pay type, currency type and amount in plain fields, set one
 * by one and read back through getters with no checks, so any unset string stays null and the
 * amount stays 0.
 */
public class TouTiaoBean {

    private String productName;
    private String payType;
    private String curtype;
    /**
     * An int, so the amount holds whole numbers only.
     */
    private int money;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getCurtype() {
        return curtype;
    }

    public void setCurtype(String curtype) {
        this.curtype = curtype;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }
}
