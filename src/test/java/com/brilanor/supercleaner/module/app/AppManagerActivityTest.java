/*
 * Exercises AppManagerActivity in the app package, opened with a size in MB and a zip flag. Each
 * test installs fake packages through TestPhone, usually runs PackageScanner as the launcher
 * would, and opens the screen from a plain caller activity. rows reads the list as a sorted set of
 * name and size, and row finds one row by its name. Uninstalls go through ACTION_DELETE requests
 * whose results the tests feed back after removing or keeping the package, then check
 * PackageScanner.packageCount and the clean_size2 total. The last tests cover an empty table, the
 * game offer in zip mode, and the storage bars for each partition.
 */
package com.brilanor.supercleaner.module.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.TestPhone;
import com.brilanor.supercleaner.base.CleanApplication;
import com.brilanor.supercleaner.base.util.PackageScanner;
import com.brilanor.supercleaner.base.util.SharedPrefs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest {

    /**
     * Bytes in a megabyte, so 3 * MB is 3 145 728 bytes, shown on screen as 3.00MB.
     */
    private static final long MB = 1024 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Closes any database left open before the launcher step of this test runs.
        TestPhone.closeDatabase();
        TestPhone.passLauncher();
    }

    @Test
    public void uninstallsCheckedAppsOneAfterAnother() throws Exception {
        TestPhone.install("com.example.alpha", 3 * MB);
        TestPhone.install("com.example.beta", 5 * MB);
        TestPhone.install("com.example.gamma", 2 * MB);
        AppManagerActivity activity = scanAndOpen(-1, false);
        TestPhone.await(() -> rows(activity).size() == 3);
        // Sizes show in MB with two decimals, and rl_game stays hidden because the game package is
        // not installed.
        assertEquals("[com.example.alpha 3.00MB, com.example.beta 5.00MB, com.example.gamma 2.00MB]", rows(activity).toString());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_game).getVisibility());
        // Read after the scan, so the final check counts exactly the two removals.
        int installed = PackageScanner.packageCount;

        row(activity, "com.example.alpha").findViewById(R.id.cb_app).performClick();
        row(activity, "com.example.beta").findViewById(R.id.cb_app).performClick();
        TextView uninstall = activity.findViewById(R.id.tv_uninstall);
        // The two checked rows add up to 3.00MB + 5.00MB, which gives the 8.00MB on the button.
        assertEquals("卸载（8.00MB）", uninstall.getText().toString());
        uninstall.performClick();
        // The system asks about one package at a time (in list order); its answer sends the next
        // request.
        Set<String> asked = new TreeSet<>();
        // Each pass takes one ACTION_DELETE request with request code 1, checks that nothing is
        // queued behind it, removes the package as the system would, and answers RESULT_OK so the
        // next request is sent.
        for (int i = 0; i < 2; i++) {
            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_DELETE, request.intent.getAction());
            assertEquals(1, request.requestCode);
            assertNull(shadowOf(activity).getNextStartedActivityForResult());
            String packageName = request.intent.getData().getSchemeSpecificPart();
            asked.add(packageName);
            // The package is removed before the answer because the screen counts an uninstall by
            // the package being gone.
            shadowOf(app.getPackageManager()).removePackage(packageName);
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        }
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // The TreeSet sorts the names, so this checks which two packages were asked about, not the
        // order.
        assertEquals("[com.example.alpha, com.example.beta]", asked.toString());
        // Only gamma remains once both removals reach the list.
        TestPhone.await(() -> rows(activity).toString().equals("[com.example.gamma 2.00MB]"));
        assertEquals(installed - 2, PackageScanner.packageCount);
        // clean_size2 adds up the removed sizes: 3 MB + 5 MB = 8 388 608 bytes.
        assertEquals(8 * MB, SharedPrefs.getLong("clean_size2"));
    }

    @Test
    public void tappedRowIsUninstalledOnlyWhenThePackageIsGone() throws Exception {
        TestPhone.install("com.example.alpha", 3 * MB);
        TestPhone.install("com.example.beta", 5 * MB);
        AppManagerActivity activity = scanAndOpen(-1, false);
        TestPhone.await(() -> rows(activity).size() == 2);
        int installed = PackageScanner.packageCount;

        // Cancelled in the system dialog: nothing is counted and the row stays.
        row(activity, "com.example.alpha").performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("package:com.example.alpha", request.intent.getDataString());
        // A tap on the row itself uses request code 2, apart from the batch code 1.
        assertEquals(2, request.requestCode);
        // A cancel while the package is still installed leaves the count and the total unchanged.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(installed, PackageScanner.packageCount);
        assertEquals(0, SharedPrefs.getLong("clean_size2"));

        row(activity, "com.example.alpha").performClick();
        request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(app.getPackageManager()).removePackage("com.example.alpha");
        // This time the package is gone before RESULT_OK, so the row drops and its size is
        // counted.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        TestPhone.await(() -> rows(activity).toString().equals("[com.example.beta 5.00MB]"));
        assertEquals(installed - 1, PackageScanner.packageCount);
        // Only alpha's 3 * MB = 3 145 728 bytes is added.
        assertEquals(3 * MB, SharedPrefs.getLong("clean_size2"));
    }

    @Test
    public void nextScanFollowsChangesMadeElsewhere() throws Exception {
        TestPhone.install("com.example.alpha", 3 * MB);
        TestPhone.install("com.example.beta", 5 * MB);
        AppManagerActivity activity = scanAndOpen(-1, false);
        TestPhone.await(() -> rows(activity).size() == 2);

        // Between two launches beta is uninstalled and alpha updated to a larger APK.
        shadowOf(app.getPackageManager()).removePackage("com.example.beta");
        // Installing the same package again at 4 MB replaces its record, so the rescan must update
        // alpha's size and drop beta.
        TestPhone.install("com.example.alpha", 4 * MB);
        // No new screen is opened: the rescan alone must reach the list already on screen.
        PackageScanner.scanPackages(CleanApplication.getInstance());
        TestPhone.await(() -> rows(activity).toString().equals("[com.example.alpha 4.00MB]"));
    }

    @Test
    public void emptyTableEndsScreenAndStartsGameOnlyInZipMode() throws Exception {
        installGame();
        // Opened without a scan, so the screen has no rows; in plain mode it only finishes.
        AppManagerActivity plain = open(-1, false);
        TestPhone.await(plain::isFinishing);
        assertNull(shadowOf(plain).getNextStartedActivity());

        // In zip mode with 100 MB, the empty screen finishes and also starts the game package.
        AppManagerActivity zip = open(100, true);
        TestPhone.await(zip::isFinishing);
        assertEquals("cn.jj", shadowOf(zip).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void zipModeWithoutDataSpaceOffersTheGame() throws Exception {
        installGame();
        // The need is 1024 MB more than the free space on the data partition, which brings the
        // low-space toast and the game entry.
        AppManagerActivity activity = scanAndOpen(Environment.getDataDirectory().getFreeSpace() / MB + 1024, true);
        // Only the game package is installed, so one row is listed.
        TestPhone.await(() -> rows(activity).size() == 1);
        assertEquals("系统存储空间严重不足，建议卸载软件！", ShadowToast.getTextOfLatestToast());

        View game = activity.findViewById(R.id.rl_game);
        assertEquals(View.VISIBLE, game.getVisibility());
        game.performClick();
        assertEquals("cn.jj", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        // Leaving asks first; "查看" opens the game instead of closing.
        activity.findViewById(R.id.bt_bottom_base).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.startsWith("仍需") && message.endsWith("系统存储空间，发现大量不常用游戏，是否立即查看？"));
        // The positive button opens the game and leaves the screen running.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("cn.jj", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void storageBarsFollowTheirPartitions() throws Exception {
        TestPhone.install("com.example.alpha", 3 * MB);
        File sdcard = Environment.getExternalStorageDirectory();
        // One partition for both: one bar, red once the need passes its free space.
        long before = sdcard.getFreeSpace();
        // Asking for about the card's whole size in MB passes its free space on any card that
        // holds data, so its bar is red.
        AppManagerActivity activity = scanAndOpen(sdcard.getTotalSpace() / MB, false);
        assertPartition(activity, R.id.tv_des_storage, R.id.pb_status_storage, sdcard, before, R.drawable.progress_storage_status_red);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_data).getVisibility());

        // External storage of its own: a second bar, and in zip mode the need weighs on the data
        // partition only.
        Path shm = Files.createTempDirectory(Paths.get("/dev/shm"), "sdcard");
        try {
            ShadowEnvironment.setExternalStorageDirectory(shm);
            File data = Environment.getDataDirectory();
            // The need exceeds both free spaces by 1024 MB, so the data bar is red whichever
            // partition has more room.
            long need = Math.max(data.getFreeSpace(), shm.toFile().getFreeSpace()) / MB + 1024;
            long dataBefore = data.getFreeSpace();
            long shmBefore = shm.toFile().getFreeSpace();
            activity = open(need, true);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_data).getVisibility());
            assertPartition(activity, R.id.tv_des_data, R.id.pb_status_data, data, dataBefore, R.drawable.progress_storage_status_red);
            // The card bar is red only when under 1/20 of it is free; for example, 40 GB free of
            // 1000 GB gives 40 × 20 = 800 < 1000, so red.
            assertPartition(activity, R.id.tv_des_storage, R.id.pb_status_storage, shm.toFile(), shmBefore,
                    shm.toFile().getFreeSpace() * 20 < shm.toFile().getTotalSpace() ? R.drawable.progress_storage_status_red : R.drawable.progress_storage_status);
        } finally {
            // Restores the usual external directory and removes the temporary folder even when an
            // assertion fails.
            ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
            Files.delete(shm);
        }
    }

    private AppManagerActivity scanAndOpen(long size, boolean isZip) {
        // As the launcher scans before it opens anything.
        PackageScanner.scanPackages(CleanApplication.getInstance());
        return open(size, isZip);
    }

    private AppManagerActivity open(long size, boolean isZip) {
        // Started as the launcher starts it, from an activity.
        Activity caller = Robolectric.buildActivity(Activity.class).get();
        AppManagerActivity.start(caller, size, isZip);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // Robolectric keeps each start in a second list too: taken off so later starts stand alone.
        shadowOf(caller).getNextStartedActivityForResult();
        // The screen is built from the exact intent that start produced, extras included.
        return Robolectric.buildActivity(AppManagerActivity.class, intent).setup().get();
    }

    /**
     * Installs the game that passes a size to the cleaner, with its launcher activity.
     */
    private void installGame() throws Exception {
        TestPhone.install("cn.jj", 6 * MB);
        ComponentName main = new ComponentName("cn.jj", "cn.jj.MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        // The MAIN and LAUNCHER filter lets a launch intent for the package resolve to its main
        // activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * The rows on screen as "name size", in name order.
     */
    private static Set<String> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_app);
        // Sorted by the whole string, which begins with the name, so the set is in name order.
        Set<String> rows = new TreeSet<>();
        // Only laid-out children are read, so rows off screen are not counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_name_app)).getText() + " " + ((TextView) row.findViewById(R.id.tv_size_app)).getText());
        }
        return rows;
    }

    private static View row(Activity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.rv_app);
        // The name must be on a laid-out row; past the last child getChildAt gives null and the
        // call on it throws.
        for (int i = 0; ; i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_name_app)).getText().toString().equals(name)) {
                return row;
            }
        }
    }

    /**
     * The text, bar and colour of one partition. Other processes write to the disk meanwhile, so
     * the free space shown may lie a little off the one read before.
     */
    private static void assertPartition(Activity activity, int textId, int barId, File dir, long freeBefore, int drawableId) {
        long total = dir.getTotalSpace();
        // The slack is 0.5% of the total; for example, a 64 GB total allows about 328 MB of drift
        // in the free figure.
        long slack = total / 200;
        String text = ((TextView) activity.findViewById(textId)).getText().toString();
        // The text must read as a free value and unit, then 可用/总容积, then the total value and unit,
        // for example 12.5GB可用/总容积64.0GB.
        Matcher matcher = Pattern.compile("([0-9.]+)([KMGT]B)可用/总容积([0-9.]+)([KMGT]B)").matcher(text);
        assertTrue(text, matcher.matches());
        assertEquals(freeBefore, bytes(matcher.group(1), matcher.group(2)), slack);
        // The shown total may be off by 1%, which is twice the slack for the free figure.
        assertEquals(total, bytes(matcher.group(3), matcher.group(4)), total / 100);
        ProgressBar bar = activity.findViewById(barId);
        assertEquals(10000, bar.getMax());
        // Progress is the used share in ten-thousandths: 48 GB used of 64 GB gives 48 × 10000 / 64
        // = 7500. The slack is scaled to the same units, plus one for integer rounding.
        assertEquals((total - freeBefore) * 10000 / total, bar.getProgress(), slack * 10000 / total + 1);
        // Compares the progress colour of the expected drawable with the colour the bar carries.
        assertEquals(color(activity.getDrawable(drawableId)), color(bar.getProgressDrawable()));
    }

    private static double bytes(String value, String unit) {
        // The unit's position in KMGT gives the power of 1024, so 1.5GB is 1.5 × 1 073 741 824 = 1
        // 610 612 736 bytes.
        return Double.parseDouble(value) * Math.pow(1024, "KMGT".indexOf(unit.charAt(0)) + 1);
    }

    private static int color(Drawable bar) {
        // Expects a layer list whose progress layer is a ClipDrawable over a GradientDrawable; any
        // other shape fails the casts.
        ClipDrawable progress = (ClipDrawable) ((LayerDrawable) bar).findDrawableByLayerId(android.R.id.progress);
        return ((GradientDrawable) progress.getDrawable()).getColor().getDefaultColor();
    }
}
