/*
 * Small static helpers: assets text, string splitting, and the network facts the data log reads.
 */
package com.pelleza.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.regex.Pattern;

public class Utility {

    /** The UTF-8 text of an assets file, or null when it is missing (or no Context is set yet). */
    public static String loadFileFromAssets(String fileName) {
        Context context = HtSyEngine.getContext();
        if (context == null) {
            return null;
        }
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /** Splits s at every literal sep, keeping empty parts: explode(".", "1.6.0") gives {"1","6","0"}. */
    public static String[] explode(String sep, String s) {
        return s.split(Pattern.quote(sep), -1);
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /** The network type: "wifi", "2g", "3g", "4g", "5g", or "" when offline or unknown. */
    public static String getNM(Context context) {
        try {
            NetworkInfo info = activeNetwork(context);
            if (info == null || !info.isConnected()) {
                return "";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return "";
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return "2g";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4g";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5g";
                default:
                    return "3g";
            }
        } catch (Exception e) {
            return "";
        }
    }

    /** The SIM operator's name, or "" when there is none. */
    public static String getMno(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm.getSimOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean checkNet(Context context) {
        try {
            NetworkInfo info = activeNetwork(context);
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }
}
