/*
 * The purchase callback handed to the XinMa pay dialog; no caller invokes a member of it yet.
 */
package com.pelleza.net;

public interface YwPurchaseCallBackListener {
}
