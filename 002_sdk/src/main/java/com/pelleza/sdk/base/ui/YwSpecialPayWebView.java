/*
 * Opens a pay page (for example the PayPal link from YwXinMaPaypal) in the SDK's titled web-view
 * dialog. mContext is the context pay classes fall back on: it starts as the base's context (read
 * when this class is first used, after the engine has started) and each show replaces it.
 */
package com.pelleza.sdk.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pelleza.sdk.HtSyBase;

public class YwSpecialPayWebView {
    public static Context mContext = HtSyBase.getContext();

    /**
     * onDismiss, when not null, is told when the page is closed.
     */
    public static void show(Context context, String url, String title, DialogInterface.OnDismissListener onDismiss) {
        mContext = context;
        Dialog dialog = new HtSyWebView(context, url, null, null).showBillingWebView("pay", title);
        if (onDismiss != null) {
            dialog.setOnDismissListener(onDismiss);
        }
    }
}
