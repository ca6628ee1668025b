/*
 * String preferences of the engine in one file ("htsy_sp"), reached without a Context: it uses the
 * engine's current Context (HtSyEngine.getContext()).
 */
package com.pelleza.net;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    public static final String DEVICES_OAID = "devices_oaid";
    public static final String ERROR_MSG = "error_msg";
    private static final String FILE_NAME = "htsy_sp";
    private static SPUtils mInstance;

    public static synchronized SPUtils getInstance() {
        if (mInstance == null) {
            mInstance = new SPUtils();
        }
        return mInstance;
    }

    private SharedPreferences prefs() {
        return HtSyEngine.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** The stored value, or "" when unset. */
    public String getString(String key) {
        return prefs().getString(key, "");
    }

    /** Written at once (commit), so a value saved while the process is crashing is kept. */
    public void saveString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }
}
