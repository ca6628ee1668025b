/*
 * Acts as the game-facing entry point of the SDK: the constructor fills shared static state (game
 * info, ids, region, platform adapter), and later calls forward to the chosen PlatAdapter or to
 * LoginManager, or post a server log request. The host activity must forward its lifecycle
 * callbacks so that the adapter, the accelerometer listener and the floating ball stay in step:
 * onResume registers and shows, and onPause unregisters and hides. Login wraps the caller's
 * listener so plugin and timing state is handled before each result is forwarded. Role and server
 * events first record the server id locally, then send their request. Runtime permission checks
 * keep earlier denials in per-permission SharedPreferences, so a later request can fall back to a
 * settings help dialog.
 */
package com.pelleza.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.GameReportHelper;
import com.pelleza.net.DialogError;
import com.pelleza.net.HtSyAuthListener;
import com.pelleza.net.HtSyConfig;
import com.pelleza.net.HtSyEngine;
import com.pelleza.net.HtSyException;
import com.pelleza.net.HtSyGameInfo;
import com.pelleza.net.HtSyLog;
import com.pelleza.net.HtSySwitchAccountListener;
import com.pelleza.net.HtSyTradeInfo;
import com.pelleza.net.MarketChannel;
import com.pelleza.net.RequestPermissionListenter;
import com.pelleza.net.SPUtils;
import com.pelleza.net.YwHaiWaiListener;
import com.pelleza.net.YwPayResultListener;
import com.pelleza.net.YwPurchaseCallBackListener;
import com.pelleza.net.YwWXEntryActivity;
import com.pelleza.sdk.base.HtSyLoading;
import com.pelleza.sdk.base.ctrl.ExInvokeCtrl;
import com.pelleza.sdk.base.data.AppInfo;
import com.pelleza.sdk.base.data.OverSeasUserGameDataHelper;
import com.pelleza.sdk.base.data.TouTiaoBean;
import com.pelleza.sdk.base.data.UserGameDataItem;
import com.pelleza.sdk.base.login.LoginManager;
import com.pelleza.sdk.base.login.ServerLogManager;
import com.pelleza.sdk.base.login.ViewYybLogin;
import com.pelleza.sdk.base.login.YwRoleManager;
import com.pelleza.sdk.base.ui.SdkDialog;
import com.pelleza.sdk.base.ui.floatview.FloatBallManager;
import com.pelleza.sdk.base.util.TextUtil;
import com.pelleza.sdk.http.RequestQueueManager;
import com.pelleza.sdk.pay.xinma.YwXinMaPayDialogCtrl;
import com.pelleza.sdk.plat.PlatAdapter;
import com.pelleza.xutils.http.RequestParams;

import java.util.List;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static fields hold the live instance and its configuration, so constructing a second instance
 * replaces what getInstance, getPlatAdapter and getGameInfo return for every caller.
 */
public class HtSyBase extends HtSyEngine {
	public static final String SDK_VERSION = "1.6.0";
	/**
	 * Set only by onWindowFocusChanged; awakeMainActivity reads it to decide whether to push a
	 * focus-gained call to the activity.
	 */
	protected boolean mainActivityHasFocus = false;
	private static PlatAdapter mPlatAdapter;
	public static YwWXEntryActivity entryActivity;
	private static HtSyGameInfo gameInfo;
	private HtSyTradeInfo mHtSyTradeInfo;
	private YwXinMaPayDialogCtrl mXinMaPayDialogCtrl = null;
	private HtSyTradeInfo mTradeInfo = null;
	private YwPurchaseCallBackListener mPurchaseCallBackListener = null;
	private DialogInterface.OnDismissListener PayOnDismissListener = null;
	private UpdateManager mUpdateManager = null;
	private ViewYybLogin viewYybLogin = null;
	private int mActivityResultTime = 0;
	private HtSyAuthListener mAuthDialogListener = null;

