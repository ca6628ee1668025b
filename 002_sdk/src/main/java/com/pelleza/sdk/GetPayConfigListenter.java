/*
 * Listener with one callback, fired when the pay configuration has loaded.
 */
package com.pelleza.sdk;

/**
 * 获取支付配置成功的回调
 */
public interface GetPayConfigListenter {
    public abstract void getSuccess();
}
