/*
 * Binds the platform adapter to YSDKApi. Lifecycle and intent callbacks are forwarded to the SDK,
 * QQ and WX login go through YSDKApi.login, and results arrive in the singleton YybUserListener
 * registered by addLoginManner. Two static fields link the parts: login sets isLoginAction so the
 * listener knows a notification answers a user action, and the listener stores a successful login
 * in currentYybUser, which getParams reads for every server request. After a server login or a
 * saved auto login, submitDbOrders resends every order kept in the local database.
 */
package com.pelleza.sdk.plat.yyb;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelleza.net.HtSyLog;
import com.pelleza.sdk.ApiServer;
import com.pelleza.sdk.HtSyBase;
import com.pelleza.sdk.base.data.AppInfo;
import com.pelleza.sdk.base.login.LoginManager;
import com.pelleza.sdk.base.util.TextUtil;
import com.pelleza.sdk.db.SQLiteImpl;
import com.pelleza.sdk.pay.YybPay;
import com.pelleza.sdk.plat.PlatAdapter;
import com.pelleza.xutils.http.RequestParams;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用宝 SDK相关支持接口
 */
public class YybAdapter extends PlatAdapter {

	public YybAdapter(String platName) {
		super(platName);
		this.platCode = "yyb";
	}

	/**
	 * Last successful YSDK login, set only by YybUserListener; getParams reads it without a check,
	 * so it must be non-null before any call.
	 */
	protected static UserLoginRet currentYybUser = null;
	/**
	 * True from login until the next login notification, so only a user-started login sends
	 * user/yyb/login and shows toasts.
	 */
	protected static boolean isLoginAction = false;

	@Override
	public void onCreate(final Activity act) {
		YSDKApi.onCreate(act);
    // Also hands the launching intent to the SDK, as onNewIntent does for later intents.
    YSDKApi.handleIntent(act.getIntent());
	}

	@Override
	public void onResume(Activity act) {
		YSDKApi.onResume(act);
	}

	@Override
	public void onPause(Activity act) {
		YSDKApi.onPause(act);
	}

	@Override
	public void onStop(Activity act) {
		YSDKApi.onStop(act);
	}

	@Override
	public void onDestroy(Activity act) {
		YSDKApi.onDestroy(act);
	}

	@Override
	public void onRestart(Activity act) {
		YSDKApi.onRestart(act);
	}

	@Override
	public void onNewIntent(Activity act, Intent intent) {
		YSDKApi.handleIntent(intent);
	}

