/*
 * The SMS code input row: a number field and a 获取验证码 button that carries the screen's click
 * listener. After a code is sent, startCountDownForGetCode disables the button and counts the
 * seconds down on it once a second, on the main thread; at 0 the button reads 获取验证码 again and
 * can be pressed.
 */
package com.pelleza.sdk.base.login;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelleza.sdk.BaseLanguageUtils;
import com.pelleza.sdk.Constant;
import com.pelleza.sdk.base.ui.Config;

public class InputBarPhoneCode extends InputBar {
    public final TextView btnGetCode;
    private final String mTextGetCode;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mSecondsLeft;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mSecondsLeft <= 0) {
                btnGetCode.setText(mTextGetCode);
                btnGetCode.setEnabled(true);
                return;
            }
            btnGetCode.setText(mSecondsLeft + "s");
            mSecondsLeft--;
            mHandler.postDelayed(this, 1000);
        }
    };

    @SuppressWarnings("deprecation")
    public InputBarPhoneCode(Context context, View.OnClickListener onClickGetCode) {
        super(context, "");
        edtInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        mTextGetCode = BaseLanguageUtils.getValue("获取验证码");
        btnGetCode = new TextView(context);
        btnGetCode.setText(mTextGetCode);
        btnGetCode.setGravity(Gravity.CENTER);
        btnGetCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
        btnGetCode.setTextColor(Config.getColorStateList(Constant.COLOR_ORANGE, 0xFFD45F16, 0xFFB4B4B4));
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(Config.dpiToPx(3));
        bg.setStroke(Config.dpiToPx(0.5f), Constant.COLOR_ORANGE);
        btnGetCode.setBackgroundDrawable(bg);
        btnGetCode.setPadding(Config.dpiToPx(8), 0, Config.dpiToPx(8), 0);
        btnGetCode.setOnClickListener(onClickGetCode);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                Config.dpiToPx(BAR_HEIGHT - 10));
        params.leftMargin = Config.dpiToPx(5);
        layoutTop.addView(btnGetCode, params);
    }

    public void startCountDownForGetCode(int seconds) {
        mHandler.removeCallbacks(mTick);
        mSecondsLeft = seconds;
        btnGetCode.setEnabled(false);
        mTick.run();
    }
}
