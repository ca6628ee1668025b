/*
 * Builds the forgotten-password screen in two states chosen by setType. In TYPE_FORGOT_PWD it
 * shows a prefilled account field and a send button; in TYPE_FORGOT_PWD_REPEAT it hides the field
 * and offers a mailbox button plus a resend button. The constructor builds every view once with
 * login-style defaults, and setType then restyles them and reveals parts. Clicks go to an
 * OnViewForgetPsdListener set through setOnLoginViewListener; with no listener set, nothing
 * happens. The account name is carried in the static LoginManager.mCurrentUserName: submit writes
 * it, while setType, resend and the mailbox action read it.
 */
package com.pelleza.sdk.base.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelleza.net.HtSyConfig;
import com.pelleza.sdk.BaseLanguageUtils;
import com.pelleza.sdk.base.ui.Config;

/**
 * 类说明：忘记密码
 */
public final class ViewForgetPsd extends ViewFrame {

    final Context mContext;
    final InputBarUser inputBarUser;
    final TextView btnSubmit;
    final TextView tvMailHint;
    final TextView btnSendRepeat;

    /**
     * Always 0 here; it is applied as the top margin of the hint text row.
     */
    private int topMargin = 0;
    /**
     * Defaults to TYPE_FORGOT_PWD, so submit acts as the first step even before setType restyles
     * the screen.
     */
    private int type = TYPE_FORGOT_PWD;


