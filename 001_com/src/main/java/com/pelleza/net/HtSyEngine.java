/*
 * Starts a game SDK by loading a separately shipped "base" implementation from a dex file on the
 * device and returning an instance of it, so the abstract methods below are served by that loaded
 * subclass. factory caches the activity, wipes cached base files when the stored SDK version
 * differs, and fills the game id and client secret, with config values taking precedence. It may
 * ask a server for an auditing flag, waiting at most 3 seconds, then builds the instance through
 * reflection and registers an observer on it. Several public methods forward to the loaded class
 * by reflection through the static mBaseClass and mLibrary, logging and swallowing failures.
 * Plugins are fetched and loaded asynchronously, and error counters and error text persist in
 * SharedPreferences and are posted to a log endpoint. All of this is shared static state, so
 * factory must succeed before most other members are useful.
 */
package com.pelleza.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import dalvik.system.DexClassLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

/**
 * The loaded base class is cast to this type in initLoadBase, so it must extend this class and is
 * created through the protected constructor via reflection.
 */
public abstract class HtSyEngine {
	/**
	 * Compared with the saved version to decide whether cached base files are stale, and its first
	 * two dot-separated parts are checked against the base's version.
	 */
	public static final String	VERSION							= "1.6.0";
	/**
	 * Selectors for the which argument of invokePlugin: 0 goes to the base by reflection, 1 goes
	 * to Plugin.
	 */
	public static final int		PLUGIN_BASE						= 0;
	public static final int		PLUGIN_ASSISTANT				= 1;
	public static final int		CODE_SUCCEED					= 1;
	public static final int		CODE_FAILED						= 2;
	public static final int		CODE_CANCEL						= 3;
	public static final String	RECORD_AUDIO					= "android.permission.RECORD_AUDIO";
	public static final String	WRITE_EXTERNAL_STORAGE			= "android.permission.WRITE_EXTERNAL_STORAGE";
	public static final String	READ_PHONE_STATE				= "android.permission.READ_PHONE_STATE";
	public static final String	mPickImageFromLocal				= "pickImageFromLocal";
	public static final String	mPickImageFromCamera			= "pickImageFromCamera";
	/**
	 * Set by factory from htSyGameInfo after config overrides, and used in the config request and
	 * in every error post.
	 */
	public static String		gameId;
	public static String		clientKey;
	public static HtSyGameInfo	htSyGameInfo;
	/**
	 * Null until initLoadBase builds it; factory hands back this object unchanged once it is set,
	 * and reLoadBase clears it to force a fresh load.
	 */
	protected static HtSyEngine	mBaseInstance					= null;
	private static String		PREFER_KEY_INFO					= "htsy_infos";
	/**
	 * This preferences file holds the SDK version under "sdk", and getErrorInfoStr also reads
	 * "base" and "assistant" versions from it.
	 */
	private static final String	PREFER_FILE						= "sdkVersion";
	private static final String	PREFER_KEY						= "sdk";
	public static String		TAG_LOGIN						= "sdklogin";
	/**
	 * Set by factory and setActivity; the constructor call and the error report tasks use it.
	 */
	protected static Activity	mActivity						= null;
	protected static Context	mContext						= null;
	private static DexClassLoader mBaseLoader					= null;
	
	/**
	 * This preferences file holds the plugin error counter, the reload counter and the saved error
	 * text.
	 */
	private static String		PREFER_PLUGIN					= "plugin_data";
	private static String		KEY_PLUGIN_ERROR				= "key_plugin_error";
	private static String		KEY_PLUGIN_RELOAD_COUNT			= "key_plugin_reload_count";
	private static String		KEY_PLUGIN_ERROR_INFO			= "key_plugin_error_info";
	
	/**
	 * Every plugin entry other than "base" is given this class name before it is loaded.
	 */
	private final String		DEX_LOADER_CLASSNAME 			= "com.pelleza.sdk.Plugin";
	
	private static final String PREFER_DATA_USER_NAME = "htsy_user_name";

	/**
	 * mBaseClass is the class loaded from the base dex, mLibrary is the same object as
	 * mBaseInstance and serves as the reflection target, and mConstructor is its (Activity,
	 * HtSyGameInfo) constructor.
	 */
	private static Class<?>		mBaseClass;
	private static Object		mLibrary;
	private static Constructor	mConstructor;

	/**
	 * Message codes sent by doLoadBaseWhenError's callbacks and handled by mHandler.
	 */
	private final static int	RELOAD_AUTHORIZE = 1;
	private final static int	RELOAD_FAILED	 = 2;	

	/**
	 * Set to true only after a plugin's init returns without an exception; after that,
	 * startLoadPlugin does nothing.
	 */
	private boolean 			hasLoadPlugin 	 = false;
	
	private static PluginObserver  mObserver = null;
	
	private static final String MSG_LOAD_ERROR	= "加载异常，请检查是否正常初始化 ";
	
	/**
	 * Saved by doLoadBaseWhenError so the handler can repeat the login after the base is reloaded.
	 */
	private Activity			reLoadContext;
	private HtSyAuthListener reLoadHtSyAuthListener;
	private HtSyPluginListener mPluginListener;
	
