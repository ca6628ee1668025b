/*
 * Loads a translation table that maps Chinese source strings to localized strings, and looks texts
 * up in it. loadLanguage must run first because it stores the Context that the file readers use.
 * It reads the language pack chosen by the region and the saved language setting, prefers the
 * app's files directory over assets, and replaces languageMap as a whole. getValue returns the
 * translation, or the key itself when none exists.
 */
package com.pelleza.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelleza.net.HtSyLog;
import com.pelleza.sdk.base.data.AppInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseLanguageUtils {
    /**
     * Set to null when no pack is found; getValue treats null as having no translations.
     */
    public static Map<String, String> languageMap = new HashMap<String, String>();
    private static Context mContext = null;

    /**
     * 载入语言包
     */
    public static void loadLanguage(Context con, String path) {
        mContext = con;
        try {
            String result = getFileContext(path);
            // No readable pack clears the map rather than keeping the previous one. This includes
            // languageType "1" under region "5" or "6".
            if ("".equals(result) || result == null) {
                languageMap = null;
            } else {
                // Entries are built in a new map and swapped in only after the whole array parses,
                // so a JSONException leaves the old map in place.
                Map<String, String> newMap = new HashMap<String, String>();
                JSONObject jsonobj = new JSONObject(result);
                JSONArray jsonValuesArray = jsonobj.getJSONArray("translation");
                for (int i = 0; i < jsonValuesArray.length(); i++) {
                    JSONObject oneJson = jsonValuesArray.getJSONObject(i);
                    String cn = oneJson.getString("cn");
                    String fr = oneJson.getString("fr");
                    // A later entry with the same cn key overwrites an earlier one.
                    newMap.put(cn, fr);
                }

                languageMap = newMap;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取stringMap
     */
    public static Map<String, String> getLanguage() {
        return languageMap;
    }

    /**
     * 获取stringMap中某个key String value，没有则返回key本身
     */
    public static String getValue(String key) {
        // Example: with {"确定" -> "OK"}, getValue("确定") returns "OK", while getValue("取消") logs
        // "\"取消\"" and returns "取消". An empty-string translation is treated the same as a missing
        // one.
        String value = null;
        if (languageMap != null) {
            value = languageMap.get(key);
            if ("".equals(value) || value == null) {
                HtSyLog.d("\"" + key + "\"");
            }
        }
        if ("".equals(value) || value == null) {
            value = key;
        }
        return value;
    }


    public static String getFileContextFromAssets(String path) {
        String result = null;
        try {
            // Uses the Context stored by loadLanguage, so it needs loadLanguage to have run. Any
            // IOException leaves result null.
            InputStream in = mContext.getResources().getAssets().open(path);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            result = EncodingUtils.getString(buffer, "UTF-8");
            in.close();
        } catch (IOException e) {
        }
        return result;
    }

    public static String getFileContextFromPath(String path) {
        String result = null;
        try {
            // A missing file returns null silently; other IO errors are printed and also return
            // null.
            InputStream in = new FileInputStream(path);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            result = EncodingUtils.getString(buffer, "UTF-8");
            in.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 先读取本地文件中的语言包，没有则读取assets中的语言包
     */
    public static String getFileContext(String path) {
        // Both candidate paths share the base/files/ prefix, and the subfolder comes from region
        // and saved language. Example: region "6" with no saved language gives targetPath
        // "/data/data/<package>/files/base/files/xinma/<path>" and assetsPath
        // "base/files/xinma/<path>".
        String name = "base";
        String result = null;
        String targetPath = "/data/data/" + mContext.getPackageName() + "/files/" + name + "/files/";
        String assetsPath = "";
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("language", Context.MODE_PRIVATE);
        // The saved language is read from the "language" preferences file and is "" when it was
        // never set.
        String languageType = sharedPreferences.getString("language", "");
        if ("5".equals(AppInfo.getDefault(mContext).region)) {// 泰国
            if ("6".equals(languageType)) {// 新马
                targetPath = targetPath + "xinma/" + path;
                assetsPath = name + "/files/xinma/" + path;
            } else if ("1".equals(languageType)) {// 中国
                // Returns null so that loadLanguage clears the map and texts stay in Chinese.
                return result;
            } else {// 其他用泰国语言包
                targetPath = targetPath + "taiguo/" + path;
                assetsPath = name + "/files/taiguo/" + path;
            }
        } else if ("6".equals(AppInfo.getDefault(mContext).region)) {// 新马
            if (!"".equals(languageType)) {
                if ("5".equals(languageType)) {// 泰国
                    targetPath = targetPath + "taiguo/" + path;
                    assetsPath = name + "/files/taiguo/" + path;
                } else if ("1".equals(languageType)) {// 中国
                    return result;
                } else {// 其他用新马
                    targetPath = targetPath + "xinma/" + path;
                    assetsPath = name + "/files/xinma/" + path;
                }
            } else {
                targetPath = targetPath + "xinma/" + path;
                assetsPath = name + "/files/xinma/" + path;
            }
        } else if ("8".equals(AppInfo.getDefault(mContext).region)) {// 越南
            if (!"".equals(languageType)) {
                if ("5".equals(languageType)) {// 泰国
                    targetPath = targetPath + "taiguo/" + path;
                    assetsPath = name + "/files/taiguo/" + path;
                } else if ("6".equals(languageType)) {// 新马
                    targetPath = targetPath + "xinma/" + path;
                    assetsPath = name + "/files/xinma/" + path;
                } else if ("8".equals(languageType)) {// 越南
                    targetPath = targetPath + "vietnam/" + path;
                    assetsPath = name + "/files/vietnam/" + path;
                }
            } else {
                targetPath = targetPath + "vietnam/" + path;
                assetsPath = name + "/files/vietnam/" + path;
            }
        }
        // For regions other than 5, 6 and 8, and for region 8 with a set language other than 5, 6
        // or 8, no subfolder is added. targetPath is then still the bare files directory and
        // assetsPath is empty.
        result = getFileContextFromPath(targetPath);

        // The files-directory copy wins; assets are read only when that read returns null.
        if (result == null) {
            result = getFileContextFromAssets(assetsPath);
        }
        return result;
    }
}
