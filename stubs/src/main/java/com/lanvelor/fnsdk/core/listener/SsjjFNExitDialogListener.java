/*
 * Stand-in for the FN aggregator SDK (com.lanvelor.fnsdk.core), the host program that drives a
 * platform adapter: told when the player confirms leaving in the platform's exit dialog.
 */
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNExitDialogListener {
    void onExit();
}
