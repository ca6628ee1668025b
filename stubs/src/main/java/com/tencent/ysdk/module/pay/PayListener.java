/*
 * Stand-in for Tencent YSDK (应用宝) PayListener: the recharge result callback.
 */
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
