/*
 * Sends the account-flow step lines (the LogType labels, e.g. "007_登录") to the log host. The
 * api name contains "home", so ApiServer sends it to the log host and does not log its reply,
 * and these uploads create no further log traffic. Before HtSyBase has set up the context, the
 * app info and the request queue, a line is dropped.
 */
package com.pelleza.sdk.base.util;

import android.content.Context;

import com.pelleza.sdk.HtSyBase;
import com.pelleza.sdk.base.data.AppInfo;
import com.pelleza.sdk.base.login.ServerLogManager;
import com.pelleza.sdk.http.RequestQueueManager;
import com.pelleza.xutils.http.RequestParams;

public class UserLogManager {

    public static final String API_USER_LOG = "home/log/user_log";

    private static UserLogManager mInstance;

    public static synchronized UserLogManager getInstance() {
        if (mInstance == null) {
            mInstance = new UserLogManager();
        }
        return mInstance;
    }

    public void sendLog(String content) {
        Context context = HtSyBase.getContext();
        if (context == null || AppInfo.instance() == null || RequestQueueManager.getInstance() == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("content", content);
        // Sent silently, like the game-event logs: no loader, no toast.
        ServerLogManager.apiSendLog(context, "user log", API_USER_LOG, params);
    }
}
