/*
 * Callback with one no-argument method signalling plugin success.
 */
package com.pelleza.net;

public interface HtSyPluginListener {

    void onSuccess();
}
