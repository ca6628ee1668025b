/*
 * Routes named plugin actions: the action is trimmed and matched case-insensitively, so
 * "onDestroy" tears down the HtSyBase instance and "openDebugLog" switches debug logging. A
 * handled action returns true, while a null, blank or unmatched action (including "yourAction")
 * returns false.
 */
package com.pelleza.sdk.base.ctrl;

import android.content.Context;

import com.pelleza.sdk.DebugUtil;
import com.pelleza.sdk.HtSyBase;

/**
 * 扩展方法调用类
 */

public class ExInvokeCtrl {

    /**
     * 插件调用
     */
    public static Object invokePlugin(Context context, String action, Object extras) {

        Object result = false;

        if (action != null && action.trim().length() != 0) {
            action = action.trim();
            if (action.equalsIgnoreCase("onDestroy")) {
                result = doOnDestroy(context, action, extras);
            } else if (action.equalsIgnoreCase("openDebugLog")) {
                result = doDebugLog(context, action, extras);
            } else if (action.equalsIgnoreCase("yourAction")) {
            }
        }

        return result;
    }

    private final static String TAG = "sdk";

    private static Object doDebugLog(Context context, String action, Object extras) {
        // extras must be a Boolean here, since any other type throws ClassCastException and null
        // fails on unboxing.
        DebugUtil.openDebugLog((Boolean) extras);
        return true;
    }

    private static Object doOnDestroy(Context context, String action, Object extras) {
        HtSyBase.getInstance().onDestroy();
        return true;
    }
}
