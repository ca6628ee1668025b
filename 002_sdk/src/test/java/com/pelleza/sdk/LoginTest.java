/*
 * Exercises the SDK's login flows end to end against the server: engine start, trial and phone
 * login, auto-login on a later start, logout, switching accounts and the logout dialog. Tests go
 * through the real screens by tapping their text. They count requests per endpoint and read the
 * Bundles the auth listener collects in logins. restartGame begins a new session over the same
 * stored data, which is how auto-login comes into play.
 */
package com.pelleza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelleza.net.HtSyConfig;
import com.pelleza.net.HtSyEngine;
import com.pelleza.net.HtSyGameInfo;
import com.pelleza.sdk.base.data.UserInfo;
import com.pelleza.sdk.base.login.LoginManager;
import com.pelleza.sdk.base.login.ViewLogout;
import com.pelleza.sdk.base.util.CryptoUtil;
import com.pelleza.sdk.plat.yw.HtAdapter;
import com.pelleza.xutils.http.RequestParams;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SdkTestCase {

    @Test
    public void startLoadsTheBaseWithTheHtAdapterAndRefusesAMissingGameId() throws Exception {
        // The factory built the base engine with HtAdapter as its platform adapter.
        assertTrue(engine instanceof HtSyBase);
        assertTrue(HtSyBase.getPlatAdapter() instanceof HtAdapter);

        // Both fields are private statics. Clearing gameId and the cached instance makes factory
        // run its check again rather than return the earlier engine.
        Field configId = HtSyConfig.class.getDeclaredField("gameId");
        Field instance = HtSyEngine.class.getDeclaredField("mBaseInstance");
        configId.setAccessible(true);
        instance.setAccessible(true);
        Object saved = configId.get(null);
        configId.set(null, "");
        instance.set(null, null);
        try {
            HtSyEngine.factory(activity, new HtSyGameInfo());
            fail("a start without gameId must throw");
        } catch (IllegalArgumentException expected) {
        } finally {
            configId.set(null, saved);
        }
    }

    @Test
    public void trialLoginCallsTheGameAndTheNextStartLogsInAutomatically() throws Exception {
        engine.logIn(activity, authListener);
        await(() -> find("一键试玩") != null);
        tap("一键试玩");
        await(() -> !logins.isEmpty());
        Bundle user = logins.get(0);
        // A trial account's name is tmp followed by its user id.
        assertEquals("tmp" + user.getString("user_id"), user.getString("username"));
        assertNotNull(user.getString("oauth_token"));
        assertTrue(engine.isLogin());

        // Counting first lets the wait below look for exactly one new auto_login request.
        int tries = server.requests("user/user/auto_login").size();
        restartGame();
        engine.logIn(activity, authListener);
        await(() -> server.requests("user/user/auto_login").size() == tries + 1);
        // Auto-login still asks the user to continue before the game gets its second login.
        await(() -> find("继续游戏") != null);
        tap("继续游戏");
        await(() -> logins.size() == 2);
        assertEquals(user.getString("user_id"), logins.get(1).getString("user_id"));
    }

    @Test
    public void phonePasswordLoginCallsTheGameAndTheSavedAccountFillsTheForm() throws Exception {
        String phone = registerPhoneUser("13800000001", "secret1");
        openPasswordForm();
        // Logging in saves the account, so after logout the form reopens with the phone already
        // filled in.
        type(phone, "secret1");
        await(() -> logins.size() == 1);
        assertEquals(phone, logins.get(0).getString("username"));
        assertNotNull(logins.get(0).getString("user_id"));
        assertTrue(engine.isLogin());

        engine.logOut(activity);
        openPasswordForm();
        EditText name = inputs().get(0);
        assertEquals(phone, name.getText().toString());
        name.setText("");
        // The last child of the name field's bar opens the saved-account list. The field is
        // cleared first to show that the pick fills it again.
        ViewGroup bar = (ViewGroup) name.getParent();
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(phone);
        assertEquals(phone, inputs().get(0).getText().toString());
        type(phone, "secret1");
        await(() -> logins.size() == 2);
        // Both logins carry the same user id, so the saved account logs in as the same user.
        assertEquals(logins.get(0).getString("user_id"), logins.get(1).getString("user_id"));
    }

    @Test
    public void aWrongOrEmptyPasswordShowsTheServersMessageAndGivesNoCallback() throws Exception {
        String phone = registerPhoneUser("13800000002", "secret1");
        openPasswordForm();
        // The server's message is shown as a toast, as it was received.
        type(phone, "wrong12");
        await(() -> server.requests("user/user/login").size() == 1);
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // ViewLogin.doSubmit sends empty fields as they are; the server refuses them.
        type("", "");
        // Two requests were refused and no login reached the game.
        await(() -> server.requests("user/user/login").size() == 2);
        await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(logins.isEmpty());
        assertFalse(engine.isLogin());
    }

    @Test
    public void aStaleAutoLoginStringFallsBackToTheChooser() throws Exception {
        engine.logIn(activity, authListener);
        await(() -> find("一键试玩") != null);
        tap("一键试玩");
        await(() -> logins.size() == 1);

        // The trial user is kept under "temp" in UserManager's preferences.
        SharedPreferences pref = activity.getSharedPreferences("user_infos", Context.MODE_PRIVATE);
        // The stored value is CryptoUtil-encoded JSON. It is decoded, given a bad auto_login_str
        // and encoded back, so the next start sends that string.
        JSONObject saved = new JSONObject(CryptoUtil.decode(pref.getString("temp", "")));
        saved.put("auto_login_str", "stale");
        pref.edit().putString("temp", CryptoUtil.encode(saved.toString())).commit();
        int tries = server.requests("user/user/auto_login").size();

        restartGame();
        engine.logIn(activity, authListener);
        await(() -> find("一键试玩") != null);
        // The stale string is sent and refused. The expired-login toast shows, the chooser appears
        // and the game gets no new callback.
        assertEquals("stale", server.requests("user/user/auto_login").get(tries).get("auto_login_str"));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(1, logins.size());
        assertFalse(engine.isLogin());

        // The refused user is forgotten: the next start shows the chooser without trying again.
        restartGame();
        engine.logIn(activity, authListener);
        await(() -> find("一键试玩") != null);
        // No further auto_login request is made, because the refused account was dropped.
        assertEquals(tries + 1, server.requests("user/user/auto_login").size());
    }

    @Test
    public void logoutSwitchAccountAndTheLogoutDialogReachTheGame() throws Exception {
        int[] switches = {0}, logouts = {0};
        engine.logIn(activity, authListener);
        await(() -> find("一键试玩") != null);
        tap("一键试玩");
        await(() -> logins.size() == 1);
        engine.logOut(activity);
        assertFalse(engine.isLogin());
        // After an explicit logout, the next login skips auto-login and shows the chooser at once.
        int tries = server.requests("user/user/auto_login").size();
        engine.logIn(activity, authListener);
        await(() -> find("一键试玩") != null);
        assertEquals(tries, server.requests("user/user/auto_login").size());
        tap("一键试玩");
        await(() -> logins.size() == 2);

        restartGame();
        // After a restart the auto-login prompt offers 切换. 放弃账号 calls the switch listener once and
        // leaves the user logged out, with no new login.
        engine.setSwitchAccountListener(() -> switches[0]++);
        engine.logIn(activity, authListener);
        await(() -> find("切换") != null);
        tap("切换");
        tap("放弃账号");
        assertEquals(1, switches[0]);
        assertFalse(engine.isLogin());
        assertEquals(2, logins.size());

        // 返回游戏 closes the dialog without calling the callback, while 确认退出 calls it.
        ViewLogout.init(activity);
        ViewLogout.show(activity, () -> logouts[0]++);
        tap("返回游戏");
        assertEquals(0, logouts[0]);
        ViewLogout.show(activity, () -> logouts[0]++);
        tap("确认退出");
        assertEquals(1, logouts[0]);
    }

    /** A device whose shared external storage is not mounted. */
    public static class NoExternalStorageActivity extends Activity {
        @Override
        public File getExternalFilesDir(String type) {
            // A null directory reports that no external storage can be used.
            return null;
        }
    }

    @Test
    public void withoutExternalStorageTheAccountsAreKeptInTheAppsOwnFiles() throws Exception {
        // Account storage falls back to a db directory in the app's own files and still finds the
        // current user.
        restartGame(NoExternalStorageActivity.class);
        Bundle user = logInAsTrial();
        assertTrue(new File(activity.getFilesDir(), "db").isDirectory());
        assertEquals(user.getString("user_id"), UserInfo.getCurrentUser().userId);
    }

    @Test
    public void theLoaderShowsItsTextAndAReplyThatIsNotJsonEndsItWithAMessage() {
        openPasswordForm();
        // The loader text shows while the request runs. A reply that is not JSON ends with a
        // parse-error toast, the loader removed and onApiSuccess never called.
        ApiServer.send(activity, "page/notice.html", new RequestParams(), new ApiServer.CallBack() {
            public void onApiSuccess(JSONObject json) {
                fail("a page is not a reply");
            }
        }, "请稍候...");
        assertNotNull(find("请稍候..."));
        await(() -> "解析服务端错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginManager.getInstance().isShowingLoading());
        assertNull(find("请稍候..."));
    }

    /** The chooser's 手机登录, which opens ViewLogin. */
    private void openPasswordForm() {
        engine.logIn(activity, authListener);
        await(() -> find("手机登录") != null);
        tap("手机登录");
        // ViewLogin has exactly two inputs, name then password, and type relies on that order.
        assertEquals(2, inputs().size());
    }

    /** Types into ViewLogin and taps its submit button, the last view showing 登录 (the first is the title tab). */
    private static void type(String name, String pwd) {
        // type only idles the looper. Callers wait on the server or the listener for the result.
        inputs().get(0).setText(name);
        inputs().get(1).setText(pwd);
        List<View> found = new ArrayList<>();
        for (View r : roots()) findAll(r, "登录", found);
        found.get(found.size() - 1).performClick();
        // Idling lets the work posted by the click run before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
