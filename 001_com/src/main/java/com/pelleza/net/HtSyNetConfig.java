/*
 * Lazily created singleton whose init picks the API base address from the engine's development
 * flag and derives the plugin-config address from it, so init must run before those static sites
 * are read.
 */
package com.pelleza.net;

import android.content.Context;

public class HtSyNetConfig {
	// 是否为测试数据
	public static final boolean IS_TEST = false;

	public static String mApiSite;
	public static String mDcsSite;
	public static String mPluginConfigSite;

	private static HtSyNetConfig mInstance;

	public static HtSyNetConfig getInstance() {
		if (mInstance == null) {
			mInstance = new HtSyNetConfig();
		}
		return mInstance;
	}

	public void init(Context context) {
		// 全局参数
		if (HtSyEngine.isDevelope()) {
			mApiSite = "http://api-demo.gamesdk.example/";
		} else {
			mApiSite = "https://api.gamesdk.example/";
		}
		if (!HtSyConfig.getApiSite().isEmpty()) {
			mApiSite = HtSyConfig.getApiSite();
		}
		mPluginConfigSite = mApiSite + "plugin/config?";
	}

}
