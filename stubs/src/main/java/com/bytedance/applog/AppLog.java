/*
 * Stand-in for the bytedance (toutiao) AppLog SDK AppLog. Nothing is sent to bytedance: after init,
 * each event is written to the Android log under the tag "AppLog".
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    private static InitConfig config;

    public static void setEnableLog(boolean enable) {
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        Log.i("AppLog", "init appId=" + initConfig.appId + " channel=" + initConfig.channel);
    }

    static void onEvent(String event, String params) {
        if (config != null) {
            Log.i("AppLog", event + " " + params);
        }
    }
}
