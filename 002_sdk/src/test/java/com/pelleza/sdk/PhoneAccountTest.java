/*
 * Tests the phone-account screens against the stub server: registering, binding a phone to a trial
 * account or a QQ account, and resetting a password by SMS code. Each test reaches its screen
 * through the login chooser or the float ball's account centre. It reads the code the stub server
 * issued through lastCode, and checks the code_type and tokens sent with each request. Every
 * completed login or bind adds one Bundle to logins, which is how the tests tell the steps apart.
 */
package com.pelleza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.pelleza.sdk.base.ui.floatview.FloatBall;
import com.pelleza.sdk.base.ui.floatview.FloatMenu;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PhoneAccountTest extends SdkTestCase {

    @Test
    public void phoneRegisterSendsACodeCountsDownRefusesBadInputAndLogsTheNewUserIn() throws Exception {
        engine.logIn(activity, authListener);
        await(() -> find("手机注册") != null);
        tap("手机注册");
        List<EditText> in = inputs();
        // The three fields are phone, password and code, in that order.
        assertEquals(3, in.size());

        int sent = server.requests("user/phone/send_code").size();
        // Seven digits is rejected on the device, so no send_code request reaches the server.
        in.get(0).setText("1380001");
        tap("获取验证码");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.requests("user/phone/send_code").size());

        in.get(0).setText("13970000001");
        tap("获取验证码");
        // After a send, the button shows a countdown starting at "50s" and is disabled until it
        // ends.
        await(() -> server.lastCode("13970000001") != null && find("50s") != null);
        assertEquals("reg", lastRequest("user/phone/send_code").get("code_type"));
        assertFalse(find("50s").isEnabled());
        // Idling 51 seconds runs the countdown past zero, which enables the button again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        assertTrue(find("获取验证码").isEnabled());

        in.get(1).setText("secret1");
        // Picks a code that is sure to differ from the one issued: "111111" if the server sent
        // "000000", otherwise "000000".
        in.get(2).setText("000000".equals(server.lastCode("13970000001")) ? "111111" : "000000");
        tap("注册");
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(logins.isEmpty());

        in.get(2).setText(server.lastCode("13970000001"));
        tap("注册");
        await(() -> !logins.isEmpty());
        // A phone registration uses the phone number as the username.
        assertEquals("13970000001", logins.get(0).getString("username"));
        assertEquals("secret1", lastRequest("user/phone/register").get("pwd"));
    }

    @Test
    public void trialAccountBindsAPhoneFromTheAccountCentre() throws Exception {
        engine.logIn(activity, authListener);
        await(() -> find("一键试玩") != null);
        tap("一键试玩");
        await(() -> logins.size() == 1);

        openAccountCentre();
        // A trial account starts with its phone marked "未绑定".
        assertNotNull(find("未绑定"));
        tap("绑定手机");
        List<EditText> in = inputs();
        in.get(0).setText("13970000002");
        tap("获取验证码");
        await(() -> server.lastCode("13970000002") != null);
        // Binding from a trial account sends a registration code, not a bind code.
        assertEquals("reg", lastRequest("user/phone/send_code").get("code_type"));
        in.get(1).setText("secret2");
        in.get(2).setText(server.lastCode("13970000002"));
        tap("绑定");
        await(() -> logins.size() == 2);
        // The trial account's token goes with the registration as bind_token. That keeps the same
        // user_id and adds a second login callback with the phone as username.
        assertEquals(logins.get(0).getString("oauth_token"), lastRequest("user/phone/register").get("bind_token"));
        assertEquals(logins.get(0).getString("user_id"), logins.get(1).getString("user_id"));
        assertEquals("13970000002", logins.get(1).getString("username"));

        openAccountCentre();
        assertNotNull(screen(), find("已绑定"));
    }

    @Test
    public void qqAccountBindsAPhoneThroughTheBindEndpoint() throws Exception {
        engine.logIn(activity, authListener);
        await(() -> find("一键试玩") != null);
        // Passing the QQ SDK's JSON reply to QQlistener logs the user in without the QQ app.
        QQlistener.getInstance().onComplete("{\"openid\":\"qq-open-1\",\"access_token\":\"qq-token\"}");
        await(() -> logins.size() == 1);

        openAccountCentre();
        assertNotNull(find("未绑定"));
        tap("绑定手机");
        List<EditText> in = inputs();
        // A QQ account binds with phone and code only, with no password field.
        assertEquals(2, in.size());
        in.get(0).setText("13970000003");
        tap("获取验证码");
        await(() -> server.lastCode("13970000003") != null);
        // Unlike the trial account, the QQ account uses code_type "bind" and the user/phone/bind
        // endpoint.
        assertEquals("bind", lastRequest("user/phone/send_code").get("code_type"));
        in.get(1).setText(server.lastCode("13970000003"));
        tap("绑定");
        await(() -> logins.size() == 2);
        assertEquals(logins.get(0).getString("oauth_token"), lastRequest("user/phone/bind").get("bind_token"));

        openAccountCentre();
        assertNotNull(screen(), find("已绑定"));
    }

    @Test
    public void changePasswordByPhoneMakesTheNewPasswordWorkAndRefusesTheOldOne() throws Exception {
        // The account is created by direct HTTP posts, so the app starts with nothing saved for
        // this phone.
        registerPhoneUser("13970000004", "oldpass1");
        engine.logIn(activity, authListener);
        await(() -> find("手机登录") != null);
        tap("手机登录");
        settle();
        tap("忘记密码?");
        List<EditText> in = inputs();
        in.get(0).setText("13970000004");
        tap("获取验证码");
        await(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The reset form asks for a "change_pwd" code.
        assertEquals("change_pwd", lastRequest("user/phone/send_code").get("code_type"));
        in.get(1).setText("newpass1");
        in.get(2).setText(server.lastCode("13970000004"));
        tap("提交");
        await(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));

        in = inputs();
        in.get(0).setText("13970000004");
        in.get(1).setText("oldpass1");
        // The keyboard's Done action submits the login without tapping a button.
        in.get(1).onEditorAction(EditorInfo.IME_ACTION_DONE);
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        in.get(1).setText("newpass1");
        in.get(1).onEditorAction(EditorInfo.IME_ACTION_DONE);
        await(() -> !logins.isEmpty());
        assertEquals("13970000004", logins.get(0).getString("username"));
    }

    /** Shows the float ball, opens its menu and taps the account icon (second on the left side). */
    private void openAccountCentre() {
        engine.showFloatView(activity);
        // The looper is idled so the float ball's window is attached before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        window(FloatBall.class).performClick();
        window(FloatMenu.class).getChildAt(1).performClick();
        // Lets the account centre appear before the caller searches it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