	private YwPayResultListener ywPayResultListener;
	/**
	 * Runtime permissions are checked only when the device major version is at least 6 and the
	 * app's target SDK is at least 23; below either, checkPermissions grants at once.
	 */
	public static final int OS_VERSION = 6;
	public static final int TARGET_VERSION = 23;
	/**
	 * Request code used by every ActivityCompat.requestPermissions call here; the system result
	 * goes to the host activity's onRequestPermissionsResult, not to this class.
	 */
	private static final int REQUEST_PERMISSION_CODE = 8;
	/**
	 * Keys of boolean flags kept in SharedPreferences files named after each permission:
	 * PHOME_STATE, WRITE_EXTRE and RECORD_AUDIO mark that a rationale was due, and OPEN_SETTING,
	 * for phone state only, records whether settings was chosen in the help dialog.
	 */
	public static final String PHOME_STATE = "PHOME_STATE";
	public static final String OPEN_SETTING = "OPEN_SETTING";
	public static final String WRITE_EXTRE = "WRITE_EXTRE";
	/**
	 * Read by requestPermission to replace the phone-state help text with the trial-play message.
	 */
	public static boolean TempLogin = false;
	public static final String RECORD_AUDIO="RECORD_AUDIO";

	public HtSyTradeInfo getTradeInfo() {
		return mTradeInfo;
	}
	public static String mRegion = null;
	public static String mGameId  = null;
	public static String TAG_LOGIN = "baselog";
	private static String TAG = "sdk";
	private static long mLastLoadInfoTime = 0;
	/**
	 * Needs the constructor to have run first, since it reads platName from the adapter set there.
	 */
	public static PlatAdapter getPlatAdapter() {
		HtSyLog.w(mPlatAdapter.platName);
		return mPlatAdapter;
	}
	public static HtSyGameInfo getGameInfo() {
		return gameInfo;
	}
	private static String CONFIG_VERSION = "config_version";
	private static String CONFIG_GLOBAL = "config_global";
	private static String CONFIG_MAILINFO = "config_mailinfo";
	private static String mClientKey = null;
	private static String mGooglePublicKey = null;
	private static String languageFile = "language.txt";



	private SensorManager sensorManager;
	private Vibrator vibrator;



	private static HtSyBase mHtSyBase = null;

	/**
	 * Returns null until a constructor has set mGameId from the game info, so callers must build
	 * an instance first; after that it returns the most recently constructed one.
	 */
	public static synchronized HtSyBase getInstance() {
		if(TextUtil.isEmpty(mGameId)) {
			HtSyLog.i("获取实例前请先初始化 gameId，调用的方法：HtSyBase.factory(GAME_ID, CLIENT_KEY);");
			return null;
		}
		return mHtSyBase;
	}

