/*
 * Opens the login chooser again, the way LoginManager does: it makes sure the login dialog is up
 * and then asks the channel adapter for its chooser (ViewLog for the official channel). The result
 * of the login that follows goes to the listener LoginManager already holds from logIn, which is
 * the one passed here.
 */
package com.pelleza.sdk.base.login;

import android.content.Context;

import com.pelleza.net.HtSyAuthListener;

public class ViewSelectLoginType {
    private static ViewSelectLoginType mInstance;

    public static ViewSelectLoginType getInstance() {
        if (mInstance == null) {
            mInstance = new ViewSelectLoginType();
        }
        return mInstance;
    }

    public void init(Context context, HtSyAuthListener listener) {
        LoginManager loginManager = LoginManager.getInstance();
        if (!loginManager.isShowDialog()) {
            loginManager.initAll(context);
            loginManager.show();
        }
        loginManager.showSelectLogin();
    }
}
