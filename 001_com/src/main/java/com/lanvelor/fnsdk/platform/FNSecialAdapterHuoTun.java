/*
 * Exposes one extra platform call, ht_upadateRole, which renames a role through the engine held by
 * the main adapter.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSpecialAdapter;

public class FNSecialAdapterHuoTun extends SsjjFNSpecialAdapter {
    private Activity mActivity = null;
    private FNAdapter mAdapter;
    @Override
    public boolean isSurportApi(String funcName) {
        return funcName.equalsIgnoreCase("ht_upadateRole");
    }

    @Override
    public void init(final Activity activity,SsjjFNAdapter adapter) {
        mActivity = activity;
        // The adapter given here must be an FNAdapter; any other type throws ClassCastException.
        mAdapter = (FNAdapter)adapter;
    }
    @Override
    public void invoke(final Activity activity, String funcName, SsjjFNParams ssjjFNParams, SsjjFNListener ssjjFNListener) {
        LogUtil.i("invoke: ==" + funcName);
        // Names match case-insensitively; roleId, serverId and roleName come from the params, the
        // activity comes from init, and other names are ignored.
        if(funcName.equalsIgnoreCase("ht_upadateRole")){
            mAdapter.getSyEngine().renameRole(mActivity, ssjjFNParams.get("roleId"), ssjjFNParams.get("serverId"), ssjjFNParams.get("roleName"));
        }
    }
}
