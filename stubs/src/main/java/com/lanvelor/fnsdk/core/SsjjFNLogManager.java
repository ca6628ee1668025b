/*
 * Stand-in for the FN aggregator SDK (com.lanvelor.fnsdk.core), the host program that drives a
 * platform adapter: its event log and order ids. Each call is recorded in order ("name arg1 arg2
 * ...", see getRecords) and written to the log; getOrderId answers at once with a local order id.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.os.Bundle;

import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;

import java.util.ArrayList;
import java.util.List;

public class SsjjFNLogManager {
    private static SsjjFNLogManager mInstance;
    private final List<String> mRecords = new ArrayList<String>();
    private int mOrderCount = 0;

    public static synchronized SsjjFNLogManager getInstance() {
        if (mInstance == null) {
            mInstance = new SsjjFNLogManager();
        }
        return mInstance;
    }

    /** The recorded calls, oldest first. */
    public synchronized List<String> getRecords() {
        return new ArrayList<String>(mRecords);
    }

    private synchronized void record(String name, String... args) {
        StringBuilder sb = new StringBuilder(name);
        for (String a : args) {
            sb.append(' ').append(a);
        }
        mRecords.add(sb.toString());
        LogUtil.i("FNLog " + sb);
    }

    public void logAppOpen(Activity activity) {
        record("logAppOpen");
    }

    public void logBeforeLogin() {
        record("logBeforeLogin");
    }

    public void logLoginFinish(String uid) {
        record("logLoginFinish", uid);
    }

    public void logSelectServer(String roleLevel, String uid, String userName, String serverId) {
        record("logSelectServer", roleLevel, uid, userName, serverId);
    }

    public void logCreateRole(String roleName, String uid, String serverId) {
        record("logCreateRole", roleName, uid, serverId);
    }

    public void logRoleLevel(String roleLevel, String uid, String serverId) {
        record("logRoleLevel", roleLevel, uid, serverId);
    }

    /** Answers with Bundle "orderId" = a new local id (digits, no "_"). */
    public void getOrderId(String uid, String serverId, String price, String callbackInfo, SsjjFNOrderListener listener) {
        String orderId;
        synchronized (this) {
            mOrderCount++;
            orderId = System.currentTimeMillis() + "" + mOrderCount;
        }
        record("getOrderId", uid, serverId, price, callbackInfo, orderId);
        Bundle values = new Bundle();
        values.putString("orderId", orderId);
        listener.onCompleted(values);
    }
}
