/*
 * Loads the packjni native library when the class loads. pack takes an APK path, channel text and
 * an output directory, and returns an int from native code.
 */
package com.pelleza.sdk;

public class PackJNI {
    static {
        System.loadLibrary("packjni");
    }

    protected native int pack(String apkPath, String channelInfo, String outputDir);
}
