/*
 * The result handed to YwHaiWaiListener.onCallback; nothing reads a member of it yet.
 */
package com.pelleza.net;

public class YwHaiWaiParams {
}
