/*
 * Covers the SDK's text and logging helpers: the event log and its dialog, the failure-log upload
 * queue, the online-time log, the language pack and the mail plist parser. Most of this state
 * lives in SharedPreferences, so each check reads the stored string back and compares it exactly.
 */
package com.pelleza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.pelleza.datalog.HtSyDataLog;
import com.pelleza.sdk.base.data.AppInfo;
import com.pelleza.sdk.base.util.MailInfoPlistUtil;
import com.pelleza.sdk.base.util.MsgUtil;

import java.io.ByteArrayInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class LogAndTextUtilsTest extends SdkTestCase {

    @Test
    public void eventLogKeepsBracketedEntriesAndTheLogDialogShowsCopiesAndClearsThem() {
        // A record is kept only when it uses the five-argument form with true. Each kept entry is
        // written as [id,name,extra], with nothing between entries.
        EventLog.record(activity, "login_05", "login_del_user", "", true);
        EventLog.record(activity, "pwd_01", "pwd_open_page", "x", true);
        // Passing false adds nothing, and neither does the four-argument form.
        EventLog.record(activity, "reg_30", "not_kept", "", false);
        EventLog.record(activity, "pwd_06", "four_args_not_kept", "");
        String log = "[login_05,login_del_user,][pwd_01,pwd_open_page,x]";
        assertEquals(log, EventLog.readEventLog(activity));

        // 更多 shows the whole log in the dialog's first input, and 复制 puts it on the clipboard.
        MsgUtil.showDialog(activity, "账号", "内容");
        tap("更多");
        assertEquals(log, inputs().get(0).getText().toString());
        tap("复制");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(log, clipboard.getText().toString());

        // A dialog with an empty title still offers the log, and 清除 empties it.
        MsgUtil.showDialog(activity, "", "内容");
        tap("更多");
        tap("清除");
        assertEquals("", EventLog.readEventLog(activity));
    }

    @Test
    public void aFailedUploadKeepsEachFailureOnceForTheNextSend() throws Exception {
        // Nothing uploads the failure log here, so every send fails and keeps its batch.
        SharedPreferences sp = activity.getSharedPreferences("event_log_base", 0);
        // Each failed record is queued as a JSON array in event_sending under event_log_base.
        EventLog.recordFailedLog(activity, 1, "first", "");
        EventLog.send(activity);
        await(() -> sp.getString("event_sending", "").contains("first"));
        EventLog.recordFailedLog(activity, 2, "second", "");
        EventLog.send(activity);
        await(() -> sp.getString("event_sending", "").contains("second"));
        // The second send adds only the new failure to the kept batch, so the array holds two
        // entries and the first failure appears only once.
        assertEquals(2, new JSONArray(sp.getString("event_sending", "")).length());
    }

    @Test
    public void onlineLogWritesFiveMinuteBucketsOnceAndRestartsAfterRelease() throws Exception {
        SharedPreferences pref = activity.getSharedPreferences("yw_info", 0);
        // The online log reads roleLevel from yw_info and writes onlineData as level_bucket.
        pref.edit().putString("roleLevel", "5").commit();
        HtSyDataLog dataLog = HtSyDataLog.getInstance(activity, "1001");
        try {
            dataLog.sendOnlineLog("5", "u1", "name", "s1");
            await(() -> !pref.getString("onlineData", "").isEmpty());
            // A second call in the same five-minute bucket writes nothing new. The sleep gives a
            // wrongly added entry time to appear.
            dataLog.sendOnlineLog("5", "u1", "name", "s1");
            Thread.sleep(300);
            String first = pref.getString("onlineData", "");
            assertTrue(first, first.matches("5_\\d+"));
            // The bucket is a multiple of 300 seconds. It may lie up to 302 s from the current
            // time, which allows a bucket start up to five minutes back.
            long bucket = Long.parseLong(first.substring(2));
            assertEquals(0, bucket % 300);
            assertTrue(Math.abs(System.currentTimeMillis() / 1000 - bucket) <= 302);

            // After release, the next call appends a new entry behind a *, giving 5_N*5_M.
            dataLog.release();
            dataLog.sendOnlineLog("5", "u1", "name", "s1");
            await(() -> pref.getString("onlineData", "").contains("*"));
            assertTrue(pref.getString("onlineData", "").matches("5_\\d+\\*5_\\d+"));
        } finally {
            // Release runs even when an assertion fails.
            dataLog.release();
        }
    }

    @Test
    public void languagePackFromAssetsTranslatesAndAMissingKeyStaysItself() {
        // Region 6 loads the pack from the named asset. A key with no translation comes back
        // unchanged.
        AppInfo.getDefault(activity).region = "6";
        BaseLanguageUtils.loadLanguage(activity, "language.txt");
        assertEquals("OK", BaseLanguageUtils.getValue("确定"));
        assertEquals("没有的词", BaseLanguageUtils.getValue("没有的词"));

        // Chinese chosen under region 5 loads no pack: texts stay as written.
        activity.getSharedPreferences("language", 0).edit().putString("language", "1").commit();
        AppInfo.getDefault(activity).region = "5";
        // After this load the earlier pack no longer applies.
        BaseLanguageUtils.loadLanguage(activity, "language.txt");
        assertEquals("确定", BaseLanguageUtils.getValue("确定"));
    }

    @Test
    public void mailPlistBecomesFlatJsonStoredAndReadBack() throws Exception {
        String plist = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
                + "<plist version=\"1.0\"><dict><key>qq.com</key><string>http://mail.qq.com/</string>"
                + "<key>163.com</key><dict><key>zh</key><string>http://mail.163.com/</string>"
                + "<key>en</key><string>http://email.163.com/</string></dict></dict></plist>";
        MailInfoPlistUtil util = new MailInfoPlistUtil(activity);
        // parser turns the plist into a flat JSON string, and saveToPref stores it under the given
        // key for getFromPref to read back.
        util.saveToPref(activity, "config_mailinfo", util.parser(new ByteArrayInputStream(plist.getBytes("UTF-8"))));
        JSONObject json = new JSONObject(util.getFromPref(activity, "config_mailinfo"));
        assertEquals(2, json.length());
        assertEquals("http://mail.qq.com/", json.getString("qq.com"));
        // A nested dict gives its last entry.
        assertEquals("http://email.163.com/", json.getString("163.com"));
        // Input that is not a plist parses to an empty object.
        assertEquals("{}", util.parser(new ByteArrayInputStream("not a plist".getBytes("UTF-8"))));
    }
}
