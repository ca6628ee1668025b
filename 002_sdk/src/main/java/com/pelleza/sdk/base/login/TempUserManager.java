/*
 * Makes the trial ("guest") login: posts user/user/direct_login with the stored device sydid, if
 * any, as ViewLog does, and reports the reply's data object on success, or the server's msg and
 * code on failure.
 */
package com.pelleza.sdk.base.login;

import android.content.Context;

import com.pelleza.sdk.ApiServer;
import com.pelleza.sdk.base.data.AppInfo;
import com.pelleza.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class TempUserManager {

    public interface OnTempUserLoginListener {
        void onLoginSuccess(JSONObject json);

        void onLoginFail(String msg, int code);
    }

    private final Context mContext;
    private final OnTempUserLoginListener mListener;

    public TempUserManager(Context context, OnTempUserLoginListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void startLogin() {
        RequestParams params = new RequestParams();
        String sydid = AppInfo.getDefault(mContext).getSydid();
        if (sydid != null) {
            params.addQueryStringParameter("sydid", sydid);
        }
        ApiServer.send(mContext, "user/user/direct_login", params, new ApiServer.CallBack() {
            @Override
            public void onApiSuccess(JSONObject json) throws JSONException {
                mListener.onLoginSuccess(json.getJSONObject("data"));
            }

            @Override
            public void onApiFailure(JSONObject json) throws JSONException {
                mListener.onLoginFail(json.optString("msg"), json.optInt("code", -1));
            }
        });
    }
}
