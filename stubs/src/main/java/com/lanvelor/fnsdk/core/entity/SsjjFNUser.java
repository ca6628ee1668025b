/*
 * Stand-in for the FN aggregator SDK (com.lanvelor.fnsdk.core), the host program that drives a
 * platform adapter: the logged-in user the platform reports.
 */
package com.lanvelor.fnsdk.core.entity;

public class SsjjFNUser {
    public String uid = "";
    public String name = "";
    public String ext = "";
}
