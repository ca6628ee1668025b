/*
 * Drives the pay screen and each payment route against the stub server, after a login. Results
 * reach the game through payListener as strings, and server requests are counted before each
 * action because the server keeps requests from earlier tests. The Alipay result is steered
 * through a static field on PayTask, and the WeChat replies are sent in through
 * WXPayEntryActivity.
 */
package com.pelleza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.pelleza.jwsj.wxapi.WXPayEntryActivity;
import com.pelleza.net.HtSyTradeInfo;
import com.pelleza.sdk.base.ViewPay;
import com.pelleza.sdk.pay.xinma.YwXinMaPaypal;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends SdkTestCase {

    /**
     * A 6-yuan order; money "6" appears on screen as "¥6" and is sent to the server as money=6.
     */
    static HtSyTradeInfo trade() {
        HtSyTradeInfo t = new HtSyTradeInfo();
        t.money = "6";
        t.productName = "月卡";
        t.productDescription = "30天月卡";
        t.callbackInfo = "cb-1";
        t.roleId = "r1";
        return t;
    }

    @Test
    public void payScreenShowsTheTradeAndBackAsksBeforeLeaving() {
        logInAsTrial();
        // The count is held in an array so the lambda can change it.
        int[] dismissed = {0};
        engine.showPayView(activity, trade(), dialog -> dismissed[0]++);
        await(() -> find("充值中心") != null);
        for (String text : new String[] {"月卡", "¥6", "支付宝支付", "微信支付"}) {
            assertTrue(text + " in " + screen(), find(text) != null);
        }

        // Back does not close the screen. It swaps the method list for a confirm prompt, and
        // "立即充值" returns to the list without calling the dismiss listener.
        ViewPay.getInstance().btnBack.performClick();
        await(() -> find("你确认不充值吗?") != null && find("支付宝支付") == null);
        // Each swap slides, so settle lets the slide finish before the next tap.
        settle();
        tap("立即充值");
        await(() -> find("支付宝支付") != null && find("你确认不充值吗?") == null);
        settle();
        assertEquals(0, dismissed[0]);

        ViewPay.getInstance().btnBack.performClick();
        await(() -> find("离开") != null && find("支付宝支付") == null);
        settle();
        // Only "离开" closes the pay screen, and it calls the dismiss listener once.
        tap("离开");
        await(() -> find("充值中心") == null && find("离开") == null);
        assertEquals(1, dismissed[0]);
    }

    @Test
    public void alipayBySdkCancelsTheOrderOnCancelAndReportsAFailure() throws Exception {
        logInAsTrial();
        engine.setPayResultListener(payListener);
        int cancels = server.requests("pay/center/cancel_order").size();
        engine.showPayView(activity, trade(), null);
        await(() -> find("支付宝支付") != null);
        // The method rows react to touch events, so press is used instead of tap.
        press("支付宝支付");
        // With PayTask's default status the SDK reports a cancel and sends one cancel_order for
        // the new order.
        await(() -> payResults.size() == 1 && server.requests("pay/center/cancel_order").size() == cancels + 1);
        assertEquals("cancel", payResults.get(0));
        assertEquals("alipay", lastRequest("pay/center/create_order").get("pay_type_key"));
        assertEquals("0", lastRequest("pay/center/create_order").get("is_web"));
        assertEquals("6", lastRequest("pay/center/create_order").get("money"));
        assertTrue(lastRequest("pay/center/cancel_order").get("order_num").startsWith("SO"));

        Field status = PayTask.class.getDeclaredField("resultStatus");
        status.setAccessible(true);
        // PayTask's resultStatus is static, so setting it here changes the next payment's outcome.
        status.set(null, "4000");
        try {
            engine.showPayView(activity, trade(), null);
            await(() -> find("支付宝支付") != null);
            press("支付宝支付");
            await(() -> payResults.size() == 2);
        } finally {
            // The default "6001" is restored even if the wait fails, so later tests are not
            // affected.
            status.set(null, "6001");
        }
        assertEquals("fail:支付失败", payResults.get(1));
        // A failure reports "支付失败" and, unlike a cancel, sends no cancel_order.
        assertEquals(cancels + 1, server.requests("pay/center/cancel_order").size());
    }

    @Test
    public void weChatPayIsRefusedWithoutWeChatAndItsResponsesReachTheGame() throws Exception {
        logInAsTrial();
        engine.setPayResultListener(payListener);
        int orders = server.requests("pay/center/create_order").size();
        engine.showPayView(activity, trade(), null);
        await(() -> find("微信支付") != null);
        press("微信支付");
        // WeChat is not installed on the test device, so the SDK refuses with a toast and creates
        // no order.
        assertEquals("当前未安装微信或版本过低，请检查微信版本", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, server.requests("pay/center/create_order").size());

        // Each reply code gets its own entry activity, which must finish after handing on the
        // result. Codes 0, -2 and -5 become success, cancel and an unknown-code failure.
        for (int code : new int[] {0, -2, -5}) {
            PayResp resp = new PayResp();
            resp.errCode = code;
            resp.prepayId = "wx-prepay";
            Activity entry = openFromWeChat(WXPayEntryActivity.class, resp);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(entry.isFinishing());
        }
        assertEquals("[success, cancel, fail:未知错误码:-5]", payResults.toString());
    }

    @Test
    public void payPalOpensTheServersPayPageAndARefusalShowsAToast() {
        engine.logIn(activity, authListener);
        await(() -> find("一键试玩") != null);
        // "1001" matches the game id that SdkTestCase starts the engine with.
        YwXinMaPaypal.getInstance().init("1001", activity, trade());
        YwXinMaPaypal.getInstance().paypalPay();
        // Before the trial login completes, the refusal is shown as a toast with its code and
        // message.
        await(() -> "code=1 result=请先登录".equals(ShadowToast.getTextOfLatestToast()));

        tap("一键试玩");
        await(() -> !logins.isEmpty());
        YwXinMaPaypal.getInstance().paypalPay();
        await(() -> first(WebView.class) != null);
        assertEquals("6", lastRequest("pay/paypal/pay").get("amount"));
        String url = shadowOf(first(WebView.class)).getLastLoadedUrl();
        // The WebView loads the server's pay page for the new order, whose number starts with
        // "SO".
        assertTrue(url, url.contains("/page/pay.html?order_num=SO"));
        // The sending message is gone once the page is shown.
        assertNull(find("发送订单中..."));
    }
}
