/*
 * A "正在切换账号..." notice that LoginManager lays over its screens. It starts hidden.
 */
package com.pelleza.sdk.base.login;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelleza.sdk.BaseLanguageUtils;

public class ViewSwitchUser extends ViewBase {

    @SuppressWarnings("deprecation")
    public ViewSwitchUser(Context context) {
        super(context);
        TextView tv = newTextView(16, 0xFFFFFFFF);
        tv.setText(BaseLanguageUtils.getValue("正在切换账号..."));
        tv.setGravity(Gravity.CENTER);
        int padding = dpToPx(15);
        tv.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(dpToPx(6));
        tv.setBackgroundDrawable(bg);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        layoutAll.addView(tv, params);
        layoutAll.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        layoutAll.setVisibility(View.GONE);
    }
}
