/*
 * Stand-in for the FN aggregator SDK (com.lanvelor.fnsdk.core), the host program that drives a
 * platform adapter: what the game buys. price is a whole number of yuan as text.
 */
package com.lanvelor.fnsdk.core.entity;

public class SsjjFNProduct {
    public String uid = "";
    public String serverId = "";
    public String roleId = "";
    public String productName = "";
    public String price = "";
    public String callbackInfo = "";
}
