/*
 * Application subclass that installs MultiDex through reflection when its base context is
 * attached, so the app still starts if the support library is absent.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Application;
import android.content.Context;

import com.lanvelor.fnsdk.core.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FNHuoTunApplication extends Application {

    public void onCreate() {
        super.onCreate();
    }

    /**
     * attachBaseContext runs before onCreate, so secondary dex files are loaded before other app
     * code needs them.
     */
    protected void attachBaseContext(Context base){
        super.attachBaseContext(base);
        installMultiDex();
    }

    private void installMultiDex(){
        //通过反射安装MultiDex
        try {
            // If the MultiDex class or its install method is missing, the Throwable is caught and
            // logged and startup continues.
            Class<?> clazz = Class.forName("android.support.multidex.MultiDex");
            invokeStatic(clazz, "install", new Class<?>[]{Context.class}, new Object[]{this});
            LogUtil.i("MultiDex install");
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.i("MultiDex install fail");
        }
    }

    private static Object invokeStatic(Class<?> clazz, String methodName, Class<?>[] paramTypes, Object[] paramValues) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // getMethod finds public methods only, and the null receiver works because install is
        // static.
        Method m = clazz.getMethod(methodName, paramTypes);
        return m.invoke(null, paramValues);
    }
}
