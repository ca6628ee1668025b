/*
 * The confirm shown when the player backs out of the pay screen: the title asks "你确认不充值吗?",
 * a line says "充值是通往变强的必经之路", and two buttons follow: 离开 (leave) and 立即充值 (pay
 * now). 离开 and the frame's back button share the back listener; 立即充值 uses the recharge
 * listener.
 */
package com.pelleza.sdk.base.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelleza.sdk.BaseLanguageUtils;
import com.pelleza.sdk.base.login.ViewFrame;

/**
 * Built entirely in the constructor on the base frame's layoutContent; callers then set the title
 * with setTipTitleText and attach both listeners, since neither button does anything until its
 * listener is set.
 */
public class ViewBackRechange extends ViewFrame {
    private final Button btnLeave;
    private final Button btnRechange;

    public ViewBackRechange(Context context) {
        super(context);
        TextView tvMsg = newTextView(16, 0xFF707070);
        tvMsg.setText(BaseLanguageUtils.getValue("充值是通往变强的必经之路"));
        tvMsg.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 40 dp above and 50 dp below the message separate it from the title and from the
        // button row.
        msgParams.topMargin = Config.dpiToPx(40);
        msgParams.bottomMargin = Config.dpiToPx(50);
        layoutContent.addView(tvMsg, msgParams);

        LinearLayout layoutBtn = new LinearLayout(context);
        layoutBtn.setGravity(Gravity.CENTER);
        layoutContent.addView(layoutBtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // The three colours are text, normal fill and pressed fill: 离开 is grey text on white that
        // turns light grey when pressed, and 立即充值 is white text on orange that turns a lighter
        // orange.
        btnLeave = newButton(context, BaseLanguageUtils.getValue("离开"), 0xFF8D8D8D, 0xFFFFFFFF, 0xFFE7E7E7);
        btnRechange = newButton(context, BaseLanguageUtils.getValue("立即充值"), 0xFFFFFFFF, 0xFFFF7900, 0xFFFF9738);
        layoutBtn.addView(btnLeave);
        // newButton already gave each button LinearLayout.LayoutParams, and addView keeps them, so
        // the following cast holds and puts a 10 dp gap between the two buttons.
        layoutBtn.addView(btnRechange);
        ((LinearLayout.LayoutParams) btnRechange.getLayoutParams()).leftMargin = Config.dpiToPx(10);
    }

    @SuppressWarnings("deprecation")
    private Button newButton(Context context, String text, int textColor, int color, int colorPressed) {
        Button btn = new Button(context);
        btn.setText(text);
        btn.setTextColor(textColor);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(18));
        // Zero padding lets the 18 dp text fit the 40 dp height without the default button padding
        // clipping it.
        btn.setPadding(0, 0, 0, 0);
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(color);
        normal.setCornerRadius(Config.dpiToPx(3));
        // Both states get the same thin grey outline, so only the fill changes when the button is
        // pressed.
        normal.setStroke(Config.dpiToPx(0.5f), 0xFF8D8D8D);
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(colorPressed);
        pressed.setCornerRadius(Config.dpiToPx(3));
        pressed.setStroke(Config.dpiToPx(0.5f), 0xFF8D8D8D);
        StateListDrawable bg = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, and the empty set matches
        // anything, so the pressed state must be added first or it would never show.
        bg.addState(new int[]{android.R.attr.state_pressed}, pressed);
        bg.addState(new int[]{}, normal);
        btn.setBackgroundDrawable(bg);
        btn.setLayoutParams(new LinearLayout.LayoutParams(Config.dpiToPx(130), Config.dpiToPx(40)));
        return btn;
    }

    public void setTipTitleText(String text) {
        // A thin wrapper that hands the text to the base frame's title.
        setTitleText(text);
    }

    /**
     * The back button and 离开 both run this listener.
     */
    @Override
    public void setBackOnClickListener(View.OnClickListener listener) {
        // The frame's own back button keeps this listener, and 离开 receives the same instance, so
        // both taps run the same code.
        super.setBackOnClickListener(listener);
        btnLeave.setOnClickListener(listener);
    }

    public void setRechangeOnClickListener(View.OnClickListener listener) {
        btnRechange.setOnClickListener(listener);
    }
}
