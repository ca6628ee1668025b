/*
 * Gates debug logging and toasts behind static flags that all start true from DEBUG_TOGGLE.
 * debug() writes through HtSyLog.d with a "tag : msg" prefix and logs while either debug or
 * debugDev is set, so closeDebug alone does not silence it. dev() depends only on debugDev and
 * drops the tag.
 */
package com.pelleza.net;

import android.content.Context;
import android.widget.Toast;

public class DebugUtil {
    private static final boolean DEBUG_TOGGLE = true;
    protected static boolean debug = DEBUG_TOGGLE;
    protected static boolean debugToast = DEBUG_TOGGLE;
    protected static boolean debugDev = DEBUG_TOGGLE;

    public DebugUtil() {

    }

    public static void debug(String tag, String msg) {
        if (debug || debugDev) {
            HtSyLog.d(tag + " : " + msg);
        }
    }

    public static void dev(String tag, String msg) {
        if (debugDev) {
            HtSyLog.i(msg);
        }
    }

    public static void openDebug() {
        debug = true;
    }

    public static void closeDebug() {
        debug = false;
    }


    public static void toast(Context context, String msg) {
        if (debugToast) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

}
