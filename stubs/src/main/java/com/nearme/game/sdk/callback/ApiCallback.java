/*
 * Stand-in for the OPPO game center SDK ApiCallback: the result of doLogin, doGetTokenAndSsoid and
 * doPay.
 */
package com.nearme.game.sdk.callback;

public interface ApiCallback {
    void onSuccess(String resultMsg);

    void onFailure(String resultMsg, int resultCode);
}
