/*
 * Probes a host after a request has failed, on a worker thread, and writes the outcome (HTTP
 * status and time, or the error) to the SDK log, to tell a dead network from a dead server.
 */
package com.pelleza.sdk.base.network.tool;

import android.content.Context;

import com.pelleza.net.HtSyLog;
import com.pelleza.sdk.HtSyNetConfig;
import com.pelleza.sdk.base.util.NetUtil;

import java.net.HttpURLConnection;
import java.net.URL;

public class NetWorkCheckAPI {

    private static final int TIMEOUT_MS = 5000;
    private static NetWorkCheckAPI mInstance;

    public static synchronized NetWorkCheckAPI getInstance() {
        if (mInstance == null) {
            mInstance = new NetWorkCheckAPI();
        }
        return mInstance;
    }

    public void checkNetWorkSDK(Context context, int host) {
        final String url = host == CheckData.HOST_TEST ? HtSyNetConfig.mApiSite : null;
        final String net = NetUtil.getNetworkName(context);
        if (url == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    int code = conn.getResponseCode();
                    conn.disconnect();
                    HtSyLog.w("网络检测 [" + net + "] " + url + " -> " + code + " ("
                            + (System.currentTimeMillis() - start) + "ms)");
                } catch (Exception e) {
                    HtSyLog.w("网络检测 [" + net + "] " + url + " -> " + e);
                }
            }
        }).start();
    }
}
