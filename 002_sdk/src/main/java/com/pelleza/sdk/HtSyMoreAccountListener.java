/*
 * Receives the user's choice in a multi-account picker: add, rebind, delete, pick an existing
 * account, or cancel.
 */
package com.pelleza.sdk;

public interface HtSyMoreAccountListener {
    // 用户选择添加新帐号
    public void onNewAccount();

    // 用户选择换绑操作
    public void onBindAccount(String userName, String uid);

    // 用户选择删除帐号操作
    public void onDelAccount(String uid);

    // 用户选择某个已有帐号直接登录
    public void onSelected(String loginResult, String uid);

    // 用户选择取消
    public void onCancel();
}
