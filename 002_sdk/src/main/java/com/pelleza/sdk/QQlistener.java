/*
 * Acts as one shared listener for the QQ login screen. On success it passes the openid and access
 * token from the reply to LoginManager. Errors and cancellation are only logged.
 */
package com.pelleza.sdk;

import android.util.Log;

import com.pelleza.sdk.base.login.LoginManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQlistener implements IUiListener {
    private static volatile QQlistener qqListener;
    private QQlistener(){
    }
    /**
     * This is double-checked locking: the volatile field makes the unlocked check safe, and the
     * check inside the lock stops a second instance being built.
     */
    public static QQlistener getInstance(){
        if (qqListener == null) {
            synchronized (QQlistener.class) {
                if(qqListener == null){
                    qqListener = new QQlistener();
                }
            }
        }
        return qqListener;
    }
    public void onComplete(Object json) {
        try {
            // The payload is parsed again from its string form. A missing openid or access_token
            // throws JSONException, which is printed, and no login happens.
            JSONObject jsonObj = new JSONObject(json.toString());
            String openid = jsonObj.getString("openid");
            String accessToken = jsonObj.getString("access_token");
            LoginManager.getInstance().doQQLogin(openid,accessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(UiError uiError) {
        Log.w("HtSySDK", "onErroronErroronErroronError");
    }

    @Override
    public void onCancel() {
        Log.w("HtSySDK", "onCancelonCancelonCancelonCancel");
    }
}
