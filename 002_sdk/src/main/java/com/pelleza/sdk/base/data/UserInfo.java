/*
 * One SDK user: the server's user object (parseFromServer), the JSON kept in preferences
 * (toJson/parse, same names), and the current user of the process. JSON names: user_id, username,
 * auto_login_str, oauth_token, user_type ("TMP", "TEL", "QQ", "WX", "TMP2TEL"), sydid, play_time
 * (seconds, "0" = no limit), play_start, play_end (epoch seconds, "0" = none), need_name_auth,
 * force_name_auth, is_first_login, is_need_to_bind. A new UserInfo has "" strings, "0" play
 * values and false flags.
 */
package com.pelleza.sdk.base.data;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    public String userId = "";
    public String username = "";
    public String autoLoginStr = "";
    public String oauthToken = "";
    public String userType = "";
    public String sydid = "";
    public String playTime = "0";
    public String playStart = "0";
    public String playEnd = "0";
    public boolean needNameAuth;
    public boolean forceNameAuth;
    public boolean isFirstLogin;
    public boolean isNeedToBindCall;

    private static UserInfo mCurrentUser;

    /** Logged in: the server gave both a user id and a token. */
    public boolean isAvailable() {
        return userId != null && userId.length() > 0 && oauthToken != null && oauthToken.length() > 0;
    }

    public boolean isTempAccount() {
        return "TMP".equals(userType);
    }

    public boolean isThirdPlatform() {
        return "QQ".equals(userType) || "WX".equals(userType);
    }

    /** A phone account, registered as one or a temporary account bound to a phone. */
    public boolean isTelUser() {
        return "TEL".equals(userType) || "TMP2TEL".equals(userType);
    }

    public boolean isNeedToBindCall() {
        return isNeedToBindCall;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", userId);
            json.put("username", username);
            json.put("auto_login_str", autoLoginStr);
            json.put("oauth_token", oauthToken);
            json.put("user_type", userType);
            json.put("sydid", sydid);
            json.put("play_time", playTime);
            json.put("play_start", playStart);
            json.put("play_end", playEnd);
            json.put("need_name_auth", needNameAuth);
            json.put("force_name_auth", forceNameAuth);
            json.put("is_first_login", isFirstLogin);
            json.put("is_need_to_bind", isNeedToBindCall);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** What the game receives at login: user_id, username and oauth_token. */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        bundle.putString("username", username);
        bundle.putString("oauth_token", oauthToken);
        return bundle;
    }

    /** Reads the names toJson writes; a missing name keeps the default. */
    public static UserInfo parse(JSONObject json) {
        UserInfo user = new UserInfo();
        user.userId = json.optString("user_id", user.userId);
        user.username = json.optString("username", user.username);
        user.autoLoginStr = json.optString("auto_login_str", user.autoLoginStr);
        user.oauthToken = json.optString("oauth_token", user.oauthToken);
        user.userType = json.optString("user_type", user.userType);
        user.sydid = json.optString("sydid", user.sydid);
        user.playTime = json.optString("play_time", user.playTime);
        user.playStart = json.optString("play_start", user.playStart);
        user.playEnd = json.optString("play_end", user.playEnd);
        user.needNameAuth = json.optBoolean("need_name_auth");
        user.forceNameAuth = json.optBoolean("force_name_auth");
        user.isFirstLogin = json.optBoolean("is_first_login");
        user.isNeedToBindCall = json.optBoolean("is_need_to_bind");
        return user;
    }

    /** The server's user object has the same names as the saved JSON. */
    public static UserInfo parseFromServer(JSONObject data) {
        return parse(data);
    }

    /** Reads the names toBundle writes, as an authorization listener hands them on. */
    public static UserInfo parseFromBundle(Bundle values) {
        UserInfo user = new UserInfo();
        user.userId = values.getString("user_id", user.userId);
        user.username = values.getString("username", user.username);
        user.oauthToken = values.getString("oauth_token", user.oauthToken);
        return user;
    }

    public static void setCurrentUser(UserInfo user) {
        mCurrentUser = user;
    }

    /** Never null: before any login it is an empty user. */
    public static UserInfo getCurrentUser() {
        return mCurrentUser == null ? new UserInfo() : mCurrentUser;
    }
}
