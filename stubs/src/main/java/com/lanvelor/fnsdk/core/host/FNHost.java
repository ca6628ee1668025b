/*
 * Stand-in for the FN aggregator SDK's host side: the program that loads a platform's adapter and
 * special adapter by class name and calls them as the aggregator does. Every callback the platform
 * gives back is recorded in order in events ("init", "login <uid>", "loginFailed <msg>",
 * "loginCancel", "logout", "payFailed <msg>", "exitCompleted", "exit"), and handed to onEvent as it
 * comes; the logged-in user is kept.
 */
package com.lanvelor.fnsdk.core.host;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSpecialAdapter;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class FNHost {
    public final SsjjFNAdapter adapter;
    public final SsjjFNSpecialAdapter special;
    public final List<String> events = new ArrayList<String>() {
        @Override
        public boolean add(String event) {
            onEvent(event);
            return super.add(event);
        }
    };
    public SsjjFNUser user;

    public FNHost(String adapterClass, String specialClass) throws Exception {
        adapter = (SsjjFNAdapter) create(adapterClass);
        special = (SsjjFNSpecialAdapter) create(specialClass);
    }

    /** Called with each event as the platform gives it; a host that shows events overrides it. */
    protected void onEvent(String event) {
    }

    private static Object create(String name) throws Exception {
        Constructor<?> c = Class.forName(name).getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    public void init(Activity activity) {
        adapter.setUserListener(new SsjjFNUserListener() {
            public void onLoginSucceed(SsjjFNUser u) {
                user = u;
                events.add("login " + u.uid);
            }

            public void onLoginFailed(String msg) {
                events.add("loginFailed " + msg);
            }

            public void onLoginCancel() {
                events.add("loginCancel");
            }

            public void onLogout() {
                user = null;
                events.add("logout");
            }
        });
        adapter.init(activity, new SsjjFNInitListener() {
            public void onSucceed() {
                events.add("init");
            }
        });
        special.init(activity, adapter);
    }

    public void login(Activity activity) {
        adapter.login(activity);
    }

    public void logout(Activity activity) {
        if (adapter.isSurportFunc("logout")) {
            adapter.logout(activity);
        }
    }

    public void switchUser(Activity activity) {
        adapter.switchUser(activity);
    }

    public void pay(Activity activity, SsjjFNProduct product) {
        adapter.pay(activity, product, new SsjjFNPayListener() {
            public void onFailed(String msg) {
                events.add("payFailed " + msg);
            }
        });
    }

    /** A special call by name, made only when the platform says it supports it. */
    public void invoke(Activity activity, String funcName, SsjjFNParams params) {
        if (special.isSurportApi(funcName)) {
            special.invoke(activity, funcName, params, null);
        }
    }

    public void exit() {
        adapter.exit(new SsjjFNExitListener() {
            public void onCompleted() {
                events.add("exitCompleted");
            }
        });
    }

    public void showPlatformExitDialog() {
        if (adapter.isSurportFunc("showPlatformExitDialog")) {
            adapter.showPlatformExitDialog(new SsjjFNExitDialogListener() {
                public void onExit() {
                    events.add("exit");
                }
            });
        }
    }
}
