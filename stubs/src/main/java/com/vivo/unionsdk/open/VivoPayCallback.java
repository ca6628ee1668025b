/*
 * Stand-in for the vivo union SDK VivoPayCallback: the pay result; when not paid, msg is the error
 * code ("-1" is a user cancel).
 */
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(String transNo, boolean isSuccess, String msg);
}
