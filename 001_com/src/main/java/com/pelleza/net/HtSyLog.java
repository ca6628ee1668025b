/*
 * Switch-gated static logging: each level forwards the message to Android's Log under one fixed
 * tag, but only after openLog sets the shared flag, and closeLog silences every level again.
 */
package com.pelleza.net;

import android.util.Log;

public class HtSyLog {

    /**
     * Starts false, so nothing is logged until openLog runs.
     */
    protected static boolean open = false;
    public static void v(String msg) {
        if(open){
            Log.v("HtSySDK", "" + msg);
        }
    }

    public static void d(String msg) {
        if(open){
            Log.d("HtSySDK", "" + msg);
        }
    }

    public static void i(String msg) {
        if(open){
            Log.i("HtSySDK", "" + msg);
        }
    }

    public static void e(String msg) {
        if(open){
            Log.e("HtSySDK", "" + msg);
        }
    }

    public static void w(String msg) {
        if(open){
            Log.w("HtSySDK", "" + msg);
        }
    }

    public static void openLog(){
        open = true;
    }

    public static void closeLog(){
        open = false;
    }
}
