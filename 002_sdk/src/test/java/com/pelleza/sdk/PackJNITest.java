/*
 * Checks that pack copies an APK into an output folder under the same file name, with the channel
 * string as the zip comment. It builds a one-entry zip with an old comment, packs it, and reads
 * the copy back. It then checks that a missing input, an input that is not a zip, and an output
 * folder that does not exist each return a negative result.
 */
package com.pelleza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class PackJNITest extends SdkTestCase {

    @Test
    public void packWritesACopyWithTheChannelAsZipComment() throws Exception {
        File dir = Files.createTempDirectory("pack").toFile();
        File apk = new File(dir, "game.apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        // The old comment is set so the test can show the packed copy replaces it.
        zip.setComment("old comment");
        zip.putNextEntry(new ZipEntry("classes.dex"));
        zip.write("dex".getBytes("UTF-8"));
        zip.close();
        File out = new File(dir, "out");
        out.mkdirs();

        PackJNI jni = new PackJNI();
        // Zero means success, and the copy keeps the input's file name inside the output folder.
        assertEquals(0, jni.pack(apk.getPath(), "channel_113", out.getPath()));
        ZipFile packed = new ZipFile(new File(out, "game.apk"));
        assertEquals("channel_113", packed.getComment());
        // The entry's bytes must survive the rewrite unchanged.
        assertEquals("dex", new String(packed.getInputStream(packed.getEntry("classes.dex")).readAllBytes(), "UTF-8"));
        packed.close();

        assertTrue(jni.pack(new File(dir, "missing.apk").getPath(), "c", out.getPath()) < 0);
        File notZip = new File(dir, "note.txt");
        Files.write(notZip.toPath(), "not a zip at all, just text".getBytes("UTF-8"));
        assertTrue(jni.pack(notZip.getPath(), "c", out.getPath()) < 0);
        assertTrue(jni.pack(apk.getPath(), "c", new File(dir, "no-such-dir").getPath()) < 0);
    }
}
