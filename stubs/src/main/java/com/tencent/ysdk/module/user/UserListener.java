/*
 * Stand-in for Tencent YSDK (应用宝) UserListener: the login, wake-up and relation notifications.
 */
package com.tencent.ysdk.module.user;

public interface UserListener {
    void OnLoginNotify(UserLoginRet ret);

    void OnWakeupNotify(WakeupRet ret);

    void OnRelationNotify(UserRelationRet ret);
}
