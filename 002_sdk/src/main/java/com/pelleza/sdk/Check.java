/*
 * Reports whether optional payment SDKs are bundled, by checking through Utility.classExists for
 * one known class of each.
 */
package com.pelleza.sdk;

public class Check {
    public static boolean supportSdkAlipay() {
        return Utility.classExists("com.alipay.sdk.app.PayTask");
    }

    public static boolean supportSdkWxpay() {
        return Utility.classExists("com.tencent.mm.opensdk.modelpay.PayReq");
    }
}
