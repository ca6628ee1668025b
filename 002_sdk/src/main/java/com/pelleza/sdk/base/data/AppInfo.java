/*
 * Holds the process-wide device and app details the SDK attaches to its network requests. The
 * constructor registers the singleton, creates DataManager and fills its fields once through load.
 * getCommonParam then builds a fresh parameter map on each call for fillCommon and
 * commonParamAsUri. The sydid value is fetched lazily through DataManager with a key from
 * getSyKey, which derives and saves the key on first use. AccountDataHelper reads this instance
 * for screen size, so initByContext has to run first.
 */
package com.pelleza.sdk.base.data;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.pelleza.net.Helper;
import com.pelleza.net.HtSyAppInfo;
import com.pelleza.net.HtSyConfig;
import com.pelleza.net.HtSyParameters;
import com.pelleza.net.SPUtils;
import com.pelleza.sdk.HtSyBase;
import com.pelleza.sdk.Utility;
import com.pelleza.sdk.base.login.DataManager;
import com.pelleza.sdk.base.login.LoginManager;
import com.pelleza.sdk.base.util.NetUtil;
import com.pelleza.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppInfo extends HtSyAppInfo{

	protected DataManager mDataManager;
	
	/**
	 * Same values as Android's View.VISIBLE and View.GONE.
	 */
	public static int VISIBLE = 0;
	public static int GONE = 8;

	private AppInfo() {
		
	}
	
	/**
	 * Sets the shared instance first, then builds DataManager, which load and the sydid methods
	 * depend on.
	 */
	protected AppInfo(Context aContext) {
		_instance = this;
		mContext = aContext;
		
		mDataManager = new DataManager(mContext);
		load(mContext);
	}

	public static AppInfo instance() {
		return (AppInfo) _instance;
	}
	
	/**
	 * Only the first call creates the instance; instance() and getDefault return null until then.
	 */
	public static void initByContext(Context aContext) {
		if (_instance == null){
			_instance = new AppInfo(aContext);
		}
	}

	public static AppInfo getDefault(Context aContext) {
		return instance();
	}
	
	/**
	 * Built fresh on each call from the fields load filled. oauth_token is added only when the
	 * user has a non-empty token, and plat_code only when a platform adapter exists.
	 */
	public Map<String, String> getCommonParam() {
		Map<String, String> map = new HashMap<String, String>();
		if(Utility.strIsNotNull(LoginManager.getInstance().getUser().oauthToken)){
			map.put("oauth_token", LoginManager.getInstance().getUser().oauthToken);
		}
		map.put("did", did);
		map.put("app_version", appVersion);
		map.put("sdk_version", "1.6.0");
		map.put("device", device);
		map.put("channel_id", channelId);
		map.put("os_version", osVersion);
		map.put("server_id", serverId);
		map.put("game_id", gameId);
		map.put("android_id", androidId);
		// sydid is read through getSydid on first need and cached in the field; null is sent as an
		// empty string.
		if (TextUtils.isEmpty(sydid)) {
			sydid = getSydid();
		}
		
		map.put("sydid", Utility.strIsNull(sydid) ? "" : sydid);
		map.put("os", os);
		map.put("device_type", deviceType);
		map.put("mac", Utility.getMac());
		if(HtSyBase.getPlatAdapter() != null){
			map.put("plat_code", HtSyBase.getPlatAdapter().getPlatCode());
		}
		map.put("is_test", HtSyConfig.getIsTest());
		String oaid = SPUtils.getInstance().getString(SPUtils.DEVICES_OAID);
		// A missing stored oaid is sent as fifteen zeros, so the key is always present.
		if(TextUtils.isEmpty(oaid)){
			oaid = "000000000000000";
		}
		map.put("oaid", oaid);
		WifiManager wifiManager= (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String wifi_name = (wifiInfo.getSSID() == null ? "" : wifiInfo.getSSID());
		// Android reports SSIDs wrapped in double quotes; "\"HomeNet\"" becomes HomeNet, and
		// unquoted names pass unchanged.
		if (!TextUtils.isEmpty(wifi_name) && wifi_name.charAt(0) == '\"' && wifi_name.charAt(wifi_name.length()-1) == '\"') {
			wifi_name = wifi_name.substring(1 , wifi_name.length() - 1);
		}
		map.put("wifi_name", wifi_name);

		return map;
	}
	
	/**
	 * Copies every common parameter into the query string; the map is a HashMap, so parameter
	 * order is not fixed.
	 */
	public void fillCommon(RequestParams postParams) {
		Map<String, String> map = getCommonParam();
		Iterator iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			Object key = iterator.next();
			postParams.addQueryStringParameter(key.toString(), map.get(key));
		}
	}

	public void fillCommon(HtSyParameters postParams) {
		Map<String, String> map = getCommonParam();
		Iterator iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			Object key = iterator.next();
			postParams.add(key.toString(), map.get(key));
		}
	}
	
	
	/**
	 * Finds the running process whose pid matches this one and returns its name, or "" when none
	 * matches.
	 */
	public static String getAppProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> infos =  activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo info : infos) {
			if(info.pid == pid){
				Log.w("yl", "-----"+info.processName);
				return info.processName;
			}
		}
		return "";
	}
	
	/**
	 * Does nothing for a null context. The package lookup and the Android id are each guarded so
	 * one failure leaves the rest filled.
	 */
	public void load(Context context) {
		if(context == null) return;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        PackageManager pm = context.getPackageManager();
        try {
			//获取当前包名的应用信息
			PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), 0);
			appVersion = packInfo.versionName;
			versionCode = packInfo.versionCode;
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        
		nm = NetUtil.getNetworkName(context);
        mno = Utility.getMno(context);
        screenStr = screenWidth + "*"+ screenHeight;
        // getImei uses mContext, which the constructor sets before calling load.
        did = this.getImei();
        deviceId = did;
        try{
        	androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
         }catch(Exception e){
        	 e.printStackTrace();
         }
        
        channelId = Helper.getChannelId();
        device = Build.MODEL == null ? "":Build.MODEL;
        osVersion = Build.VERSION.RELEASE == null ? "":Build.VERSION.RELEASE;
        try {
			if("".equals(advertisingId)){
				SharedPreferences sp = context.getSharedPreferences(GAID_SDK, Context.MODE_PRIVATE);
				advertisingId = sp.getString(GAID_SDK, "") ;
			}
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        // First-run flag: the default "1" is read, then "0" is written, so newInstall is "1" only
        // on the first load after install or data clear.
        SharedPreferences sp = context.getSharedPreferences("new_install", Context.MODE_PRIVATE);
        newInstall = sp.getString("new_install", "1") ;
        if("1".equals(newInstall)){
        	sp.edit().putString("new_install", "0").commit();
        }
        appName = getAppName(context);
	}
	
	/**
	 * A positive labelRes is a string resource to resolve; otherwise the label is literal text
	 * read through loadLabel. Returns "" if the package lookup fails.
	 */
	public static String getAppName(Context context){
		String name = "";
		try{
			PackageManager pManager = context.getPackageManager();
			
			PackageInfo packageInfo = pManager.getPackageInfo(
					context.getPackageName(), 0);
			int labelRes = packageInfo.applicationInfo.labelRes;
			if(labelRes <= 0){
				name = packageInfo.applicationInfo.loadLabel(pManager).toString();
			}else{
				name = context.getResources().getString(labelRes);
			}
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		return name;
	}


	public void deleteTemp() {
		mDataManager.deleteAllSyFile();
	}
	
	///////////////////////////////////////////////////////////////////////////////// Sydid && sydid-related
	private String sydid;
	
	/**
	 * Stored under the key from getSyKey, so reading it back needs the same key.
	 */
	public void saveSydid(String sydid) {
		String sykey = getSyKey();
		
		mDataManager.saveSydid(sydid, sykey);
	}
	
	public String getSydid() {
		String sykey = getSyKey();
		return mDataManager.synchronizeAndGetDecryptSydid(sykey);
	}
	
	/**
	 * Returns the saved key if there is one. Otherwise it takes the first 16 characters of a hash
	 * of did, gameId and a fixed suffix and saves them, so later calls reuse that key even if did
	 * changes.
	 */
	protected String getSyKey() {
		String sykey = mDataManager.getDecryptSykeyFromSave();
		if (Utility.strIsNull(sykey)) {
			sykey = Utility.md5(did + gameId + "YOUR_SY_KEY_SALT").substring(0, 16);
			mDataManager.saveSykey(sykey);
		}
		
		return sykey;
	}

	
	/**
	 * Encodes the same parameters as getCommonParam into one string with Utility.encodeUrl.
	 */
	public String commonParamAsUri() {
		HtSyParameters params = new HtSyParameters();
		
		Map<String, String> mapParam = getCommonParam();
		Iterator iterator = mapParam.keySet().iterator();
		while (iterator.hasNext()) {
			Object key = iterator.next();
			params.add(key.toString(), mapParam.get(key));
		}
		
		return Utility.encodeUrl(params);
	}
	
	
	/**
	 * Falls back to fifteen zeros when the id is null or reading it throws, so callers never get
	 * null.
	 */
	public String getImei() {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (imei == null) {
			imei = "000000000000000";
		}

		return imei;
	}
	

}
