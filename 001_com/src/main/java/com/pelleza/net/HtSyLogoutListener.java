/*
 * Callback with one no-argument method for logout notification.
 */
package com.pelleza.net;

public interface HtSyLogoutListener {

    void onLogout();
}
