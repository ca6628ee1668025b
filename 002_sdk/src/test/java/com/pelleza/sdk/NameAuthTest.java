package com.pelleza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NameAuthTest extends SdkTestCase {

    @After
    public void resetServer() {
        server.setNameAuth(false, false);
        server.setPlayWindow(0, 0);
    }

    @Test
    public void aUserWhoNeedsTheRealNameCheckPassesItBeforeTheGameIsCalled() throws Exception {
        server.setNameAuth(true, false);
        trialLogin();
        List<EditText> in = inputs();
        assertTrue(logins.isEmpty());

        tap("提交");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        in.get(0).setText("张三");
        in.get(1).setText("11010119900101");
        tap("提交");
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        in.get(1).setText(idNumber(30));
        tap("提交");
        await(() -> !logins.isEmpty());
        assertEquals("张三", lastRequest("user/user/name_auth").get("real_name"));
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMinorPlaysInsideTheWindowIsWarnedAndStoppedAtTheDailyLimit() throws Exception {
        List<Integer> switches = new ArrayList<>();
        engine.setSwitchAccountListener(() -> switches.add(1));
        long now = System.currentTimeMillis() / 1000;
        server.setNameAuth(true, true);
        server.setPlayWindow(now - 60, now + 7200);
        trialLogin();
        inputs().get(0).setText("李四");
        inputs().get(1).setText(idNumber(10));
        tap("提交");
        await(() -> !logins.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(75));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("还剩15分钟"));
        assertTrue(engine.isLogin());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("累计游戏时长已满"));
        assertFalse(engine.isLogin());
        assertEquals(1, switches.size());

        engine.logIn(activity, authListener);
        await(() -> find("一键试玩") != null);
        int toasts = ShadowToast.shownToastCount();
        tap("一键试玩");
        await(() -> ShadowToast.shownToastCount() > toasts);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("累计游戏时长已满"));
        server.setPlayWindow(now + 7200, now + 9000);
        tap("一键试玩");
        await(() -> ShadowToast.getTextOfLatestToast().contains("限制游戏时间段"));
        assertEquals(1, logins.size());
    }

    private void trialLogin() {
        engine.logIn(activity, authListener);
        await(() -> find("一键试玩") != null);
        tap("一键试玩");
        await(() -> find("提交") != null);
    }

    /** An 18-digit ID number of someone born the given number of years ago. */
    private static String idNumber(int age) {
        return "110101" + LocalDate.now().minusYears(age).minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "1234";
    }
}
