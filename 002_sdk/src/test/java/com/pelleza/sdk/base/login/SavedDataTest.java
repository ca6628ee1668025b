package com.pelleza.sdk.base.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import com.pelleza.sdk.SdkTestCase;
import com.pelleza.sdk.base.data.AccountDataHelper;
import com.pelleza.sdk.base.data.AccountItem;
import com.pelleza.sdk.base.data.OverSeasUserGameDataHelper;
import com.pelleza.sdk.base.data.UserGameDataItem;
import com.pelleza.sdk.base.data.UserInfo;

import org.json.JSONObject;
import org.junit.Test;

/** The saved user (preferences) and the account and per-game server tables (SQLite). */
public class SavedDataTest extends SdkTestCase {

    @Test
    public void userManagerReadsBackTheSavedUser() throws Exception {
        UserInfo user = UserInfo.parseFromServer(new JSONObject(
                "{\"user_id\":\"42\",\"username\":\"13800000000\",\"auto_login_str\":\"a1\",\"oauth_token\":\"t1\",\"user_type\":\"TEL\"}"));
        UserManager manager = new UserManager(activity);
        manager.saveUserToPref(user, UserManager.TYPE_NORMAL);
        UserInfo back = manager.getUserFromPref(UserManager.TYPE_NORMAL);
        assertEquals("42", back.userId);
        assertEquals("13800000000", back.username);
        assertEquals("a1", back.autoLoginStr);
    }

    @Test
    public void accountTableFindsTheSavedRowAndNoneForAnotherKey() {
        AccountDataHelper.init(activity);
        SQLiteDatabase db = AccountDataHelper.getDB();
        AccountItem item = new AccountItem();
        item.suid = "42";
        item.userName = "13800000000";
        item.auto = "a1";
        AccountDataHelper.saveAccount(db, item);
        assertEquals("13800000000", AccountDataHelper.getAccountBySuid(db, "42").userName);
        assertNull(AccountDataHelper.getAccountBySuid(db, "43"));
    }

    @Test
    public void serverTableFindsTheRowOfThatUserAndGameOnly() {
        OverSeasUserGameDataHelper.init(activity);
        SQLiteDatabase db = OverSeasUserGameDataHelper.getDB();
        UserGameDataItem item = new UserGameDataItem();
        item.suid = "42";
        item.gameId = "1001";
        item.serverId = "s7";
        OverSeasUserGameDataHelper.saveUserGameData(db, item);
        assertEquals("s7", OverSeasUserGameDataHelper.getUserGameData(db, "42", "1001").serverId);
        assertNull(OverSeasUserGameDataHelper.getUserGameData(db, "42", "1002"));
    }
}
