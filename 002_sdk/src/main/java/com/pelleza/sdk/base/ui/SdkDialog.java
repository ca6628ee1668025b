/*
 * The window every SDK screen is shown in: a title-less dialog whose transparent window fills the
 * screen, so the screens draw their own centred cards. getDialog dims the game behind it;
 * getTransparentDialog does not. Dialogs that are showing are remembered, so onActivityDestroy can
 * close them before their activity goes away.
 */
package com.pelleza.sdk.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class SdkDialog extends Dialog {

    private static final List<SdkDialog> mShowing = new ArrayList<SdkDialog>();

    private SdkDialog(Context context, boolean dim) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        if (dim) {
            window.setDimAmount(0.5f);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public static Dialog getDialog(Context context) {
        return new SdkDialog(context, true);
    }

    public static Dialog getTransparentDialog(Context context) {
        return new SdkDialog(context, false);
    }

    /**
     * Closes every SDK dialog still showing; called when the game's activity is destroyed.
     */
    public static void onActivityDestroy() {
        for (SdkDialog dialog : new ArrayList<SdkDialog>(mShowing)) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mShowing.clear();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mShowing.add(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mShowing.remove(this);
    }
}
