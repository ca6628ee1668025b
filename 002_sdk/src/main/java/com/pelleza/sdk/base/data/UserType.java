/*
 * The kind of the current user (UserInfo.getCurrentUser).
 */
package com.pelleza.sdk.base.data;

public class UserType {

    public static boolean isTemporaryUser() {
        return UserInfo.getCurrentUser().isTempAccount();
    }

    public static boolean isThirdPlatformUser() {
        return UserInfo.getCurrentUser().isThirdPlatform();
    }
}
