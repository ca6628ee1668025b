/*
 * Holds what a pay dialog needs for one trade: the context, whether the player may cancel it, the
 * purchase listener, and the listener told when the dialog is dismissed. HtSyBase builds one for
 * each showPayView; the pay screens themselves come from the channel adapter.
 */
package com.pelleza.sdk.pay.xinma;

import android.content.Context;
import android.content.DialogInterface;

import com.pelleza.net.YwPurchaseCallBackListener;

public class YwXinMaPayDialogCtrl {
    private final Context mContext;
    private final boolean mCancelable;
    private final YwPurchaseCallBackListener mPurchaseCallBackListener;
    private DialogInterface.OnDismissListener mOnDismissListener;

    public YwXinMaPayDialogCtrl(Context context, boolean cancelable, YwPurchaseCallBackListener listener) {
        mContext = context;
        mCancelable = cancelable;
        mPurchaseCallBackListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }
}
