/*
 * Stand-in for the FN aggregator SDK (com.lanvelor.fnsdk.core), the host program that drives a
 * platform adapter: told when the platform has finished its exit work.
 */
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNExitListener {
    void onCompleted();
}
