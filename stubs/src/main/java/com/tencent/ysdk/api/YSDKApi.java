/*
 * Stand-in for Tencent YSDK (应用宝) YSDKApi. There is no QQ, WeChat or 应用宝 here: login answers at
 * once with a local test account whose open id is derived from the app's package name and the
 * chosen platform, and whose tokens are derived from that open id. The record lives in memory
 * until logout. recharge always answers unpaid: ret 0 with payState 1 (user cancelled). Results
 * are delivered on the main looper, as the real SDK does.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

public class YSDKApi {
    /** 1 = PAYSTATE_PAYCANCEL, the only answer recharge gives. */
    private static int payState = 1;
    private static String packageName = "";
    private static UserListener userListener;
    private static UserLoginRet record = new UserLoginRet();

    public static void onCreate(Activity activity) {
        packageName = activity.getPackageName();
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** No QQ or WeChat can wake the game here, so no intent carries a wake-up. */
    public static void handleIntent(Intent intent) {
    }

    /** Like the real SDK, a listener set while a login record exists is told about it. */
    public static void setUserListener(UserListener listener) {
        userListener = listener;
        if (record.flag == 0) {
            notifyLogin();
        }
    }

    public static void getLoginRecord(UserLoginRet ret) {
        ret.flag = record.flag;
        ret.platform = record.platform;
        ret.open_id = record.open_id;
        ret.pf = record.pf;
        ret.pf_key = record.pf_key;
        ret.access_token = record.access_token;
        ret.pay_token = record.pay_token;
    }

    public static void login(ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = 0;
        ret.platform = platform.val();
        ret.open_id = platform.name() + Integer.toHexString(packageName.hashCode()).toUpperCase();
        ret.pf = "desktop_m_" + platform.name().toLowerCase();
        ret.pf_key = "pfkey_" + ret.open_id;
        ret.access_token = "token_" + ret.open_id;
        ret.pay_token = "paytoken_" + ret.open_id;
        record = ret;
        notifyLogin();
    }

    public static void logout() {
        record = new UserLoginRet();
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData,
                                String ysdkExt, final PayListener listener) {
        final PayRet ret = new PayRet();
        ret.ret = 0;
        ret.payState = payState;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(ret);
            }
        });
    }

    private static void notifyLogin() {
        final UserLoginRet ret = new UserLoginRet();
        getLoginRecord(ret);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (userListener != null) {
                    userListener.OnLoginNotify(ret);
                }
            }
        });
    }
}
