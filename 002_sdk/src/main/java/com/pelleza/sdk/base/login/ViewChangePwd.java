/*
 * Builds a forgot-password screen where the user resets the password by phone. It holds a phone
 * field, a new-password field and an SMS code field inside a rounded border, plus a submit button.
 * The view is its own click listener: it receives the submit button directly and is passed to
 * InputBarPhoneCode for the get-code button. Get-code validates the phone number, asks the server
 * to send a change_pwd code and starts the countdown on success. Submit validates all three fields
 * in order, sends the reset request, and on success returns through LoginManager.showBack.
 */
package com.pelleza.sdk.base.login;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelleza.sdk.ApiServer;
import com.pelleza.sdk.BaseLanguageUtils;
import com.pelleza.sdk.Validate;
import com.pelleza.sdk.base.ui.Config;
import com.pelleza.sdk.base.util.UserLogManager;
import com.pelleza.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewChangePwd extends ViewFrame implements View.OnClickListener {
	Context mContext;
	InputBarUser inputBarPhone;
	InputBarPwd inputBarPwd;
	InputBarPhoneCode inputBarPhoneCode;
	private int topMargin = 0;
	TextView btnSubmit;

	 public ViewChangePwd(Context context) {
		super(context);
		mContext = context;
		Config.init(context);

		btnBack.setVisibility(View.VISIBLE);
		setTitleText("忘记密码");
		LinearLayout inputParentLayout = new LinearLayout(context);
		// Both gradient colors are fully transparent, so only the 0.5dp grey stroke and 4dp
		// corners show.
		GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM,
				new int[] { 0x00ffffff, 0x00ffffff });
		gd.setStroke(Config.dpiToPx(0.5f), 0xffcfcfcf);
		gd.setCornerRadius(Config.dpiToPx(4));
		inputParentLayout.setBackgroundDrawable(gd);
		LinearLayout inputLayout = new LinearLayout(context);
		LinearLayout.LayoutParams paramsLin5 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		inputLayout.setLayoutParams(paramsLin5);
		inputLayout.setOrientation(LinearLayout.VERTICAL);
		inputLayout.setGravity(Gravity.CENTER);
		inputParentLayout.addView(inputLayout);
		layoutContent.addView(inputParentLayout);
		inputBarPhone = new InputBarUser(context, "");

		inputBarPhone.edtInput.setHint(BaseLanguageUtils.getValue("手机号"));
		inputBarPhone.btnDrop.setVisibility(View.GONE);
		inputLayout.addView(inputBarPhone.layoutTop);

		addNormalLine(mContext, inputLayout, 0.5f);

		inputBarPwd = new InputBarPwd(context, "");
		inputBarPwd.edtInput.setHint(BaseLanguageUtils.getValue("请输入6~18位新密码"));
		inputLayout.addView(inputBarPwd.layoutTop);
		addNormalLine(mContext, inputLayout, 0.5f);

		// Passing this lets the code bar route clicks here; onClick picks out the get-code button
		// by comparing with btnGetCode.
		inputBarPhoneCode = new InputBarPhoneCode(context, this);
		inputLayout.addView(inputBarPhoneCode.layoutTop);
		inputBarPhoneCode.edtInput.setHint("验证码");

		LinearLayout layoutSubmit = new LinearLayout(context);
		LinearLayout.LayoutParams paramsLin4 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		paramsLin4.topMargin = 0;
		layoutSubmit.setLayoutParams(paramsLin4);
		layoutSubmit.setOrientation(LinearLayout.VERTICAL);
		TextView btn = new TextView(context);
		LinearLayout.LayoutParams paramsLin3 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		paramsLin3.topMargin = Config.dpiToPx(24);
		btn.setLayoutParams(paramsLin3);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
		btn.setTextColor(android.graphics.Color.WHITE);
		btn.setText(BaseLanguageUtils.getValue("提交"));
		btn.setGravity(Gravity.CENTER);
		btn.setPadding(0, Config.dpiToPx(10), 0, Config.dpiToPx(10));
		GradientDrawable gd1 = new GradientDrawable(Orientation.TOP_BOTTOM,
				new int[] { 0xffff7800, 0xffff7800 });
		GradientDrawable gd2 = new GradientDrawable(Orientation.TOP_BOTTOM,
				new int[] { 0xffea6e00, 0xffea6e00 });
		// A large 32dp radius on both states gives the button rounded ends, and setStroke(0, 0)
		// leaves it without a border.
		gd1.setCornerRadius(Config.dpiToPx(32f));
		gd1.setStroke(0, 0);
		gd2.setCornerRadius(Config.dpiToPx(32f));
		gd2.setStroke(0, 0);
		btn.setBackgroundDrawable(Config.getDrawable(gd1, gd2));
		btnSubmit = btn;
		btnSubmit.setOnClickListener(this);
		layoutSubmit.addView(btnSubmit);
		layoutContent.addView(layoutSubmit);
	}

	@Override
	public void onClick(View v) {
		// Identity comparison, so any other view routed here is ignored.
		if (v == inputBarPhoneCode.btnGetCode)
		{
			onBtnGetCodeClick();
		} else if (v == btnSubmit) {
			onBtnSubmitClick();
		}
	}

	protected void onBtnGetCodeClick() {
		// The raw, untrimmed text goes to Validate.isMobilePhoneNumber, so surrounding spaces are
		// part of what it checks.
		String phoneNumber = inputBarPhone.edtInput.getText().toString();
		if (!Validate.isMobilePhoneNumber(phoneNumber)) {
			Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		} else {
			// Logged before the request is sent, so it records the attempt whether or not sending
			// succeeds.
			UserLogManager.getInstance().sendLog("013_发送验证码change_pwd");
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("phone_number", phoneNumber);
			// Phone and code_type travel as query parameters, requesting a code of type change_pwd
			// for this reset flow.
			params.addQueryStringParameter("code_type", "change_pwd");
			ApiServer.send(mContext, "user/phone/send_code", params,
					new ApiServer.CallBack() {
						@Override
						public void onApiSuccess(JSONObject json)
								throws JSONException {
							UserLogManager.getInstance().sendLog("014_发送验证码成功change_pwd");
							Toast.makeText(mContext, "验证码发送成功",
									Toast.LENGTH_SHORT).show();
							// The countdown starts only inside the success callback, with 50 as
							// its argument; a request that never reaches onApiSuccess does not
							// start it here.
							inputBarPhoneCode.startCountDownForGetCode(50);
						}
					}, "正在发送验证码...");
		}
	}

	protected void onBtnSubmitClick() {
		String phoneNumber = inputBarPhone.edtInput.getText().toString();
		String pwd = inputBarPwd.edtInput.getText().toString();
		String phoneCode = inputBarPhoneCode.edtInput.getText().toString();
		// Checks run in order and stop at the first failure with one toast: phone format, then
		// password length 6 to 18 inclusive (5 or 19 characters are rejected), then a non-empty
		// code. The code is not checked for length or digits.
		if (!Validate.isMobilePhoneNumber(phoneNumber)) {
			Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		} else if (pwd.length() < 6 || pwd.length() > 18) {
			Toast.makeText(mContext, "请输入6~18位的新密码", Toast.LENGTH_SHORT)
					.show();
		} else if (phoneCode.length() <= 0) {
			Toast.makeText(mContext, "请重新输入验证码", Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("phone_number", phoneNumber);
			params.addQueryStringParameter("phone_code", phoneCode);
			params.addQueryStringParameter("change_method", "phone_code");
			// The new password goes in the request body, while phone, code and change_method ride
			// in the query string, keeping the password out of the URL.
			params.addBodyParameter("pwd", pwd);
			ApiServer.send(mContext, "user/user/change_pwd", params,
					new ApiServer.CallBack() {
						@Override
						public void onApiSuccess(JSONObject json)
								throws JSONException {
							Toast.makeText(mContext, "密码修改成功",
									Toast.LENGTH_LONG).show();
							// After the success toast, showBack leaves this screen.
							LoginManager.getInstance().showBack();
						}
					}, "正在修改密码...");
		}
	}

}
