/*
 * Shows a notice popup before the user leaves or switches account, with text and two buttons
 * chosen by account type. It reuses the ViewFrame box but hides its title parts and fills the
 * content area with a close icon, a bold heading, a tip and two rounded buttons. One click handler
 * serves all three controls and sends each action to LoginManager: bind a phone, finish or cancel
 * login, or dismiss and switch account.
 */
package com.pelleza.sdk.base.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelleza.sdk.base.ui.Config;
import com.pelleza.sdk.base.util.UserLogManager;

/**
 * 账号提示悬浮框
 */

public class ViewHint extends ViewFrame implements View.OnClickListener {
    /**
     * Account type codes that the constructor and onClick switch on; any other value closes the
     * popup during construction.
     */
    public static final String TYPE_QQ = "QQ";
    public static final String TYPE_WX = "WX";
    public static final String TYPE_PHONE = "TEL";
    public static final String TYPE_TMP = "TMP";
    public static final String TYPE_TMP2TEL = "TMP2TEL";
    private String mType;
    /**
     * A boxed Boolean that onClick unboxes for phone types, so it must not be null when those
     * types are used.
     */
    private Boolean mIsAutoLogin;
    private TextView mButton1;
    private TextView mButton2;
    private ImageView mIvClose;
    /**
     * Normal and pressed backgrounds for the two buttons; each is built from two equal colour
     * stops, so it is solid, and has a 32 dp corner radius and a thin grey border.
     */
    private GradientDrawable mButtonNormal1;
    private GradientDrawable mButtonPress1;
    private GradientDrawable mButtonNormal2;
    private GradientDrawable mButtonPress2;
    /**
     * type must not be null, since switching on a null String throws NullPointerException. Views
     * are added in order: close row, heading, tip, first button, second button.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected ViewHint(Context context, String type, Boolean isAutoLogin) {
        super(context);
        // The inherited back button, title text and title row are hidden; the inherited close
        // button stays hidden as well.
        btnBack.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);
        layoutTitle.setVisibility(View.GONE);
        mType = type;
        mIsAutoLogin = isAutoLogin;
        mButtonNormal1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFF87423, 0xFFF87423});
        mButtonPress1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFD45F16, 0xFFD45F16});
        mButtonNormal1.setCornerRadius(Config.dpiToPx(32f));
        mButtonNormal1.setStroke(Config.dpiToPx(0.5f), 0XFFC2C2C2);
        mButtonPress1.setCornerRadius(Config.dpiToPx(32f));
        mButtonPress1.setStroke(Config.dpiToPx(0.5f), 0XFFC2C2C2);

        mButtonNormal2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0XFFA0A0AB, 0XFFA0A0AB});
        mButtonPress2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0XFF8B8B95, 0XFF8B8B95});
        mButtonNormal2.setCornerRadius(Config.dpiToPx(32f));
        mButtonNormal2.setStroke(Config.dpiToPx(0.5f), 0XFFC2C2C2);
        mButtonPress2.setCornerRadius(Config.dpiToPx(32f));
        mButtonPress2.setStroke(Config.dpiToPx(0.5f), 0XFFC2C2C2);

        // The inherited params are copied so the content area can start at the frame top instead
        // of 53 dp below it, since the title line is hidden.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutContent.getLayoutParams());
        layoutParams.topMargin = Config.dpiToPx(0f);
        layoutContent.setLayoutParams(layoutParams);
        layoutContent.setPadding(Config.dpiToPx(10f), 0, Config.dpiToPx(10f), 0);
        layoutContent.setOrientation(LinearLayout.VERTICAL);
        layoutContent.setGravity(Gravity.CENTER_HORIZONTAL);

        // A 40 dp row with 8 dp top and bottom padding holds the 25 dp close icon on the right.
        RelativeLayout closeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Config.dpiToPx(40f));
        closeLayout.setPadding(0, Config.dpiToPx(8f), 0, Config.dpiToPx(8f));
        closeLayout.setLayoutParams(closeLayoutParams);
        {
            ImageView closeImage = new ImageView(context);
            RelativeLayout.LayoutParams closeImageParams = new RelativeLayout.LayoutParams(Config.dpiToPx(25f), Config.dpiToPx(25f));
            closeImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeImage.setLayoutParams(closeImageParams);
            closeImage.setImageDrawable(Config.getDrawable("btn_close.png"));
            closeImage.setOnClickListener(this);
            mIvClose = closeImage;
            closeLayout.addView(mIvClose);
        }

        layoutContent.addView(closeLayout);

        {
            TextView titleHint = new TextView(context);
            titleHint.setText("重要提示");
            titleHint.setGravity(Gravity.CENTER);
            titleHint.setTextSize(18);
            titleHint.setTextColor(Color.BLACK);
            titleHint.getPaint().setFakeBoldText(true);
            layoutContent.addView(titleHint);
        }

        // The tip text is set later by the type switch.
        TextView tip = new TextView(context);

        tip.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvParams.setMargins(Config.dpiToPx(30f), Config.dpiToPx(25f), Config.dpiToPx(30f), Config.dpiToPx(25f));
        tip.setLayoutParams(tvParams);
        layoutContent.addView(tip);
        mButton1 = new TextView(context);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Config.dpiToPx(40f));
        layoutparams.setMargins(Config.dpiToPx(35f), 0, Config.dpiToPx(35f), 0);
        mButton1.setLayoutParams(layoutparams);

        // Config combines the normal and pressed drawables so the button changes colour while
        // touched.
        mButton1.setBackgroundDrawable(Config.getDrawable(mButtonNormal1, mButtonPress1));
        mButton1.setOnClickListener(this);
        mButton1.setTextColor(Color.WHITE);
        mButton1.setGravity(Gravity.CENTER);

        layoutContent.addView(mButton1);

        mButton2 = new TextView(context);
        LinearLayout.LayoutParams layoutparams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Config.dpiToPx(40f));
        layoutparams2.setMargins(Config.dpiToPx(35f), Config.dpiToPx(10f), Config.dpiToPx(35f), 0);
        mButton2.setLayoutParams(layoutparams2);

        mButton2.setBackgroundDrawable(Config.getDrawable(mButtonNormal2, mButtonPress2));

        mButton2.setTextColor(Color.WHITE);
        mButton2.setGravity(Gravity.CENTER);
        mButton2.setOnClickListener(this);
        layoutContent.addView(mButton2);
        // TMP asks to bind or give up the trial account; QQ and WX suggest binding a phone; PHONE
        // and TMP2TEL share one reminder to note the password.
        switch (type) {
            case TYPE_TMP:
                tip.setText("您的账号是试玩账号，且尚未绑定手机，退出账号会导致您无法找回此账号的数据。是否先绑定手机？");
                mButton1.setText("绑定手机");
                mButton2.setText("放弃账号");
                break;
            case TYPE_QQ:
                tip.setText("您的账号是QQ账号，下次登录需要使用同一个QQ账号登录。推荐您绑定手机，可以保护您的账号不易丢失。");
                mButton1.setText("绑定手机");
                mButton2.setText("退出账号");
                break;
            case TYPE_WX:
                tip.setText("您的账号是微信账号，下次登录需要使用同一个微信账号登录。推荐您绑定手机，可以保护您的账号不易丢失。");
                mButton1.setText("绑定手机");
                mButton2.setText("退出账号");
                break;

            case TYPE_PHONE:
            case TYPE_TMP2TEL:
                tip.setText("您的账号是手机账号，退出前请确认您已妥善记录密码。下次使用同一手机号登录可以继续游戏。");
                mButton1.setText("返回游戏");
                mButton2.setText("退出账号");
                break;
            // An unknown type dismisses the login UI at once, even though the view was already
            // built.
            default:
                LoginManager.getInstance().dismiss();
                break;
        }
    }

    /**
     * Identity checks pick the control, so only the three views this class registered are handled.
     */
    @Override
    public void onClick(View v) {
        if (v == mIvClose) {
            LoginManager.getInstance().dismiss();
        } else if (v == mButton1) {
            // Trial, QQ and WeChat accounts go to the phone registration view; phone accounts
            // either finish an automatic login or just close the popup.
            switch (mType) {
                case TYPE_TMP:
                case TYPE_WX:
                case TYPE_QQ:
                    LoginManager.getInstance().showPhoneRegisterView(true);
                    break;
                case TYPE_TMP2TEL:
                case TYPE_PHONE:
                    if (mIsAutoLogin) {
                        LoginManager.getInstance().completeLogin();
                    } else {
                        LoginManager.getInstance().dismiss();
                    }
                    break;
            }
        } else if (v == mButton2) {
            // The second button acts the same for every known type: log the switch, dismiss, then
            // switch account. Unknown types do nothing.
            switch (mType) {
                case TYPE_TMP:
                case TYPE_WX:
                case TYPE_QQ:
                case TYPE_PHONE:
                case TYPE_TMP2TEL:
                    // 015_切换账号悬浮框
                    UserLogManager.getInstance().sendLog("015_切换账号悬浮框");
                    LoginManager.getInstance().dismiss();
                    LoginManager.getInstance().switchAccount();
                    break;
            }
        }
    }
}
