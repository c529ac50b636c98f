/*
 * Checks how WildcardPaths resolves rule paths under Robolectric's external storage. lay creates
 * 10-byte files, and scan runs scanPath on one rule and gathers each reported file as a sorted
 * path relative to the storage root. expandPaths is checked for the eight-star marker under two
 * expansion keys.
 */
package com.brilanor.supercleaner.data.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rule path forms of clean.db, read by the junk scan, as WildcardPaths resolves them under the external
 * storage.
 */
@RunWith(RobolectricTestRunner.class)
public class WildcardPathsTest {

    /**
     * Creates every given path under the storage root, parent folders first, as a file set to 10
     * bytes, which is the size scan expects of each reported file.
     */
    private static void lay(String... paths) throws Exception {
        for (String path : paths) {
            File file = new File(Environment.getExternalStorageDirectory(), path);
            file.getParentFile().mkdirs();
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(10);
            }
        }
    }

    /** Storage-relative paths of what scanPath reports, sorted; every one comes checked. */
    private static List<String> scan(String rule) {
        List<String> found = new ArrayList<>();
        WildcardPaths.scanPath(rule, file -> {
            assertTrue(file.isChecked());
            assertEquals(10, file.getFileSize());
            // Drops the root and the slash after it, so a file at root/b/1.log is recorded as
            // b/1.log.
            found.add(file.getFilePath().substring(Environment.getExternalStorageDirectory().getPath().length() + 1));
        });
        Collections.sort(found);
        return found;
    }

    @Test
    public void pathForms() throws Exception {
        lay("a/x.log", "a/.nomedia", "a/sub/y.tmp", "b/1.log", "b/2.txt", "b/sub/3.log", "b/sub/4.txt");

        // A bare folder reports every file below it at any depth, and a/.nomedia is not among
        // them.
        assertEquals(Arrays.asList("a/sub/y.tmp", "a/x.log"), scan("a"));
        // One * keeps b's own files that have the suffix and one # keeps those without it, while
        // ** and ## also reach into b/sub.
        assertEquals(Collections.singletonList("b/1.log"), scan("b/*.log"));
        assertEquals(Collections.singletonList("b/2.txt"), scan("b/#.log"));
        assertEquals(Arrays.asList("b/1.log", "b/sub/3.log"), scan("b/**.log"));
        assertEquals(Arrays.asList("b/2.txt", "b/sub/4.txt"), scan("b/##.log"));
        assertEquals(Collections.emptyList(), scan("missing/*.log"));
    }

    @Test
    public void markerExpansion() throws Exception {
        String user = "0123456789abcdef0123456789ABCDEF";
        lay("tencent/MicroMsg/" + user + "/sns/p", "tencent/MicroMsg/xlog/l", "tencent/MicroMsg/" + user + "0/f",
                "ApkDownload_ab/z.apk", "ApkDownload_cd/y.apk", "ApkDownload_/w.apk", "Other/x.apk");

        // WeChat's user folders are the 32-letter names only.
        assertEquals(Collections.singletonList("tencent/MicroMsg/" + user + "/sns"),
                WildcardPaths.expandPaths("tencent/MicroMsg/********/sns", "com.tencent.mm"));
        // "getStartDir": names in the storage root that begin with the part before the marker,
        // the part itself included.
        List<String> apks = WildcardPaths.expandPaths("ApkDownload_********/*.apk", "getStartDir");
        // Sorted because the three folders may come back in any order.
        Collections.sort(apks);
        assertEquals(Arrays.asList("ApkDownload_/*.apk", "ApkDownload_ab/*.apk", "ApkDownload_cd/*.apk"), apks);
        assertEquals(Collections.emptyList(), WildcardPaths.expandPaths("x/********", "com.example.none"));
    }
}
