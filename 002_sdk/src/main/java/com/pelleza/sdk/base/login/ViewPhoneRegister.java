/*
 * Builds a phone form (phone number, password, SMS code) with a submit button and a continue-game
 * button, and sends it to either the register or the bind endpoint. setIsBind switches the title,
 * the submit label and the visibility of the continue button. The same isBind flag then decides
 * which SMS code type onClick requests and which endpoint onBtnSubmitClick calls. Binding only
 * goes to the bind endpoint for non-temporary users; otherwise the register endpoint is used and
 * the returned user is logged in. Both success callbacks reset isBind to false, so callers must
 * call setIsBind(true) again before each binding session.
 */
package com.pelleza.sdk.base.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelleza.sdk.ApiServer;
import com.pelleza.sdk.BaseLanguageUtils;
import com.pelleza.sdk.Validate;
import com.pelleza.sdk.base.HtSyLoading;
import com.pelleza.sdk.base.data.UserInfo;
import com.pelleza.sdk.base.data.UserType;
import com.pelleza.sdk.base.ui.Config;
import com.pelleza.sdk.base.util.UserLogManager;
import com.pelleza.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号注册 / 绑定
 */
public final class ViewPhoneRegister extends ViewFrame implements View.OnClickListener{
    final Context mContext;
    final TextView btnSubmit;
    final TextView btnContinueGame;
    final LinearLayout layoutInputContainer;
    final InputBarUser inputBarPhone;
    final InputBarPhoneCode inputBarPhoneCode;
    InputBarPwd inputBarPwd;
    /**
     * Set only by setIsBind and cleared by both success callbacks; onClick, onBtnSubmitClick and
     * the callbacks all read it.
     */
    private boolean isBind = false; //true：绑定操作，false：正常注册

    private int topMargin = 0;


    /**
     * Returns the stored flag, so the result always equals the argument. The continue-game button
     * shows only in bind mode; in register mode it is GONE and the submit button takes the whole
     * row.
     */
    public boolean setIsBind(boolean isBind){
        this.isBind = isBind;
        if(isBind){
            setTitleText("手机号绑定");
            btnSubmit.setText(BaseLanguageUtils.getValue("绑定"));
            btnContinueGame.setVisibility(View.VISIBLE);
        }else{
            setTitleText("手机号注册");
            btnSubmit.setText(BaseLanguageUtils.getValue("注册"));
            btnContinueGame.setVisibility(View.GONE);
        }
        return this.isBind;
    }

