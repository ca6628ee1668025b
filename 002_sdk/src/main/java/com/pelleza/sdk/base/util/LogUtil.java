/*
 * Routes log lines to HtSyLog and short toasts to Toast, each behind a static switch seeded from a
 * DebugUtil flag; openLog changes only the log switch.
 */
package com.pelleza.sdk.base.util;

import android.content.Context;
import android.widget.Toast;

import com.pelleza.net.HtSyLog;
import com.pelleza.sdk.DebugUtil;

/**
 * Log和Toast的打印
 */
public class LogUtil {
    private static boolean isLog = DebugUtil.debugDev;
    private static boolean isToast = DebugUtil.debugToast;

    public static void openLog(boolean b) {
        isLog = b;
    }

    public static void i(String tag, String message) {
        if (isLog) {
            // Tag and message are joined into one string as "tag : message".
            HtSyLog.i(tag + " : " + message);
        }
    }

    public static void e(String tag, String message) {
        if (isLog) {
            HtSyLog.e(tag + " : " + message);
        }
    }

    public static void toast(Context context, String content) {
        if (isToast) {
            Toast.makeText(context, "" + content, Toast.LENGTH_SHORT).show();
        }
    }
}
