/*
 * Stand-in for the OPPO game center SDK GameCenterSDK. There is no OPPO account or game center
 * here: doLogin succeeds for a local test account whose ssoid is derived from the app's package
 * name, and doGetTokenAndSsoid answers {"token":"token_<ssoid>","ssoid":...,"channel":0,"adId":""};
 * doPay always answers unpaid with onFailure code 1004 (user cancelled); onExit confirms at once.
 * Results are delivered on the main looper.
 */
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCenterSDK {
    private static GameCenterSDK instance;
    /** 1004 = the SDK's user-cancelled code, the only answer doPay gives. */
    private static int payCode = 1004;
    private String ssoid;

    /** No OPPO service checks the app secret here. */
    public static void init(String appSecret, Context context) {
    }

    public static synchronized GameCenterSDK getInstance() {
        if (instance == null) {
            instance = new GameCenterSDK();
        }
        return instance;
    }

    public void doLogin(Context context, final ApiCallback callback) {
        ssoid = String.valueOf(context.getPackageName().hashCode() & 0x7fffffff);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess("登录成功");
            }
        });
    }

    public void doGetTokenAndSsoid(final ApiCallback callback) {
        final JSONObject result = new JSONObject();
        try {
            result.put("token", "token_" + ssoid);
            result.put("ssoid", ssoid);
            result.put("channel", 0);
            result.put("adId", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result.toString());
            }
        });
    }

    public void doPay(Context context, PayInfo payInfo, final ApiCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("取消支付", payCode);
            }
        });
    }

    public void onExit(Activity activity, final GameExitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.exitGame();
            }
        });
    }
}
