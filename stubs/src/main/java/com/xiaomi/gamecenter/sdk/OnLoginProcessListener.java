/*
 * Stand-in for the Xiaomi game center SDK OnLoginProcessListener: the miLogin result (0 success,
 * -12 cancel, -18006 in progress, -102 failure).
 */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
    void finishLoginProcess(int code, MiAccountInfo accountInfo);
}
