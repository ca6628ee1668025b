/*
 * Bridges the FN SDK adapter interface onto the HtSy engine: init builds and starts the engine
 * from FNConfigHuoTun values, login and pay open engine views and turn their callbacks into FN
 * user and pay listener calls, and the log methods record events through SsjjFNLogManager and also
 * report them to the engine. Login, role and server data are cached in fields so later calls, such
 * as level reports, can reuse them. init must run before any other method, since nearly all of
 * them dereference mSyEngine. The lifecycle hooks forward to the engine with the last activity
 * stored by init, login or pay.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.pelleza.net.DialogError;
import com.pelleza.net.HtSyAuthListener;
import com.pelleza.net.HtSyEngine;
import com.pelleza.net.HtSyException;
import com.pelleza.net.HtSyGameInfo;
import com.pelleza.net.HtSySwitchAccountListener;
import com.pelleza.net.HtSyTradeInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNSplashManager;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListenerImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class FNAdapterHuoTun extends SsjjFNAdapter implements FNAdapter {
    /**
     * Last activity handed to init, login or pay; the lifecycle hooks, logout and logging calls
     * pass this one to the engine rather than their own argument.
     */
    private Activity mActivity;
    private HtSyEngine mSyEngine;
    private String mUid = "";
    /**
     * Starts as a default implementation so the switch-account and login callbacks have a target
     * before setUserListener is called.
     */
    private SsjjFNUserListener mUserListener = new SsjjFNUserListenerImpl(null);
    /**
     * Set by the order callback in pay to the FN order id plus "_" and the product uid, e.g.
     * "9001_u7".
     */
    private String mFNSDKOrderId = "";
    /**
     * Role and server details cached from the log calls; mRoleId feeds the level report in
     * logRoleLevel and stays empty until logCreateRole or logEnterGame sets it.
     */
    private String mRoleId = "";
    private String mRoleName = "";
    private String mRoleLevel = "1";
    private String mServerId = "";
    private String mServerName = "";

    /**
     * Copies the platform's identifiers into the shared FNConfig so common SDK code sees this
     * platform's values.
     */
    FNAdapterHuoTun() {
        FNConfig.fn_gameId = FNConfigHuoTun.fn_gameId;
        FNConfig.fn_platformId = FNConfigHuoTun.fn_platformId;
        FNConfig.fn_platformTag = FNConfigHuoTun.fn_platformTag;
    }

    public HtSyEngine getSyEngine() {
        return mSyEngine;
    }

    /**
     * Reports support for logout and the platform exit dialog, checked against those two tags.
     */
    public boolean isSurportFunc(String funcName) {
        return isIn(funcName, SsjjFNTag.FUNC_logout, SsjjFNTag.FUNC_showPlatformExitDialog);
    }

    public void init(final Activity activity, SsjjFNInitListener initListener) {
        // All setup runs on the UI thread, so initListener is notified only after the engine
        // exists.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                mActivity = activity;
                SsjjFNLogManager.getInstance().logAppOpen(activity);
                SsjjFNSplashManager.showSplash(activity);

                HtSyGameInfo gameInfo = new HtSyGameInfo();
                gameInfo.gameId = FNConfigHuoTun.game_id;
                gameInfo.clientSecret = FNConfigHuoTun.client_secret;
                mSyEngine = HtSyEngine.factory(mActivity, gameInfo);
                mSyEngine.onCreate(mActivity);

                FNAdapterHuoTun.this.mActivity.runOnUiThread(new Runnable() {
                    public void run() {

                    }
                });

                // An account switch inside the platform UI reaches the game as a logout, leaving
                // it to prompt a new login.
                mSyEngine.setSwitchAccountListener(new HtSySwitchAccountListener() {
                    @Override
                    public void onSwitch() {
                        if (mUserListener != null) {
                            LogUtil.i("切换帐号回调");
                            mUserListener.onLogout();
                        }
                    }
                });

                // Success is reported whenever the engine is built; no failure path exists here.
                if (initListener != null) {
                    initListener.onSucceed();
                }
            }
        });
    }

    public void setUserListener(SsjjFNUserListener listener) {
        this.mUserListener = listener;
    }

    public void login(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                SsjjFNLogManager.getInstance().logBeforeLogin();
                mActivity = activity;
                mSyEngine.logIn(mActivity, new HtSyAuthListener() {
                    @Override
                    public void loginCallback(Bundle bundle) {
                        String userId, userName, oauthToken;
                        // The uid, name and token come from the bundle keys user_id, username and
                        // oauth_token; mUid is kept for later log calls.
                        userId = bundle.getString("user_id");
                        userName = bundle.getString("username");
                        oauthToken = bundle.getString("oauth_token");
                        SsjjFNUser user = toUser(userId, userName, oauthToken);
                        mUid = user.uid;
                        mUserListener.onLoginSucceed(user);
                    }

                    @Override
                    public void onHtSyException(HtSyException e) {
                        e.printStackTrace();
                        mUserListener.onLoginFailed("登录失败");
                    }

                    @Override
                    public void onError(DialogError dialogError) {
                        mUserListener.onLoginFailed("登录失败:" + dialogError.getMessage());
                    }

                    @Override
                    public void onCancel() {
                        mUserListener.onLoginCancel();
                    }
                });
            }
        });
    }

    /**
     * Packs the login result into a SsjjFNUser whose ext is a JSON string with uid, name, a fixed
     * sdkVersion of 1.0.0, platform and game ids and the oauth token; if a put fails, ext holds
     * only the keys added before it.
     */
    private SsjjFNUser toUser(String uid, String name, String oauthToken) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("uid", uid);
            jo.put("name", name);
            jo.put("sdkVersion", "1.0.0");
            jo.put("fnpid", FNConfig.fn_platformId);
            jo.put("fngid", FNConfig.fn_gameId);
            jo.put("oauth_token", oauthToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SsjjFNUser user = new SsjjFNUser();
        user.uid = uid;
        user.name = name;
        user.ext = jo.toString();

        return user;
    }

    public void logout(Activity activity) {
        // Logs out of the engine, then tells the game directly without waiting for an engine
        // callback.
        mSyEngine.logOut(mActivity);
        if (mUserListener != null) {
            mUserListener.onLogout();
        }
    }

    public void switchUser(Activity activity) {
    }

    public void pay(final Activity activity, final SsjjFNProduct productInfo, final SsjjFNPayListener listener) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                mActivity = activity;
                // Requests an FN order id for this product; its callback stores the id in
                // mFNSDKOrderId.
                SsjjFNLogManager.getInstance().getOrderId(productInfo.uid, productInfo.serverId, productInfo.price, productInfo.callbackInfo, new SsjjFNOrderListener() {
                    public void onCompleted(Bundle values) {
                        mFNSDKOrderId = values.getString("orderId") + "_" + productInfo.uid;
                    }

                    public void onException(SsjjFNException e) {
                        Log.d("mFNSDKOrderId", e.getMessage());
                    }
                });

                // Joins the part of mFNSDKOrderId before the first "_" with callbackInfo, serverId
                // and uid using the markers c__, s__ and u__; e.g. "9001_u7", info "x", server
                // "3", uid "u7" gives "9001c__xs__3u__u7". While mFNSDKOrderId is still empty the
                // string starts with "c__".
                String callbackInfo = mFNSDKOrderId.split("_")[0] + "c__" + productInfo.callbackInfo + "s__" + productInfo.serverId + "u__" + productInfo.uid;

                try {//金额须为整数
                    // Only a whole-number price string passes: "6" continues, while "6.00" or ""
                    // reports onFailed and returns before the pay view opens; the original string
                    // is what is sent as money.
                    Integer.valueOf(productInfo.price);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    listener.onFailed("金额格式不正确，price=" + productInfo.price);
                    return;
                }

                // The server id is set on the engine before the pay view opens.
                mSyEngine.setServerId(productInfo.serverId);
                HtSyTradeInfo tradeInfo = new HtSyTradeInfo();
                tradeInfo.money = productInfo.price;
                tradeInfo.callbackInfo = callbackInfo;
                tradeInfo.roleId = productInfo.roleId;
                tradeInfo.productName = productInfo.productName;

                // The dismiss callback does nothing, so no pay result reaches listener from here.
                mSyEngine.showPayView(activity, tradeInfo, new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
            }
        });
    }

    /**
     * A blank or null id keeps the uid from login, e.g. "  " leaves mUid unchanged, but the raw
     * value is still logged.
     */
    public void logLoginFinish(String userId) {
        if (userId != null && userId.trim().length() > 0) {
            this.mUid = userId;
        }
        SsjjFNLogManager.getInstance().logLoginFinish(userId);
    }

    public void logSelectServer(String roleLevel, String userName, String serverId) {
        this.mRoleLevel = roleLevel;
        this.mServerId = serverId;
        SsjjFNLogManager.getInstance().logSelectServer(roleLevel, this.mUid, userName, serverId);

        // Reported to the engine after the FN log, using the stored activity.
        mSyEngine.serverLog(mActivity, serverId);
    }

    public void logCreateRole(String rid, String roleName, String serverId, String serverName) {
        // Caching the role id lets the later level report name this role.
        this.mRoleId = rid;
        this.mRoleName = roleName;
        this.mServerId = serverId;
        this.mServerName = serverName;
        SsjjFNLogManager.getInstance().logCreateRole(roleName, this.mUid, serverId);

        mSyEngine.createRoleLog(mActivity, rid, roleName, serverId);//创建角色上报
    }

    @Override
    public void logRoleLevel(String roleLevel, String serverId) {
        this.mRoleLevel = roleLevel;
        this.mServerId = serverId;
        // An empty or null level is reported as 0; a non-numeric level such as "a" makes
        // Integer.valueOf throw NumberFormatException before either report is made.
        int roleLevelInt = 0;
        if (!TextUtils.isEmpty(mRoleLevel)) {
            roleLevelInt = Integer.valueOf(mRoleLevel);
        }
        SsjjFNLogManager.getInstance().logRoleLevel(roleLevel, this.mUid, serverId);
        // Uses mRoleId cached by logCreateRole or logEnterGame, which is empty if neither has run.
        mSyEngine.upgradeRole(mActivity, mRoleId, serverId, roleLevelInt);//升级角色上报
    }

    /**
     * Only refreshes the cached role and server fields; nothing is logged or sent to the engine.
     */
    public void logEnterGame(String rid, String roleName, String roleLevel, String serverId, String serverName) {
        this.mRoleId = rid;
        this.mRoleName = roleName;
        this.mRoleLevel = roleLevel;
        this.mServerId = serverId;
        this.mServerName = serverName;
    }

    public void exit(SsjjFNExitListener listener) {
        // Hides the floating view and completes at once, with no confirmation step.
        mSyEngine.hideFloatView();
        listener.onCompleted();
    }

    public void showPlatformExitDialog(final SsjjFNExitDialogListener listener) {
        // The engine's back-press flow shows its exit prompt; listener.onExit fires only when the
        // player confirms, and cancelling has no callback.
        mSyEngine.onBackPressed(mActivity, new HtSyEngine.ExitAppCallback() {
            public void onConfirmExitApp(Activity activity) {
                listener.onExit();
            }
        });
    }

    public void onStart() {
        super.onStart();
    }

    public void onRestart() {
        super.onRestart();
    }

    public void onResume() {
        super.onResume();
        // Each forwarding hook passes mActivity and dereferences mSyEngine, so it relies on init
        // having run.
        mSyEngine.onResume(mActivity);
    }

    public void onPause() {
        super.onPause();
        mSyEngine.onPause(mActivity);
    }

    public void onStop() {
        super.onStop();
        mSyEngine.onStop(mActivity);
    }

    public void onDestroy() {
        super.onDestroy();
        mSyEngine.onDestroy(mActivity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mSyEngine.onActivityResult(mActivity, requestCode, resultCode, data);
    }


    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mSyEngine.onNewIntent(mActivity, intent);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
