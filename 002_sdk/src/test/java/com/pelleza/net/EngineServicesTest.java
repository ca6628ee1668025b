/*
 * Checks HtSyEngine's action dispatch and log switches, the plugin list's skipping of an entry
 * that fails its check, the resumable plugin download with its md5 check and unzip, and crash and
 * error reporting. Each test drives the engine through the inherited activity and server, then
 * asserts on the server's recorded requests, the saved logs and the files in the app's storage.
 * zip and md5 build the plugin archives handed to the server and their hex digests.
 */
package com.pelleza.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelleza.sdk.SdkTestCase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/** In the engine's package, to reach its protected report methods as HtSyBase does. */
public class EngineServicesTest extends SdkTestCase {

    @Test
    public void invokePluginReachesTheBaseActionsAndOpenDevLogReachesTheBase() throws Exception {
        assertEquals(true, engine.invokePlugin(activity, HtSyEngine.PLUGIN_BASE, "openDebugLog", true));
        assertTrue(com.pelleza.sdk.DebugUtil.isDebugLog());
        // Action names match without regard to case or surrounding spaces, so " OPENDEBUGLOG "
        // with false turns the debug log off again.
        assertEquals(true, engine.invokePlugin(activity, HtSyEngine.PLUGIN_BASE, " OPENDEBUGLOG ", false));
        assertFalse(com.pelleza.sdk.DebugUtil.isDebugLog());
        assertEquals(true, engine.invokePlugin(activity, HtSyEngine.PLUGIN_BASE, "onDestroy", null));
        // A known action returns true even with a null argument, and an unknown name returns
        // false.
        assertEquals(false, engine.invokePlugin(activity, HtSyEngine.PLUGIN_BASE, "noSuchAction", null));

        // The plugin list's open_log for "base" reaches the base through the engine's openDevLog.
        Method openDevLog = HtSyEngine.class.getDeclaredMethod("openDevLog", boolean.class);
        // openDevLog is not public, hence setAccessible; invoke gets a null receiver because the
        // method is static.
        openDevLog.setAccessible(true);
        openDevLog.invoke(null, true);
        assertTrue(com.pelleza.sdk.DebugUtil.debugDev);
        openDevLog.invoke(null, false);
        assertFalse(com.pelleza.sdk.DebugUtil.debugDev);
    }

    @Test
    public void pluginListAfterLoginSkipsAnEntryTheKeyDoesNotVerify() throws Exception {
        byte[] zip = zip("assistant/assistant.jar", "jar".getBytes("UTF-8"));
        // The md5 matches the zip, so only the last argument, the entry's signature, can fail the
        // check.
        server.addPlugin("assistant", "com.pelleza.sdk.Plugin", zip, md5(zip), "bm90IGEgc2lnbmF0dXJl");
        // The count is taken before login so that the wait below sees exactly the one list request
        // this login makes.
        int lists = server.requests("plugin/config").size();
        // The saved log is cleared so that the check messages found later come from this login
        // alone.
        TimeLog.clearSave("HtSySDK");

        engine.logIn(activity, authListener);
        await(() -> find("一键试玩") != null);
        tap("一键试玩");
        await(() -> !logins.isEmpty());
        await(() -> server.requests("plugin/config").size() == lists + 1);
        await(() -> TimeLog.getSave("HtSySDK").contains("dl check assistant failed"));
        // Skipped: nothing downloaded, saved or loaded.
        assertFalse(TimeLog.getSave("HtSySDK").contains("dl check assistant ok"));
        // No request for the file reached the server, so the entry is dropped before any download
        // rather than after one.
        assertTrue(server.requests("files/assistant").isEmpty());
        assertFalse(Helper.getFile(activity, "assistant.zip").exists());
        assertFalse(new File(Helper.getJarFile(activity, "assistant")).exists());
    }

