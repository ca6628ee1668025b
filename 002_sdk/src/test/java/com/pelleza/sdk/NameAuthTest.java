/*
 * Checks the real-name check and the play-time limits for minors. The stub server is told whether
 * the check is required and what play window to allow, and a trial login then reaches the check
 * form. The tests fill that form, submit it and move the main looper's clock forward to reach the
 * warning and the stop. The last test skips the UI: it starts HealthGameManager with a hand-built
 * UserInfo.
 */
package com.pelleza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.pelleza.sdk.base.ctrl.HealthGameManager;
import com.pelleza.sdk.base.data.UserInfo;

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
        // The server is static in SdkTestCase and serves every test, so the settings a test makes
        // are cleared here.
        server.setNameAuth(false, false);
        server.setPlayWindow(0, 0);
    }

    @Test
    public void aUserWhoNeedsTheRealNameCheckPassesItBeforeTheGameIsCalled() throws Exception {
        server.setNameAuth(true, false);
        trialLogin();
        List<EditText> in = inputs();
        // The game's login callback must not fire while the check is still pending.
        assertTrue(logins.isEmpty());

        // Submitting with every field empty is refused on the name first.
        tap("提交");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        in.get(0).setText("张三");
        // Fourteen digits is too short, so the ID number is refused.
        in.get(1).setText("11010119900101");
        tap("提交");
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        // The check character X is typed on the keyboard like the digits.
        String id = idNumber(30).substring(0, 17);
        in.get(1).setText(id);
        // The cursor goes to the end so the key event appends rather than inserts.
        in.get(1).setSelection(id.length());
        in.get(1).requestFocus();
        // META_SHIFT_ON makes the X key produce an uppercase X.
        in.get(1).dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_X, 0, KeyEvent.META_SHIFT_ON));
        assertEquals(id + "X", in.get(1).getText().toString());
        tap("提交");
        // The submission is answered by the stub server, so the looper is idled until the login
        // callback arrives.
        await(() -> !logins.isEmpty());
        assertEquals("张三", lastRequest("user/user/name_auth").get("real_name"));
        assertEquals(id + "X", lastRequest("user/user/name_auth").get("id_number"));
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMinorPlaysInsideTheWindowIsWarnedAndStoppedAtTheDailyLimit() throws Exception {
        List<Integer> switches = new ArrayList<>();
        engine.setSwitchAccountListener(() -> switches.add(1));
        // The play window is given in epoch seconds.
        long now = System.currentTimeMillis() / 1000;
        server.setNameAuth(true, true);
        // The window opened a minute ago and stays open for two more hours, so only the daily
        // limit can stop play.
        server.setPlayWindow(now - 60, now + 7200);
        trialLogin();
        inputs().get(0).setText("李四");
        // idNumber(10) gives someone just past their tenth birthday, which makes this user a
        // minor.
        inputs().get(1).setText(idNumber(10));
        tap("提交");
        await(() -> !logins.isEmpty());
        // Idling the looper for 75 minutes runs the SDK's delayed timers. Together with the next
        // wait, the warning falls 15 minutes before the stop at 90 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(75));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("还剩15分钟"));
        assertTrue(engine.isLogin());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("累计游戏时长已满"));
        assertFalse(engine.isLogin());
        // The stop logs the user out and calls the switch-account listener exactly once.
        assertEquals(1, switches.size());

        engine.logIn(activity, authListener);
        await(() -> find("一键试玩") != null);
        // The toast count is taken first so the wait below ends only when a new toast appears.
        int toasts = ShadowToast.shownToastCount();
        tap("一键试玩");
        await(() -> ShadowToast.shownToastCount() > toasts);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("累计游戏时长已满"));
        // The window now opens two hours ahead, so the refusal names the time window instead of
        // the used-up daily time.
        server.setPlayWindow(now + 7200, now + 9000);
        tap("一键试玩");
        await(() -> ShadowToast.getTextOfLatestToast().contains("限制游戏时间段"));
        // Neither retry reaches the game's login callback.
        assertEquals(1, logins.size());
    }

    @Test
    public void aDailyLimitThatIsNotWholeMinutesWarnsAndEndsPlayToo() {
        long now = System.currentTimeMillis() / 1000;
        UserInfo minor = new UserInfo();
        minor.userId = "minor5430";
        // 5430 seconds is 90.5 minutes, so the limit is not a whole number of minutes.
        minor.playTime = "5430";
        minor.playStart = String.valueOf(now - 60);
        // The window lasts a full day, so only the daily time can end play.
        minor.playEnd = String.valueOf(now + 86400);
        List<String> calls = new ArrayList<>();
        HealthGameManager.getInstance().init(minor, new HealthGameManager.HealthGameCallBack() {
            public void onFinish() { calls.add("finish"); }
            public void onTips() { calls.add("tips"); }
        });
        assertTrue(HealthGameManager.getInstance().checkCanPlay());
        HealthGameManager.getInstance().start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(95));
        // The warning must come before the finish, and each must come exactly once.
        assertEquals(List.of("tips", "finish"), calls);
        assertFalse(HealthGameManager.getInstance().checkCanPlay());
    }

    /**
     * Stops once the form with the "提交" button is shown, before any login callback.
     */
    private void trialLogin() {
        engine.logIn(activity, authListener);
        await(() -> find("一键试玩") != null);
        tap("一键试玩");
        await(() -> find("提交") != null);
    }

    /** An 18-digit ID number of someone born the given number of years ago. */
    private static String idNumber(int age) {
        // For example, if today is 2024-05-10, age 10 gives "110101" + "20140509" + "1234".
        return "110101" + LocalDate.now().minusYears(age).minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "1234";
    }
}
