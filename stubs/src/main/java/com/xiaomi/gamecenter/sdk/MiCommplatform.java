/*
 * Stand-in for the Xiaomi game center SDK MiCommplatform. There is no Xiaomi account or game
 * center here: miLogin answers 0 with a local test account whose uid is derived from the app's
 * package name (session "session_" + uid); miUniPay always answers unpaid with -18004 (cancel);
 * miAppExit confirms at once with 10001 (exit). Results are delivered on the main looper.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {
    private static MiCommplatform instance;
    /** -18004 = MI_XIAOMI_PAYMENT_ERROR_CANCEL, the only answer miUniPay gives. */
    private static int payCode = -18004;

    /** No Xiaomi service checks the app id and key here. */
    public static void Init(Activity activity, MiAppInfo appInfo) {
    }

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        String uid = String.valueOf(activity.getPackageName().hashCode() & 0x7fffffff);
        final MiAccountInfo account = new MiAccountInfo(uid, "session_" + uid);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(0, account);
            }
        });
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(payCode);
            }
        });
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onExit(10001);
            }
        });
    }
}