    public ViewPhoneRegister(Context context) {
        super(context);
        mContext = context;

        // Runs before every Config.dpiToPx call in this constructor.
        Config.init(context);
        btnBack.setVisibility(View.VISIBLE);

        LinearLayout layoutContainer;
        layoutContainer = new LinearLayout(context);
        // Both colours have no alpha byte, so the fill is fully transparent and only the grey
        // stroke and rounded corners draw.
        GradientDrawable gdContainer = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffffff, 0xffffff});
        gdContainer.setStroke(Config.dpiToPx(0.5f), 0xFFCFCFCF);
        gdContainer.setCornerRadius(Config.dpiToPx(4.0f));
        layoutContainer.setBackgroundDrawable(gdContainer);

        layoutInputContainer = new LinearLayout(context);
        LinearLayout.LayoutParams lpLayoutContainer = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpLayoutContainer.topMargin = Config.dpiToPx(1.0f);
        layoutInputContainer.setLayoutParams(lpLayoutContainer);
        layoutInputContainer.setOrientation(LinearLayout.VERTICAL);
        layoutInputContainer.setGravity(Gravity.CENTER);
        layoutContainer.addView(layoutInputContainer);
        layoutContent.addView(layoutContainer);

        // Reuses the user-name input bar for the phone number, with its dropdown button hidden.
        inputBarPhone = new InputBarUser(context, "");
        inputBarPhone.edtInput.setHint(BaseLanguageUtils.getValue("请输入手机号"));
        inputBarPhone.btnDrop.setVisibility(View.GONE);
        layoutInputContainer.addView(inputBarPhone.layoutTop);
        addNormalLine(context, layoutInputContainer, 0.5f);

        inputBarPwd = new InputBarPwd(context, "");
        inputBarPwd.edtInput.setHint(BaseLanguageUtils.getValue("请输入6~18位的密码"));
        layoutInputContainer.addView(inputBarPwd.layoutTop);
        addNormalLine(context, layoutInputContainer, 0.5f);

        // Receives this view, and onClick recognises its btnGetCode, so SMS code requests are
        // routed through this class.
        inputBarPhoneCode = new InputBarPhoneCode(context, this);
        layoutInputContainer.addView(inputBarPhoneCode.layoutTop);

        layoutContainer = new LinearLayout(context);
        LinearLayout.LayoutParams lpLayoutSubmit = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpLayoutSubmit.topMargin = Config.dpiToPx(24.0f);
        layoutContainer.setLayoutParams(lpLayoutSubmit);
        layoutContainer.setOrientation(LinearLayout.HORIZONTAL);
        // A transparent drawable 16dp wide, shown only between children, gives a 16dp gap between
        // the two buttons.
        ShapeDrawable ds = new ShapeDrawable();
        ds.setIntrinsicWidth(Config.dpiToPx(16.0f));
        ds.getPaint().setColor(Color.TRANSPARENT);
        layoutContainer.setDividerDrawable(ds);
        layoutContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        TextView btn = new TextView(context);//继续游戏按钮
        btn.setText(BaseLanguageUtils.getValue("继续游戏"));
        // Width 0 with weight 1 on both buttons splits the row in half; a GONE button gives its
        // share to the other one.
        LinearLayout.LayoutParams lpBtn = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpBtn.weight = 1.0f;
        btn.setLayoutParams(lpBtn);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16.0f));
        btn.setTextColor(0xFF868687);
        btn.setGravity(Gravity.CENTER);
        btn.setPadding(0, Config.dpiToPx(10.0f), 0, Config.dpiToPx(10.0f));
        GradientDrawable gdBtnNormal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFFFFFFF, 0xFFFFFFFF});
        GradientDrawable gdBtnPressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFF4F0F0, 0xFFF4F0F0});
        gdBtnNormal.setCornerRadius(Config.dpiToPx(32.0f));
        gdBtnNormal.setStroke(Config.dpiToPx(0.5f), 0xFFC2C2C2);
        gdBtnPressed.setCornerRadius(Config.dpiToPx(32.0f));
        gdBtnPressed.setStroke(Config.dpiToPx(0.5f), 0xFFC2C2C2);
        btn.setBackgroundDrawable(Config.getDrawable(gdBtnNormal, gdBtnPressed));
        btnContinueGame = btn;
        btnContinueGame.setOnClickListener(this);
        layoutContainer.addView(btnContinueGame);

        // The constructor never sets this button's text; it stays blank until setIsBind sets it to
        // the bind or register label.
        btn = new TextView(context);//注册按钮
        lpBtn = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpBtn.weight = 1.0f;
        btn.setLayoutParams(lpBtn);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16.0f));
        btn.setTextColor(0xFFFFFFFF);
        btn.setGravity(Gravity.CENTER);
        btn.setPadding(0, Config.dpiToPx(10.0f), 0, Config.dpiToPx(10.0f));
        gdBtnNormal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFFF7800, 0xFFFF7800});
        gdBtnPressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFEA6E00, 0xFFEA6E00});
        gdBtnNormal.setCornerRadius(Config.dpiToPx(32.0f));
        gdBtnNormal.setStroke(0, 0);
        gdBtnPressed.setCornerRadius(Config.dpiToPx(32.0f));
        gdBtnPressed.setStroke(0, 0);
        btn.setBackgroundDrawable(Config.getDrawable(gdBtnNormal, gdBtnPressed));
        btnSubmit = btn;
        btnSubmit.setOnClickListener(this);
        layoutContainer.addView(btnSubmit);
        layoutContent.addView(layoutContainer);
    }

    @Override
    public void onClick(View view) {
        if (view == inputBarPhoneCode.btnGetCode) {
            // Uses the same condition as onBtnSubmitClick, so the SMS code type ("bind" or "reg")
            // matches the endpoint the submit will call.
            if(isBind && !UserType.isTemporaryUser()){
                sendPhoneCode(mContext, "bind", inputBarPhone, inputBarPhoneCode);
            }else{
                sendPhoneCode(mContext, "reg", inputBarPhone, inputBarPhoneCode);
            }

        } else if (view == btnSubmit) {//注册
            onBtnSubmitClick();

        } else if (view == btnContinueGame) {

            //继续游戏 直接放行
            LoginManager.getInstance().completeLogin();
        }
    }

    /**
     * Checks run in order and the first failure shows a toast and sends nothing. Third-platform
     * users skip the password rule, so even an empty password passes for them. For other users,
     * lengths 6 and 18 pass and 5 or 19 fail.
     */
    protected void onBtnSubmitClick() {
        final String phoneNumber = inputBarPhone.edtInput.getText().toString();
        final String pwd = inputBarPwd.edtInput.getText().toString();
        final String phoneCode = inputBarPhoneCode.edtInput.getText().toString();
        if (!Validate.isMobilePhoneNumber(phoneNumber)) {
            Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else if (!UserType.isThirdPlatformUser() && (pwd.length() < 6 || pwd.length() > 18)) {
            Toast.makeText(mContext, "请输入6~18位的密码", Toast.LENGTH_SHORT).show();
        } else if (phoneCode.length() <= 0) {
            Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("phone_number", phoneNumber);
            params.addQueryStringParameter("phone_code", phoneCode);

            //绑定的时候用
            if(isBind) {
                // Added whenever isBind is true, so a temporary user in bind mode also sends
                // bind_token to the register endpoint.
                params.addQueryStringParameter("bind_token", UserInfo.getCurrentUser().oauthToken);
            }

            if(isBind && !UserType.isTemporaryUser()){
                //临时用户不予此方法走绑定流程
                invokeBindApi(params);
            }else{
                // The password goes only to registration and as a body parameter; the bind request
                // carries just the phone, the code and bind_token.
                params.addBodyParameter("pwd", pwd);
                invokeRegisterApi(params);
            }
        }
    }

    //注册
    private void invokeRegisterApi(RequestParams params) {
        UserLogManager.getInstance().sendLog("005_注册");
        ApiServer.send(mContext, "user/phone/register", params, new ApiServer.CallBack() {
            @Override
            public void onApiSuccess(JSONObject data) throws JSONException {

                // The payload's "data" field holds a JSON string that is parsed again here; a
                // missing or invalid field throws before the login or the toasts run.
                JSONObject user = new JSONObject(data.getString("data"));
                UserLogManager.getInstance().sendLog("006_注册请求成功");
                // The user is logged in before the toast and the reset, so the flow continues even
                // if this view is discarded.
                LoginManager.getInstance().doLogin(LoginManager.ACTION_LOGIN_PHONE, user, null, false);
                // isBind is read when the response arrives, so a temporary user in bind mode,
                // served by the register endpoint, sees the bind-success message.
                if(isBind){
                    Toast.makeText(mContext, "绑定成功", Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(mContext, "注册成功", Toast.LENGTH_LONG).show();
                }
                // Clears the mode and all three inputs so the next use starts blank. Title and
                // button labels keep their old text until setIsBind is called again.
                isBind = false;
                inputBarPhone.edtInput.setText("");
                inputBarPwd.edtInput.setText("");
                inputBarPhoneCode.edtInput.setText("");
            }
        }, isBind ? "绑定中..." : "注册中...", HtSyLoading.getInstance());
    }

    //绑定
    private void invokeBindApi(RequestParams params){

        UserLogManager.getInstance().sendLog("009_绑定");
        ApiServer.send(mContext, "user/phone/bind", params, new ApiServer.CallBack() {
            @Override
            public void onApiSuccess(JSONObject data) throws JSONException {
                new JSONObject(data.getString("data"));
                UserLogManager.getInstance().sendLog("010_绑定请求成功");
                Toast.makeText(mContext, "绑定成功", Toast.LENGTH_LONG).show();

                //绑定成功后清除需要绑定的标记
                UserInfo userInfo = LoginManager.getInstance().getUser();
                // The cleared flag is written to both UserInfo's current user and LoginManager so
                // that both hold the same state.
                userInfo.isNeedToBindCall = false;
                userInfo.isFirstLogin = false; // ViewAccount reads isNeedToBindCall only after the first login
                UserInfo.setCurrentUser(userInfo);
                LoginManager.getInstance().setUser(userInfo);

                // Unlike registration, the input fields are not cleared here; only the flag is
                // reset after returning to the game.
                LoginManager.getInstance().backToGame();
                isBind = false;
            }
        }, "绑定中...", HtSyLoading.getInstance());
    }
}
