/*
 * Base for the login requests' callbacks. Every instance is remembered while it is alive, so that
 * cancelAll (the player backing out of the login dialog) can mark them all cancelled; a cancelled
 * callback checks hasCancel and drops its reply. The log overloads write the request's URL, without
 * its query (it carries the password), and its outcome to the SDK log.
 */
package com.pelleza.sdk.base.login;

import com.pelleza.net.HtSyLog;
import com.pelleza.xutils.exception.HttpException;
import com.pelleza.xutils.http.ResponseInfo;
import com.pelleza.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class RequestCallBackLogin extends RequestCallBack<String> {
    private static final Set<RequestCallBackLogin> mLive =
            Collections.newSetFromMap(new WeakHashMap<RequestCallBackLogin, Boolean>());
    private volatile boolean mCancel = false;

    protected RequestCallBackLogin() {
        synchronized (mLive) {
            mLive.add(this);
        }
    }

    public static void cancelAll() {
        synchronized (mLive) {
            for (RequestCallBackLogin callBack : new ArrayList<RequestCallBackLogin>(mLive)) {
                callBack.mCancel = true;
            }
            mLive.clear();
        }
    }

    public boolean hasCancel() {
        return mCancel;
    }

    /** The request's URL for a log: without its query, which may carry the password. */
    protected String getLoggedUrl() {
        return getRequestUrl().split("\\?")[0];
    }

    protected void log(String tag, ResponseInfo<String> responseInfo) {
        HtSyLog.d(tag + " request success: " + getLoggedUrl() + "\n" + (responseInfo == null ? null : responseInfo.result));
    }

    protected void log(String tag, HttpException error, String msg) {
        HtSyLog.w(tag + " request failure: " + getLoggedUrl() + "\n" + msg
                + (error == null ? "" : " (" + error.getExceptionCode() + ")"));
    }
}
