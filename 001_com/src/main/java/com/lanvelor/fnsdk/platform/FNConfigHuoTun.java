/*
 * Static settings: FN ids copied into FNConfig, plus the game id and secret passed to the engine.
 */
package com.lanvelor.fnsdk.platform;

public class FNConfigHuoTun {
    public static String fn_gameId = "YOUR_FN_GAME_ID";
    public static String fn_platformId = "1158";
    public static String fn_platformTag = "huotun";

    public static String game_id = "YOUR_GAME_ID";
    public static String client_secret = "YOUR_CLIENT_SECRET";

}
