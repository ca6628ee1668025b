/*
 * The "enter the verification code" screen: a code field and a 确定 button that hands the typed
 * code to the listener. LoginManager keeps the pending login on the view's tag.
 */
package com.pelleza.sdk.base.login;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelleza.sdk.BaseLanguageUtils;
import com.pelleza.sdk.base.ui.Config;

public class ViewVerificationCode extends ViewFrame {

    public interface OnViewVerificationCode {
        void onSubmit(String code);
    }

    final InputBar inputBarCode;

    @SuppressWarnings("deprecation")
    protected ViewVerificationCode(Context context, final OnViewVerificationCode listener) {
        super(context);
        setTitleText(BaseLanguageUtils.getValue("请输入验证码"));
        inputBarCode = new InputBar(context, "");
        inputBarCode.edtInput.setHint(BaseLanguageUtils.getValue("验证码"));
        layoutContent.addView(inputBarCode.layoutTop);
        addNormalLine(context, layoutContent, 0.5f);

        Button btnSubmit = newButton(16, 0xFFFFFFFF);
        btnSubmit.setText(BaseLanguageUtils.getValue("确定"));
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(0xFFFF7800);
        normal.setCornerRadius(Config.dpiToPx(32f));
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(0xFFEA6E00);
        pressed.setCornerRadius(Config.dpiToPx(32f));
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, pressed);
        bg.addState(new int[]{}, normal);
        btnSubmit.setBackgroundDrawable(bg);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Config.dpiToPx(40));
        params.topMargin = Config.dpiToPx(24);
        layoutContent.addView(btnSubmit, params);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideImm(inputBarCode.edtInput);
                listener.onSubmit(inputBarCode.edtInput.getText().toString().trim());
            }
        });
    }
}