    /**
     * Type codes are compared with ==. Any other value given to setType is stored but changes no
     * views; submit then does nothing, and resend still forwards that value.
     */
    protected static int TYPE_FORGOT_PWD = 9;
    protected static int TYPE_FORGOT_PWD_REPEAT = 10;
    /**
     * Dispatches by view identity, and only when a listener is set. In the first step, submit
     * copies the field text into LoginManager.mCurrentUserName before notifying, so later steps
     * reuse it; in the repeat step, submit opens the mailbox instead. Resend sends the stored name
     * rather than the field, which is hidden in the repeat state. The password argument is always
     * empty.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mOnViewForgetPsdListener != null) {
                if (v == btnSubmit) {
                    if (type == TYPE_FORGOT_PWD) {
                        LoginManager.mCurrentUserName = inputBarUser.edtInput.getText().toString();
                        mOnViewForgetPsdListener.onClickSubmit(ViewForgetPsd.this, type, LoginManager.mCurrentUserName, "");
                    } else if (type == TYPE_FORGOT_PWD_REPEAT) {
                        doEnterMailBox();
                    }
                } else if (v == btnSendRepeat) {
                    mOnViewForgetPsdListener.onClickSubmit(ViewForgetPsd.this, type, LoginManager.mCurrentUserName, "");
                }
            }
        }
    };

    public ViewForgetPsd(Context context) {
        super(context);
        mContext = context;
        // Runs before any of the Config.dpiToPx and Config.getDrawable calls below.
        Config.init(context);
        btnBack.setVisibility(View.VISIBLE);
        setTitleImage("base_login_title_login.png");

        //input
        LinearLayout inputParentLayout = new LinearLayout(context);
        // A transparent fill with a thin gray outline and 4 dp corners wraps the bordered input
        // block.
        GradientDrawable inputParentBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0x00ffffff, 0x00ffffff});
        inputParentBg.setStroke(Config.dpiToPx(0.5f), 0xFFCFCFCF);
        inputParentBg.setCornerRadius(Config.dpiToPx(4));
        inputParentLayout.setBackgroundDrawable(inputParentBg);

        LinearLayout layoutInput = new LinearLayout(context);
        LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsLin.topMargin = Config.dpiToPx(1);
        layoutInput.setLayoutParams(paramsLin);
        layoutInput.setOrientation(LinearLayout.VERTICAL);
        layoutInput.setGravity(Gravity.CENTER);
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0, 0});
        gd.setCornerRadius(Config.dpiToPx(3));
        gd.setStroke(Config.dpiToPx(1), InputBar.COLOR_LINE);
        layoutInput.setBackgroundDrawable(gd);
        inputParentLayout.addView(layoutInput);
        layoutContent.addView(inputParentLayout);

        inputBarUser = new InputBarUser(context);
        inputBarUser.edtInput.setHint(BaseLanguageUtils.getValue("请输入" + HtSyConfig.getCompanyName() + "手游会员账号"));
        // The field is not focusable, so it only shows the name that setType copies in from
        // LoginManager.mCurrentUserName.
        inputBarUser.edtInput.setFocusable(false);

        layoutInput.addView(inputBarUser.layoutTop);

        LinearLayout layoutProtocol = new LinearLayout(context);
        LinearLayout.LayoutParams paramsLin1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutProtocol.setLayoutParams(paramsLin1);
        layoutProtocol.setOrientation(LinearLayout.HORIZONTAL);


        TextView tvProto = new TextView(context);
        LinearLayout.LayoutParams paramsLin2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Config.dpiToPx(33));
        paramsLin2.topMargin = topMargin;
        tvProto.setLayoutParams(paramsLin2);
        tvProto.setPadding(0, 0, 0, 0);
        tvProto.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12));
        tvProto.setTextColor(0xFFffa5a5);
        tvProto.setText(BaseLanguageUtils.getValue("会员规章协议"));
        // Hidden until setType shows it with the message for the current step.
        tvProto.setVisibility(View.GONE);
        tvMailHint = tvProto;
        layoutProtocol.addView(tvMailHint);
        layoutContent.addView(layoutProtocol);

        LinearLayout layoutSubmit = new LinearLayout(context);
        LinearLayout.LayoutParams paramsLin3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsLin3.topMargin = 0;
        layoutSubmit.setLayoutParams(paramsLin3);
        layoutSubmit.setOrientation(LinearLayout.VERTICAL);

        TextView btn = new TextView(context);
        LinearLayout.LayoutParams paramsLin4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsLin4.topMargin = Config.dpiToPx(24f);
        btn.setLayoutParams(paramsLin4);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
        btn.setTextColor(Color.WHITE);
        btn.setText(BaseLanguageUtils.getValue("登入"));
        btn.setGravity(Gravity.CENTER);//居中
        btn.setPadding(0, Config.dpiToPx(10), 0, Config.dpiToPx(10));
        GradientDrawable gd1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xFFff7800, 0xFFff7800});
        GradientDrawable gd2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xFFea6e00, 0xFFea6e00});
        gd1.setCornerRadius(Config.dpiToPx(32));
        gd1.setStroke(0, 0);
        gd2.setCornerRadius(Config.dpiToPx(32));
        gd2.setStroke(0, 0);
        // The two fills, the second slightly darker, are combined by Config.getDrawable into the
        // button background; 32 dp corners give a pill shape until setType replaces it.
        btn.setBackgroundDrawable(Config.getDrawable(gd1, gd2));
        btnSubmit = btn;
        btnSubmit.setOnClickListener(onClick);
        layoutSubmit.addView(btnSubmit);
        layoutContent.addView(layoutSubmit);

        TextView btnSendRe = new TextView(context);
        LinearLayout.LayoutParams paramsLin5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsLin5.topMargin = Config.dpiToPx(10f);
        btnSendRe.setLayoutParams(paramsLin5);
        btnSendRe.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
        btnSendRe.setTextColor(0xFF8D8D8D);
        btnSendRe.setText(BaseLanguageUtils.getValue("重发信件"));
        btnSendRe.setGravity(Gravity.CENTER);//居中
        btnSendRe.setPadding(0, Config.dpiToPx(10f), 0, Config.dpiToPx(10f));
        // Hidden until setType switches to TYPE_FORGOT_PWD_REPEAT.
        btnSendRe.setVisibility(View.GONE);
        GradientDrawable gd3 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xFFffffff, 0xFFffffff});
        GradientDrawable gd21 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xFFE7E7E7, 0xFFE7E7E7});
        gd3.setCornerRadius(Config.dpiToPx(32));
        gd3.setStroke(Config.dpiToPx(0.5f), 0xFF8D8D8D);
        gd21.setCornerRadius(Config.dpiToPx(32));
        gd21.setStroke(Config.dpiToPx(0.5f), 0xFF8D8D8D);
        btnSendRe.setBackgroundDrawable(Config.getDrawable(gd3, gd21));
        btnSendRepeat = btnSendRe;
        btnSendRepeat.setOnClickListener(onClick);
        layoutContent.addView(btnSendRepeat);
    }

    protected int getType() {
        return type;
    }

    /**
     * Call this after construction to configure a step. Each call only adds changes and never
     * reverts the other state's changes. For example, switching to TYPE_FORGOT_PWD after
     * TYPE_FORGOT_PWD_REPEAT leaves the input row hidden and the resend button visible.
     */
    protected void setType(int i) {
        type = i;
        if (type == TYPE_FORGOT_PWD) {
            setTitleImage("base_login_title_forgotpwd.png");

            // Replaces the constructor's layout: fixed 40 dp height, 25 dp top margin, and 3 dp
            // corners instead of 32.
            LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(40));
            paramsLin.topMargin = Config.dpiToPx(25);
            btnSubmit.setLayoutParams(paramsLin);
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0xFFff7800, 0xFFff7800});
            GradientDrawable gd2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0xFFea6e00, 0xFFea6e00});
            gd.setCornerRadius(Config.dpiToPx(3));
            gd2.setCornerRadius(Config.dpiToPx(3));
            btnSubmit.setBackgroundDrawable(Config.getDrawable(gd, gd2));
            btnSubmit.setText(BaseLanguageUtils.getValue("送信"));

            tvMailHint.setVisibility(View.VISIBLE);
            tvMailHint.setText(BaseLanguageUtils.getValue("将会向您注册填写的email信箱中发送信件"));
            tvMailHint.setFocusable(false);

            // Hides the drop-down and, below, the clear button, since the field only shows the
            // prefilled name.
            inputBarUser.btnDrop.setVisibility(View.GONE);

            inputBarUser.edtInput.setHint(BaseLanguageUtils.getValue("请输入" + HtSyConfig.getCompanyName() + "科技手游会员账号"));
            // Prefills the name saved by an earlier screen or submit; it may be null if nothing
            // has set it.
            inputBarUser.edtInput.setText(LoginManager.mCurrentUserName);
            inputBarUser.enableClearBtn(false);
        } else if (type == TYPE_FORGOT_PWD_REPEAT) {
            setTitleImage("base_login_title_forgotpwd.png");

            LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(40));
            paramsLin.topMargin = Config.dpiToPx(25);
            btnSubmit.setLayoutParams(paramsLin);
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0xFFff7800, 0xFFff7800});
            GradientDrawable gd2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0xFFea6e00, 0xFFea6e00});
            gd.setCornerRadius(Config.dpiToPx(3));
            gd2.setCornerRadius(Config.dpiToPx(3));
            btnSubmit.setBackgroundDrawable(Config.getDrawable(gd, gd2));
            btnSubmit.setText(BaseLanguageUtils.getValue("登录信箱"));

            tvMailHint.setVisibility(View.VISIBLE);
            // This message is set as a fixed string, unlike the other texts, which go through
            // BaseLanguageUtils.getValue.
            tvMailHint.setText("Mail has been sent to.Please login to reset password.");
            tvMailHint.setFocusable(false);

            // Hides the whole input row; from here the name exists only in
            // LoginManager.mCurrentUserName, which resend and the mailbox action use.
            inputBarUser.layoutTop.setVisibility(View.GONE);


            btnSendRepeat.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the stored name and the current type to onEnterMailBox; does nothing when no listener
     * is set.
     */
    private void doEnterMailBox() {
        if (mOnViewForgetPsdListener != null) {
            mOnViewForgetPsdListener.onEnterMailBox(this, LoginManager.mCurrentUserName, type);
        }
    }


    /**
     * onClickSubmit receives the current type so one handler can serve both the first send and a
     * resend; psd is always an empty string from this view.
     */
    protected interface OnViewForgetPsdListener {
        //确定点击
        void onClickSubmit(ViewForgetPsd view, int type, String name, String psd);

        //登录邮箱
        void onEnterMailBox(ViewForgetPsd view, String name, int type);
    }

    /**
     * Holds a single listener: a later call to the setter replaces it, and null turns off all
     * click handling.
     */
    private OnViewForgetPsdListener mOnViewForgetPsdListener = null;

    protected void setOnLoginViewListener(OnViewForgetPsdListener listener) {
        mOnViewForgetPsdListener = listener;
    }

}
