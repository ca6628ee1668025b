/*
 * Receives WeChat pay outcomes from WXPayListener: success, failure with a message, or
 * cancellation.
 */
package com.pelleza.sdk;

public interface WXPayCallback{
    /**
	 * 支付成功通知
	 */
    void onWxPaySuccess();
    void onWxPayFail(String obj);
    void onWxPayCancel();
}
