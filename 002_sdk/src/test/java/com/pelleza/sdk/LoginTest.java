package com.pelleza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.pelleza.net.HtSyEngine;

import org.junit.Test;

public class LoginTest extends SdkTestCase {

    @Test
    public void trialLoginCallsTheGameAndTheNextStartLogsInAutomatically() throws Exception {
        assertNotNull(engine);
        engine.logIn(activity, authListener);
        await(() -> find("一键试玩") != null);
        tap("一键试玩");
        await(() -> !logins.isEmpty());
        Bundle user = logins.get(0);
        assertEquals("tmp" + user.getString("user_id"), user.getString("username"));
        assertNotNull(user.getString("oauth_token"));
        assertTrue(engine.isLogin());

        restartGame();
        engine.logIn(activity, authListener);
        await(() -> server.requests("user/user/auto_login").size() == 1);
        await(() -> find("继续游戏") != null);
        tap("继续游戏");
        await(() -> logins.size() == 2);
        assertEquals(user.getString("user_id"), logins.get(1).getString("user_id"));
    }
}
