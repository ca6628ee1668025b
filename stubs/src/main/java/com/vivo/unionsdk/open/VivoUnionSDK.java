/*
 * Stand-in for the vivo union SDK VivoUnionSDK. There is no vivo account or pay service here:
 * login tells the registered account callback about a local test account whose open id is derived
 * from the app's package name (user name "vivo_" + open id, auth token "token_" + open id); pay
 * always answers unpaid with isSuccess false and code "-1" (user cancel); exit confirms at once.
 * Results are delivered on the main looper.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VivoUnionSDK {
    /** "-1" = user cancel, the only answer pay gives. */
    private static String payCode = "-1";
    private static VivoAccountCallback accountCallback;

    /** No vivo service checks the app id here. */
    public static void initSdk(Context context, String appId, boolean isDebug) {
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        final String openId = Integer.toHexString(activity.getPackageName().hashCode());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (accountCallback != null) {
                    accountCallback.onVivoAccountLogin("vivo_" + openId, openId, "token_" + openId);
                }
            }
        });
    }

    public static void pay(Activity activity, final VivoPayInfo payInfo, final VivoPayCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onVivoPayResult(payInfo.getTransNo(), false, payCode);
            }
        });
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onExitConfirm();
            }
        });
    }
}
