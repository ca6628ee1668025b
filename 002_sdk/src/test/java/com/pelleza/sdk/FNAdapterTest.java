/*
 * Drives the SDK through FNHost, which loads the FN adapter classes by name, and checks what
 * reaches the game and the server. loggedInHost gives every test the same starting point: the host
 * is initialised, a trial account is logged in through the SDK's chooser, and host.user is set.
 * Each test then calls the host or its adapter and reads back three things: host.events, the
 * SsjjFNLogManager records and the requests the server saw. Work that is posted to the main looper
 * only takes effect after the looper is idled, so the tests idle it before asserting.
 */
package com.pelleza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.host.FNHost;
import com.lanvelor.fnsdk.platform.FNAdapter;
import com.lanvelor.fnsdk.platform.FNHuoTunApplication;
import com.pelleza.sdk.base.data.UserInfo;
import com.pelleza.sdk.base.login.LoginManager;
import com.pelleza.sdk.base.ui.floatview.FloatBall;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

public class FNAdapterTest extends SdkTestCase {

    /** The FN host loads the adapters, inits and logs in with a trial account. */
    private FNHost loggedInHost() throws Exception {
        // The two names are the regular adapter and the special adapter. init runs before login,
        // and the looper is idled so the posted init callback is in host.events when it is
        // checked.
        FNHost host = new FNHost("com.lanvelor.fnsdk.platform.FNAdapterHuoTun",
                "com.lanvelor.fnsdk.platform.FNSecialAdapterHuoTun");
        host.init(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("init"), host.events);
        // The adapter must wrap the same engine the test case holds, so later calls on engine act
        // on the SDK instance the adapter uses.
        assertSame(engine, ((FNAdapter) host.adapter).getSyEngine());
        host.login(activity);
        // The chooser opens asynchronously, so a tap before the trial button appears would find
        // nothing.
        await(() -> find("一键试玩") != null);
        tap("一键试玩");
        await(() -> host.user != null);
        return host;
    }

    private static boolean floatBallShown() {
        for (View v : roots()) if (v instanceof FloatBall) return true;
        return false;
    }

