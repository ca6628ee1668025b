/*
 * Asks at runtime for the phone-state and external-storage permissions that are not yet granted.
 * One shared instance is kept, and it stays bound to the Activity passed on the first call.
 */
package com.pelleza.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class PermissionHelper {
    /**
     * Because this is created only once, later instance calls with a different Activity still
     * return the helper bound to the first one.
     */
    private static PermissionHelper _instance = null;
    static final int DEFAULT_REQUEST_CODE = 1;
    protected Activity mActivity = null;

    protected String[] permissions = new String[] {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    PermissionHelper(Activity activity)
    {
        mActivity = activity;
    }

    public void requestPermissions()
    {
        // Collects only the permissions that are not yet granted, so those already granted are
        // never asked for again.
        ArrayList<String> needRequestPermissions = new ArrayList<String>();
        for(int i = 0;i < permissions.length;i++){

            int permissionCheck = ContextCompat.checkSelfPermission(mActivity,
                    permissions[i]);

            // 缺少权限，进行权限申请
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissions.add(permissions[i]);
            }
        }

        // Nothing is requested when all three are granted. Otherwise they are asked for in one
        // system dialog, and the result arrives in the Activity's onRequestPermissionsResult with
        // request code 1.
        if ( needRequestPermissions.size() > 0) {
            ActivityCompat.requestPermissions(mActivity,
                    needRequestPermissions.toArray(new String[] {}),
                    DEFAULT_REQUEST_CODE);

        }
    }

    public static PermissionHelper instance(Activity activity)
    {
        if ( _instance == null || _instance.mActivity != activity ) { _instance = new PermissionHelper(activity); }
        return _instance;
    }
}
