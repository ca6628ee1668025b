/*
 * The encoding of the user saved in preferences: encode gives Base64 of the text's UTF-8 bytes,
 * decode reverses it. decode of text that is not such an encoding gives "".
 */
package com.pelleza.sdk.base.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class CryptoUtil {

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return new String(Base64.decode(text, Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
