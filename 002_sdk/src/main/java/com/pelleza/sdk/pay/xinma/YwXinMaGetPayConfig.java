/*
 * Fetches the pay configuration for this app after each login: pay/util/config with the package
 * name, whose data object (official_pay_only...) is kept in config. A failed reply keeps the
 * previous configuration and shows nothing, since the player did not ask for it. The optional
 * GetPayConfigListenter is told when a configuration has arrived.
 */
package com.pelleza.sdk.pay.xinma;

import android.content.Context;

import com.pelleza.net.HtSyLog;
import com.pelleza.sdk.ApiServer;
import com.pelleza.sdk.GetPayConfigListenter;
import com.pelleza.sdk.base.data.AppInfo;
import com.pelleza.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class YwXinMaGetPayConfig {
    private static YwXinMaGetPayConfig mInstance;

    /** The last configuration the server sent, or null before the first reply. */
    public JSONObject config;

    public static YwXinMaGetPayConfig getInstance() {
        if (mInstance == null) {
            mInstance = new YwXinMaGetPayConfig();
        }
        return mInstance;
    }

    public void getPayConfig(Context context) {
        getPayConfig(context, null);
    }

    public void getPayConfig(Context context, final GetPayConfigListenter listener) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("pack_name", AppInfo.getAppProcessName(context));
        ApiServer.send(context, "pay/util/config", params, new ApiServer.CallBack() {
            @Override
            public void onApiSuccess(JSONObject json) throws JSONException {
                config = json.getJSONObject("data");
                if (listener != null) {
                    listener.getSuccess();
                }
            }

            @Override
            public void onApiFailure(JSONObject json) {
                HtSyLog.w("pay/util/config failed: " + json);
            }
        });
    }
}
