/*
 * A card for list dialogs, built in code: an orange title strip, a white content area and a white
 * footer, stacked and centred on a full-screen layout. Callers fill titleLayout, contentLayout and
 * footLayout, set the three heights in dp, and give topLayout to the dialog. The content area has a
 * fixed pixel width, read back by callers from its layout params.
 */
package com.pelleza.sdk.base.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pelleza.sdk.base.login.ViewFrame;

public class SdkDialogFrame {
    public int titleHeightPx;
    public final FrameLayout topLayout;
    public final FrameLayout titleLayout;
    public final FrameLayout contentLayout;
    public final LinearLayout footLayout;

    public SdkDialogFrame(Context context) {
        Config.init(context);
        int width = Config.dpiToPx(Config.screenWidth > Config.screenHeight
                ? ViewFrame.FRAME_WIDTH_LANDSCAPE : ViewFrame.FRAME_WIDTH_PORTRAIT);
        width = Math.min(width, Config.screenWidth - Config.dpiToPx(20));
        float corner = Config.dpiToPx(8);

        topLayout = new FrameLayout(context);
        topLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams boxParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        boxParams.gravity = Gravity.CENTER;
        box.setLayoutParams(boxParams);
        GradientDrawable boxBg = new GradientDrawable();
        boxBg.setColor(Color.WHITE);
        boxBg.setCornerRadius(corner);
        box.setBackgroundDrawable(boxBg);
        topLayout.addView(box);

        titleLayout = new FrameLayout(context);
        GradientDrawable titleBg = new GradientDrawable();
        titleBg.setColor(0xFFFF7800);
        titleBg.setCornerRadii(new float[]{corner, corner, corner, corner, 0, 0, 0, 0});
        titleLayout.setBackgroundDrawable(titleBg);
        box.addView(titleLayout, new LinearLayout.LayoutParams(width, 0));

        contentLayout = new FrameLayout(context);
        contentLayout.setBackgroundColor(Color.WHITE);
        box.addView(contentLayout, new LinearLayout.LayoutParams(width, 0));

        footLayout = new LinearLayout(context);
        footLayout.setBackgroundColor(Color.WHITE);
        box.addView(footLayout, new LinearLayout.LayoutParams(width, 0));

        setTitleHeight(45);
        setContentHeight(200);
        setFootHeight(45);
    }

    public void setTitleHeight(float dp) {
        titleHeightPx = Config.dpiToPx(dp);
        titleLayout.getLayoutParams().height = titleHeightPx;
        titleLayout.requestLayout();
    }

    public void setContentHeight(float dp) {
        contentLayout.getLayoutParams().height = Config.dpiToPx(dp);
        contentLayout.requestLayout();
    }

    public void setFootHeight(float dp) {
        footLayout.getLayoutParams().height = Config.dpiToPx(dp);
        footLayout.requestLayout();
    }
}
