/*
 * Callback pair reporting whether a requested permission was granted or denied.
 */
package com.pelleza.net;

public interface RequestPermissionListenter {
    void onGranted();
    void onDenied();
}
