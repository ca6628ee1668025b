/*
 * Returns true only for strings of 11 to 20 ASCII digits; input that TextUtil.isEmpty flags is
 * rejected first.
 */
package com.pelleza.sdk;

import com.pelleza.sdk.base.util.TextUtil;

public class Validate {

	public static boolean isMobilePhoneNumber(String number){
		if(TextUtil.isEmpty(number)){
			return false;
		}else{
		    String regex="\\d{11,20}";
		    return number.matches(regex);
		}
	}
}
