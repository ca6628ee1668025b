/*
 * Stand-in for the FN aggregator SDK (com.lanvelor.fnsdk.core), the host program that drives a
 * platform adapter: its log helper.
 */
package com.lanvelor.fnsdk.core;

import android.util.Log;

public class LogUtil {
    public static void i(String msg) {
        Log.i("FNSDK", msg);
    }
}