	private String mSuid ;

	/**
	 * Created without a Looper argument, so it delivers on the looper of the thread that ran the
	 * constructor.
	 */
	private Handler mHandler;

	/**
	 * Returns null until factory has built the base instance.
	 */
	public static synchronized HtSyEngine getInstance() {
		return mBaseInstance;
	}
	
	/**
	 * Registered on the base's Observable by initObserver; each update is passed to notifyPlugs,
	 * which fans it out to the base and to Plugin.
	 */
	private static class PluginObserver implements  Observer {
		@Override
		public void update(Observable observable, Object data) {
			notifyPlugs(data);
		}
	}

	protected HtSyEngine() {
		// 重新加载base后的回调处理
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					// The reload preparation succeeded, so the base is loaded again and logIn is
					// repeated with the saved activity and listener.
					case RELOAD_AUTHORIZE:
						if (reLoadContext != null && reLoadHtSyAuthListener != null) {
							Toast.makeText(mActivity, "正在尝试重新启动... errCode:1003", Toast.LENGTH_SHORT).show();
							reLoadBase(reLoadContext, reLoadHtSyAuthListener);
						}
						break;
					// The reload preparation failed; the saved listener receives an exception and
					// no retry follows.
					case RELOAD_FAILED:
						if (reLoadHtSyAuthListener != null) {
							reLoadHtSyAuthListener.onHtSyException(new HtSyException("加载异常 102"));
						}
						break;
					default:
						break;
				}
			}
		};
	}


	/**
	 * Runs on a worker thread from factory and returns the server's auditing flag. Any non-200
	 * response or any exception, such as a network error, bad JSON or a missing field, yields 1.
	 * The "data" field is read as a string and parsed again, so the flag sits one level down, as
	 * in data → auditing.
	 */
	private static class GetSwitchState implements Callable<Integer> {

		@Override
		public Integer call() throws Exception {
			int isOpen;
			try {
				// An empty api site falls back to the default host; game id and auditing code are
				// appended without URL encoding.
				String path = (HtSyConfig.getApiSite().isEmpty() ? "https://api.example/" : HtSyConfig.getApiSite()) + "game/config/get_config?game_id=" + gameId +
						"&auditing_code=" + HtSyConfig.getYybVersion();
				Log.d("HtSySDK", path);
				URL url = new URL(path);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				// Only the read timeout is set here, but factory stops waiting after 3000 ms
				// regardless.
				conn.setReadTimeout(3000);
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream is = conn.getInputStream();

					String result = readFromStream(is);

					Log.d("HtSySDK", result);
					JSONObject jsonObject = new JSONObject(result);
					String data = jsonObject.getString("data");
					JSONObject dataJson = new JSONObject(data);
					isOpen = dataJson.getInt("auditing");
				} else {
					isOpen = 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
				isOpen = 1;

			}
			return isOpen;
		}
	}

	public static synchronized HtSyEngine factory(Activity activity, HtSyGameInfo htSyGameInfo) {
		// Once built, later calls return the same object and ignore both arguments.
		if (mBaseInstance != null) {
			return mBaseInstance;
		} else {
			mActivity = activity;
			mContext = activity;
			SLog.init(activity);
			TimeLog.init(activity);
			TimeLog.start(TAG_LOGIN);
			// 设置未捕获异常的处理器
			initUncaughtExceptionHandler(activity);
			//获取设备编码
			if (TextUtils.isEmpty(SPUtils.getInstance().getString(SPUtils.DEVICES_OAID))) {
				new OaidUtil().getOaid(mContext);
			}
			// A new SDK version deletes the cached base folder and zip so an older base is not
			// loaded, then records the current version so this happens once per upgrade.
			if (isVersionChange(activity)) {
				Helper.deleteFolder(new File(Helper.getDirFilePath(activity, "base")));
				Helper.deleteFolder(new File(Helper.getDirFilePath(activity, "base.zip")));
				TimeLog.toc(TAG_LOGIN, "sdk changed, del");
				saveNewVersion(activity);
			}
			HtSyEngine.htSyGameInfo = htSyGameInfo;
			// These lines write into the caller's htSyGameInfo; a value from HtSyConfig replaces
			// whatever the caller passed.
			htSyGameInfo.gameId = HtSyConfig.hasGameId() ? HtSyConfig.getGameId() : htSyGameInfo.gameId;
			htSyGameInfo.clientSecret = HtSyConfig.hasClientSecret() ? HtSyConfig.getClientSecret() : htSyGameInfo.clientSecret;
			gameId = htSyGameInfo.gameId;
			clientKey = htSyGameInfo.clientSecret;
			HtSyNetConfig.getInstance().init(mActivity);

			// The check runs after the config overrides, so a game id from HtSyConfig satisfies it
			// even when the caller gave none; by then mActivity and logging are already set up.
			if (gameId == null || "".equals(gameId)) {
				throw new IllegalArgumentException("获取实例前请先初始化 gameId，调用的方法：HtSyEngine.factory(GAME_ID, CLIENT_KEY);");
			}

			// Only for plat code "yyb": the calling thread blocks for up to 3000 ms. On timeout or
			// failure the task is cancelled with interruption and auditState keeps its previous
			// value.
			if (HtSyConfig.getPlatCode().equals("yyb")) {
				FutureTask<Integer> future = new FutureTask<>(new GetSwitchState());
				ExecutorService executor = Executors.newFixedThreadPool(1);
				executor.submit(future);
				try {
					htSyGameInfo.auditState = future.get(3000, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					future.cancel(true);
					e.printStackTrace();
				} catch (ExecutionException e) {
					future.cancel(true);
					e.printStackTrace();
				} catch (TimeoutException e) {
					future.cancel(true);
					e.printStackTrace();
				} finally {
					// Shutdown lets the single worker thread end once the task finishes or is
					// cancelled.
					executor.shutdown();
				}
			}
			// The observer can only attach after initLoadBase, because getObservableBase needs
			// mBaseClass and mLibrary.
			initLoadBase(mActivity);
			initObserver();
			if (mBaseInstance == null) {
				HtSyLog.d("HtSyEngine.factory fail to init mBaseInstance");
			} else {
				HtSyLog.d("HtSyEngine.factory success to init mBaseInstance ");
			}
			
			// May be null when loading failed, so callers must check it.
			return mBaseInstance;
		}
	}

	/**
	 * 加载base包数据，获取baseEntry对象实例
	 *
	 * @param activity 当前Activity
	 */
	@SuppressLint("NewApi")
	private static void initLoadBase(Activity activity) {
		// Describes the base package: jar file, dex output path, zip name, class to load and name
		// "base".
		DatEntry baseEntry = new DatEntry();
		baseEntry.setDatDexLoaderFile(Helper.getJarFile(activity, "base"));
		baseEntry.setDatDexLoaderPath(Helper.getDexOutputPath(activity, "base"));
		baseEntry.setDatZipFileName("base.zip");
		baseEntry.setDatPackageName(Constant.BASE_SDK_CLASS);//classname
		baseEntry.setEnable("1");
		baseEntry.setName("base");
		// These handles are cleared so a failed load leaves them null instead of pointing at a
		// previous load; mConstructor is not cleared here.
		mBaseLoader = null;
		mBaseClass = null;
		mLibrary = null;
		DexClassLoader loader = Helper.loadProviderClazz(activity, baseEntry);
		DebugUtil.debug("HtSySDK", "loaded 1st");
		// When the first load fails, the cached base files are deleted and the load is tried once
		// more. A second null loader makes loadClass throw inside the try below, which is logged.
		if (loader == null) {
			DebugUtil.debug("HtSySDK", "loaded 1st null");
			Helper.deleteFolder(new File(Helper.getDirFilePath(activity, "base")));
			Helper.deleteFolder(new File(Helper.getDirFilePath(activity, "base.zip")));
			TimeLog.toc(TAG_LOGIN, "loader 1st null, del");
			loader = Helper.loadProviderClazz(activity, baseEntry);
			TimeLog.toc("HtSySDK", "loaded 2nd");
		} else DebugUtil.debug("HtSySDK", "Success to load base 1st");
		
		try {
			mBaseLoader = loader;
			// The loaded class needs a public (Activity, HtSyGameInfo) constructor and must extend
			// HtSyEngine; otherwise the lookup or the cast throws and is caught below.
			mBaseClass = loader.loadClass(baseEntry.getDatPackageName());
			mConstructor = mBaseClass.getConstructor(new Class[] { Activity.class, HtSyGameInfo.class });
			// The static mActivity and htSyGameInfo set by factory are used here, not the activity
			// parameter.
			mBaseInstance = (HtSyEngine) mConstructor.newInstance(mActivity, htSyGameInfo);
			mLibrary = mBaseInstance;
			openDevLog(baseEntry.isOpenLog());

			String baseVersion = getBaseVersion();
			if (baseVersion != null && baseVersion.trim().length() > 0) {
				// Keeps the text up to the second dot. For example, "1.6.3" has dots at indexes 1
				// and 3, giving "1.6". VERSION "1.6.0" also gives "1.6", so they match. A string
				// with one dot or none is kept whole, because the search returns -1.
				int idx2 = baseVersion.indexOf(".", baseVersion.indexOf(".") + 1);
				if (idx2 <= 0) {
					idx2 = baseVersion.length();
				}
				String bv = baseVersion.substring(0, idx2);
				idx2 = VERSION.indexOf(".", VERSION.indexOf(".") + 1);
				if (idx2 <= 0) {
					idx2 = VERSION.length();
				}
				String sv = VERSION.substring(0, idx2);
				// Only major.minor is compared, and a mismatch is logged only; loading goes on.
				if (cmpVersion(bv, sv) != 0) {
					HtSyLog.e("注意：base的版本号与SDK的版本号不匹配！请检查是否已使用匹配的base，否则可能导致SDK不能正常工作！");
					HtSyLog.e("SDK的版本号为：" + VERSION + "，base的版本号为：" + baseVersion);
				}
			}
		} catch (Exception e) {
			// Any failure is logged. If it happens after construction, for example a non-numeric
			// version part in cmpVersion, mBaseInstance stays set and factory still returns it.
			e.printStackTrace();
			SLog.e(e);
			HtSyLog.i("load Exception " + e.getMessage());
			TimeLog.toc("HtSySDK", "load Exception " + e.getMessage());
		}
		
		// These null checks only log which step failed; nothing is retried here.
		mLibrary = mBaseInstance;
		if (mBaseLoader == null) {
			HtSyLog.i("factory error mBaseLoader is null");
			TimeLog.toc("HtSySDK", "load err null 1");
		}
		if (mBaseClass == null) {
			HtSyLog.i("factory error mBaseClass is null");
			TimeLog.toc("HtSySDK", "load err null 2");
		}
		if (mLibrary == null) {
			HtSyLog.i("factory error mLibrary is null");
			TimeLog.toc("HtSySDK", "load err null 3");
		}
		
		if (mBaseInstance == null) {
			HtSyLog.i("factory error mBaseInstance is null");
		}
		if (mConstructor == null) {
			HtSyLog.i("factory error mConstructor is null");
			TimeLog.toc("HtSySDK", "load err null 4");
		}
	}

	/**
	 * Null before initLoadBase succeeds or after its first load attempt fails.
	 */
	public static DexClassLoader getBaseLoader() {
		return mBaseLoader;
	}

	private void reLoadBase(Activity context, HtSyAuthListener listener) {
		TimeLog.toc("HtSySDK", "reload base");
		// factory returns an existing instance, so it is dropped first to load the base again.
		mBaseInstance = null;
		// factory's version check and any yyb audit request run again, and the observer is
		// registered again on the new base.
		HtSyEngine engine = factory(context, htSyGameInfo);
		if (engine != null) {
			engine.logIn(context, listener);
		}
	}
	
	private static void openDevLog(boolean isOpen) {
		// The local debug flag is set even when no base is loaded; the base receives the call only
		// when mLibrary exists.
		DebugUtil.debugDev = isOpen;
		// 调用base中的接口
		try {
			if (mLibrary != null) {
				Method method = mBaseClass.getMethod("openDevLog", new Class[] { boolean.class });
				method.invoke(mLibrary, new Object[]{isOpen});
			}
		} catch (Exception e) {
			e.printStackTrace();
			SLog.e(e);
		}
	}
	
	@SuppressLint("NewApi")
	protected void startDownLoadPlugin(final Context context, final Bundle bundle) {
		String prepareUrl = HtSyNetConfig.mPluginConfigSite + HtSyAppInfo.instance().commonParamAsUri();
		HtSyLog.i("startDownLoadPlugin插件配置地址: " + prepareUrl);
		PrepareDatTask prepareTask = new PrepareDatTask(context, prepareUrl, new PrepareDatTask.PrePareLoadListener() {
			@Override
			public void loadSuccess(DatEntry pluginEntry) {
				if (pluginEntry != null) {
					HtSyLog.d("startDownLoadPlugin插件加载成功: " + pluginEntry.getName());
					TimeLog.toc("HtSySDK", "dl " + pluginEntry.getName() + " ok");
					if (!"base".equals(pluginEntry.getName())) {
						pluginEntry.setDatPackageName(DEX_LOADER_CLASSNAME);
						bundle.putString("name", pluginEntry.getName());
						startLoadPlugin(context, pluginEntry, bundle);
					} else {
						// 根据接口返回值，是否打印SDK的错误日志
						openDevLog(pluginEntry.isOpenLog());
					}
				} else {
					TimeLog.toc(TAG_LOGIN, "dl null");
				}
			}

			@Override
			public void loadFailure() {
				// 加载失败
				TimeLog.toc(TAG_LOGIN, "dl plugin failed");
				DebugUtil.debug("", "dl plugin failed");
			}
		});
		// If running on the thread pool executor throws, the task falls back to the default
		// execute.
		try {
			prepareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e1) {
			prepareTask.execute();
		}
	}
	
	@SuppressLint("NewApi")
	private void startLoadPlugin(final Context context, final DatEntry pluginEntry, final Bundle common) {
		DebugUtil.debug("", "start load plugin, " + hasLoadPlugin);
		if (!hasLoadPlugin) {
			LoadDatTask loadDatTask = new LoadDatTask(context, pluginEntry, new LoadDatTask.LoadPlugInListener() {
				@Override
				public void loadInterface(DexClassLoader loader) {
					if (loader != null) {
						try {
							// initParam must run before init so Plugin has its entry and class
							// loader when it starts.
							Plugin.getInstance().initParam(pluginEntry, loader);
							Plugin.getInstance().init(context, common);
							TimeLog.toc(TAG_LOGIN, "load " + pluginEntry.getName() + " end");
							DebugUtil.debug("", "load " + pluginEntry.getName() + " end");
							// Set only after init returns, so a failed init allows a later call to
							// try again.
							hasLoadPlugin = true;
							if (mPluginListener != null) {
								mPluginListener.onSuccess();
							}
						} catch (Exception e) {
							TimeLog.toc(TAG_LOGIN, "load " + (pluginEntry == null ? "" : pluginEntry.getName()) + " Exception " + e.getMessage());
							e.printStackTrace();
							SLog.e(e);
						}
					} else {
						DebugUtil.debug("", "load " + (pluginEntry == null ? "" : pluginEntry.getName()) + " loader null");
						TimeLog.toc(TAG_LOGIN, "load " + (pluginEntry == null ? "" : pluginEntry.getName()) + " loader null");
					}
				}

				@Override
				public void loadFailure() {
					DebugUtil.debug("", "load fail");
				}
			});
			try {
				// Uses the major part of the Android release. For example, "4.4.2" gives 4, which
				// is above 3, so the thread pool is used. A release that does not parse as a
				// number falls back to execute in the catch.
				String major = Build.VERSION.RELEASE.split("\\.")[0];
				if (Integer.parseInt(major) <= 3) {
					loadDatTask.execute();
				} else {
					loadDatTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			} catch (Exception e1) {
				loadDatTask.execute();
			}
			// Logged right after scheduling; the load itself finishes later on the task.
			TimeLog.toc(TAG_LOGIN, "load " + pluginEntry.getName() + " start");
		}
	}
	
	/**
	 * Increments the persisted error counter and returns the new value, for example 2 becomes 3;
	 * commit writes synchronously.
	 */
	protected int setPluginError(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFER_PLUGIN, Context.MODE_PRIVATE);
		int error = pref.getInt(KEY_PLUGIN_ERROR, 0);
		error += 1;
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(KEY_PLUGIN_ERROR, error);
		edit.commit();
		return error;
	}
	
	/**
	 * Resets the counter to 0 and returns the value it held before the reset.
	 */
	protected int clearPluginError(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFER_PLUGIN, Context.MODE_PRIVATE);
		int error = pref.getInt(KEY_PLUGIN_ERROR, 0);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(KEY_PLUGIN_ERROR, 0);
		edit.commit();
		return error;
	}
	
	/**
	 * Same pattern as setPluginError, for the reload counter.
	 */
	protected int setPluginReloadCount(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFER_PLUGIN, Context.MODE_PRIVATE);
		int error = pref.getInt(KEY_PLUGIN_RELOAD_COUNT, 0);
		error += 1;
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(KEY_PLUGIN_RELOAD_COUNT, error);
		edit.commit();
		return error;
	}
	
	/**
	 * Resets the reload counter to 0 and returns its previous value.
	 */
	protected int clearPluginReloadCount(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFER_PLUGIN, Context.MODE_PRIVATE);
		int error = pref.getInt(KEY_PLUGIN_RELOAD_COUNT, 0);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(KEY_PLUGIN_RELOAD_COUNT, 0);
		edit.commit();
		return error;
	}
	
	/**
	 * Returns "" when no error text has been saved.
	 */
	private static String getErrorInfo(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFER_PLUGIN, Context.MODE_PRIVATE);
		return pref.getString(KEY_PLUGIN_ERROR_INFO, ""); 
	}
	
	private static void saveErrorInfo(Context context, String info) {
		SharedPreferences pref = context.getSharedPreferences(PREFER_PLUGIN, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(KEY_PLUGIN_ERROR_INFO, info);
		edit.commit();
	}
	
	/**
	 * Reads the static game info, so factory must have set htSyGameInfo first.
	 */
	public static boolean isDevelope() {
		return htSyGameInfo.environmentType == Constant.ENV_DEVELOPE;
	}
	
	@SuppressLint("NewApi")
	protected void doLoadBaseWhenError(final Activity context, HtSyAuthListener listener) {
		reLoadContext = context;
		reLoadHtSyAuthListener = listener;
		String prepareUrl = HtSyNetConfig.mApiSite + "service/version/plugin?" + getCommonParameter(context);
		PrepareDatTask prepareTask = new PrepareDatTask(context, prepareUrl, new PrepareDatTask.PrePareLoadListener() {
			@Override
			public void loadSuccess(DatEntry pluginEntry) {
				// 加载成功
				clearPluginError(context);
				Message msg = new Message();
				msg.what = RELOAD_AUTHORIZE;
				mHandler.sendMessage(msg);
				TimeLog.toc(TAG_LOGIN, "reload ok");
			}

			@Override
			public void loadFailure() {
				Helper.deleteFolder(new File(Helper.getDirFilePath(context, "base")));
				Helper.deleteFolder(new File(Helper.getDirFilePath(context, "base.zip")));
				Message msg = new Message();
				msg.what = RELOAD_FAILED;
				mHandler.sendMessage(msg);
				TimeLog.toc(TAG_LOGIN, "reload failed");
			}
		}) {
			int last = 0;
			@Override
			protected void onProgressUpdate(Integer... values) {
				if (values[0] != last) {
				}
			}

			@Override
			protected void onPostExecute(Void v) {
			}
		};
		DebugUtil.debug("", prepareUrl);
		try {
			// Same release-based choice as in startLoadPlugin; the URL is also passed as the task
			// parameter.
			String major = Build.VERSION.RELEASE.split("\\.")[0];
			if (Integer.parseInt(major) <= 3) {
				prepareTask.execute(prepareUrl);
			} else {
				prepareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, prepareUrl);
			}
		} catch (Exception e1) {
			prepareTask.execute(prepareUrl);
		}
	}

	/**
	 * Returns the shared common query string; the context is not read.
	 */
	private String getCommonParameter(Context context) {
		return HtSyAppInfo.instance().commonParamAsUri();
	}

	/**
	 * Saves the error details, deletes the cached base so it is fetched again, and clears the
	 * error counter 1500 ms later.
	 */
	protected void doPluginError(final Activity context) {
		saveError(context);
		Helper.deleteFolder(new File(Helper.getDirFilePath(context, "base")));
		Helper.deleteFolder(new File(Helper.getDirFilePath(context, "base.zip")));
		String msg = "登录错误啦！请退出重试！";
		DebugUtil.debug("SDK HtSyEngine", "doPluginError() = " + msg);
		
		// postDelayed only calls the Thread's run method on the UI thread; no new thread is
		// started.
		context.getWindow().getDecorView().postDelayed(new Thread(){
			@Override
			public void run() {
				clearPluginError(context);
			}
		}, 1500);
	}
	
	/**
	 * Sets an alarm that relaunches the app's launch activity after delay milliseconds, then kills
	 * the current process; FLAG_CANCEL_CURRENT replaces any matching pending intent.
	 */
	private void reboot(Context context, int delay) {
        PackageManager packageManager = context.getPackageManager();  
        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());  
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);  
        
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);  
        alarm.set(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + delay, contentIntent);  
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

	
	private void saveError(Context context) {
		saveError(context, "");
	}
	
	/**
	 * Replaces any previously saved error text; the stored text is not appended to.
	 */
	protected void saveError(Context context, String addInfo) {
		String errorInfo = getErrorInfoStr(context, addInfo);
		saveErrorInfo(context, errorInfo);
	}
	
	private String getErrorInfoStr(Context context, String addInfo) {
		String errorInfo = "";
		String baseVersion = context.getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE)
				.getString("base", "0.0.0.0");
		String assistantVersion = context.getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE)
				.getString("assistant", "0.0.0.0");
		
		errorInfo += "baseVersion: " + baseVersion;
		errorInfo += " \npackage: " + context.getPackageName();
		errorInfo += " \nbaseSign: " + Helper.md5sum(Helper.getDirFilePath(context, "base.zip"));
		errorInfo += " \nmac: " + Helper.getMac(context);
		errorInfo += " \nassistantVersion: " + assistantVersion;
		
		if (addInfo != null && addInfo.trim().length() > 0) {
			errorInfo += " \n" + addInfo;
		}
		
		return errorInfo;
	}
	
	/**
	 * Sends only when saved error text exists, adding the login timing log and SLog output. It
	 * returns true when a send was started, not when it succeeded. The saved text is cleared only
	 * when the server's code is "1".
	 */
	protected boolean reportError(final Context context) {
		boolean ret = false;
		if (context != null) {
			String err = getErrorInfo(context);
			if (err != null && err.trim().length() > 0) {
				String timeLog = TimeLog.getSave(TAG_LOGIN);
				String sLog = SLog.getSave();
				String errorInfo = err + "\n\n==========  ==========\n" + timeLog + "\n\n" + sLog;
				new ReportErrorTask() {
					@Override
					protected void onPostExecute(String result) {
						if ("1".equalsIgnoreCase(result)) {
							saveErrorInfo(mActivity, "");
						}
					}
				}.execute(errorInfo);
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * Posts the text through postError on a background thread; callers override onPostExecute to
	 * act on the returned code.
	 */
	private static class ReportErrorTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return postError(mActivity, "sdk_error.php", params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			
		}
	}
	
	/**
	 * getErrorInfoStr always adds its labels, so the text is never blank and this returns true.
	 * The method name gets a ".log" suffix, and SLog's saved log is cleared when the server
	 * returns "1".
	 */
	protected boolean reportLog(Context context) {
		boolean ret = true;
		
		String timeLog = TimeLog.getSave(TAG_LOGIN);
		String sLog = SLog.getSave();
		String err = getErrorInfoStr(context, "");
		String errorInfo = err + "\n\n==========  ==========\n" + timeLog + "\n\n" + sLog;
		
		if (errorInfo != null && errorInfo.trim().length() > 0) {
			new ReportErrorTask() {
				@Override
				protected String doInBackground(String... params) {
					return postError(mActivity, "sdk_error.php" , params[0] , ".log");
				}

				@Override
				protected void onPostExecute(String result) {
					if ("1".equalsIgnoreCase(result)) {
						SLog.clearSave();
					}
				}
			}.execute(errorInfo);
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Replaces the default uncaught exception handler for every thread in the process.
	 */
	public static void initUncaughtExceptionHandler(Context context) {
		Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(context));
	}

	protected static void onSendErrorLog(Context context, String errorMsg) {
		// Stores the message in SPUtils and logs it; no request is sent here.
		SPUtils.getInstance().saveString(SPUtils.ERROR_MSG, errorMsg);
		HtSyLog.e("HtSyEngine.onSendErrorLog : " + errorMsg);
	}
	public static String postError(Context context, String methods, String message) {
		return postError(context, methods, message, "");
	}

	/**
	 * Sends a form-encoded POST with game_id, method (methods plus type, for example
	 * "sdk_error.php.log") and content. It returns the response's "code" field, or "" if anything
	 * fails, including a null gameId during encoding.
	 */
	public static String postError(Context context, String methods, String message, String type) {
		HtSyLog.e("HtSyEngine.postError: " + message);
		String err = "";
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(HtSyNetConfig.mApiSite + "log/sdk/error").openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			String body = "game_id=" + URLEncoder.encode(gameId, "UTF-8") + "&method=" + URLEncoder.encode(methods + type, "UTF-8")
					+ "&content=" + URLEncoder.encode(message, "UTF-8");
			conn.getOutputStream().write(body.getBytes("UTF-8"));
			err = new JSONObject(readFromStream(conn.getInputStream())).optString("code");
		} catch (Exception e) {
			SLog.e(e);
		}
		return err;
	}

	/**
	 * Sets the server on Plugin, reloads Plugin data and notifies the plugin listener, then
	 * forwards to the base when it is loaded.
	 */
	public void setServerId(String serverId) {
		Plugin.getInstance().setServerId(serverId);
		Plugin.getInstance().loadData(mActivity);
		if (mPluginListener != null) {
			mPluginListener.onSuccess();
		}
		// 调用base中的接口
		try {
			if (mBaseClass != null && mLibrary != null) {
				Method setServerId = mBaseClass.getMethod("setServerId", new Class[] { String.class });
				setServerId.invoke(mLibrary, new Object[]{serverId});
			}
		} catch (Exception e) {
			e.printStackTrace();
			SLog.e(e);
		}
	}
	
	
	/**
	 * Calls the loaded instance directly, so it is valid only after mBaseInstance is set.
	 */
	private static String getBaseVersion() {
		return mBaseInstance.getSdkVersion();
	}
	
	/**
	 * Compares version parts numerically from Utility.explode. Parts [1,6,2] against [1,6] give 1,
	 * because the extra part is non-zero; [1,6,0] against [1,6] give 0. A non-numeric part throws
	 * NumberFormatException.
	 */
	public static int cmpVersion(String v1, String v2) {
		int ret = -1;
		String[] v1List = Utility.explode(".", v1);
		String[] v2List = Utility.explode(".", v2);
		int num = Math.min(v1List.length, v2List.length);
		for (int i = 0; i < num; i++) {
			int c1 = Integer.parseInt(v1List[i]);
			int c2 = Integer.parseInt(v2List[i]);
			if (c1 < c2) {
				return -1;
			} else if (c1 > c2) {
				return 1;
			}
		}
		if (v1List.length > num) {
			for (int i = num; i < v1List.length; i++) {
				int c1 = Integer.parseInt(v1List[i]);
				if (c1 != 0) return 1;
			}
		} else if (v2List.length > num) {
			for (int i = num; i < v2List.length; i++) {
				int c2 = Integer.parseInt(v2List[i]);
				if (c2 != 0) return -1;
			}
		}
		return 0;
	}

	/**
	 * Created on first use; every caller then shares one observer.
	 */
	public static Observer getObserver() {
		if (mObserver == null) {
			mObserver = new PluginObserver();
		}
		return mObserver;
	}

	/**
	 * Attaches only when the base exposes getObservable and returns a non-null Observable.
	 */
	private static void initObserver() {
		Observable o = getObservableBase();
		if (o != null) o.addObserver(getObserver());
	}

	/**
	 * Notifies in a fixed order: the SDK hook, then the base, then Plugin.
	 */
	protected static void notifyPlugs(Object data) {
		DebugUtil.dev("sdk", "notify");
		notifyChangedSdk(data);
		notifyChangedBase(data);
		Plugin.getInstance().notifyChanged(data);
	}
	
	private static void notifyChangedSdk(Object data) {
		
	}
	
	/**
	 * Returns null when the base is not loaded or the call fails.
	 */
	private static Observable getObservableBase() {
		Observable o = null;
		// 调用base中的接口
		try {
			if (mBaseClass != null && mLibrary != null) {
				Method method = mBaseClass.getMethod("getObservable");
				o = (Observable) method.invoke(mLibrary);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SLog.e(e);
		}
		return o;
	}
	
	private static void notifyChangedBase(Object data) {
		// 调用base中的接口
		try {
			if (mBaseClass != null && mLibrary != null) {
				Method method = mBaseClass.getMethod("onNotifyChanged", new Class[] { Object.class });
				method.invoke(mLibrary, new Object[] { data });
			}
		} catch (Exception e) {
			e.printStackTrace();
			SLog.e(e);
		}
	}
	
	/**
	 * which 0 calls the base's invokePlugin by reflection, and 1 goes to Plugin; any other value
	 * returns null. If the base is not loaded, the reflection call throws, is caught, and null is
	 * returned.
	 */
	public Object invokePlugin(Context context, int which, String action, Object data) {
		DebugUtil.debug("sdk", "invokePlugin, action = " + action + ", params = " + data);
		Object ret = null;
		if (which == PLUGIN_BASE) {
			try {
				Method method = mBaseClass.getMethod("invokePlugin", new Class[] { Context.class, String.class, Object.class });
				ret = method.invoke(mLibrary, new Object[] { context, action, data });
			} catch (Exception e) {
				e.printStackTrace();
				SLog.e(e);
			}
		} else if (which == PLUGIN_ASSISTANT) {
			ret = Plugin.getInstance().invokePlugin(context, which, action, data);
		}

		return ret;
	}
	
	/**
	 * Returns true on first run as well, because the stored default "" never equals VERSION; the
	 * comparison ignores case.
	 */
	protected static boolean isVersionChange(Context context) {
		String savedVersion = context.getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE)
				.getString(PREFER_KEY, "");
		return !(VERSION.equalsIgnoreCase(savedVersion));
	}
	
	protected static void saveNewVersion(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(PREFER_KEY, VERSION);
		edit.commit();
	}
	
	/**
	 * Forwards to the base by reflection; it does nothing when the base is not loaded.
	 */
	public void bindTmpAccount(Context context, YwHaiWaiListener listener) {
		try {
			if (mBaseClass != null && mLibrary != null) {
				Method bindTmpAccount = mBaseClass.getMethod("bindTmpAccount", new Class[] { Context.class, YwHaiWaiListener.class });
				bindTmpAccount.invoke(mLibrary, new Object[] { context, listener });
			}
		} catch (Exception e) {
			e.printStackTrace();
			SLog.e(e);
		}
	}
	
	/**
	 * Forwards the permission request to the base by reflection; it does nothing when the base is
	 * not loaded.
	 */
	public void checkPermissions(Context context, String permission, String permissionDesc, RequestPermissionListenter requestPermissionListenter) {
		try {
			if (mBaseClass != null && mLibrary != null) {
				Method checkPermissions = mBaseClass.getMethod("checkPermissions", new Class[] { Context.class, String.class, String.class, RequestPermissionListenter.class });
				checkPermissions.invoke(mLibrary, new Object[] { context, permission, permissionDesc, requestPermissionListenter });
			}
		} catch (Exception e) {
			e.printStackTrace();
			SLog.e(e);
		}
	}
	
	/**
	 * Updates both the activity and the context that later calls use.
	 */
	public static void setActivity(Activity activity) {
		mActivity = activity;
		mContext = activity;
	}

	public static Activity getActivity() {
		return  mActivity;
	}
	
	public static Context getContext() {
		return mContext;
	}
	
	public void switchHiddenFunction(boolean isOpen) {
		
	}


	/**
	 * Reads the stream to its end in 1024-byte chunks and closes it even on error. baos.toString
	 * decodes with the platform default charset.
	 */
	public static String readFromStream(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		try {
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer,0,len);
			}
		} finally {
			is.close();
		}
		String result = baos.toString();
		baos.close();
		return result;
	}

	public abstract void createRoleLog(Activity activity, String roleId, String roleName, String serverId);

	public abstract String getPlatName();

	public abstract String getSdkVersion();

	public abstract void hideFloatView();

	public abstract boolean isLogin();

	public abstract boolean isYyb();

	public abstract void logIn(Activity activity, HtSyAuthListener listener);

	public abstract void logOut(Activity activity);

	public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	public abstract void onBackPressed(Activity activity);

	public abstract void onBackPressed(Activity activity, CustomDialogCallback customDialogCallback, ExitAppCallback exitAppCallback);

	public abstract void onBackPressed(Activity activity, ExitAppCallback exitAppCallback);

	public abstract void onCreate(Activity activity);

	public abstract void onDestroy(Activity activity);

	public abstract void onNewIntent(Activity activity, Intent intent);

	public abstract void onPause(Activity activity);

	public abstract void onRestart(Activity activity);

	public abstract void onResume(Activity activity);

	public abstract void onStop(Activity activity);

	public abstract void onSuccessPay();

	public abstract void onWXEntryActivityCreate(Context context, Intent intent);

	public abstract void onWXPayEntryActivityCreate(Context context, Intent intent);

	public abstract void onWindowFocusChanged(Activity activity, boolean hasFocus);

	public abstract void renameRole(Activity activity, String roleId, String serverId, String newRoleName);

	public abstract void serverLog(Activity activity, String serverId);

	public abstract void setPayResultListener(YwPayResultListener listener);

	public abstract void setSwitchAccountListener(HtSySwitchAccountListener listener);

	public abstract void showFloatView(Activity activity);

	public abstract void showPayView(Activity activity, HtSyTradeInfo tradeInfo, DialogInterface.OnDismissListener dismissListener);

	public abstract void test();

	public abstract void upgradeRole(Activity activity, String roleId, String serverId, int roleLevel);

	public interface CustomDialogCallback {
		void onCustomDialog(Activity activity);
	}

	public interface ExitAppCallback {
		void onConfirmExitApp(Activity activity);
	}
}
