/*
 * The hidden network panel (a long press on the login title): a dialog with the network type,
 * whether a network is connected, and the API site in use.
 */
package com.pelleza.sdk.base.network.tool;

import android.app.AlertDialog;
import android.content.Context;

import com.pelleza.sdk.HtSyNetConfig;
import com.pelleza.sdk.base.util.NetUtil;

public class NetworkDetectionTool {

    private static NetworkDetectionTool mInstance;

    public static synchronized NetworkDetectionTool getInstance() {
        if (mInstance == null) {
            mInstance = new NetworkDetectionTool();
        }
        return mInstance;
    }

    public void show(Context context) {
        String name = NetUtil.getNetworkName(context);
        String msg = "网络类型：" + (name.length() == 0 ? "无" : name)
                + "\n网络连接：" + (NetUtil.hasNet(context) ? "已连接" : "未连接")
                + "\n服务器：" + HtSyNetConfig.mApiSite;
        new AlertDialog.Builder(context)
                .setTitle("网络检测")
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }
}
