/*
 * The game's pay result callback.
 */
package com.pelleza.net;

public interface YwPayResultListener {
    void onPaySuccess();

    void onPayFail(String msg);

    void onPayCancel();
}
