/*
 * Wraps a plugin loaded at runtime by a DexClassLoader and drives it purely by reflection.
 * initParam must run first: it resolves two singletons, the main plugin class named by the
 * DatEntry and a fixed event-handler class, and hooks the engine's observer onto the plugin's
 * Observable. Every other method looks its target up by name and invokes it, logging and
 * swallowing any exception, and does nothing or returns a default when the needed instance is
 * null. The wrapper is itself a lazy singleton that onDestroy discards.
 */
package com.pelleza.net;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;
import java.util.Observable;

public class Plugin {
    /**
     * Main plugin class and the instance its static getInstance returns; both stay null until
     * initParam succeeds, and most wrappers check mLibrary before calling.
     */
    private Class<?> mPluginClass;
    private Object mLibrary;//原始assistant插件

    /**
     * Event-handler class and instance, used only by the doOn... activity forwarding methods.
     */
    private Class<?> wxClass;
    private Object wxLibrary;//事件处理插件

    /**
     * Holds a server id passed to setServerId before the plugin was loaded, so that init can
     * replay it.
     */
    private String mServerId = null;
    private DexClassLoader mDexClassLoader = null;
    private static Plugin mPlugin;

    private Plugin() {
    }

    public DexClassLoader getDexClassLoader() {
        return mDexClassLoader;
    }

    /**
     * 初始化插件信息
     * @param loader
     */
    public void initParam(DatEntry entry, DexClassLoader loader) {
        try {
            // Both slot pairs are cleared before loading, so a failed load leaves them null rather
            // than pointing at a previous plugin.
            mDexClassLoader = loader;
            mPluginClass = null;
            mLibrary = null;

            // 通过类名加载插件类
            mPluginClass = loader.loadClass(entry.getDatPackageName());
            Method getInstance = mPluginClass.getMethod("getInstance");
            // The class is passed as receiver; for a static method invoke ignores the receiver, so
            // this returns the plugin's singleton.
            mLibrary = getInstance.invoke(mPluginClass);

            wxClass = null;
            wxLibrary = null;
            // If the main plugin loads but this fixed class is missing, the exception skips
            // openDevLog, yet mLibrary stays set and the main plugin remains usable.
            wxClass = loader.loadClass("com.pelleza.sdk.share.EventHandler");
            Method wxgetInstance = wxClass.getMethod("getInstance");
            wxLibrary = wxgetInstance.invoke(wxClass);

            // 设置调试模式
            openDevLog(entry.isOpenLog());
            TimeLog.toc("HtSySDK", "load assistant ok");
        } catch (Exception e) {
            TimeLog.toc("HtSySDK", "load assistant Exception " + e.getMessage());
        }
        // Runs after the catch, so a failed load may be logged twice: once with the exception and
        // once here.
        if (mLibrary == null) {
            TimeLog.toc("HtSySDK", "load assistant err, null");
        }
        // 添加监听者
        Observable observable = getObservable();
        if(observable != null) {
            observable.addObserver(HtSyEngine.getObserver());
        }
    }

