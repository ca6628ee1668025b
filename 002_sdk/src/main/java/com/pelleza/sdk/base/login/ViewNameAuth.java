/*
 * Builds a real-name verification form inside the ViewFrame layout: a bordered box holding a name
 * field and a numeric ID field, a notice that includes the app name, and a rounded submit button.
 * The constructor wires the submit view to onClick, which runs local checks and then posts the
 * name and ID through ApiServer to user/user/name_auth. On a successful response, the returned
 * user becomes the current user in UserInfo, LoginManager and HealthGameManager, and the flow then
 * returns to the game. Otherwise the server's message is shown.
 */
package com.pelleza.sdk.base.login;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelleza.sdk.ApiServer;
import com.pelleza.sdk.BaseLanguageUtils;
import com.pelleza.sdk.base.ctrl.HealthGameManager;
import com.pelleza.sdk.base.data.AppInfo;
import com.pelleza.sdk.base.data.UserInfo;
import com.pelleza.sdk.base.ui.Config;
import com.pelleza.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewNameAuth extends ViewFrame implements View.OnClickListener {
	public ViewNameAuth(Context context) {
		super(context);
		mContext = context;
		Config.init(context);
		btnBack.setVisibility(View.VISIBLE);
		
		setTitleText("实名认证");
		
		LinearLayout inputParentLayout = new LinearLayout(context);
		// Transparent fill with a 0.5 dp light grey border and 4 dp corners, so the two input rows
		// read as one outlined box, split by the line that addNormalLine adds.
		GradientDrawable inputParentBg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				0x00FFFFFF , 0x00FFFFFF});
		inputParentBg.setStroke(Config.dpiToPx(0.5f),  0xFFCFCFCF);
		inputParentBg.setCornerRadius(Config.dpiToPx(4));
		inputParentLayout.setBackgroundDrawable(inputParentBg);
		
		LinearLayout layoutInput1 = new LinearLayout(context);
		LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,// MATCH_PARENT
				LayoutParams.WRAP_CONTENT);// WRAP_CONTENT
		layoutInput1.setLayoutParams(paramsLin);
		layoutInput1.setOrientation(LinearLayout.VERTICAL);
		layoutInput1.setGravity(Gravity.CENTER);

		inputParentLayout.addView(layoutInput1);

		layoutContent.addView(inputParentLayout);
		
		// 真实姓名
		inputBarRealName = new InputBarUser(context, "");
		inputBarRealName.edtInput.setHint(BaseLanguageUtils.getValue("请输入真实姓名"));
		layoutInput1.addView(inputBarRealName.layoutTop);
		addNormalLine(context, layoutInput1, 0.5f);
		// 身份证号码
		inputBarId = new InputBarUser(context, "");
		// The ID row uses a text input type, for the check character X, and hides btnDrop, which
		// the name row keeps.
		inputBarId.edtInput.setInputType(InputType.TYPE_CLASS_TEXT);
		inputBarId.edtInput.setHint(BaseLanguageUtils.getValue("请输入身份证号码"));
		inputBarId.btnDrop.setVisibility(View.GONE);
		layoutInput1.addView(inputBarId.layoutTop);
		
		LinearLayout layoutSubmit = new LinearLayout(context);
		LinearLayout.LayoutParams paramsLin1 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,// MATCH_PARENT
				LayoutParams.WRAP_CONTENT);// WRAP_CONTENT
		paramsLin1.topMargin = Config.dpiToPx(10);
		layoutSubmit.setLayoutParams(paramsLin1);
		layoutSubmit.setOrientation(LinearLayout.VERTICAL);
		
		TextView tips = new TextView(context);
		String msg = "根据国家相关规定，" + AppInfo.getAppName(mContext) + "已开启实名认证，完成实名认证的玩家才能登录游戏，请大家尽快完成实名认证。身份信息仅用于实名，平台不保留。";
		tips.setText(msg);
		layoutSubmit.addView(tips);
		
		// 提交按钮
		TextView btn = new TextView(context);
		LinearLayout.LayoutParams paramsLin2 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,// MATCH_PARENT
				LayoutParams.WRAP_CONTENT);// WRAP_CONTENT
		paramsLin2.topMargin = Config.dpiToPx(24);
		btn.setLayoutParams(paramsLin2);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
		btn.setTextColor(0xFFFFFFFF);
		btn.setText(BaseLanguageUtils.getValue("提交"));
		btn.setGravity(Gravity.CENTER);
		btn.setPadding(0, Config.dpiToPx(10), 0, Config.dpiToPx(10));
		GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				0xFFFF7800, 0xFFFF7800 });
		GradientDrawable gd2 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				0xFFEA6E00 , 0xFFEA6E00});
		// Two orange shades with 32 dp corners and no stroke are combined by Config.getDrawable to
		// form the submit background.
		gd.setCornerRadius(Config.dpiToPx(32));
		gd.setStroke(0, 0x00);
		gd2.setCornerRadius(Config.dpiToPx(32));
		gd2.setStroke(0, 0x00);
		btn.setBackgroundDrawable(Config.getDrawable(gd, gd2));
		btnSubmit = btn;
		btnSubmit.setOnClickListener(this);
		layoutSubmit.addView(btnSubmit);

		layoutContent.addView(layoutSubmit);
	}

	private int topMargin = 0;

	final Context mContext;
	InputBarPwd inputBarPwd;
	final InputBarUser inputBarRealName;
	final InputBarUser inputBarId;
	final TextView btnSubmit;
	public Button closeBtn;

	@Override
	public void onClick(View v) {
		if (v == btnSubmit) {
			onBtnSubmitClick();
		} else if (v == closeBtn) {
			LoginManager.getInstance().dismiss();
		}
	}

	/**
	 * The checks run before any network call. An empty name stops with a toast. The ID passes on
	 * length alone, 15 to 18 characters, so 17 passes and 14 or 19 fails; its characters are not
	 * checked beyond the field's number input type.
	 */
	protected void onBtnSubmitClick() {
		String name = inputBarRealName.edtInput.getText().toString();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(mContext, "请输入真实姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		
		String idNumber = inputBarId.edtInput.getText().toString();
		if (idNumber.length() < 15 || idNumber.length() > 18) {
			Toast.makeText(mContext, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
			return;
		}

		
		// The ID is sent as a body parameter and the name as a query-string parameter of the same
		// request.
		RequestParams params = new RequestParams();
        params.addBodyParameter("id_number", idNumber);
        params.addQueryStringParameter("real_name", name);
       
        // 提交实名认证请求
        ApiServer.send(mContext, "user/user/name_auth", params, 
        		new ApiServer.CallBack() {
			@Override
			public void onApiSuccess(JSONObject jsonObject) throws JSONException {
				// data is read as a string and parsed again as JSON before code is tested. A
				// response whose data is absent or not JSON object text therefore throws
				// JSONException out of this callback even when code signals failure, and no msg
				// toast is shown.
				int code = jsonObject.getInt("code");
				JSONObject data =  new JSONObject(jsonObject.getString("data"));
				// Success requires both code 1 and a user_id in data; anything else shows the
				// server's msg.
				if  (code == 1 && data.has("user_id")) {//成功
					//保存参数
					UserInfo user = UserInfo.parseFromServer(data);
					UserInfo.setCurrentUser(user);
					
					// setCurrentUser and LoginManager.setUser receive the same object, so both
					// hold the verified user before backToGame runs.
					LoginManager.getInstance().setUser(user);
					//同步更新HealthGameManager中user，使后面的防沉迷逻辑不需要执行拿user的逻辑
					HealthGameManager.getInstance().setUser(user);

					Toast.makeText(mContext, "实名认证成功", Toast.LENGTH_LONG).show();
					
					LoginManager.getInstance().backToGame();
				} else  {//失败
					String message = jsonObject.getString("msg");
					Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
					return;
				}
			}
		},"验证中...");
	}
}
