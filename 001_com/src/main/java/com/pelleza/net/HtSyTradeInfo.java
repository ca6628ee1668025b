/*
 * Plain mutable holder of payment fields, each starting with a non-null default.
 */
package com.pelleza.net;

public class HtSyTradeInfo {
    public String money = "0";
    public String curtype = "CNY";
    public String serverId = "0";
    public String callbackInfo = "";
    public String roleId = "";
    public String roleName = "";
    public String productName ="";
    public String productDescription ="";

}
