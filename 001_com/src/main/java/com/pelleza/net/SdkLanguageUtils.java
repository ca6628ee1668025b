/*
 * Looks up a string by key in a shared, mutable map and logs a miss. A missing or empty value
 * falls back to the key itself, so an unmapped "ok" returns "ok".
 */
package com.pelleza.net;

import java.util.HashMap;
import java.util.Map;

public class SdkLanguageUtils {

	public static Map<String,String> langMap = new HashMap<>();

	public static String getValue(String lKey){
		String sValue = null;
		if (langMap != null) {
			sValue = langMap.get(lKey);
			if("".equals(sValue) || sValue == null){
				HtSyLog.d("SdkLanguageUtils"+"\""+lKey+"\"");
			}
		}

		if("".equals(sValue) || sValue == null){
			sValue = lKey;
		}
		return sValue;
	}
}
