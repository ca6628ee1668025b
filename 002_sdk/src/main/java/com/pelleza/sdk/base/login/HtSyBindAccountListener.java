/*
 * Told when the player leaves an account-binding step without binding; LoginManager then finishes
 * the login.
 */
package com.pelleza.sdk.base.login;

public interface HtSyBindAccountListener {
    void onCancel();
}
