/*
 * Stand-in for the Xiaomi game center SDK MiAppInfo: the app id and key given to MiCommplatform.Init.
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
    private String appId;
    private String appKey;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
