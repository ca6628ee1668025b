/*
 * Holds process-wide server addresses in static fields, so the singleton instance only serves to
 * call init. init must run before ApiServer.send is used with non-log APIs. HtSyEngine.isDevelope
 * decides between the demo hosts and the release hosts.
 */
package com.pelleza.sdk;

import android.content.Context;

import com.pelleza.net.HtSyConfig;
import com.pelleza.net.HtSyEngine;

public class HtSyNetConfig {
    public static final boolean IS_TEST = false;
    private static HtSyNetConfig mInstance;
    public static String mApiSite, mMobileSite, mRedireceSite, mRegion;

    public static HtSyNetConfig getInstance() {
        if (mInstance == null) {
            mInstance = new HtSyNetConfig();
        }
        return mInstance;
    }

    public void init(Context context, String region) {
        mRegion = region;

        if (HtSyEngine.isDevelope()) {// 调试模式
            mApiSite = "http://api.demo.gamesdk.example/";
            mMobileSite = "http://m.demo.gamesdk.example/";
            // The redirect address is always mApiSite with the fixed service/user/callback path
            // appended.
            mRedireceSite = mApiSite + "service/user/callback";
        } else {// 发布模式
            mApiSite = "https://api.gamesdk.example/";
            mMobileSite = "https://m.gamesdk.example/";
            mRedireceSite = mApiSite + "service/user/callback";
        }
        if (!HtSyConfig.getApiSite().isEmpty()) {
            mApiSite = mMobileSite = HtSyConfig.getApiSite();
            mRedireceSite = mApiSite + "service/user/callback";
        }
    }
}
