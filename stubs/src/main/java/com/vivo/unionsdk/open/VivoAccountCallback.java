/*
 * Stand-in for the vivo union SDK VivoAccountCallback: login, logout and login-cancel events.
 */
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String userName, String openId, String authToken);

    void onVivoAccountLogout(int logoutCode);

    void onVivoAccountLoginCancel();
}
