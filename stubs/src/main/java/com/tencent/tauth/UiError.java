/*
 * Stand-in for the Tencent QQ open SDK UiError: the error given to IUiListener.onError (a type only;
 * QQlistener reads none of its members).
 */
package com.tencent.tauth;

public class UiError {
}
