package com.pelleza.net;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * @ClassName: SignUtil 
 * @Description: 用于验证拉取的插件文件的签名
 */
public final class SignUtil {

	private static final String pubKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDH5995UWPSG8GufhIruqJcVMqTmWsj9N+QtwIZOhK0rrnJS9yIMig5zgIt39bWeFiTCUeiu0d2MeKD8lmH5poLbg7SbyzBGMqREHjSgV0c9iC2MUeLsbw+bzQtk0cFlkWoq30Uf+rFaTA9OC9cfOz6A4jPFSCAxUikAdkJhnHAWQIDAQAB";
    private static final String PREFER_KEY = "yw_signature";
	private static final String KEY_SIGNATURE = "signature_";
    
	/**
	 * 用于验证签名文件
	 * @param content
	 * @param sign
	 * @return
	 */
	public static boolean check(String content,String sign) {
		return Rsa.doCheck(content, sign, pubKey);
	}
	
	/**
	 * 将签名信息保持到preference中
	 * @param context
	 * @param name 插件名
	 * @param dat 返回的插件Json字符串
	 */
	public static void save(Context context, String name, String dat) {
			SharedPreferences pref = context.getSharedPreferences(PREFER_KEY, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = pref.edit();
			edit.putString(KEY_SIGNATURE + name, dat);
			edit.commit();
	}
	
	/**
	 * 用于获取插件文件对应信息
	 * @param context
	 * @param name 插件名
	 * @return
	 */
	public static String get(Context context, String name) {
		SharedPreferences pref = context.getSharedPreferences(PREFER_KEY, Context.MODE_PRIVATE);
		return pref.getString(KEY_SIGNATURE + name, "");
	}
}
