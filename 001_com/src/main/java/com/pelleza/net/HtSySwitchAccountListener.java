/*
 * Callback with one no-argument method signalling an account switch.
 */
package com.pelleza.net;

public interface HtSySwitchAccountListener {

    void onSwitch();
}
