/*
 * Builds a plugin class loader off the main thread through Helper.loadProviderClazz, then reports
 * back on the main thread: loadInterface with the loader on success, loadFailure when the loader
 * is null.
 */
package com.pelleza.net;

import android.content.Context;
import android.os.AsyncTask;

import dalvik.system.DexClassLoader;

/**
 * 加载插件任务
 */

public class LoadDatTask extends AsyncTask<DatEntry, Void, DexClassLoader> {

    public interface LoadPlugInListener {
        public void loadInterface(DexClassLoader loader);

        public void loadFailure();
    }

    private Context mContext;
    private DatEntry pluginEntry;
    private LoadPlugInListener mListener;

    public LoadDatTask(Context con, DatEntry entry, LoadPlugInListener listener) {
        this.mContext = con;
        this.pluginEntry = entry;
        this.mListener = listener;
    }

    @Override
    protected DexClassLoader doInBackground(DatEntry... entry) {
        return Helper.loadProviderClazz(mContext, pluginEntry);
    }

    @Override
    protected void onPostExecute(DexClassLoader classloader) {
        super.onPostExecute(classloader);
        // With a null listener the result is dropped without any callback.
        if(mListener != null && classloader != null) {
            mListener.loadInterface(classloader);
        }else if (mListener != null) {
            mListener.loadFailure();
        }
    }
}
