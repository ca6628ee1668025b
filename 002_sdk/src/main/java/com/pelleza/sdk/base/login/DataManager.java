/*
 * Keeps the device's sydid, the key it is encrypted with, and the name of the last temporary
 * account that was bound, in the private preferences file "htsy_sy_data". sydid is stored
 * encrypted with the caller's sykey; sykey itself is stored encrypted with a fixed key.
 */
package com.pelleza.sdk.base.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelleza.sdk.Utility;

public class DataManager {

    private static final String PREF_NAME = "htsy_sy_data";
    private static final String KEY_SYDID = "sydid";
    private static final String KEY_SYKEY = "sykey";
    private static final String KEY_BIND_TEMP = "bind_temp";
    private static final String SYKEY_KEY = "htsy_sykey";

    private final SharedPreferences mPref;

    public DataManager(Context context) {
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void saveSydid(String sydid, String sykey) {
        mPref.edit().putString(KEY_SYDID, Utility.encryptAES(sydid, sykey)).commit();
    }

    /** The saved sydid decrypted with sykey, or "" when none is saved or the key does not fit. */
    public String synchronizeAndGetDecryptSydid(String sykey) {
        return Utility.decryptAES(mPref.getString(KEY_SYDID, ""), sykey);
    }

    public String getDecryptSykeyFromSave() {
        return Utility.decryptAES(mPref.getString(KEY_SYKEY, ""), SYKEY_KEY);
    }

    public void saveSykey(String sykey) {
        mPref.edit().putString(KEY_SYKEY, Utility.encryptAES(sykey, SYKEY_KEY)).commit();
    }

    /** Forgets sydid, its key and the bound temporary account name. */
    public void deleteAllSyFile() {
        mPref.edit().clear().commit();
    }

    public void saveBindTemp(String username) {
        mPref.edit().putString(KEY_BIND_TEMP, username).commit();
    }
}
