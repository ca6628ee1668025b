/*
 * Network state, and the user-facing text for an HttpUtils failure. getErrorCodeForNet reads the
 * failure msg (HttpUtils passes the exception text): 1 no network or unknown host, 2 timeout,
 * 3 connection refused or reset, 0 anything else (no message is shown for 0).
 */
package com.pelleza.sdk.base.util;

import android.content.Context;

import com.pelleza.net.Utility;

public class NetUtil {

    public static final int ERROR_NO_NET = 1;
    public static final int ERROR_TIMEOUT = 2;
    public static final int ERROR_CONNECT = 3;

    /** "wifi", "2g", "3g", "4g", "5g", or "" when offline. */
    public static String getNetworkName(Context context) {
        return Utility.getNM(context);
    }

    public static boolean hasNet(Context context) {
        return Utility.checkNet(context);
    }

    public static int getErrorCodeForNet(String msg) {
        if (msg == null) {
            return 0;
        }
        if (msg.contains("UnknownHostException") || msg.contains("No address associated")) {
            return ERROR_NO_NET;
        }
        if (msg.contains("SocketTimeoutException") || msg.contains("timed out")) {
            return ERROR_TIMEOUT;
        }
        if (msg.contains("ConnectException") || msg.contains("refused") || msg.contains("reset")) {
            return ERROR_CONNECT;
        }
        return 0;
    }

    public static String getErrorMsgForNet(Context context, int code) {
        switch (code) {
            case ERROR_NO_NET:
                return hasNet(context) ? "无法解析服务器地址，请稍后重试" : "网络不可用，请检查网络设置";
            case ERROR_TIMEOUT:
                return "网络连接超时，请稍后重试";
            case ERROR_CONNECT:
                return "无法连接服务器，请稍后重试";
            default:
                return "网络错误，请稍后重试";
        }
    }
}
