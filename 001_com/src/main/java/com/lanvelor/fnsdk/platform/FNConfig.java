/*
 * The FN ids of the running platform, filled by the platform adapter (FNAdapterHuoTun) from its
 * FNConfigHuoTun and read back when it builds the user's ext JSON.
 */
package com.lanvelor.fnsdk.platform;

public class FNConfig {
    public static String fn_gameId = "";
    public static String fn_platformId = "";
    public static String fn_platformTag = "";
}
