/*
 * Base class for channel adapters. factory reads the configured channel code, maps it to an
 * adapter class name, loads that class through the base DexClassLoader and builds it through its
 * String constructor. Subclasses implement the login hooks and override the lifecycle and payment
 * defaults, which do nothing or return true. Pay views and login results are handed to the
 * LoginManager singleton. Back presses store the exit callbacks in fields, then either exit
 * straight away or ask first; onConfirmExitApp later reads the stored exit callback.
 */
package com.pelleza.sdk.plat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.pelleza.net.HtSyConfig;
import com.pelleza.net.HtSyEngine;
import com.pelleza.net.HtSyLog;
import com.pelleza.net.HtSyTradeInfo;
import com.pelleza.sdk.ApiServer;
import com.pelleza.sdk.BaseLanguageUtils;
import com.pelleza.sdk.HtSyBase;
import com.pelleza.sdk.base.HtSyLoading;
import com.pelleza.sdk.base.login.LoginManager;
import com.pelleza.xutils.http.RequestParams;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.ysdk.module.user.UserLoginRet;

import dalvik.system.DexClassLoader;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PlatAdapter {
	/**
	 * Each concrete adapter must implement these three login entry points.
	 */
	public abstract void addLoginManner(Activity activity);
	public abstract void showSelectLogin();
	public abstract void wxLogin();
	public  void qqLogin(){};
	public void logout(){}
	public void createRole(String roleId, String roleName){}
	public int getLoginRecord(UserLoginRet mUserLoginRet){
		return 0;
	}
	/**
	 * Both pay-mode checks return true here unless a subclass overrides them.
	 */
	public boolean alipayByWeb(){
		return true;
	}
	public boolean wxpayByWeb(){
		return true;
	}

	public boolean canAutoLogin(){
		return true;
	}
	public void afterAutoLogin(){}
	public void showPayView() throws InterruptedException{
		// The call is skipped while a dialog is already showing, so repeated taps do not stack
		// dialogs. initAll receives the stored listener, which stays null until the overload below
		// sets it.
		if(!LoginManager.getInstance().isShowDialog()){
			LoginManager.getInstance().initAll(HtSyBase.getActivity(),listener);
			LoginManager.getInstance().show();

			LoginManager.getInstance().ywShowPayView();
		}
	}

	private DialogInterface.OnDismissListener listener;

	/**
	 * The listener stays in the field, so later calls to the no-argument overload reuse it.
	 */
	public void showPayView(DialogInterface.OnDismissListener listener) throws InterruptedException{
		this.listener = listener;
		this.showPayView();
	}

	public void closeDialog(){

		LoginManager.getInstance().closeDialog();

	}
	/**
	 * The base constructor only sets platName, so platCode comes from the subclass; onBackPressed
	 * switches on this value.
	 */
	public String getPlatCode(){
		return platCode;
	}
	public void showBackRechangeView() throws InterruptedException{
		LoginManager.getInstance().ywShowBackRechange();
	}

	public void addYwLoginCommonParams(RequestParams params){
		params.addQueryStringParameter("auto_login_str",LoginManager.getInstance().getAutoLoginStr());
	}

	/**
	 * auto_login_str is added before sending. On success the JSON and the caller's resultCode go
	 * to onChannelLoginSuccess while the loading view shows the given text.
	 */
	public void onChannelLogin(String uri,RequestParams params,final int resultCode){
		addYwLoginCommonParams(params);
		ApiServer.send(HtSyBase.getContext(), uri, params, new ApiServer.CallBack() {
			@Override
			public void onApiSuccess(JSONObject json)  throws JSONException, InterruptedException {
					onChannelLoginSuccess(json, resultCode);
			}
		}, "登录中", HtSyLoading.getInstance());
	}

	public void onChannelLoginSuccess(JSONObject json,int resultCode){
		try {
			// The "data" value is itself a JSON string and is parsed a second time. Any failure is
			// printed, and doLogin is not called.
			JSONObject data = new JSONObject(json.getString("data"));
			LoginManager.getInstance().doLogin(resultCode,data,null,false);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * factory builds adapters reflectively through this signature, so every subclass needs a
	 * public constructor taking a String.
	 */
	public PlatAdapter(String platName){
		this.platName = platName;
	}

	public void init(){}

	public void setPurchase(HtSyTradeInfo info){
	}

	protected String platCode;
	public String platName;
	public static IWXAPI iwxapi;

	/**
	 * The instance is created once with the current activity and app id, but registerApp runs on
	 * every call.
	 */
	public static IWXAPI getIwxapi() {
		if (iwxapi == null) {
			iwxapi = WXAPIFactory.createWXAPI(HtSyBase.getActivity(), HtSyConfig.getWxAppId(), true);

		}
		iwxapi.registerApp(HtSyConfig.getWxAppId());
		return iwxapi;
	}

	/**
	 * The mapping takes two steps, code to index and then index to class. For example, "vivo"
	 * gives index 2, which gives VivoAdapter named "vivo". An unmatched code keeps index -1 and
	 * the default HtAdapter class and name.
	 */
	public static PlatAdapter factory(){
		String platCode = HtSyConfig.getPlatCode();
		String platName = "海豚";
		String className = "com.pelleza.sdk.plat.yw.HtAdapter";

		int index = -1;
		switch (platCode) {
			case "yyb" :{
				index = 0;
				break;
			}
			case "oppo" :{
				index = 1;
				break;
			}
			case "vivo" :{
				index = 2;
				break;
			}
			case "xiaomi" :{
				index = 3;
				break;
			}
			case "huawei" :{
				index = 4;
				break;
			}
			case "bzhan":{
				index = 5;
				break;

			}
		}

		switch(index){
			case 0 :{
				className = "com.pelleza.sdk.plat.yyb.YybAdapter";
				platName = "应用宝";
				break;
			}
			case 1:{
				className = "com.pelleza.sdk.plat.oppo.OppoAdapter";
				platName = "oppo";
				break;
			}

			case 2 :{
				className = "com.pelleza.sdk.plat.vivo.VivoAdapter";
				platName = "vivo";
				break;
			}
			case 3 :{
				className = "com.pelleza.sdk.plat.miui.MIUIAdapter";
				platName = "xiaomi";
				break;
			}
			case 4 :{
				className = "com.pelleza.sdk.plat.emui.EMUIAdapter";
				platName = "huawei";
				break;

			}
			case 5 :{
				className = "com.pelleza.sdk.plat.bilibili.BilibiliAdapter";
				platName = "bzhan";
				break;
			}
		}
		// If loading or construction throws, the exception is printed and null is returned.
		DexClassLoader dexClassLoader = HtSyBase.getBaseLoader();
		PlatAdapter adapter = null;
		try {
			Class<?> platClass =dexClassLoader.loadClass(className);
			adapter = (PlatAdapter)(platClass.getConstructor(String.class).newInstance(platName));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adapter;
	}

	public void doLogin(){}
	public void onCreate(Activity activity){}
	public void onResume(Activity activity){}
	public void onPause(Activity activity){}

	/**
	 * These callbacks are stored by onBackPressed and read later by onConfirmExitApp.
	 */
	private HtSyEngine.CustomDialogCallback customDialogCallback;
	private HtSyEngine.ExitAppCallback exitAppCallback;

	public void onBackPressed(Activity activity,HtSyEngine.CustomDialogCallback customDialogCallback, HtSyEngine.ExitAppCallback exitAppCallback){
		this.customDialogCallback = customDialogCallback;
		this.exitAppCallback = exitAppCallback;
		String platCode = getPlatCode();
		// These four codes exit without a prompt. Other codes show the caller's custom dialog if
		// one is given, and otherwise the built-in confirmation.
		switch (platCode){
			case "oppo":
			case "xiaomi":
			case "vivo":
			case "bzhan":{
				onChannelLogout(activity);
				break;
			}
			default:{

				if (customDialogCallback!=null){
					customDialogCallback.onCustomDialog(activity);
				}else{
					onNormalLogout(activity);
				}
				break;
			}
		}
	}
	/**
	 * This overload and the next one pass null for the callbacks they omit, which leads to the
	 * default handling.
	 */
	public void onBackPressed(Activity activity,HtSyEngine.ExitAppCallback exitAppCallback){
		this.onBackPressed(activity,null,exitAppCallback);
	}
	public void onBackPressed(Activity activity){
		this.onBackPressed(activity,null);
	}

	protected void onNormalLogout(final Activity activity){
		onNormalLogout(activity,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The positive button goes to the exit path; the negative button only closes the
				// dialog.
				switch (which){
					case DialogInterface.BUTTON_POSITIVE:
						onChannelLogout(activity);
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Both buttons share one listener, which tells them apart by the which argument.
	 */
	protected void onNormalLogout(final Activity activity,DialogInterface.OnClickListener clickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(BaseLanguageUtils.getValue("退出游戏"))
				.setMessage(BaseLanguageUtils.getValue("是否退出游戏？"))
				.setPositiveButton(BaseLanguageUtils.getValue("确定"), clickListener)
				.setNegativeButton(BaseLanguageUtils.getValue("继续游戏"), clickListener)
				.create()
				.show();
	}

	protected void onChannelLogout(final Activity activity){
		// With a null activity nothing happens.
		if (activity!=null) {
			onConfirmExitApp(activity);
		}

	}

	public void onConfirmExitApp(Activity activity){
		HtSyLog.w("确认退出");
		// A stored exit callback replaces the default shutdown entirely. Otherwise the user is
		// taken offline, the activity finishes, and System.exit ends the process.
		if (this.exitAppCallback!=null){
			this.exitAppCallback.onConfirmExitApp(activity);
		}else{
			LoginManager.getInstance().offLine();
			activity.finish();
			System.exit(0);
		}
	}
	public void onStop(Activity activity){}
	public void onDestroy(Activity activity){}
	public void onRestart(Activity activity){}
	public void onNewIntent(Activity activity,Intent intent){}
	public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data){}
}
