/*
 * Stand-in for the Xiaomi game center SDK OnPayProcessListener: the miUniPay result (0 paid,
 * -18004 cancel, -18003 failure, -18006 in progress).
 */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
