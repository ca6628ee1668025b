/*
 * Stand-in for the Tencent QQ open SDK IUiListener: the result of a QQ login (onComplete gets the
 * JSON with openid and access_token).
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
