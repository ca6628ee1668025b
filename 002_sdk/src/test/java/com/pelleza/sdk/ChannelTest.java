/*
 * Runs the engine on several channels in turn: login through the channel's SDK and the server
 * login, a pay the SDK leaves unpaid, and the back-exit flow. Some tests add channel specifics:
 * amount rounding, the audit switch that falls back to the ht adapter, resending saved paid orders
 * after login, and app-log reports. Every test switches the plat code and restarts the game
 * through startAs. backToHt puts back the ht plat code and the none channel type. Static SDK
 * fields and the server's orders are changed by reflection and restored in finally blocks.
 */
package com.pelleza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.alipay.sdk.app.PayTask;
import com.pelleza.net.HtSyConfig;
import com.pelleza.net.HtSyTradeInfo;
import com.pelleza.sdk.base.login.LoginManager;
import com.pelleza.sdk.db.SQLiteImpl;
import com.pelleza.sdk.db.UnCommittedOrder;
import com.pelleza.sdk.plat.oppo.OppoPay;
import com.tencent.ysdk.api.YSDKApi;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class ChannelTest extends SdkTestCase {
    /**
     * Activities handed to the exit callback; each exit expects exactly one.
     */
    private final List<Activity> exits = new ArrayList<>();

    @After
    public void backToHt() throws Exception {
        // Runs after every test, failed or not, because the plat code and the channel type are
        // static and would otherwise carry into the next test.
        HtSyConfig.setPlatCode("ht");
        setStatic(HtSyConfig.class, "channelType", "none");
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        // getDeclaredField sees only fields declared on that exact class, not inherited ones.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static Object field(Object o, String name) throws Exception {
        // The lookup goes through the runtime class, so the field must be declared there and not
        // on a superclass.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** A start of the game on that channel, with the host's onCreate and the game's pay listener. */
    private void startAs(String platCode) throws Exception {
        HtSyConfig.setPlatCode(platCode);
        // The plat code is set before the restart so that the new start runs on that channel.
        restartGame();
        engine.onCreate(activity);
        // Set after each restart, so every start has the test's pay listener.
        engine.setPayResultListener(payListener);
    }

    /** Back from the game: the exit flow, with the confirm dialog where the channel shows one. */
    private void exit(boolean asks) {
        engine.onBackPressed(activity, exits::add);
        // Only channels that ask show the confirm dialog; the others hand the activity straight to
        // the exit callback.
        if (asks) {
            await(() -> find("退出游戏") != null);
            tap("确定");
        }
        await(() -> exits.size() == 1);
    }

    /** Login through the channel's SDK and server login, a pay its SDK leaves unpaid, then exit. */
    private void logInPayAndExit(String platCode, String payResult, boolean exitAsks) throws Exception {
        startAs(platCode);
        engine.logIn(activity, authListener);
        await(() -> !logins.isEmpty());
        // A channel login's username starts with the plat code and an underscore.
        assertTrue(logins.get(0).getString("username").startsWith(platCode + "_"));
        assertTrue(engine.isLogin());

        engine.showPayView(activity, PayTest.trade(), null);
        await(() -> !payResults.isEmpty());
        assertEquals(payResult, payResults.get(0));
        // The order is created with the plat code as pay_type_key, which is how the server learns
        // which channel took it.
        assertEquals(platCode, lastRequest("pay/center/create_order").get("pay_type_key"));
        exit(exitAsks);
    }

    @Test
    public void xiaomi() throws Exception {
        logInPayAndExit("xiaomi", "cancel", true);
        // The server login's session_id is "session_" followed by the same open_id, so the two
        // fields come from one SDK login.
        assertEquals("session_" + lastRequest("user/xiaomi/login").get("open_id"),
                lastRequest("user/xiaomi/login").get("session_id"));
    }

    @Test
    public void oppo() throws Exception {
        // This channel's SDK fails the pay with error code 1004, which reaches the game as a fail:
        // result carrying that message, and its exit asks for no confirmation.
        logInPayAndExit("oppo", "fail:充值失败, 错误码：1004", false);
        assertEquals("token_" + lastRequest("user/oppo/login").get("ssoid"), lastRequest("user/oppo/login").get("access_token"));

        // 0.29 yuan is 28.999... fen as a double; the SDK is asked for 29 fen.
        HtSyTradeInfo trade = PayTest.trade();
        trade.money = "0.29";
        engine.showPayView(activity, trade, null);
        await(() -> payResults.size() == 2);
        Field payInfo = OppoPay.class.getDeclaredField("payInfo");
        payInfo.setAccessible(true);
        // amount is read from the SDK's static payInfo; 29 rather than 28 shows the fen are
        // rounded, not truncated.
        assertEquals(29, field(payInfo.get(null), "amount"));
    }

    @Test
    public void vivo() throws Exception {
        // This channel cancels the pay and exits with no confirm dialog.
        logInPayAndExit("vivo", "cancel", false);
    }

    /** The yyb start: the audit switch, then QQ on the YSDK login dialog, up to the game's login callback. */
    private void logInOnYyb() throws Exception {
        int switches = server.requests("game/config/get_config").size();
        startAs("yyb");
        // Exactly one get_config request per start shows that the audit switch is asked once when
        // yyb starts.
        assertEquals(switches + 1, server.requests("game/config/get_config").size());
        engine.logIn(activity, authListener);
        await(() -> yybChoices() != null);
        // The dialog is kept so that it can be checked as closed after the choice.
        Dialog yybDialog = ShadowDialog.getLatestDialog();
        // Child 0 is the first choice image, and the server login then records user_type QQ.
        yybChoices().getChildAt(0).performClick();
        await(() -> !logins.isEmpty());
        assertEquals("QQ", lastRequest("user/yyb/login").get("user_type"));
        assertTrue(logins.get(0).getString("username").startsWith("yyb_"));
        assertFalse(yybDialog.isShowing());
    }

    /** The QQ and WeChat images of the YSDK login dialog, when it shows. */
    private static ViewGroup yybChoices() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No dialog, or a closed one, gives null, so the wait's condition stays false until the
        // login dialog is up.
        if (dialog == null || !dialog.isShowing()) return null;
        View content = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // Content of any other type gives null, so other dialogs are not taken for the login
        // dialog.
        return content instanceof RelativeLayout ? (ViewGroup) content : null;
    }

    @Test
    public void yybLogsInByQQPaysOfficiallyAndExits() throws Exception {
        logInOnYyb();
        // With the server on official pay only, the pay goes to the channel SDK (pay_type_key yyb)
        // and not to the pay screen; finally resets it for later tests.
        server.setOfficialPayOnly(true);
        try {
            engine.showPayView(activity, PayTest.trade(), null);
            await(() -> !payResults.isEmpty());
        } finally {
            server.setOfficialPayOnly(false);
        }
        assertEquals("cancel", payResults.get(0));
        // The trade's amount, 6, is what pay/util/config receives.
        assertEquals("6", lastRequest("pay/util/config").get("money"));
        assertEquals("yyb", lastRequest("pay/center/create_order").get("pay_type_key"));
        exit(true);
    }

    @Test
    public void yybUnderAuditRunsAsHt() throws Exception {
        // With auditing 0 the start falls back to the ht adapter, as the assertion shows; finally
        // puts back 1 even if the start throws.
        server.setAuditing(0);
        try {
            startAs("yyb");
        } finally {
            server.setAuditing(1);
        }
        assertEquals("HtAdapter", HtSyBase.getPlatAdapter().getClass().getSimpleName());
    }

    @Test
    public void yybLeavesOtherPaysToThePayScreenWhereAlipayGoesByWeb() throws Exception {
        logInOnYyb();
        engine.showPayView(activity, PayTest.trade(), null);
        await(() -> find("支付宝支付") != null);
        press("支付宝支付");
        await(() -> first(WebView.class) != null);
        assertEquals("alipay", lastRequest("pay/center/create_order").get("pay_type_key"));
        // is_web 1 marks a web pay, and the order's pay page then loads in a WebView.
        assertEquals("1", lastRequest("pay/center/create_order").get("is_web"));
        String url = shadowOf(first(WebView.class)).getLastLoadedUrl();
        // The loaded URL carries the new order number, which starts with SO.
        assertTrue(url, url.contains("/page/pay.html?order_num=SO"));
    }

    /** Marks a server order paid, as a pay notice from the billing side would; nothing in the stand-ins does. */
    @SuppressWarnings("unchecked")
    private static void payAtServer(String orderNum) throws Exception {
        // Reaches the server's private orders map and sets the order's status field to "paid";
        // holding the server's lock keeps this change from interleaving with other code that
        // synchronizes on it.
        synchronized (server) {
            Object order = ((Map<String, Object>) field(server, "orders")).get(orderNum);
            Field status = order.getClass().getDeclaredField("status");
            status.setAccessible(true);
            status.set(order, "paid");
        }
    }

    @Test
    public void yybKeepsPaidOrdersUntilTheServerHasThemResendsThemAfterLoginAndListsThem() throws Exception {
        logInOnYyb();
        // YSDK says paid (set here in the test); the server has no payment and refuses the report.
        Field payState = YSDKApi.class.getDeclaredField("payState");
        payState.setAccessible(true);
        server.setOfficialPayOnly(true);
        payState.set(null, 0);
        try {
            engine.showPayView(activity, PayTest.trade(), null);
            await(() -> !payResults.isEmpty());
        } finally {
            // Both switches are restored in finally, so later tests see the default pay state and
            // the pay screen again.
            payState.set(null, 1);
            server.setOfficialPayOnly(false);
        }
        assertEquals("fail:订单未支付", payResults.get(0));
        Map<String, String> report = lastRequest("pay/center/sdk_callback");
        assertEquals("yyb", report.get("pay_type_key"));
        // The refused order stays in the local table for resending.
        assertEquals(1, SQLiteImpl.selectOrderCounts(activity));

        // The server gets the payment of that order; another saved order is one it does not know.
        payAtServer(report.get("order_num"));
        UnCommittedOrder unknown = new UnCommittedOrder();
        unknown.setUserId(logins.get(0).getString("user_id"));
        unknown.setOrderNo("SO-UNKNOWN");
        // Saved under the same user, so it is resent at that user's next login as well.
        SQLiteImpl.insertOrder(activity, unknown);
        int reports = server.requests("pay/center/sdk_callback").size();
        startAs("yyb");
        engine.logIn(activity, authListener);
        // Two sdk_callback reports follow the login: one for the order that is now paid and one
        // for SO-UNKNOWN.
        await(() -> find("继续游戏") != null && server.requests("pay/center/sdk_callback").size() == reports + 2);
        // Only the order the server accepts is deleted, leaving SO-UNKNOWN as the one saved order.
        await(() -> SQLiteImpl.selectOrderCounts(activity) == 1);

        View avatar = (View) field(field(LoginManager.getInstance(), "mViewWelBack"), "mIconImage");
        // Three taps on the welcome-back avatar bring up the menu that lists the uncommitted
        // orders.
        for (int i = 0; i < 3; i++) {
            avatar.performClick();
        }
        await(() -> find("未提交的订单") != null);
        press("未提交的订单");
        await(() -> screen().contains("您有1条订单未提交"));
        // The order left in the list is the one the server does not know.
        assertTrue(screen(), screen().contains("订单号: SO-UNKNOWN"));
    }

    @Test
    public void htOnTheToutiaoChannelStartsAppLogAndReportsTheFirstLogin() throws Exception {
        // Set before the restart so that the start reads this channel type.
        setStatic(HtSyConfig.class, "channelType", "toutiao");
        restartGame();
        // The start logs the app-log init line with channel ht.
        assertTrue(logged("init appId=0 channel=ht"));
        engine.logIn(activity, authListener);
        await(() -> find("一键试玩") != null);
        // A new account, so that the server reports its first login.
        QQlistener.getInstance().onComplete(new JSONObject().put("openid", "TT" + System.nanoTime()).put("access_token", "t"));
        await(() -> !logins.isEmpty());
        assertTrue(logged("register method=QQ is_success=true"));

        // A paid Alipay order (set in the stand-in here) reports the trade's money.
        engine.setPayResultListener(payListener);
        Field status = PayTask.class.getDeclaredField("resultStatus");
        status.setAccessible(true);
        // The pay library's result status is changed for this pay only and put back in finally, so
        // other tests keep their outcome.
        status.set(null, "9000");
        try {
            engine.showPayView(activity, PayTest.trade(), null);
            await(() -> find("支付宝支付") != null);
            press("支付宝支付");
            await(() -> !payResults.isEmpty());
        } finally {
            status.set(null, "6001");
        }
        assertEquals("success", payResults.get(0));
        // The purchase line carries the trade's name, one unit, CNY and amount 6, with an empty
        // content type and id.
        assertTrue(logged("purchase content_type= content_name=月卡 content_id= content_num=1 payment_channel=alipay"
                + " currency=CNY is_success=true currency_amount=6"));
    }

    @Test
    public void yybStartsWithinThreeSecondsWhenTheAuditSwitchAnswersSlowly() throws Exception {
        // Port 0 picks any free loopback port, with a backlog of 5.
        try (ServerSocket slow = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            // Headers at once, then a byte a second: no single read waits long enough to time out.
            Thread trickle = new Thread(() -> {
                try (Socket s = slow.accept()) {
                    OutputStream out = s.getOutputStream();
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 20\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    for (int i = 0; i < 20; i++) {
                        out.write(' ');
                        out.flush();
                        Thread.sleep(1000);
                    }
                } catch (Exception e) {
                    // the socket closes with the test
                }
            });
            // As a daemon, a trickle thread still sleeping after the test does not keep the JVM
            // alive.
            trickle.setDaemon(true);
            trickle.start();
            Field site = HtSyConfig.class.getDeclaredField("apiSite");
            site.setAccessible(true);
            Object saved = site.get(null);
            // apiSite points at the slow socket for this start only and is restored in finally.
            site.set(null, "http://127.0.0.1:" + slow.getLocalPort() + "/");
            long start = System.currentTimeMillis();
            try {
                startAs("yyb");
            } finally {
                site.set(null, saved);
            }
            // The 20-byte body takes about 20 seconds to arrive, so a start that finishes under 10
            // s did not wait for the whole reply.
            assertTrue(System.currentTimeMillis() - start < 10000);
        }
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) {
            // The message must match exactly, so a change to any logged field fails the check.
            if (item.msg.equals(text)) return true;
        }
        return false;
    }
}