    @Test
    public void downloadResumesUnderTheSameMd5ChecksItAndUnzips() throws Exception {
        // 40000 bytes from a fixed seed give the same zip on every run, large enough that half of
        // it stands as a real partial download.
        byte[] content = new byte[40000];
        new Random(7).nextBytes(content);
        byte[] zip = zip("dl/dl.jar", content);
        String md5 = md5(zip);
        server.addPlugin("dl", "com.pelleza.sdk.Plugin", zip, md5, "");
        String url = "http://127.0.0.1:" + server.port() + "/files/dl";
        PrepareDatTask task = new PrepareDatTask(activity, url, null);
        // downLoadDatFromWeb is not public, so it is called by reflection with the URL, the file
        // name and the expected md5.
        Method download = PrepareDatTask.class.getDeclaredMethod("downLoadDatFromWeb", String.class, String.class, String.class);
        download.setAccessible(true);
        File temp = Helper.getFile(activity, "dl.zip_temp");
        File done = Helper.getFile(activity, "dl.zip");
        // The first half of the zip, rounded down, serves as the bytes already downloaded.
        byte[] half = Arrays.copyOf(zip, zip.length / 2);

        // A partial file left under another md5 is thrown away and the zip downloaded whole.
        Files.write(temp.toPath(), new byte[half.length]);
        // The call returns true, and the assertions that follow show the finished bytes under
        // dl.zip and the jar inside them unpacked.
        assertEquals(true, download.invoke(task, url, "dl.zip", md5));
        assertArrayEquals(zip, Files.readAllBytes(done.toPath()));
        // The entry name dl/dl.jar unpacks under a dl folder in the files directory, where
        // getJarFile looks for the plugin's jar.
        assertTrue(Helper.unzip(done, activity.getFilesDir().getAbsolutePath()));
        assertArrayEquals(content, Files.readAllBytes(new File(Helper.getJarFile(activity, "dl")).toPath()));

        // Under the same md5 the partial file is kept and the rest fetched from where it stops.
        Files.write(temp.toPath(), half);
        assertEquals(true, download.invoke(task, url, "dl.zip", md5));
        assertArrayEquals(zip, Files.readAllBytes(done.toPath()));
        Files.write(temp.toPath(), new byte[half.length]);
        // Zeros saved under the same md5 are kept and resumed, so the joined file fails the md5:
        // the call returns false and deletes the temp file instead of leaving it to be resumed
        // again.
        assertEquals(false, download.invoke(task, url, "dl.zip", md5));
        assertFalse(temp.exists());
    }

    @Test
    public void aCrashIsSavedAndSentOnTheNextStart() throws Exception {
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("crash-for-report");
        });
        // The exception escapes a plain thread, so it reaches the default uncaught handler, and
        // the assertion shows its text saved under ERROR_MSG.
        crash.start();
        crash.join();
        assertTrue(SPUtils.getInstance().getString(SPUtils.ERROR_MSG).contains("crash-for-report"));
        // The count is taken before the restart so that exactly one new error report is expected.
        int sent = server.requests("log/sdk/error").size();

        restartGame();
        // The saved crash is cleared only once it has been sent, so an empty ERROR_MSG marks the
        // point to read the reports.
        await(() -> SPUtils.getInstance().getString(SPUtils.ERROR_MSG).isEmpty());
        List<Map<String, String>> reports = server.requests("log/sdk/error");
        assertEquals(sent + 1, reports.size());
        assertTrue(reports.get(sent).get("content").contains("crash-for-report"));
    }

    @Test
    public void reportErrorAtLoginAndReportLogPostToTheServer() throws Exception {
        engine.saveError(activity, "plugin load failed: test");
        int sent = server.requests("log/sdk/error").size();
        engine.logIn(activity, authListener);
        // The wait needs both the new report and an empty key_plugin_error_info, which shows the
        // saved error was sent once and then dropped.
        await(() -> server.requests("log/sdk/error").size() == sent + 1
                && activity.getSharedPreferences("plugin_data", Context.MODE_PRIVATE).getString("key_plugin_error_info", "").isEmpty());
        Map<String, String> report = server.requests("log/sdk/error").get(sent);
        assertEquals("sdk_error.php", report.get("method"));
        assertEquals("1001", report.get("game_id"));
        assertTrue(report.get("content").contains("plugin load failed: test"));
        // With nothing left saved, reportError sends nothing and returns false.
        assertFalse(engine.reportError(activity));

        SLog.e(new Exception("slog-entry"));
        assertTrue(SLog.getSave().contains("slog-entry"));
        // reportLog returns true here for the saved SLog entry and posts it under method
        // sdk_error.php.log; the saved log empties once the post has gone.
        assertTrue(engine.reportLog(activity));
        await(() -> SLog.getSave().isEmpty());
        report = server.requests("log/sdk/error").get(sent + 1);
        assertEquals("sdk_error.php.log", report.get("method"));
        assertTrue(report.get("content").contains("slog-entry"));
    }

    /**
     * Builds a one-entry zip in memory; the entry name carries its folder, as in "dl/dl.jar", so
     * unzipping recreates that folder.
     */
    private static byte[] zip(String name, byte[] content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content);
        zip.close();
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        // A lowercase hex MD5, 32 characters for any input, the form given here to addPlugin and
        // downLoadDatFromWeb.
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data));
    }
}
