/*
 * Drops repeated taps: a tap within 800 ms of the last accepted one counts as fast.
 */
package com.pelleza.sdk.base.util;

public class ClickUtil {

    private static final long MIN_INTERVAL_MS = 800;
    private static long lastClickTime = 0;

    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
