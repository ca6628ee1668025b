/*
 * Stand-in for the FN aggregator SDK (com.lanvelor.fnsdk.core), the host program that drives a
 * platform adapter: a user listener that passes each call on to another one, or drops it when
 * there is none.
 */
package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.entity.SsjjFNUser;

public class SsjjFNUserListenerImpl implements SsjjFNUserListener {
    private final SsjjFNUserListener mTarget;

    public SsjjFNUserListenerImpl(SsjjFNUserListener target) {
        mTarget = target;
    }

    public void onLoginSucceed(SsjjFNUser user) {
        if (mTarget != null) mTarget.onLoginSucceed(user);
    }

    public void onLoginFailed(String msg) {
        if (mTarget != null) mTarget.onLoginFailed(msg);
    }

    public void onLoginCancel() {
        if (mTarget != null) mTarget.onLoginCancel();
    }

    public void onLogout() {
        if (mTarget != null) mTarget.onLogout();
    }
}
