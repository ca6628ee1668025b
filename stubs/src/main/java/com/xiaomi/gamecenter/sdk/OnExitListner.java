/*
 * Stand-in for the Xiaomi game center SDK OnExitListner (the SDK's own spelling): called once the
 * player confirms leaving.
 */
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
