/*
 * Static file, plugin-list and class-loader helpers for the engine. Plugins live in the app's files
 * folder: the zip as filesDir/<zip_name>, unzipped to filesDir/<name>/<name>.jar, with the dex output
 * folder filesDir/<name>/dex.
 */
package com.pelleza.net;

import android.content.Context;
import android.net.wifi.WifiManager;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class Helper {

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteFolder(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child);
            }
        }
        file.delete();
    }

    public static String getDirFilePath(Context context, String name) {
        return new File(context.getFilesDir(), name).getAbsolutePath();
    }

    public static File getFile(Context context, String name) {
        return new File(context.getFilesDir(), name);
    }

    /** The file a finished download is renamed to, with its folder made. */
    public static File getNewFilePath(Context context, String name) {
        File file = getFile(context, name);
        file.getParentFile().mkdirs();
        return file;
    }

    public static String getJarFile(Context context, String name) {
        return getDirFilePath(context, name) + File.separator + name + ".jar";
    }

    /** The dex output folder of the plugin's jar. */
    public static String getDexOutputPath(Context context, String name) {
        return getDirFilePath(context, name) + File.separator + "dex";
    }

    /**
     * A loader over the entry's jar whose parent is the app's class loader, so a class the jar lacks
     * (the base built into the app) comes from the parent. Null when the entry's class cannot be loaded.
     */
    public static DexClassLoader loadProviderClazz(Context context, DatEntry entry) {
        try {
            new File(entry.getDatDexLoaderPath()).mkdirs();
            DexClassLoader loader = new DexClassLoader(entry.getDatDexLoaderFile(), entry.getDatDexLoaderPath(),
                    null, context.getClassLoader());
            if (entry.getDatPackageName() != null) {
                entry.setLoadClazz(loader.loadClass(entry.getDatPackageName()));
            }
            return loader;
        } catch (Exception e) {
            SLog.e(e);
            return null;
        }
    }

    /** Lower-case hex md5 of the file, or null when it cannot be read. */
    public static String md5sum(String path) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(path);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            in.close();
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Extracts the zip into destDir; false when it cannot. */
    public static boolean unzip(File zip, String destDir) {
        try {
            ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                int n;
                while ((n = in.read(buf)) > 0) {
                    os.write(buf, 0, n);
                }
                os.close();
            }
            in.close();
            return true;
        } catch (Exception e) {
            SLog.e(e);
            return false;
        }
    }

    /**
     * GETs the plugin list and returns its enabled entries; never null. The reply:
     * {"code":1,"data":[{"name","package_name","zip_name","url","md5","signature","enable","suffix","open_log"}]}
     * code 1 = success; md5 is the zip's hex md5 (DatEntry datSign), signature the RSA signature of
     * that md5 (base64); enable and open_log are "1" or "0".
     */
    public static List<DatEntry> parseWebJSONS(Context context, String url) {
        List<DatEntry> list = new ArrayList<DatEntry>();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return list;
            }
            JSONObject json = new JSONObject(HtSyEngine.readFromStream(conn.getInputStream()));
            if (json.optInt("code") != 1) {
                return list;
            }
            JSONArray data = json.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject o = data.getJSONObject(i);
                if (!"1".equals(o.optString("enable"))) {
                    continue;
                }
                String name = o.getString("name");
                DatEntry entry = new DatEntry();
                entry.setName(name);
                entry.setDatPackageName(o.optString("package_name"));
                entry.setDatZipFileName(o.getString("zip_name"));
                entry.setDatDownLoadUrl(o.getString("url"));
                entry.setDatSign(o.getString("md5"));
                entry.setSignature(o.optString("signature"));
                entry.setEnable(o.optString("enable"));
                entry.setFileSuffix(o.optString("suffix"));
                entry.setOpenLog("1".equals(o.optString("open_log")));
                entry.setDatDexLoaderFile(getJarFile(context, name));
                entry.setDatDexLoaderPath(getDexOutputPath(context, name));
                list.add(entry);
            }
        } catch (Exception e) {
            SLog.e(e);
        }
        return list;
    }

    public static String getMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getChannelType() {
        return HtSyConfig.getChannelType();
    }

    /** The configured channel id, or Constant.DEFAULT_CHANNEL_ID when the config has none. */
    public static String getChannelId() {
        return HtSyConfig.hasChannelId() ? HtSyConfig.getChannelId() : Constant.DEFAULT_CHANNEL_ID;
    }
}