    /**
     * Hands the common bundle to the plugin's factory method, then starts the plugin only if a
     * server id was buffered earlier.
     */
    public void init(Context context, Bundle common) {
        try {
            if (mLibrary != null) {
                Method pluginInit = mPluginClass.getMethod("factory", Bundle.class);
                pluginInit.invoke(mLibrary, common);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SLog.e(e);
            TimeLog.toc("HtSySDK", "assistant factory Exception " + e.getMessage());
        }

        // Replays the buffered id now that the instance may exist; if it still doesn't,
        // setServerId just stores it again and loadData does nothing.
        if(mServerId != null) {
            setServerId(mServerId);
            loadData(context);
        } else {
            HtSyLog.i("load assistant failed. serverId is null!");
            TimeLog.toc("HtSySDK", "assistant start err, serverId is null");
        }
    }

    public void loadData(Context context) {
        // The flag is read through the static singleton rather than this, so getInstance must have
        // created it first; once set, later calls only log.
        if (mPlugin.isShow) {
            TimeLog.toc("HtSySDK", "assistant is showing");
        } else {
            try {
                if (mLibrary != null) {
                    Method pluginStart = mPluginClass.getMethod("loadData", Context.class);
                    pluginStart.invoke(mLibrary, context);
                    // Set only after invoke returns normally, so a call that throws can be
                    // retried.
                    mPlugin.isShow = true;
                    TimeLog.toc("HtSySDK", "assistant call loadData");
                }
            } catch (Exception e) {
                e.printStackTrace();
                SLog.e(e);
                TimeLog.toc("HtSySDK", "assistant loadData Exception " + e.getMessage());
            }

        }
    }

    /**
     * Synchronized so that concurrent first calls create one instance; after onDestroy clears it,
     * the next call builds a fresh, unloaded Plugin.
     */
    public synchronized static Plugin getInstance() {
        if (mPlugin == null) {
            mPlugin = new Plugin();
        }
        return mPlugin;
    }

    /**
     * Guards loadData against starting the plugin twice; this class never resets it, it is only
     * discarded with the instance.
     */
    private boolean isShow = false;

    /**
     * Forwards the entry's log flag to the plugin; initParam calls it right after both instances
     * load.
     */
    private void openDevLog(boolean isOpen) {
        try {
            if (mLibrary != null) {
                Method method = mPluginClass.getMethod("openDevLog", boolean.class);
                method.invoke(mLibrary, isOpen);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SLog.e(e);
        }
    }

    private Context mShowContext = null;

    public Context getShowContext() {
        return mShowContext;
    }

    public void setServerId(String serverId) {
        // Before the plugin instance exists the id is only stored for init; afterwards it goes
        // straight to the plugin and is not stored.
        if (mPluginClass == null || mLibrary == null) {
            mServerId = serverId;
            return;
        }
        try {
            Method setServerId = mPluginClass.getMethod("setServerId", String.class);
            setServerId.invoke(mLibrary, serverId);
        } catch (Exception e) {
            e.printStackTrace();
            SLog.e(e);
        }
    }

    public void postResult(boolean success, String msg) {
        try {
            if (mLibrary != null) {
                // The lookup matches the plugin signature (boolean, Object), so the String message
                // is passed as an Object.
                Method postResult = mPluginClass.getMethod("postResult", boolean.class, Object.class);
                postResult.invoke(mLibrary, success, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SLog.e(e);
        }
    }

    public Object invokePlugin(Context context, int from, String figure, Object param) {
        Object rst = null;
        try {
            // Unlike the other wrappers there is no instance check: before loading, getMethod on
            // the null class throws, the exception is logged, and null is returned.
            Method method = mPluginClass.getMethod("invokePlugin", Context.class, String.class, Object.class);
            rst = method.invoke(mLibrary, context, figure, param);
        } catch (Exception e) {
            e.printStackTrace();
            SLog.e(e);
        }

        return rst;
    }

    /**
     * This and the following lifecycle forwarders through onStop each call the same-named
     * no-argument plugin method when an instance is loaded.
     */
    public void onStart() {
        try {
            if (mLibrary != null) {
                Method onStart = mPluginClass.getMethod("onStart");
                onStart.invoke(mLibrary);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SLog.e(e);
        }
    }

    public void onRestart() {
        try {
            if (mLibrary != null) {
                Method onRestart = mPluginClass.getMethod("onRestart");
                onRestart.invoke(mLibrary);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SLog.e(e);
        }
    }

    public void onResume() {
        try {
            if (mLibrary != null) {
                Method onResume = mPluginClass.getMethod("onResume");
                onResume.invoke(mLibrary);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SLog.e(e);
        }
    }

    public void onPause() {
        try {
            if (mLibrary != null) {
                Method onPause = mPluginClass.getMethod("onPause");
                onPause.invoke(mLibrary);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SLog.e(e);
        }
    }

    public void onStop() {
        try {
            if (mLibrary != null) {
                Method onStop = mPluginClass.getMethod("onStop");
                onStop.invoke(mLibrary);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SLog.e(e);
        }
    }

    public void onDestroy() {
        try {
            if (mLibrary != null) {
                Method onDestroy = mPluginClass.getMethod("onDestroy");
                onDestroy.invoke(mLibrary);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SLog.e(e);
        }

        // Clearing the static field makes getInstance build a new Plugin, while this object keeps
        // its references but is no longer returned.
        mPlugin = null;
    }

    /**
     * Returns the handler's Boolean answer, or false when the handler isn't loaded or the call
     * fails; a null answer fails when unboxed, is caught, and also ends as false.
     */
    public boolean doOnCreate(Context context, Intent intent, Bundle savedInstanceState){
        try {
            if (wxLibrary != null) {
                Method method = wxClass.getMethod("doOnCreate", Context.class, Intent.class, Bundle.class);
                return (Boolean)method.invoke(wxLibrary, context, intent, savedInstanceState);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SLog.e(e);
        }
        return false;
    }

    /**
     * Same contract as doOnCreate: false when the handler is absent or the call fails.
     */
    public boolean doOnNewIntent(Intent intent){
        try {
            if (wxLibrary != null) {
                Method method = wxClass.getMethod("doOnNewIntent",Intent.class);
                return (Boolean)method.invoke(wxLibrary, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SLog.e(e);
        }
        return false;
    }

    /**
     * Same false-on-absence-or-failure contract, with the request and result codes passed through
     * unchanged.
     */
    public boolean doOnActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (wxLibrary != null) {
                Method method = wxClass.getMethod("doOnActivityResult", int.class, int.class, Intent.class);
                return (Boolean)method.invoke(wxLibrary, requestCode,resultCode,data);
            }
        } catch(Exception e) {
            e.printStackTrace();
            SLog.e(e);
        }
        return false;
    }

    /**
     * Asks the plugin to log out with the given context; it is skipped without notice when no
     * plugin is loaded.
     */
    public void logout(Context context) {
        try {
            if (mLibrary != null) {
                Method method = mPluginClass.getMethod("logout", Context.class);
                method.invoke(mLibrary, context);
            }
        } catch(Exception e) {
            e.printStackTrace();
            SLog.e(e);
        }
    }

    /**
     * 获取插件的被观察对象
     * @return Observable
     */
    protected Observable getObservable()
    {
        // Stays null when the plugin isn't loaded, lacks the method or returns a non-Observable,
        // because the failed cast is caught as well.
        Observable observable = null;
        try
        {
            if (mLibrary != null)
            {
                Method method = mPluginClass.getMethod("getObservable");
                observable = (Observable)method.invoke(mLibrary);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            SLog.e(e);
        }
        return  observable;
    }

    /**
     * 通知插件数据变更
     */
    public void notifyChanged(Object s)
    {
        try
        {
            if (mLibrary != null)
            {
                // The parameter type is Object, so any value reaches the plugin unchanged.
                Method method = mPluginClass.getMethod("onNotifyChanged",Object.class);
                method.invoke(mLibrary,s);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            SLog.e(e);
        }
    }
}
