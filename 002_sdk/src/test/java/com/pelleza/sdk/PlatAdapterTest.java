package com.pelleza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.pelleza.net.HtSyConfig;

import java.time.Duration;

import org.junit.Test;

public class PlatAdapterTest extends SdkTestCase {

    @Test
    public void factoryBuildsTheAdapterThatPlatCodeNames() throws Exception {
        String[][] cases = {{"ht", "HtAdapter"}, {"yyb", "YybAdapter"}, {"xiaomi", "MIUIAdapter"},
                {"oppo", "OppoAdapter"}, {"vivo", "VivoAdapter"}};
        try {
            for (String[] c : cases) {
                HtSyConfig.setPlatCode(c[0]);
                restartGame();
                assertEquals(c[0], c[1], HtSyBase.getPlatAdapter().getClass().getSimpleName());
            }
            // The audit switch of the server: yyb under audit runs as ht.
            server.setAuditing(0);
            HtSyConfig.setPlatCode("yyb");
            restartGame();
            assertEquals("HtAdapter", HtSyBase.getPlatAdapter().getClass().getSimpleName());
        } finally {
            server.setAuditing(1);
            HtSyConfig.setPlatCode("ht");
        }
    }

    @Test
    public void codeButtonCountsDownAfterASentCodeAndComesBackAtZero() {
        engine.logIn(activity, authListener);
        await(() -> find("手机注册") != null);
        tap("手机注册");
        await(() -> find("获取验证码") != null);
        inputs().get(0).setText("13912345678");
        TextView button = (TextView) find("获取验证码");
        tap("获取验证码");
        await(() -> !button.isEnabled());
        assertEquals(1, server.requests("user/phone/send_code").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
        assertFalse(server.lastCode("13912345678").isEmpty());
    }
}
