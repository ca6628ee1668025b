/*
 * Static switches that gate debug output. debug and debugDev enable HtSyLog output, debugToast
 * enables toasts, and debugLog is only stored and reported here. All flags start off, and the
 * openers and closers change them process-wide.
 */
package com.pelleza.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.pelleza.net.HtSyLog;

public class DebugUtil {

    private static final boolean DEBUG_TOGGLE = false;
    private static boolean debug = DEBUG_TOGGLE;

    public static boolean debugToast = false;
    public static boolean debugDev = false; // 测试环境
    private static boolean debugLog = false;

    public static void debug(String tag, String content) {
        // Logs when either general debug or the test-environment flag is on; tag is not used.
        if (debug || debugDev) {
            HtSyLog.d(content);
        }
    }

    public static boolean isDebugLog() {
        return debugLog;
    }

    public static void openDebugLog(boolean isOpen) {
        debugLog = isOpen;
    }

    /**
     * 主要用于测试环境日志输出
     */
    public static boolean dev(String tag, String content) {
        // Returns the flag so callers can also branch on whether test-environment logging is on.
        if(debugDev)
        HtSyLog.i(content);
        return debugDev;
    }

    protected static void openDevLog(boolean isOpen) {
        debugDev = isOpen;
    }

    public static void openDebug() {
        debug = true;
    }

    public static void closeDebug() {
        debug = false;
    }

    public static void toast(Context context, String content) {
        if (debugToast) {
            Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shows the dialog regardless of any flag, and needs a Context that can host a dialog.
     */
    public static void showDialog(Context context, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(text);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
