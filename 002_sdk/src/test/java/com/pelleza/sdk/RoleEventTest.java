/*
 * Checks that role and server events reach their log and role endpoints with the logged-in user's
 * token. It also checks that the chosen server is stored locally for that user and game. A trial
 * login supplies the user id and token. Each event is awaited until the stub server's latest
 * request for its endpoint carries that token.
 */
package com.pelleza.sdk;

import static org.junit.Assert.assertEquals;

import com.pelleza.sdk.base.data.OverSeasUserGameDataHelper;

import java.util.Map;

import org.junit.Test;

public class RoleEventTest extends SdkTestCase {

    @Test
    public void roleAndServerEventsAreStoredPerUserAndSentToTheirEndpoints() {
        engine.logIn(activity, authListener);
        await(() -> find("一键试玩") != null);
        tap("一键试玩");
        await(() -> !logins.isEmpty());
        // The token identifies this login's requests, since the server also holds requests from
        // earlier tests.
        String userId = logins.get(0).getString("user_id"), token = logins.get(0).getString("oauth_token");

        engine.createRoleLog(activity, "r1", "勇者", "s1");
        await(() -> sent("log/sdk/create_role", token));
        assertEquals("勇者", lastRequest("log/sdk/create_role").get("role_name"));
        assertEquals("s1", lastRequest("log/sdk/create_role").get("server_id"));

        engine.serverLog(activity, "s2");
        await(() -> sent("log/sdk/choose_server", token));
        assertEquals("s2", lastRequest("log/sdk/choose_server").get("server_id"));
        // The chosen server is kept in the local database, keyed by user id and game id "1001".
        assertEquals("s2", OverSeasUserGameDataHelper.getUserGameData(OverSeasUserGameDataHelper.getDB(), userId, "1001").serverId);

        engine.upgradeRole(activity, "r1", "s2", 12);
        await(() -> sent("user/role/upgrade_role", token));
        // The level is passed as an int and sent as the string "12".
        assertEquals("12", lastRequest("user/role/upgrade_role").get("role_level"));

        engine.renameRole(activity, "r1", "s2", "新名");
        await(() -> sent("user/role/update_role", token));
        Map<String, String> rename = lastRequest("user/role/update_role");
        assertEquals("r1", rename.get("role_id"));
        assertEquals("新名", rename.get("new_role_name"));
    }

    /** The stand-in holds a request to api from the user with this token. */
    private static boolean sent(String api, String token) {
        // Null when the endpoint has no request recorded yet.
        Map<String, String> last = lastRequest(api);
        return last != null && token.equals(last.get("oauth_token"));
    }
}
