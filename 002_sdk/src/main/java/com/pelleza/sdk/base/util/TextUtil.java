/*
 * String tests used across the base.
 */
package com.pelleza.sdk.base.util;

public class TextUtil {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /** True when the text is an HTML page (a proxy or error page) rather than a JSON reply. */
    public static boolean isHtml(String str) {
        if (str == null) {
            return false;
        }
        String s = str.trim().toLowerCase();
        return s.startsWith("<!doctype html") || s.startsWith("<html") || s.contains("<body");
    }
}
