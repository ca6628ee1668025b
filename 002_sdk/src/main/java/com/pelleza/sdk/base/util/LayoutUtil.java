/*
 * Builds rounded-rectangle GradientDrawables from a dp corner radius and ARGB colors, and pairs
 * two of them into a normal/pressed drawable through Config.getDrawable. Every stroked overload
 * starts from the fill-only shape and adds a border on top, so the corner and fill setup lives in
 * one method.
 */
package com.pelleza.sdk.base.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.pelleza.sdk.base.ui.Config;

public class LayoutUtil {
    //自定义圆角框
    public static GradientDrawable getRoundedRect(int round, int fillColor) {
        // Both gradient stops are the same color, so the top-to-bottom gradient renders as a flat
        // fill.
        GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{fillColor, fillColor});
        // The radius is given in dp and converted to pixels here.
        grad.setCornerRadius(Config.dpiToPx(round));
        return grad;
    }

    public static GradientDrawable getRoundedRect(int round, int fillColor, int strokeWidthDp, int strokeColor) {
        GradientDrawable grad = getRoundedRect(round, fillColor);
        grad.setStroke(Config.dpiToPx(strokeWidthDp), strokeColor);
        return grad;
    }

    //自定义圆角框
    public static GradientDrawable getRoundedRect(int round, int fillColor, float strokeWidthDp, int strokeColor) {
        GradientDrawable grad = getRoundedRect(round, fillColor);
        // The width goes to the float form of dpiToPx, so fractional dp values such as 0.5f reach
        // the conversion unchanged.
        grad.setStroke(Config.dpiToPx(strokeWidthDp), strokeColor);
        return grad;
    }

    //自定义选择器
    public static Drawable getRoundedRectSelector(int round,int fillColorNorm,int fillColorPressed){
        Drawable norm=getRoundedRect(round,fillColorNorm);
        Drawable pressed=getRoundedRect(round,fillColorPressed);
        return Config.getDrawable(norm,pressed);
    }

    //自定义带边框选择器
    public static Drawable getRoundedRectSelector(int round,int fillColorNorm,int fillColorPressed,float normalStrokeWidthDp,int normalStrokeColor){

        Drawable norm=getRoundedRect(round,fillColorNorm,normalStrokeWidthDp,normalStrokeColor);
        // Only the normal state gets the border; the pressed shape is fill-only, so the outline
        // disappears while pressed.
        Drawable pressed=getRoundedRect(round,fillColorPressed);
        return Config.getDrawable(norm,pressed);
    }

}
