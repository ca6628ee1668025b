/*
 * Obtains the device OAID through the bundled identifier library and stores it in shared
 * preferences via SPUtils, doing nothing below Android P.
 */
package com.pelleza.net;

import android.content.Context;
import android.os.Build;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

public class OaidUtil {

    public void getOaid(Context context)
    {
        // 仅在 Android P 及以上通过 oaid sdk 获取 oaid，并保存到本地
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The library's entry initialisation is done before InitSdk, which delivers its result
            // to the listener below.
            JLibrary.InitEntry(context);
            MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean b, IdSupplier idSupplier) {
                    // Nothing is saved when the device reports no support, so any previously
                    // stored value stays.
                    if(b){
                        SPUtils.getInstance().saveString(SPUtils.DEVICES_OAID,idSupplier.getOAID());
                    }
                }
            });
        }
    }
}