	@Override
	public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
    	YSDKApi.onActivityResult(requestCode, resultCode, data);
	}




	@Override
	public void closeDialog() {
		super.closeDialog();
		LoginManager.getInstance().closeYybDialog();
	}

	@Override
	public void showSelectLogin() {
		LoginManager lm = LoginManager.getInstance();
		lm.closeDialog();
		lm.yybShowSelectLogin();
	}

	@Override
	public void addLoginManner(final Activity act) {
    	YSDKApi.setUserListener(YybUserListener.getInstance());
	}

	@Override
	public void wxLogin() {
		HtSyLog.w("YybAdapter.wxLogin");
		this.login(ePlatform.WX);
	}

	public ePlatform getPlatform() {
		// Falls back to ePlatform.None when the stored record's flag is not 0; otherwise maps its
		// platform number through ePlatform.getEnum.
		ePlatform platform = ePlatform.None;
		UserLoginRet record = new UserLoginRet();
		YSDKApi.getLoginRecord(record);
		if (record.flag == 0) {
			platform = ePlatform.getEnum(record.platform);
		}

		return platform;
	}

	@Override
	public void qqLogin() {
		HtSyLog.w("YybAdapter.qqLogin");
		this.login(ePlatform.QQ);
	}

	@Override
	public void showPayView() throws InterruptedException {
		
		HtSyLog.w("\"=======================>应用宝\"" );

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("pack_name", AppInfo.getAppProcessName(HtSyBase.getContext()));
		params.addQueryStringParameter("money", HtSyBase.getInstance().getTradeInfo().money);

		// The server decides the route: official_pay_only true sends the current trade to YybPay,
		// otherwise the base adapter's payment view is shown. Nothing is paid until this request
		// answers.
		ApiServer.send(HtSyBase.getContext(), "pay/util/config", params, new ApiServer.CallBack() {
			
			@Override
			public void onApiSuccess(JSONObject response)  throws JSONException, InterruptedException {
				JSONObject data = response.getJSONObject("data");
				boolean isOfficialPayOnly = data.getBoolean("official_pay_only");
				
				if(isOfficialPayOnly){
					YybPay.getInstance().pay(HtSyBase.getInstance().getTradeInfo());
				}else{
					YybAdapter.super.showPayView();
				}
				
			}
		}, "充值中");

	}

	@Override
	public int getLoginRecord(UserLoginRet userLoginRet) {
		// Always reports 0 and leaves the passed record untouched.
		return 0;
	}

	public void login(ePlatform pf) {
		isLoginAction = true;
    	YSDKApi.login(pf);
	}

	@Override
	public void afterAutoLogin() {
		// Without a stored login that has an open id there is nothing to save, so the server call
		// is skipped.
		if (currentYybUser == null || TextUtil.isEmpty(currentYybUser.open_id)) {
			return;
		}

		ApiServer.send(HtSyBase.getContext(), "user/yyb/save_login_info", getParams(),
				new ApiServer.CallBack() {

					@Override
					public void onApiSuccess(JSONObject response)  throws JSONException {
						HtSyLog.w("afterAutoLogin.onApiSuccess" + "保存成功"); 
						submitDbOrders();
					}

				}, "正在登录中");
	}

	@Override
	public void logout() {
		YSDKApi.logout();
	}

	public static RequestParams getParams() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("open_id", currentYybUser.open_id);
		params.addQueryStringParameter("access_token", currentYybUser.getAccessToken());
		params.addQueryStringParameter("pay_token", currentYybUser.getPayToken());
		params.addQueryStringParameter("pf", currentYybUser.pf);
		params.addQueryStringParameter("pfkey", currentYybUser.pf_key);
		// A platform of 1 is sent as QQ and every other value as WX.
		if (currentYybUser.platform == 1) {
			params.addQueryStringParameter("user_type", "QQ");
		} else {
			params.addQueryStringParameter("user_type", "WX");
		}
		return params;
	}
	
	public static void submitDbOrders() {
		// A null cursor sends nothing; rows with an empty order_no are skipped, and every other
		// order is passed to YybPay.callBackSendServer with false.
		Cursor cursor = SQLiteImpl.selectAllOrders(HtSyBase.getContext());
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String orderNo = cursor.getString(cursor.getColumnIndex("order_no"));
				if (!TextUtils.isEmpty(orderNo)) {
					YybPay.getInstance().callBackSendServer(orderNo, false);
				}
			}
			cursor.close();
		}
	}


	public static class YybUserListener implements UserListener {
	    protected static YybUserListener _instance = null;

	    /**
	     * Lazily created synchronized singleton, so addLoginManner always registers the same
	     * listener.
	     */
	    public static synchronized YybUserListener getInstance() {
	        if (_instance == null) {
	            _instance = new YybUserListener();
	        }
	        return _instance;
	    }

	    public void OnLoginNotify(UserLoginRet userLoginRet) {
			// A flag of 0 stores the login even when no action is pending, which afterAutoLogin
			// later reads; the server login runs only for a pending action.
			if (userLoginRet.flag == 0) {
				currentYybUser = userLoginRet;
				if (YybAdapter.isLoginAction) {
					ApiServer.send(HtSyBase.getContext(), "user/yyb/login", YybAdapter.getParams(),
					                new ApiServer.CallBack() {
					                    
					                    @Override
					                    public void onApiSuccess(JSONObject response) throws JSONException {
											// The data field is read as a string and parsed again,
											// then handed to LoginManager.doLogin before pending
											// orders are resubmitted.
											JSONObject data = new JSONObject(response.getString("data"));
											LoginManager.getInstance().doLogin(6, data, null, false);
											Toast.makeText(HtSyBase.getContext(), "登录成功", Toast.LENGTH_SHORT).show();
											YybAdapter.submitDbOrders();
					                        
					                    }
					                }, "正在登录中");
				}
			} else {
				if (YybAdapter.isLoginAction) {
	                // A failed user login is shown as a toast; a failure with no pending action is
	                // only logged.
	                Toast.makeText(HtSyBase.getContext(), loginError(userLoginRet.flag), Toast.LENGTH_SHORT).show();
	            } else {
	            	HtSyLog.w("登录失败: " + loginError(userLoginRet.flag));
	            }
			}

			// Cleared after every notification, success or failure, so a later SDK notification
			// without a new login call is not treated as a user action.
			if (YybAdapter.isLoginAction) {
				// 重置操作
				YybAdapter.isLoginAction = false;
			}
		}

	    public void OnWakeupNotify(WakeupRet wakeupRet) {}

	    public void OnRelationNotify(UserRelationRet userRelationRet) {}

	    public static String loginError(int flag) {
			// Maps a YSDK login flag to a user message; unlisted flags give the unknown-flag text
			// with the number appended, so flag 9 gives "未知flag:9".
			String msg;
			switch (flag) {
				case 0: {
					msg = "成功";
					break;
				}
				case 1001: {
					msg = "用户取消授权，请重试";
					break;
				}
				case 1002: {
					msg = "QQ登录失败，请重试";
					break;
				}
				case 1004: {
					msg = "手机未安装手Q，请安装后重试";
					break;
				}
				case 1005: {
					msg = "手机手Q版本太低，请升级后重试";
					break;
				}
				case 1003: {
					msg = "QQ登录失败，请重试";
					break;
				}
				case 2000: {
					msg = "手机未安装微信，请安装后重试";
					break;
				}
				case 2001: {
					msg = "手机微信版本太低，请升级后重试";
					break;
				}
				case 2002: {
					msg = "用户取消授权，请重试";
					break;
				}
				case 2003: {
					msg = "用户拒绝了授权，请重试";
					break;
				}
				case 2004: {
					msg = "微信登录失败，请重试";
					break;
				}
				case 3100: {
					msg = "您尚未登录或者之前的登录已过期，请重试";
					break;
				}
				case 3101: {
					msg = "您的账号没有进行实名认证，请实名认证后重试";
					break;
				}
				default: {
					msg = "未知flag:" + flag;
				}
			}
			return msg;
	    }
	}

}
