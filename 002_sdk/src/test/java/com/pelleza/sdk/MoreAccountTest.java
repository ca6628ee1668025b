/*
 * Opens the account picker directly with two accounts and a listener that records each callback as
 * text, then taps through the picker. The picker removes deleted rows from the list it was given,
 * so items shrinks.
 */
package com.pelleza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.pelleza.sdk.base.ctrl.MoreAccountLoginCtrl;
import com.pelleza.sdk.base.data.AccountItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MoreAccountTest extends SdkTestCase {

    @Test
    public void thePickerListsAccountsOffersBindDeletesAfterTheConfirmAndReportsThePick() {
        List<AccountItem> items = new ArrayList<>();
        items.add(account("101", "alice", "", "auto-a"));
        // A TMP account shows 绑定, and binding it reports its name and suid.
        items.add(account("102", "tmp102", "TMP", "auto-t"));
        List<String> heard = new ArrayList<>();
        new MoreAccountLoginCtrl(activity, items, new HtSyMoreAccountListener() {
            public void onNewAccount() { heard.add("new"); }
            public void onBindAccount(String userName, String uid) { heard.add("bind " + userName + " " + uid); }
            public void onDelAccount(String uid) { heard.add("del " + uid); }
            public void onSelected(String loginResult, String uid) { heard.add("pick " + loginResult + " " + uid); }
            public void onCancel() { heard.add("cancel"); }
        }).show();
        settle();
        assertNotNull(find("选择帐号"));
        assertNotNull(find("alice"));

        tap("绑定");
        assertEquals(List.of("bind tmp102 102"), heard);

        // 删除 on the first row reports del 101 only after 确定 confirms it.
        tap("删除");
        assertEquals(1, heard.size());
        tap("确定");
        settle();
        assertEquals("del 101", heard.get(1));
        assertEquals(1, items.size());
        assertNull(find("alice"));

        // 其他帐号 asks for a new account. Tapping a row reports its name and auto string, then closes
        // the picker.
        tap("其他帐号");
        assertEquals("new", heard.get(2));
        tap("tmp102");
        assertEquals("pick tmp102 auto-t", heard.get(3));
        assertNull(find("选择帐号"));
    }

    private static AccountItem account(String suid, String name, String type, String auto) {
        AccountItem item = new AccountItem();
        item.suid = suid;
        item.userName = name;
        item.userType = type;
        item.auto = auto;
        return item;
    }
}
