/*
 * Checks three engine flows: the exit prompt of each onBackPressed overload, checkPermissions
 * through a grant, a denial, the rationale dialog and the settings help, and the loading overlay
 * that test shows. Permission state is set on the activity and its package manager through
 * Robolectric shadows before each call. The listener's outcomes are then read from a list in the
 * order they arrived.
 */
package com.pelleza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.provider.Settings;

import com.pelleza.net.HtSyEngine;
import com.pelleza.net.RequestPermissionListenter;
import com.pelleza.sdk.base.HtSyLoading;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BackExitTest extends SdkTestCase {

    @Test
    public void eachBackOverloadAsksOrHandsTheExitToTheGame() {
        engine.onBackPressed(activity);
        assertNotNull(find("是否退出游戏？"));
        // Continuing closes the prompt and leaves the activity running.
        tap("继续游戏");
        assertNull(find("是否退出游戏？"));
        assertFalse(activity.isFinishing());

        List<Activity> exits = new ArrayList<>();
        HtSyEngine.ExitAppCallback exit = exits::add;
        engine.onBackPressed(activity, exit);
        // With an ExitAppCallback, confirming passes the activity to that callback exactly once.
        tap("确定");
        assertEquals(1, exits.size());
        assertSame(activity, exits.get(0));

        List<Activity> customs = new ArrayList<>();
        // With a custom back handler, that handler gets the activity at once; no prompt shows and
        // the exit callback is not reached.
        engine.onBackPressed(activity, customs::add, exit);
        assertEquals(1, customs.size());
        assertNull(find("是否退出游戏？"));
        assertEquals(1, exits.size());
    }

    @Test
    public void checkPermissionsGrantsOrAfterADenialLeadsToTheSettingsHelp() {
        List<String> results = new ArrayList<>();
        RequestPermissionListenter listener = new RequestPermissionListenter() {
            public void onGranted() { results.add("granted"); }
            public void onDenied() { results.add("denied"); }
        };
        String phone = Manifest.permission.READ_PHONE_STATE;
        shadowOf(activity).grantPermissions(phone);
        engine.checkPermissions(activity, phone, "需要读取设备信息", listener);
        assertEquals(List.of("granted"), results);

        shadowOf(activity).denyPermissions(phone);
        engine.checkPermissions(activity, phone, "需要读取设备信息", listener);
        // A plain denial with no rationale due asks for the permission again under request code 8
        // and shows no explanation.
        assertEquals(8, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(phone, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(find("需要读取设备信息"));

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(phone, true);
        engine.checkPermissions(activity, phone, "需要读取设备信息", listener);
        assertNotNull(find("权限请求"));
        // With a rationale due, the explanation dialog shows, and cancelling it reports a denial.
        tap("取消");
        assertEquals(List.of("granted", "denied"), results);

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(phone, false);
        engine.checkPermissions(activity, phone, "需要读取设备信息", listener);
        assertNotNull(find("帮助"));
        // When the rationale is no longer due after a denial, the help dialog shows; its settings
        // button reports a denial and opens the app's details settings.
        tap("设置");
        assertEquals(List.of("granted", "denied", "denied"), results);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void testShowsTheLoadingOverlay() {
        // Root windows are counted first so that the overlay shows as exactly one new window.
        int windows = roots().size();
        engine.test();
        assertEquals(windows + 1, roots().size());
        assertTrue(HtSyLoading.getInstance().isShowingLoading());
    }
}
