/*
 * Shared constants: result and authorization codes, a fifteen-zero device ID that HtSyDataLog uses
 * when TelephonyManager returns none, a password mask, and the environment values that
 * HtSyGameInfo.environmentType takes.
 */
package com.pelleza.net;

public class Constant {
    public static final String BASE_SDK_CLASS = "com.pelleza.sdk.HtSyBase";
    public static final String TAG = "HtSySDK";
    public static final String ZERO_IMEI = "000000000000000";
    public static final int CODE_SUCCESS = 1;

    public static final int CODE_ERROR = 2;

    public static final int CODE_AUTH_ERROR = 401;
    public static final String DEFAULT_CHANNEL_ID = "11";

    public static final int DB_VERSION = 4;
    public static final String PSW_MASK = "****************";

    public static final int ENV_DEVELOPE = 1;
    public static final int ENV_PRODUCTION = 2;
}
