/*
 * Tests the SDK's WeChat and QQ login paths against a recorded request log, using the engine,
 * activity, listener, request log, login list and UI helpers that SdkTestCase provides. The WeChat
 * test first taps the WeChat button while WeChat is absent, then drives WXEntryActivity with a
 * refused and then a successful auth response, as WeChat would. The QQ test feeds an auth result
 * straight into the QQlistener singleton. Both wait until the auth listener has recorded a login
 * before checking it.
 */
package com.pelleza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.pelleza.jwsj.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WeChatQQLoginTest extends SdkTestCase {

    /**
     * Builds the response WeChat would send to WXEntryActivity. In the WeChat SDK, errCode 0 means
     * success and -2 means the user cancelled.
     */
    private static SendAuth.Resp auth(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "ywlogin";
        return resp;
    }

    @Test
    public void weChatLoginToastsWithoutWeChatAndItsAuthCodeLogsIn() {
        engine.onCreate(activity);
        engine.logIn(activity, authListener);
        await(() -> find("微信登录") != null);
        tap("微信登录");
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        // Counting earlier requests first means the assertions cover only the request this auth
        // adds. With 0 before, the test expects 1 and reads index 0.
        int sent = server.requests("user/wx/login").size();
        Activity denied = openFromWeChat(WXEntryActivity.class, auth(-2, null));
        assertTrue(denied.isFinishing());
        Activity entry = openFromWeChat(WXEntryActivity.class, auth(0, "wx-code-1"));
        await(() -> !logins.isEmpty());
        assertEquals(sent + 1, server.requests("user/wx/login").size());
        assertEquals("wx-code-1", server.requests("user/wx/login").get(sent).get("wx_code"));
        assertTrue(logins.get(0).getString("username").startsWith("wx_"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void qqLoginCompletesThroughTheServer() throws Exception {
        engine.logIn(activity, authListener);
        await(() -> find("一键试玩") != null);
        // Passes the auth result JSON the way the QQ SDK's callback would.
        QQlistener.getInstance().onComplete(new JSONObject().put("openid", "QQOPEN1").put("access_token", "qq-token"));
        await(() -> !logins.isEmpty());
        Bundle user = logins.get(0);
        assertTrue(user.getString("username").startsWith("qq_"));
        assertEquals("QQ登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(engine.isLogin());
    }
}
