/*
 * Single-method callback delivering an int code, a message and a YwHaiWaiParams result.
 */
package com.pelleza.net;

public interface YwHaiWaiListener {
    void onCallback(int code, String msg,
                    YwHaiWaiParams result);
}