    /**
     * Runs with FNHuoTunApplication as the application class, which the other test does not ask
     * for.
     */
    @Test
    @Config(application = FNHuoTunApplication.class)
    public void initLoginSwitchLogoutAndExit() throws Exception {
        FNHost host = loggedInHost();
        UserInfo logged = LoginManager.getInstance().getUser();
        assertEquals(logged.userId, host.user.uid);
        assertEquals(logged.username, host.user.name);
        // host.user.ext carries the SDK login as JSON. uid and name mirror LoginManager's user,
        // fnpid must be 1158 and oauth_token must not be empty.
        JSONObject ext = new JSONObject(host.user.ext);
        assertEquals(logged.userId, ext.getString("uid"));
        assertEquals(logged.username, ext.getString("name"));
        assertEquals("1158", ext.getString("fnpid"));
        assertFalse(ext.getString("oauth_token").isEmpty());
        assertTrue(SsjjFNLogManager.getInstance().getRecords().containsAll(Arrays.asList("logAppOpen", "logBeforeLogin")));

        // A switch inside the SDK's screens reaches the game as a logout.
        host.switchUser(activity);
        ((HtSyBase) engine).onSwitchAccount();
        // Only the last event is checked because the switch adds a logout, not a new login.
        assertEquals("logout", host.events.get(host.events.size() - 1));

        host.logout(activity);
        assertFalse(engine.isLogin());
        // There are two logout events, one from the in-SDK switch and one from host.logout, and no
        // second login.
        assertEquals(Arrays.asList("init", "login " + ext.getString("uid"), "logout", "logout"), host.events);

        // exit() reports exitCompleted straight away. showPlatformExitDialog reports exit only
        // after 确定 is tapped in its dialog.
        host.exit();
        assertEquals("exitCompleted", host.events.get(host.events.size() - 1));
        host.showPlatformExitDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find("是否退出游戏？"));
        tap("确定");
        assertEquals("exit", host.events.get(host.events.size() - 1));
    }

    @Test
    public void logCallsSpecialRenameLifecycleAndPay() throws Exception {
        FNHost host = loggedInHost();
        String uid = host.user.uid, name = host.user.name;
        // Each log call is checked twice below: once as an SsjjFNLogManager record that carries
        // the logged-in uid, and once as a request to the matching endpoint.
        host.adapter.logLoginFinish(uid);
        host.adapter.logSelectServer("1", name, "s1");
        host.adapter.logCreateRole("r1", "Role", "s1", "S1");
        host.adapter.logEnterGame("r2", "Role2", "3", "s1", "S1");
        host.adapter.logRoleLevel("5", "s1");
        SsjjFNParams params = new SsjjFNParams();
        params.put("roleId", "r2");
        params.put("serverId", "s1");
        params.put("roleName", "NewName");
        // ht_upadateRole is the special call name as spelled here. With roleId, serverId and
        // roleName it becomes an update_role request that carries new_role_name.
        host.invoke(activity, "ht_upadateRole", params);
        // The four requests go out asynchronously, so the test waits for all of them before
        // reading any fields.
        await(() -> lastRequest("user/role/update_role") != null && lastRequest("user/role/upgrade_role") != null
                && lastRequest("log/sdk/create_role") != null && lastRequest("log/sdk/choose_server") != null);
        assertTrue(SsjjFNLogManager.getInstance().getRecords().containsAll(Arrays.asList("logLoginFinish " + uid,
                "logSelectServer 1 " + uid + " " + name + " s1", "logCreateRole Role " + uid + " s1", "logRoleLevel 5 " + uid + " s1")));
        assertEquals("s1", lastRequest("log/sdk/choose_server").get("server_id"));
        assertEquals("Role", lastRequest("log/sdk/create_role").get("role_name"));
        assertEquals("r1", lastRequest("log/sdk/create_role").get("role_id"));
        // The level goes with the role of the latest enter-game call.
        assertEquals("r2", lastRequest("user/role/upgrade_role").get("role_id"));
        assertEquals("5", lastRequest("user/role/upgrade_role").get("role_level"));
        assertEquals("r2", lastRequest("user/role/update_role").get("role_id"));
        assertEquals("NewName", lastRequest("user/role/update_role").get("new_role_name"));

        // The float ball appears only after a delay on resume, so the looper is advanced 600 ms.
        // Pause removes the ball on the next idle.
        host.adapter.onResume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(floatBallShown());
        host.adapter.onPause();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(floatBallShown());

        SsjjFNProduct product = new SsjjFNProduct();
        product.uid = uid;
        product.serverId = "s1";
        product.roleId = "r2";
        product.productName = "60钻石";
        product.price = "6.5";
        // A price of 6.5 is refused before any screen opens and is reported as payFailed with the
        // raw price. The price 6 below goes through.
        host.pay(activity, product);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("payFailed 金额格式不正确，price=6.5", host.events.get(host.events.size() - 1));
        product.price = "6";
        product.callbackInfo = "cb";
        host.pay(activity, product);
        // The pay screen shows the amount as ¥6 once it is ready.
        await(() -> find("¥6") != null);
        // The FN order id (asked of SsjjFNLogManager) leads the callback info the SDK's order carries.
        String[] order = last(SsjjFNLogManager.getInstance().getRecords()).split(" ");
        // The getOrderId record holds uid, server, price and callback info, followed by the order
        // id as the sixth field.
        assertEquals(Arrays.asList("getOrderId", uid, "s1", "6", "cb"), Arrays.asList(order).subList(0, 5));
        // Worked example: with order id X, callbackInfo is X then "c__cb", "s__s1" and "u__" plus
        // uid. That is, the order id comes first, then the game's callback info, server and uid,
        // each behind its own tag.
        assertEquals(order[5] + "c__cbs__s1u__" + uid, ((HtSyBase) engine).getTradeInfo().callbackInfo);
    }

    /**
     * Throws on an empty list; it is called only after getOrderId has added a record.
     */
    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }
}
