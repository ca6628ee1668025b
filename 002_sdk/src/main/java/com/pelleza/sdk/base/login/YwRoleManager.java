/*
 * Sends role change requests to the server. Each method posts the caller's RequestParams to one
 * endpoint through ApiServer.send and only logs the JSON returned on success. Instances hold no
 * state, so getInstance just shares one lazily created object, and instances made with the public
 * constructor behave the same.
 */
package com.pelleza.sdk.base.login;

import android.app.Activity;

import com.pelleza.net.HtSyLog;
import com.pelleza.sdk.ApiServer;
import com.pelleza.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 角色管理
 */
public class YwRoleManager {
    /**
     * Created on the first getInstance call and written only inside its synchronized block.
     */
    static YwRoleManager ywRoleManager = null;

    public YwRoleManager() {
    }

    public static YwRoleManager getInstance() {
        synchronized (YwRoleManager.class) {
            if (ywRoleManager == null) {
                ywRoleManager = new YwRoleManager();
            }
        }
        return ywRoleManager;
    }

    /**
     * 修改角色名称
     * @param params
     */
    public void modifyRoleName(final Activity activity, RequestParams params){
        // The success callback only logs the response; nothing is returned to the caller.
        ApiServer.send(activity, "user/role/update_role", params, new ApiServer.CallBack() {
            @Override
            public void onApiSuccess(JSONObject json) throws JSONException, InterruptedException {
                HtSyLog.w("修改角色名称返回内容："+json);
            }
        },null);

    }

    /**
     * 角色升级
     * @param params
     */
    public void upgradeRole(final Activity activity, RequestParams params){
        // Same flow as modifyRoleName, sent to the upgrade endpoint.
        ApiServer.send(activity, "user/role/upgrade_role", params, new ApiServer.CallBack() {
            @Override
            public void onApiSuccess(JSONObject json) throws JSONException, InterruptedException {
                HtSyLog.w("升级角色返回内容："+json);
            }
        },null);

    }
}
