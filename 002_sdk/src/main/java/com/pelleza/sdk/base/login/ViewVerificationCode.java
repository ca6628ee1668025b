/*
 * The "enter the verification code" screen that LoginManager names: its code field, and the
 * listener type its submit goes to. No screen builds it; LoginManager keeps the pending login on
 * the view's tag.
 */
package com.pelleza.sdk.base.login;

import android.content.Context;

public class ViewVerificationCode extends ViewFrame {

    public interface OnViewVerificationCode {
        void onSubmit(String code);
    }

    final InputBar inputBarCode;

    protected ViewVerificationCode(Context context) {
        super(context);
        inputBarCode = new InputBar(context, "");
        layoutContent.addView(inputBarCode.layoutTop);
    }
}
