/*
 * Connects the platform adapter to the OPPO game center SDK. showSelectLogin initialises the SDK,
 * closes the login dialog and calls oppoDologin. A successful SDK login leads to
 * doGetTokenAndSsoid, which sends the token, ssoid, channel and ad id to the backend through
 * onChannelLogin. Payment is delegated to OppoPay, and channel logout goes through the SDK exit
 * callback before the base logout runs.
 */
package com.pelleza.sdk.plat.oppo;

import android.app.Activity;
import android.widget.Toast;

import com.pelleza.net.HtSyConfig;
import com.pelleza.net.HtSyLog;
import com.pelleza.sdk.BaseLanguageUtils;
import com.pelleza.sdk.HtSyBase;
import com.pelleza.sdk.base.login.LoginManager;
import com.pelleza.sdk.pay.PayBase;
import com.pelleza.sdk.plat.PlatAdapter;
import com.pelleza.xutils.http.RequestParams;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class OppoAdapter extends PlatAdapter {
	public OppoAdapter(String platName) {
		super(platName);
		platCode = "oppo";
	}

	@Override
	public void showSelectLogin() {
		// GameCenterSDK.init runs here on every login attempt rather than in onCreate, so the SDK
		// is initialised just before doLogin.
		GameCenterSDK.init(HtSyConfig.getOppoAppSecret(), HtSyBase.getContext());
		HtSyLog.w("GameCenterSDK.init(HtSyConfig.getOppoAppSecret(),"
				+ " HtSyBase.getContext());");
		LoginManager.getInstance().closeDialog();
		HtSyLog.w("LoginManager.getInstance().closeDialog();");
		oppoDologin();
		HtSyLog.w("oppoDologin();");
	}

	@Override
	public void addLoginManner(Activity activity) {
	}

	@Override
	public boolean canAutoLogin() {
		return false;
	}

	@Override
	public void wxLogin() {

	}

	/**
	 * resultTip is the message from the doLogin success callback. It is only used as toast text
	 * after the backend login request has been issued.
	 */
	public void doGetTokenAndSsoid(final String resultTip) {
		GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
			@Override
			public void onSuccess(String resultMsg) {
				JSONObject object;
				try {
					object = new JSONObject(resultMsg);
					// Each field keeps its default when its key is absent. For
					// {"token":"t","ssoid":"s"} the request carries access_token t, ssoid s,
					// oppo_channel "0" and oppo_ad_id "".
					String access_token = "", ssoid = "";
					int channel = 0;
					String adId = "";
					if (object.has("token")) {
						access_token = object.getString("token");
					}
					if (object.has("ssoid")) {
						ssoid = object.getString("ssoid");
					}
					if (object.has("channel")) {
						channel = object.getInt("channel");
					}
					if (object.has("adId")) {
						adId = object.getString("adId");
					}

					RequestParams requestParams = new RequestParams();
					requestParams.addQueryStringParameter("access_token",
							access_token);
					requestParams.addQueryStringParameter("ssoid", ssoid);
					requestParams.addQueryStringParameter("oppo_channel", "" + channel);
					requestParams.addQueryStringParameter("oppo_ad_id", adId);
					onChannelLogin("user/oppo/login", requestParams, 17);

					Toast.makeText(HtSyBase.getContext(), resultTip,
							Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String resultMsg, int resultCode) {
				// A failed token fetch shows a localised generic text, while a failed doLogin
				// shows the SDK's own message.
				Toast.makeText(
						HtSyBase.getContext(),
						BaseLanguageUtils
								.getValue("登录失败"),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void closeDialog() {
		LoginManager.getInstance().closeDialog();
	}

	public void showPayView() throws InterruptedException {
		PayBase pay = new OppoPay(HtSyBase.getContext());
		pay.pay(HtSyBase.getInstance().getTradeInfo());
	}

	public void oppoDologin() {
		GameCenterSDK.getInstance().doLogin(HtSyBase.getContext(),
				new ApiCallback() {
					@Override
					public void onSuccess(String resultMsg) {
						doGetTokenAndSsoid(resultMsg);
					}

					@Override
					public void onFailure(String resultMsg, int resultCode) {
						Toast.makeText(HtSyBase.getContext(), resultMsg,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	public void onLogOut(final Activity activity) {
		GameCenterSDK.getInstance().onExit(activity, new GameExitCallback() {
			@Override
			public void exitGame() {
				// super is called so the base logout runs, because the override below would call
				// onLogOut again and open another exit flow.
				OppoAdapter.super.onChannelLogout(activity);
			}
		});
	}

	/**
	 * Routes every channel logout through the SDK exit callback first.
	 */
	protected void onChannelLogout(Activity activity) {
		onLogOut(activity);
	}
}
