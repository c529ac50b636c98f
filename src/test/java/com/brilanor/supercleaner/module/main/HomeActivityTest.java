/*
 * Lays out sparse files on the emulated external storage and installs three packages, then starts
 * HomeActivity and waits for its scan to end. It checks the row names and sizes, the total and the
 * clean button. It also cleans the checked rows, confirms which files go and which stay, and
 * follows SweeperActivity to ResultActivity. The back-press test holds the DatabaseManager class
 * lock to keep a scan running. The tall screen qualifier lets every result row be laid out at
 * once, which rows relies on.
 */
package com.brilanor.supercleaner.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.TestPhone;
import com.brilanor.supercleaner.base.util.DatabaseManager;
import com.brilanor.supercleaner.data.scan.CacheScanner;
import com.brilanor.supercleaner.module.result.ResultActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The junk scan over a storage tree laid out here, the clean through
 * SweeperActivity to the result page, and Home's back-press rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class HomeActivityTest {

    /**
     * A file under a 32-character hexadecimal folder of MicroMsg; it is counted in
     * com.tencent.mm's row and removed by the clean.
     */
    private static final String WX = "tencent/MicroMsg/0123456789abcdef0123456789ABCDEF/sns/p1.jpg";

    /**
     * Used for intents, the files folder and string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestPhone.passLauncher();
        // CacheScanner keeps the package manager of the first test's application.
        Field instance = CacheScanner.class.getDeclaredField("instance");
        // The field is private and static, so it is opened by reflection and set with a null
        // target.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Sparse files of exactly the given length, created along with their parent folders.
     */
    private static File lay(String path, long bytes) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(bytes);
        }
        return file;
    }

    /** A tree that reaches every group: clean.db rows, the APKs of the storage walk and the thumbnails. */
    private void layJunk() throws Exception {
        // All three packages are installed, while sina is not, so only sina/weibo/a.dat (5000
        // bytes, 4.88KB) ends up as a leftover.
        TestPhone.install("com.tencent.mm", 1024);
        TestPhone.install("com.tencent.mobileqq", 1024);
        TestPhone.install("com.youku.phone", 1024);
        lay("DCIM/.thumbnails/t1.jpg", 3000);
        lay("sina/weibo/a.dat", 5000);
        lay("youku/b.dat", 7000); // com.youku.phone is installed: no leftover
        lay("useless.apk", 11000);
        lay("Download/d.apk", 1024); // the walk looks one folder deep
        lay("UCDownloads/u.apk", 2048); // a rule folder the walk reaches too: counted once
        lay("tencent/QQfile_recv/q.apk", 13000);
        lay(WX, 2000);
        lay("tencent/MicroMsg/xlog/l.xlog", 4000);
        lay("tencent/MicroMsg/xlog/keep.txt", 100);
        lay("Android/data/com.tencent.mm/cache/c.bin", 8000);
        lay("Android/data/com.tencent.mm/cache/x.apk", 50);
        lay("tencent/MobileQQ/diskcache/f", 1000);
    }

    /**
     * The size extra is in megabytes, as backPressRules compares it with free space divided by
     * 1024 twice; -1 puts no space demand on the back press.
     */
    private ActivityController<HomeActivity> startHome(long size) {
        // As HomeActivity.launch builds it from the launcher.
        Intent intent = new Intent(app, HomeActivity.class).putExtra("size", size);
        return Robolectric.buildActivity(HomeActivity.class, intent).setup();
    }

    /**
     * The section check box becomes visible only when the scan has ended, so it serves as the end
     * signal.
     */
    private static void awaitScan(HomeActivity home) throws Exception {
        TestPhone.await(() -> home.findViewById(R.id.cb_home_section).getVisibility() == View.VISIBLE);
    }

    /**
     * Reads only the child views that are laid out; rows without a content name view are skipped.
     */
    private static List<String> rows(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.recyclerview_home_result);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_content_name);
            if (name != null) {
                TextView size = list.getChildAt(i).findViewById(R.id.tv_content_size);
                rows.add(name.getText() + " " + size.getText());
            }
        }
        return rows;
    }

    private static View rowCheck(HomeActivity home, int position) {
        TestPhone.advance(20); // the list lays its rows out again after a check
        RecyclerView list = home.findViewById(R.id.recyclerview_home_result);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cb_home_section);
    }

    /**
     * AlertDialog keeps its message in the platform's message view.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Only the key-down event is sent, which is enough to trigger the back handling checked below.
     */
    private static void back(HomeActivity home) {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void scanFillsGroupsAndPackages() throws Exception {
        layJunk();
        HomeActivity home = startHome(-1).get();
        awaitScan(home);

        // Packages at the head (WeChat scanned last), then the three groups; x.apk and keep.txt
        // match no rule.
        assertEquals(Arrays.asList("com.tencent.mm 13.67KB", "com.tencent.mobileqq 1000B",
                "系统缓存 2.93KB", "卸载残留 4.88KB", "无用安装包 26.44KB"), rows(home));
        // 14000 (WeChat) + 1000 (QQ) + 3000 + 5000 + 27072 (11000 + 1024 + 2048 + 13000 APK bytes)
        // = 50072 bytes, and 50072 / 1024 = 48.90KB.
        assertEquals("48.90KB", ((TextView) home.findViewById(R.id.tv_size_home)).getText().toString());
        Button clean = home.findViewById(R.id.bt_home_bottom_clean);
        assertTrue(clean.isEnabled());
        assertEquals("清理 48.90KB", clean.getText().toString());
    }

    @Test
    public void cleanDeletesCheckedThenSweeperOpensResult() throws Exception {
        layJunk();
        HomeActivity home = startHome(-1).get();
        awaitScan(home);
        // Position 1 is QQ's package row and position 3 the leftover group, following the row
        // order asserted in scanFillsGroupsAndPackages.
        rowCheck(home, 1).performClick(); // QQ's files
        rowCheck(home, 3).performClick(); // leftovers
        Button clean = home.findViewById(R.id.bt_home_bottom_clean);
        // 50072 - 1000 - 5000 = 44072 bytes, and 44072 / 1024 = 43.04KB.
        assertEquals("清理 43.04KB", clean.getText().toString());

        // Deletion finishes after the click returns, so the test polls below until every checked
        // path is gone.
        clean.performClick();
        File root = Environment.getExternalStorageDirectory();
        List<File> checked = new ArrayList<>();
        // The thumbnails are checked as the whole DCIM/.thumbnails folder, not only t1.jpg.
        for (String path : new String[]{WX, "tencent/MicroMsg/xlog/l.xlog", "Android/data/com.tencent.mm/cache/c.bin",
                "DCIM/.thumbnails", "useless.apk", "Download/d.apk", "UCDownloads/u.apk", "tencent/QQfile_recv/q.apk"}) {
            checked.add(new File(root, path));
        }
        TestPhone.await(() -> checked.stream().noneMatch(File::exists));
        // The unchecked rows' files stay, and so do keep.txt and x.apk, which no rule matched.
        for (String path : new String[]{"tencent/MobileQQ/diskcache/f", "sina/weibo/a.dat", "youku/b.dat",
                "tencent/MicroMsg/xlog/keep.txt", "Android/data/com.tencent.mm/cache/x.apk"}) {
            assertTrue(path, new File(root, path).exists());
        }

        // Home hands the clean over to SweeperActivity; its intent is used to build that activity
        // here.
        Intent sweep = shadowOf(home).getNextStartedActivity();
        assertEquals(SweeperActivity.class.getName(), sweep.getComponent().getClassName());
        SweeperActivity sweeper = Robolectric.buildActivity(SweeperActivity.class, sweep).setup().get();
        // 3300 ms lets the sweep animation run its course, then the cleaned size is shown and
        // ResultActivity starts.
        TestPhone.advance(3300);
        assertEquals("43.04KB", ((TextView) sweeper.findViewById(R.id.tv_cleaning_anim_size)).getText().toString());
        Intent result = shadowOf(sweeper).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        // The size extra of -1 that Home was started with carries through to the result page.
        assertEquals(-1, result.getLongExtra("size", 0));
        assertTrue(sweeper.isFinishing());
    }

    @Test
    public void scanEndsWhenTheRuleDatabaseCannotBeOpened() throws Exception {
        // A folder named clean.db cannot be opened as a database; the scan must still end,
        // counting the 2048-byte APK found by the storage walk (2.00KB).
        new File(app.getFilesDir(), "clean.db").mkdirs();
        lay("useless.apk", 2048);
        HomeActivity home = startHome(-1).get();
        awaitScan(home);
        assertEquals("2.00KB", ((TextView) home.findViewById(R.id.tv_size_home)).getText().toString());
    }

    @Test
    public void backPressRules() throws Exception {
        // While the rule database is held, the scan cannot end.
        synchronized (DatabaseManager.class) {
            // Started inside the lock, so this Home is still scanning when the keys below arrive.
            ActivityController<HomeActivity> running = startHome(-1);
            // Keys other than back are the system's, e.g. the volume.
            running.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
            // No dialog appears, so the volume key is not handled as back.
            assertNull(ShadowDialog.getLatestDialog());
            // The first back press only shows the out toast and leaves the activity running.
            back(running.get());
            assertEquals(app.getString(R.string.out_toast), ShadowToast.getTextOfLatestToast());
            assertFalse(running.get().isFinishing());
            back(running.get());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("扫描进行中，退出会中断扫描，确认要退出扫描吗？", message(dialog));
            // The negative button is the one that leaves; pressing it finishes Home.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertTrue(running.get().isFinishing());
            // Torn down before the next Home is started in the same lock.
            running.pause().stop().destroy();

            // A "size" larger than the free external storage: one press asks at once.
            long free = Environment.getExternalStorageDirectory().getFreeSpace() / 1024 / 1024;
            ActivityController<HomeActivity> full = startHome(free + 100);
            back(full.get());
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(message(dialog), message(dialog).contains("内部存储空间才能完成更新"));
            // The positive button keeps Home open.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertFalse(full.get().isFinishing());
            full.pause().stop().destroy();
        }

        // Past the lock the scan can end, and 2048 bytes of APK junk are found, giving 2.00KB.
        lay("useless.apk", 2048);
        HomeActivity home = startHome(-1).get();
        awaitScan(home);
        // After the scan the first press still only toasts; the second shows the exit dialog with
        // the junk size.
        back(home);
        back(home);
        assertEquals("2.00KB垃圾待清理，是否确认退出？", message(ShadowDialog.getLatestDialog()));
    }
}
