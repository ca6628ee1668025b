/*
 * Static helpers of the base: class lookup, target SDK, MD5, string tests, device facts, URL
 * encoding and the AES used for saved account data. encryptAES is deterministic (AES/ECB with
 * PKCS5 padding, the 16-byte key being the MD5 of the key text, Base64 output without line
 * breaks), so the same text and key always give the same cipher text, and rows can be looked up by
 * it. null and "" pass through both ways; text that does not decrypt gives "".
 */
package com.pelleza.sdk;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.pelleza.net.HtSyParameters;
import com.pelleza.sdk.base.login.ViewLogout;

import java.net.NetworkInterface;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Utility {

    public static boolean classExists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    /** The lowercase hex MD5 of the UTF-8 text (null counts as ""), always 32 characters. */
    public static String md5(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte b : md5Bytes(text == null ? "" : text)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static byte[] md5Bytes(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean strIsNull(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean strIsNotNull(String str) {
        return !strIsNull(str);
    }

    /** The Wi-Fi interface's hardware address, or "" when the device does not expose it. */
    public static String getMac() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMno(Context context) {
        return com.pelleza.net.Utility.getMno(context);
    }

    public static String encodeUrl(HtSyParameters parameters) {
        return ViewLogout.encodeUrl(parameters);
    }

    /** True when runtime permissions apply: Android 6 or later, and the app targets 23 or later. */
    public static boolean dynamicPermissionsVersion(Context context) {
        return Build.VERSION.SDK_INT >= 23 && getTargetSdkVersion(context) >= 23;
    }

    public static String encryptAES(String data, String key) {
        if (strIsNull(data)) {
            return data;
        }
        try {
            byte[] out = aes(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8"));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decryptAES(String data, String key) {
        if (strIsNull(data)) {
            return data;
        }
        try {
            byte[] out = aes(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(out, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher aes(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(md5Bytes(key == null ? "" : key), "AES"));
        return cipher;
    }
}