	/**
	 * Order matters: the static instance and game info are set first, and the plat code may be
	 * rewritten before PlatAdapter.factory runs so the factory sees the final code. Example: code
	 * yyb with auditState 0 becomes ht, so no yyb adapter is built for that game info.
	 */
	public HtSyBase (Activity activity, HtSyGameInfo htSyGameInfo) {
		HtSyLog.w("示例SDK版本号:" + SDK_VERSION);
		mHtSyBase = this;
		gameInfo = htSyGameInfo;
		RequestQueueManager.init(mContext);
		AppInfo.initByContext(mActivity.getApplicationContext());

		if(HtSyConfig.getPlatCode().equals("yyb") && htSyGameInfo.auditState == 0) {
			HtSyConfig.setPlatCode("ht");
		}
		mPlatAdapter = PlatAdapter.factory();
		mGameId = getGameInfo().gameId;
		mClientKey = getGameInfo().clientSecret;
		// Region is fixed to cn and then copied into AppInfo, the HtSyRegion preferences and the
		// network config.
		mRegion = "cn";
		AppInfo.instance().gameId = mGameId;
		AppInfo.instance().clientKey = mClientKey;
		AppInfo.instance().region = mRegion;
		HtSyLog.w("平台名称:" + mPlatAdapter.platName);
		PermissionHelper.instance(activity).requestPermissions();
		try {
			SharedPreferences preferences = activity.getSharedPreferences("HtSyRegion", 0);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("HtSyRegion", mRegion);
			// commit writes synchronously, so the stored region is in place before the network
			// config is initialised below.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
			HtSyLog.w("HtSyBase异常:" + e.getMessage());
		}


		HtSyNetConfig.getInstance().init(activity, mRegion);

		BaseLanguageUtils.loadLanguage(activity, languageFile);

		// The Handler is bound to the constructing thread's Looper; two seconds later it sends the
		// open log through getInstance, which by then has a game id.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getInstance().activityOpenLog();
			}
		}, 2000);

		// Resends any error text saved by an earlier run.
		sendErrorLog();

		// Both services are used by the shake listener that onResume registers.
		sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

	}


	/**
	 * The saved text is cleared only in the success callback, so a failed send leaves it stored
	 * and it is sent again the next time an instance is built.
	 */
	private void sendErrorLog() {
		String errMsg = SPUtils.getInstance().getString(SPUtils.ERROR_MSG);
		if (!TextUtils.isEmpty(errMsg)) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("content", errMsg);
			ApiServer.send(mContext, "log/sdk/error", params, new ApiServer.CallBack() {
				@Override
				public void onApiSuccess(JSONObject jsonObj) throws JSONException, InterruptedException {
					SPUtils.getInstance().saveString(SPUtils.ERROR_MSG, "");
				}
			});
		}
	}

	/** 微信登录启动接口，供WXEntryActivity在oncreate中调用  */
	public void onWXEntryActivityCreate(Context context,Intent intent){
		Log.w("HtSySDK","onWXEntryActivityCreate");

		// Hands the launching intent to the adapter's IWXAPI, with the WXListener singleton as the
		// receiver of the login response.
		PlatAdapter.getIwxapi().handleIntent(intent, WXListener.getInstance());
	}

	/** 微信支付启动接口，供OnWXPayEntryActivity在oncreate中调用  */
	public void onWXPayEntryActivityCreate(Context context, Intent intent) {
		Log.w("HtSySDK", "onWXPayEntryActivityCreate");
		// Same as the login entry, but the response goes to the pay listener built for this
		// context.
		PlatAdapter.getIwxapi().handleIntent(intent, WXPayListener.getInstance(context));
	}

	/***
	 * sdk授权登录接口
	 *
	 * @param activity
	 *            应用程序上下文Activity
	 * @param listener
	 *            授权请求监听器
	 */
	public void logIn(final Activity activity, final HtSyAuthListener listener) {
		// The logging helpers are initialised before anything else, so reportError and the wrapped
		// callbacks can record timings.
		com.pelleza.net.SLog.init(mActivity);
		TimeLog.init(mActivity);
		TimeLog.toc("HtSySDK", "=== call authorize ===");
		boolean hasReport = reportError(mActivity);
		TimeLog.toc("HtSySDK", (hasReport ? "has" : "no") + " report");
		// Wraps the caller's listener. Every outcome clears the plugin error state and logs
		// timings before forwarding, and the two failure outcomes also upload the log.
		final HtSyAuthListener wrappedListener = new HtSyAuthListener() {

			/***
			 * 授权发生异常回调
			 *
			 * @param e
			 *            异常信息对象
			 */
			public void onHtSyException(HtSyException e) {
				clearPluginError(mActivity);
				TimeLog.toc("HtSySDK", "authorize onHtSyException ," + e.getMessage()
						+ ", case by " + e.getCause());
				TimeLog.log("HtSySDK");
				reportLog(mActivity);
				listener.onHtSyException(e);
			}

			/**
			 * 授权发生错误回调
			 *
			 * @param e
			 *            错误信息对象
			 */
			public void onError(DialogError e) {
				clearPluginError(mActivity);
				TimeLog.toc("HtSySDK", "authorize onError, " + e.getMessage()
						+ ", case by " + e.getCause());
				TimeLog.log("HtSySDK");
				reportLog(mActivity);
				listener.onError(e);
			}

			/**
			 * 登录成功授权回调
			 *
			 * @param values
			 *            授权成功携带参数
			 */
			public void loginCallback(Bundle values) {
				// On success the plugin reload count is also reset, and the plugin download starts
				// with an empty Bundle before the caller sees the result.
				clearPluginError(mActivity);
				clearPluginReloadCount(mActivity);
				HtSyLog.w("HtSyAuthListener.loginCallback : "
						+ values.toString());
				startDownLoadPlugin(mActivity, new Bundle());
				TimeLog.log("HtSySDK");
				listener.loginCallback(values);
				// Runs after the caller's callback, so the focus nudge comes only once the game
				// has the login result.
				awakeMainActivity();
			}

			@Override
			public void onCancel() {
				clearPluginError(mActivity);
				TimeLog.toc("HtSySDK", "authorize onCancel");
				TimeLog.log("HtSySDK");
				listener.onCancel();
			}

		};
		// Game id and client key are copied into this activity's default AppInfo before the
		// delayed login reads them.
		AppInfo.getDefault(activity).gameId = mGameId;
		AppInfo.getDefault(activity).clientKey = mClientKey;
		// The login opens 100 ms later on the calling thread's Looper, so logIn returns before any
		// login UI appears.
		new android.os.Handler().postDelayed(new Runnable() {
			public void run() {
				com.pelleza.sdk.base.login.LoginManager.getInstance().login(activity, wrappedListener);
			}
		},100);
	}


	public boolean isLogin() {
		return LoginManager.getInstance().isLogin();
	}

	/**
	 * Only logs; nothing is bound and the listener is never called.
	 */
	public void bindTmpAccount(Context context,YwHaiWaiListener listener) {
		HtSyLog.d("HtSyBase.bindTmpAccount未实现");
	}

	/**
	 * 注销当前账号
	 */
	public void logout(Context context) {
		// Clears only LoginManager state; logOut(Activity) also tells the platform adapter.
		LoginManager.getInstance().logout();
	}

	public void test() {
		HtSyLoading.getInstance().showLoading("测试中...");
	}


	public void setPayResultListener(YwPayResultListener ywPayResultListener) {
		this.ywPayResultListener = ywPayResultListener;
	}

	public void showFloatView(Activity activity) {
		HtSyLog.w("进入HtSyBase.showFloatView");
		FloatBallManager.getInstance(activity).showFloatBall();
	}

	public void hideFloatView() {
		HtSyLog.w("进入HtSyBase.hideFloatView");
		// Uses the stored context rather than an activity, so it can be called without one.
		FloatBallManager.getInstance(mContext).hideFloatBall();
	}


	private HtSySwitchAccountListener mSwitchListener;
	public void setSwitchAccountListener(HtSySwitchAccountListener switchAccountListener) {
		mSwitchListener = switchAccountListener;
	}

	/**
	 * Does nothing when no switch listener has been set.
	 */
	public void onSwitchAccount() {
		if(mSwitchListener != null) {
			mSwitchListener.onSwitch();
		}
	}

	public YwPayResultListener getPayResultListener() {
		return ywPayResultListener;
	}

	/** Called by HtSyEngine through reflection. */
	public void openDevLog(boolean isOpen) {
		DebugUtil.openDevLog(isOpen);
	}

	/** Called by HtSyEngine.invokePlugin through reflection for PLUGIN_BASE. */
	public Object invokePlugin(Context context, String action, Object data) {
		return ExInvokeCtrl.invokePlugin(context, action, data);
	}

	/**
	 * A user must be logged in, since the saved row takes its user id and name from LoginManager;
	 * the row pairs that user with the current game id and this server id.
	 */
	public void setServerId(String serverId) {
		AppInfo.getDefault(mContext).serverId = serverId;
		SQLiteDatabase database = OverSeasUserGameDataHelper.getDB();
		UserGameDataItem item = new UserGameDataItem();
		item.suid = LoginManager.getInstance().getUser().userId;
		item.userName = LoginManager.getInstance().getUser().username;
		item.gameId = AppInfo.getDefault(mContext).gameId;
		item.serverId = serverId;
		OverSeasUserGameDataHelper.saveUserGameData(database , item);
	}

	/**
	 * Stores the trade info for getTradeInfo, then builds a pay dialog controller whose dismissal
	 * forwards to the caller's listener with a null dialog argument.
	 */
	public void showPayView(Activity activity, HtSyTradeInfo htSyTradeInfo, final DialogInterface.OnDismissListener listener) {
		mTradeInfo = htSyTradeInfo;
		mXinMaPayDialogCtrl = new YwXinMaPayDialogCtrl(mContext, true, mPurchaseCallBackListener);
		mXinMaPayDialogCtrl.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if(listener != null){
					listener.onDismiss(null);
					HtSyLog.i("OnDismissListener");
				}
			}
		});
		try {
			// The adapter gets the caller's listener directly; an interruption is only printed,
			// and no callback comes from this method then.
			getPlatAdapter().showPayView(listener);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode,
								 Intent data) {
		getPlatAdapter().onActivityResult(activity, requestCode, resultCode, data);
	}

	/**
	 * Clears the login state first, then tells the adapter.
	 */
	public void logOut(Activity activity) {
		LoginManager.getInstance().logout();
		getPlatAdapter().logout();
	}

	public void onCreate(final Activity activity) {
		HtSyLog.w("进入HtSyBase.onCreate");
		getPlatAdapter().onCreate(activity);
		// addLoginManner runs right after the adapter's onCreate, for the same activity.
		getPlatAdapter().addLoginManner(activity);
	}

	public void onResume(final Activity activity) {
		HtSyLog.w("进入HtSyBase.onResume");
		getPlatAdapter().onResume(activity);

		//注册重力传感器监听事件，当有数据发生变化时，就会回调sensorEventListener方法

		if(sensorManager!=null){
			// Registering here and unregistering in onPause keeps the accelerometer active only
			// while the activity is resumed.
			sensorManager.registerListener( sensorEventListener, sensorManager.getDefaultSensor(
					Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		}

		// The floating ball appears half a second after resume, posted on the calling thread's
		// Looper.
		new android.os.Handler().postDelayed(new Runnable() {
			public void run() {
				showFloatView(activity);
			}
		}, 500);
	}

	public void onPause(Activity activity) {
		HtSyLog.w("进入HtSyBase.onPause");
		getPlatAdapter().onPause(activity);
		//取消重力传感器监听事件
		if(sensorManager!=null){
			sensorManager.unregisterListener(sensorEventListener);
		}

		// Hides the ball whenever the activity pauses; the next onResume shows it again.
		FloatBallManager.getInstance(mContext).hideFloatBall();
	}

	public void onBackPressed(Activity activity) {
		HtSyLog.w("进入HtSyBase.onBackPressed");
		getPlatAdapter().onBackPressed(activity);
	}

	/**
	 * The overloads differ only in which callbacks are passed to the adapter's matching
	 * onBackPressed.
	 */
	public void onBackPressed(Activity activity, ExitAppCallback callback){
		HtSyLog.w("进入HtSyBase.onBackPressed");
		getPlatAdapter().onBackPressed(activity, callback);
	}

	public void onBackPressed(Activity activity, CustomDialogCallback dialogCallback,
							  ExitAppCallback exitAppCallback) {
		getPlatAdapter().onBackPressed(activity, dialogCallback, exitAppCallback);
	}

	public void onStop(Activity activity) {
		HtSyLog.w("进入HtSyBase.onStop");
		getPlatAdapter().onStop(activity);
	}

	public void onDestroy(Activity activity) {
		HtSyLog.w("进入HtSyBase.onDestroy");
		getPlatAdapter().onDestroy(activity);
	}

	public void onRestart(Activity activity) {
		HtSyLog.w("进入HtSyBase.onRestart");
		getPlatAdapter().onRestart(activity);
	}

	public void onNewIntent(Activity activity, Intent intent) {
		HtSyLog.w("进入HtSyBase.onNewIntent");
		getPlatAdapter().onNewIntent(activity, intent);
	}

	public void onWindowFocusChanged(final Activity activity, boolean hasFocus) {
		HtSyLog.w("进入HtSyBase.onWindowFocusChanged hasFocus:" + hasFocus);
		// Records the flag only; focus changes cause no other work here.
		mainActivityHasFocus = hasFocus;
	}


	public String getPlatName() {
		return mPlatAdapter.platName;
	}

	/**
	 * Sends the open log with empty parameters; the constructor schedules it two seconds after
	 * start-up.
	 */
	public void activityOpenLog() {
		RequestParams params = new RequestParams();
		String url = "OpenLog";
		String path = "log/sdk/open";
		ServerLogManager.apiSendLog(mContext, url, path, params);
	}

	// 选择区服、分配服务器
	public void serverLog(Activity activity, String serverId) {
		// The server id is stored before the request, so the log and later role calls see the
		// chosen server.
		setServerId(serverId);
		RequestParams params = new RequestParams();
		String url = "loginServerLog";
		String path = "log/sdk/choose_server";
		ServerLogManager.apiSendLog(activity, url, path, params);
	}

	public void createRoleLog(Activity activity, String roleId, String roleName, String serverId) {
		// Role id and name go in as query parameters; the server id is not added to params but is
		// recorded through setServerId first.
		setServerId(serverId);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("role_id", roleId);
		params.addQueryStringParameter("role_name", roleName);
		String url = "createRoleLog";
		String path = "log/sdk/create_role";
		ServerLogManager.apiSendLog(activity, url, path, params);
	}

	public void renameRole(Activity activity, String roleId, String serverId, String newRoleName) {
		setServerId(serverId);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("role_id", roleId);
		params.addQueryStringParameter("new_role_name", newRoleName);
		// Role changes go to YwRoleManager rather than ServerLogManager.
		YwRoleManager.getInstance().modifyRoleName(activity, params);
	}

	public void upgradeRole(Activity activity, String roleId, String serverId, int roleLevel) {
		setServerId(serverId);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("role_id", roleId);
		// The level is sent as its decimal string, e.g. 12 becomes "12".
		params.addQueryStringParameter("role_level", String.valueOf(roleLevel));
		YwRoleManager.getInstance().upgradeRole(activity, params);
	}

	private Observable mObservable = null;
	/**
	 * Created on the first call and reused afterwards, so every observer registers on the same
	 * object.
	 */
	public Observable getObservable() {
		if (mObservable == null){
			mObservable = new Observable(){
				@Override
				public void notifyObservers(Object data) {
					// java.util.Observable notifies only when its changed flag is set, so setting
					// it on every call makes each notifyChanged reach the observers.
					setChanged();
					super.notifyObservers(data);
				}
			};
		}
		return  mObservable;
	}

	/**
	 * Shape that observers must unpack: index 0 is a Bundle with the from, to and action strings,
	 * and index 1 is val as passed, possibly null.
	 */
	private Object buildNotifyData(String from, String to, String action, Object val) {
		Object[] array = new Object[2];
		Bundle info = new Bundle();
		info.putString("from", from);
		info.putString("to", to);
		info.putString("action", action);
		array[0] = info;
		array[1] = val;

		return array;
	}

	public void notifyChanged(String to, String action, Object val) {
		// The sender is always base. Example: notifyChanged("assistant", "responseUser", b)
		// delivers {from=base, to=assistant, action=responseUser} together with b.
		Object data = buildNotifyData("base", to, action, val);
		getObservable().notifyObservers(data);
	}



	public void updateUserInfoToAssistant() {
		// Sends nothing when no user is logged in.
		if (isLogin()) {
			Bundle bundle = LoginManager.getInstance().getUser().toBundle();
			notifyChanged("assistant", "responseUser", bundle);
		}
	}
	public void event(Context context, String eventName, String eventValue) {
		// Only logs; no event is recorded.
		HtSyLog.d("HtSyBase.event未实现");
	}

	private static List<String> mDangerousPermissions=null;
	/**
	 * Static, so only the listener from the latest checkPermissions call receives denials from the
	 * dialogs.
	 */
	private static RequestPermissionListenter mRequestPermissionListener = null;

	public synchronized void checkPermissions(Context context, String permission,
											  String msg, RequestPermissionListenter listener) {

		mRequestPermissionListener = listener;
		// 取主版本号，如 "10.0" 取 "10"
		String currentOSVersion = android.os.Build.VERSION.RELEASE.split("\\.")[0];
		// Example: release 5.1 gives 5, which is below 6, so the listener is granted at once
		// without any check; release 10.0 gives 10, and the target SDK check then decides.
		if(Integer.parseInt(currentOSVersion) >= OS_VERSION
				&& Utility.getTargetSdkVersion(context) >= TARGET_VERSION) {
			HtSyLog.i("start checkPermissions");
			// A null permission counts as granted. Only phone state, external storage write and
			// audio record are handled; any other permission string leads to neither a callback
			// nor a request.
			if(permission!=null){
				if(permission.equals(Manifest.permission.READ_PHONE_STATE)){
					if(ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){

						if(listener != null) {
							listener.onGranted();
						}
					}else{
						// From here the listener hears only denials coming from the dialogs; a
						// grant given in the system prompt is not reported by this class.
						requestPermission(context, permission, msg);
					}
				}else if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
					if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

						if (listener != null) {
							listener.onGranted();
						}
					} else {
						requestPermission(context, permission, msg);
					}
				}else if(permission.equals(Manifest.permission.RECORD_AUDIO)){
					if (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {

						if (listener != null) {
							listener.onGranted();
						}
					} else {
						requestPermission(context, permission, msg);
					}
				}
			}else{
				if(listener != null) {
					listener.onGranted();
				}
			}
		} else {
			if(listener != null) {
				listener.onGranted();
			}
		}
	}

	/**
	 * 请求动态权限，该方法会自动过滤掉已被允许了的权限
	 * @param context
	 * @param permission 权限
	 */
	private static void requestPermission(final Context context, final String permission, String msg) {
		HtSyLog.d("Enter requestPermission");

		HtSyLog.i("start requestPermission");
		// 检查该权限是否已经获取
		if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
			// 如果没有授予该权限，就去提示用户请求
			if(ActivityCompat.shouldShowRequestPermissionRationale((Activity)context,permission)){
				// A rationale is due only after the user has denied before, so a per-permission
				// flag is saved; the branch below uses it to tell a first request from a permanent
				// denial.
				if(permission.equals(Manifest.permission.READ_PHONE_STATE)){
					SharedPreferences sp=context.getSharedPreferences(Manifest.permission.READ_PHONE_STATE, context.MODE_PRIVATE);
					SharedPreferences.Editor editor=sp.edit();
					editor.putBoolean(PHOME_STATE,true);
					editor.commit();
				}else if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
					SharedPreferences sp=context.getSharedPreferences(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.MODE_PRIVATE);
					SharedPreferences.Editor editor=sp.edit();
					editor.putBoolean(WRITE_EXTRE,true);
					editor.commit();
				}
				else if(permission.equals(Manifest.permission.RECORD_AUDIO)){
					SharedPreferences sp=context.getSharedPreferences(Manifest.permission.RECORD_AUDIO, context.MODE_PRIVATE);
					SharedPreferences.Editor editor=sp.edit();
					editor.putBoolean(RECORD_AUDIO,true);
					editor.commit();
				}
				HtSyLog.i("shouldShowRequestPermissionRationale");
				// Confirming asks the system again, while cancelling or dismissing reports a
				// denial to the stored listener.
				AlertDialog.Builder builder=new AlertDialog.Builder(context);
				builder.setTitle(BaseLanguageUtils.getValue("权限请求")).setMessage(msg);
				builder.setPositiveButton(BaseLanguageUtils.getValue("确定"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityCompat.requestPermissions((Activity) context,new String[]{permission},
								REQUEST_PERMISSION_CODE);
					}
				}).setNegativeButton(BaseLanguageUtils.getValue("取消"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(mRequestPermissionListener != null) {
							mRequestPermissionListener.onDenied();
						}
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if(mRequestPermissionListener != null) {
							mRequestPermissionListener.onDenied();
						}
					}
				}).show();
			}else{
				HtSyLog.i("should not ShowRequestPermissionRationale");
				// No rationale is due both on a first request and after the user has chosen not to
				// be asked again; the saved flags tell these two cases apart.
				boolean showPhoneStateHelp = context.getSharedPreferences(Manifest.permission
						.READ_PHONE_STATE, context.MODE_PRIVATE).getBoolean
						(PHOME_STATE, false);
				boolean showWriteStorageHelp = context.getSharedPreferences(Manifest.permission
						.WRITE_EXTERNAL_STORAGE, context.MODE_PRIVATE).getBoolean
						(WRITE_EXTRE, false);
				boolean showRecordAudioHelp = context.getSharedPreferences(Manifest.permission
						.RECORD_AUDIO, context.MODE_PRIVATE).getBoolean
						(RECORD_AUDIO, false);
				if(permission.equals(Manifest.permission.READ_PHONE_STATE)){
					if(showPhoneStateHelp){
						// An earlier denial is on record, so the system prompt would not appear;
						// the help dialog sends the user to settings instead, with the trial-play
						// text when TempLogin is set.
						showMissingPermissionDialog(context, permission,TempLogin ?
								BaseLanguageUtils.getValue("游客试玩功能需要确保该设备是可识别的设备，请点击设置授予权限"): msg);
					}else{
						// No earlier denial is on record, so this is treated as a first request
						// and the system prompt is shown.
						ActivityCompat.requestPermissions((Activity) context,new String[]{permission},
								REQUEST_PERMISSION_CODE);
					}
				}else if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
					if(showWriteStorageHelp){
						showMissingPermissionDialog(context, permission, msg);
					}else{
						ActivityCompat.requestPermissions((Activity) context, new String[]{permission},
								REQUEST_PERMISSION_CODE);
					}
				}
				else if(permission.equals(Manifest.permission.RECORD_AUDIO)){
					if(showRecordAudioHelp){
						showMissingPermissionDialog(context, permission, msg);
					}else{
						ActivityCompat.requestPermissions((Activity)context, new String[]{permission},
								REQUEST_PERMISSION_CODE);
					}
				}

			}
		}
	}

	/**
	 * 显示提示缺少权限信息的对话框
	 */
	public static void showMissingPermissionDialog(final Context context, final String permission, String msg) {
		// Every way out of this dialog reports onDenied, since a grant can be known only after
		// returning from settings.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(BaseLanguageUtils.getValue("帮助"));
		builder.setMessage(msg);
		// The settings action is on the negative button and cancel is on the positive one. For
		// phone state only, OPEN_SETTING is saved as true here and as false on cancel or
		// dismissal.
		builder.setNegativeButton(BaseLanguageUtils.getValue("设置"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startAppSettings(context);
						if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
							SharedPreferences sp = context.getSharedPreferences(Manifest.permission.READ_PHONE_STATE, context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putBoolean(OPEN_SETTING, true);
							editor.commit();
						}
						if (mRequestPermissionListener != null) {
							mRequestPermissionListener.onDenied();
						}

					}
				});

		builder.setPositiveButton(BaseLanguageUtils.getValue("取消"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
							SharedPreferences sp = context.getSharedPreferences(Manifest.permission.READ_PHONE_STATE, context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putBoolean(OPEN_SETTING, false);
							editor.commit();
						}
						if (mRequestPermissionListener != null) {
							mRequestPermissionListener.onDenied();
						}
					}
				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
					SharedPreferences sp = context.getSharedPreferences(Manifest.permission.READ_PHONE_STATE, context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean(OPEN_SETTING, false);
					editor.commit();
				}
				if (mRequestPermissionListener != null) {
					mRequestPermissionListener.onDenied();
				}
			}
		});
		builder.show();
	}

	/**
	 * 启动应用的设置
	 *
	 */
	private static void startAppSettings(Context context) {
		// Opens this app's details page in system settings; a failure to start it is caught and
		// ignored, so the caller still reports a denial.
		try {
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:" + context.getPackageName()));
			context.startActivity(intent);
		} catch (Exception e) {

		}
	}


	/**
	 * Only notifies SdkDialog; unlike onDestroy(Activity), it does not call the adapter.
	 */
	public void onDestroy(){
		SdkDialog.onActivityDestroy();
	}

	public String getSdkVersion() {
		return SDK_VERSION;
	}

	private TouTiaoBean mToutiao;
	/**
	 * 设置头条充值上报信息
	 * @param toutiao 上报信息
	 */
	public void setToutiaoBean(TouTiaoBean toutiao) {
		// Kept until replaced, so each successful pay reports the most recently set bean.
		mToutiao = toutiao;
	}

	@Override
	public void onSuccessPay(){
		// The purchase report is sent before the login manager's dialog is closed.
		callBackToutiao();
		LoginManager.getInstance().closeDialog();
	}

	/**
	 * 头条充值上报
	 */
	private void callBackToutiao() {
		// Reports only on the matching market channel and after setToutiaoBean has been called;
		// the purchase is sent with quantity 1, success true, and the bean's product name, pay
		// type, currency type and amount.
		if (MarketChannel.isToutiao() && mToutiao != null) {
			GameReportHelper.onEventPurchase("", mToutiao.getProductName(), "",
					1, mToutiao.getPayType(), mToutiao.getCurtype(),
					true, mToutiao.getMoney());
			HtSyLog.w("头条充值事件上报成功");
		}
	}

	private SensorEventListener sensorEventListener=new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {

			float[] values = event.values;
			//传感器返回的数据数组：values[0] 代表前后方向 values[1]代表左右方向 values[2]代表上下方向
			float x = values[0];//x轴方向的重力加速度，向右为正
			float y = values[1];//y轴方向的重力加速度，向前为正
			float z = values[2];//z轴方向的重力加速度，向上为正
			// Threshold in the accelerometer's m/s² units, checked axis by axis. A reading with x
			// = 20 exceeds 19 and triggers, while x = 12 with y = 12 does not, since the axes are
			// never combined.
			final int  shakeThreshold=19;
			if (Math.abs(x)> shakeThreshold || Math.abs(y)> shakeThreshold || Math.abs(z)> shakeThreshold) {
				// Vibrates for 200 ms, then posts message 10 so mHandler shows the floating ball
				// on its own Looper thread.
				vibrator.vibrate(200);

				Message msg = new Message();
				msg.what = 10;
				mHandler.sendMessage(msg);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};



	public boolean isYyb() {
		// Compares the adapter's code, so it reflects the constructor's rewrite of yyb to ht.
		return mPlatAdapter.getPlatCode().equals("yyb");
	}

	/**
	 * Bound to the Looper of the thread that constructed this instance; message 10 is the shake
	 * signal, and other codes are ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
				case 10:
					FloatBallManager.getInstance(mContext).showFloatBall();
					break;

			}
		}
	};

	public void awakeMainActivity() {

		// Calls the activity's own onWindowFocusChanged with true only when the last recorded
		// focus was lost, so an activity that already has focus is left alone.
		if(!mainActivityHasFocus) {
			mActivity.onWindowFocusChanged(true);
		}
	}

	/**
	 * Defaults to true; switchHiddenFunction overwrites it.
	 */
	public boolean switchHiddenFunctionOpen = true;
	public void switchHiddenFunction(boolean isTrue){
		switchHiddenFunctionOpen = isTrue;
	}
}
