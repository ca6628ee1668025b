/*
 * Stand-in for the FN aggregator SDK (com.lanvelor.fnsdk.core), the host program that drives a
 * platform adapter: told when a payment cannot start.
 */
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNPayListener {
    void onFailed(String msg);
}
