/*
 * Uncaught exception handler: keeps the crash text through HtSyEngine.onSendErrorLog (sent to the
 * server on the next start), then hands the crash on to the handler that was installed before.
 */
package com.pelleza.net;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

public class AppException implements Thread.UncaughtExceptionHandler {
    private final Context mContext;
    private final Thread.UncaughtExceptionHandler mPrevious;

    private AppException(Context context, Thread.UncaughtExceptionHandler previous) {
        mContext = context;
        mPrevious = previous;
    }

    public static Thread.UncaughtExceptionHandler getAppExceptionHandler(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second factory call keeps the installed handler instead of chaining it to itself.
        if (current instanceof AppException) {
            return current;
        }
        return new AppException(context, current);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            StringWriter text = new StringWriter();
            ex.printStackTrace(new PrintWriter(text));
            HtSyEngine.onSendErrorLog(mContext, text.toString());
        } catch (Throwable ignored) {
        }
        if (mPrevious != null) {
            mPrevious.uncaughtException(thread, ex);
        }
    }
}
