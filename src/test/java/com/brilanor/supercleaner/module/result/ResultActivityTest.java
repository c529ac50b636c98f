/*
 * Checks the page shown after a clean: the freed total, the storage bars that turn red against a
 * "size" target in MB, the data row, the back key, the share card and the rating prompt. Each test
 * starts from the ScanResult singleton and the cleaned totals reset in setUp, and each start call
 * builds a fresh activity and idles the main looper before anything is asserted. Several
 * expectations are computed from the host's real free and total space with the same rules the page
 * uses, so they hold on any machine that runs them.
 */
package com.brilanor.supercleaner.module.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.TestPhone;
import com.brilanor.supercleaner.base.util.SharedPrefs;
import com.brilanor.supercleaner.base.util.SizeFormatter;
import com.brilanor.supercleaner.data.ScanResult;
import com.brilanor.supercleaner.module.main.VeryCleanActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    /**
     * Bytes per MB. Targets are passed in MB, so overFree divides byte counts by this.
     */
    private static final long MB = 1024 * 1024;
    /**
     * The opaque ARGB color expected on a bar's progress layer when it is red.
     */
    private static final int RED = 0xFFE53935;

    @Before
    public void setUp() {
        TestPhone.passLauncher();
        // Clearing the singleton stops values set by an earlier test from carrying over.
        ScanResult.getInstance().clearAll();
        // Zeroes the picture and cache totals, which are the two sizes the page adds up.
        setCleaned(0, 0);
    }

    private static void setCleaned(long pictures, long cache) {
        ScanResult.getInstance().pictureTotalSize = pictures;
        ScanResult.getInstance().cacheTotalSize = cache;
    }

    /** As SweeperActivity opens it: ResultActivity.start with the "size" target (-1 for none). */
    private static ResultActivity start(long size) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class).putExtra("size", size);
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        // Idling runs the tasks the activity posted during setup, so the views reflect the final
        // state.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static int barColor(Activity activity, int id) {
        // Walks the progress drawable from the LayerDrawable to its ClipDrawable under
        // android.R.id.progress and then to the GradientDrawable. Any other drawable type in the
        // layout makes one of these casts throw.
        LayerDrawable layers = (LayerDrawable) ((ProgressBar) activity.findViewById(id)).getProgressDrawable();
        ClipDrawable progress = (ClipDrawable) layers.findDrawableByLayerId(android.R.id.progress);
        return ((GradientDrawable) progress.getDrawable()).getColor().getDefaultColor();
    }

    private static boolean rateShown(ResultActivity activity) {
        // The rating dialog is looked up by its fragment tag; null means it was never added.
        return activity.getSupportFragmentManager().findFragmentByTag("RateDialogFragment") != null;
    }

    /** A target in MB that the free space of every dir cannot meet: twice the largest free space. */
    private static long overFree(File... dirs) {
        long free = 0;
        for (File dir : dirs) {
            free = Math.max(free, dir.getFreeSpace());
        }
        // Integer division drops the partial MB before doubling. For example, a largest free space
        // of 10240 MB gives a target of 20481 MB, which no listed dir can meet.
        return free / MB * 2 + 1;
    }

    /** The code's 95% rule: the used share, in hundredths of a percent, is over 9500. */
    private static boolean over95PercentUsed(File dir) {
        // Uses long arithmetic and multiplies before dividing to keep two decimals. For example, a
        // total of 1000 with 40 free gives 10000 * 960 / 1000 = 9600, which is over 9500 and so
        // counts as red.
        return 10000 * (dir.getTotalSpace() - dir.getFreeSpace()) / dir.getTotalSpace() > 9500;
    }

    /** The code's 5% rule: less than 5% of the dir is free. */
    private static boolean under5PercentFree(File dir) {
        // free * 20 < total means free / total < 1/20. For example, with a total of 1000, 49 free
        // gives 980 < 1000, which is true, while 50 free gives 1000, which is not less than 1000.
        return dir.getFreeSpace() * 20 < dir.getTotalSpace();
    }

    @Test
    public void showsPicturesPlusCacheAndTurnsTheBarRedUnderTheTarget() {
        File external = Environment.getExternalStorageDirectory();
        setCleaned(3 * MB, 2 * MB);
        ResultActivity activity = start(-1);
        // 3 MB of pictures plus 2 MB of cache, formatted by the same SizeFormatter the page uses.
        assertEquals(SizeFormatter.formatSize(5 * MB), ((TextView) activity.findViewById(R.id.tv_size_share)).getText().toString());
        // without a target only the 95%-used rule of the real disk turns it red
        assertEquals(over95PercentUsed(external), barColor(activity, R.id.pb_status_storage) == RED);
        // data and external storage share one file system here, so the data row stays hidden
        assertEquals(View.GONE, activity.findViewById(R.id.rl_data).getVisibility());

        // With a target no disk can meet, the bar is red whatever the 95% rule says.
        assertEquals(RED, barColor(start(overFree(external)), R.id.pb_status_storage));

        setCleaned(0, 0);
        // With nothing cleaned, the top block is hidden.
        assertEquals(View.GONE, start(-1).findViewById(R.id.ll_top).getVisibility());
    }

    @Test
    public void dataRowShowsOnItsOwnPartitionAndTurnsRedUnderTheTarget() throws Exception {
        // /dev/shm is its own tmpfs on a Linux host, so external storage moves onto a file system
        // other than the data dir. The nanoTime suffix keeps each run's dir unique.
        File external = new File("/dev/shm", "result-test-" + System.nanoTime());
        assertTrue(external.mkdirs());
        File before = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStorageDirectory(external.toPath());
        try {
            // The target is taken over both dirs so that neither partition meets it.
            ResultActivity activity = start(overFree(external, Environment.getDataDirectory()));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_data).getVisibility());
            assertEquals(RED, barColor(activity, R.id.pb_status_data));
            assertEquals(RED, barColor(activity, R.id.pb_status_storage));
        } finally {
            // Restoring the external dir and deleting the temporary one in finally keeps the other
            // tests on the usual storage even when an assertion fails.
            ShadowEnvironment.setExternalStorageDirectory(before.toPath());
            external.delete();
        }
    }

    @Test
    public void backWithJunkLeftClosesOnlyTheResultPage() {
        // A second activity whose finishing state shows whether back closed the whole app or only
        // the result page.
        Activity other = Robolectric.buildActivity(VeryCleanActivity.class).setup().get();
        // With junk still left, back closes only the page, even though the target is unmet.
        ScanResult.getInstance().junkTotalSize = 10 * MB;
        ResultActivity activity = start(overFree(Environment.getExternalStorageDirectory()));
        back(activity);
        assertTrue(activity.isFinishing());
        assertFalse(other.isFinishing());
    }

    @Test
    public void backAgainstTheTargetAsksBeforeLeavingTheApp() {
        Activity other = Robolectric.buildActivity(VeryCleanActivity.class).setup().get();
        // a target that the free space meets (half of it): the app closes at once
        back(start(Environment.getExternalStorageDirectory().getFreeSpace() / MB / 2));
        // The other activity finishing shows that the app closed without showing a dialog.
        assertTrue(other.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        other = Robolectric.buildActivity(VeryCleanActivity.class).setup().get();
        ResultActivity activity = start(overFree(Environment.getExternalStorageDirectory()));
        back(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message must contain the internal-storage phrase the page uses for an unmet target.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("内部存储空间"));
        assertFalse(activity.isFinishing());
        // On this dialog the negative button is the one that leaves.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 确定
        // Runs the work queued by the click so that both finishes can be observed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(other.isFinishing());
    }

    @Test
    public void backWithoutTargetConfirmsThenAsksOnlyUnder5PercentFree() {
        // The expectation applies the 5% rule to both dirs, because a shortage on either one
        // brings up the dialog.
        boolean shortage = under5PercentFree(Environment.getExternalStorageDirectory())
                || under5PercentFree(Environment.getDataDirectory());
        Activity other = Robolectric.buildActivity(VeryCleanActivity.class).setup().get();
        ResultActivity activity = start(-1);
        back(activity);
        // The first back only shows the out_toast text and keeps the page open.
        assertEquals(activity.getString(R.string.out_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        back(activity);
        // the real disks decide: under 5% free on either, a dialog asks first; else the app closes
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // When there is no shortage, no dialog may exist, so a null dialog counts as not shown.
        assertEquals(shortage, dialog != null && dialog.isShowing());
        if (shortage) {
            assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("存储空间严重不足"));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 确定
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertTrue(other.isFinishing());
    }

    @Test
    public void shareButtonToastsWithoutWeChatAndGoesToTheSdkWithIt() throws Exception {
        ResultActivity activity = start(-1);
        View card = activity.findViewById(R.id.share_root);
        // The share card appears only after some delayed work, so the test polls until it is
        // visible.
        TestPhone.await(() -> card.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.bt_card_share).performClick();
        // With no WeChat package installed, a click only shows the wechat_uninstall toast.
        assertEquals(activity.getString(R.string.wechat_uninstall), ShadowToast.getTextOfLatestToast());

        // with WeChat installed (signed, as every installed app is) the page request is built and
        // handed to the SDK's sendReq, whose signature check then refuses it here: no toast
        TestPhone.install("com.tencent.mm", 1024);
        // Resetting here makes the count below cover only the second click.
        ShadowToast.reset();
        activity.findViewById(R.id.bt_card_share).performClick();
        assertEquals(0, ShadowToast.shownToastCount());
        // A sendReq line under the SDK's log tag shows the request reached the SDK.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(log -> log.msg.startsWith("sendReq")));
    }

    @Test
    public void firstFinishAsksForARatingOnlyPast2GB() {
        // Exactly 2048 MB does not count; the size has to be past 2 GB. The first finish still
        // records first_clean_finish_time.
        setCleaned(2048 * MB, 0);
        assertFalse(rateShown(start(-1)));
        assertTrue(SharedPrefs.getLong("first_clean_finish_time") > 0);

        // A zero time puts the page back into the first-finish case, and one extra cache byte tips
        // the total past 2 GB.
        SharedPrefs.putLong("first_clean_finish_time", 0);
        setCleaned(2048 * MB, 1);
        assertTrue(rateShown(start(-1)));
    }

    @Test
    public void laterFinishAsksAfterThreeDaysAndTenSpecialCounts() {
        long day = 24 * 60 * 60 * 1000L;
        // Every later-finish case below runs with the stored version code set to 1115.
        SharedPrefs.putInt("key_app_version_code", 1115);
        setCleaned(1, 0);
        SharedPrefs.putInt("special_count", 10);
        // One minute short of three days means no prompt, even with 10 special counts.
        SharedPrefs.putLong("first_clean_finish_time", System.currentTimeMillis() - 3 * day + 60_000);
        assertFalse(rateShown(start(-1)));

        SharedPrefs.putLong("first_clean_finish_time", System.currentTimeMillis() - 3 * day - 60_000);
        // One minute past three days, but 9 counts are one too few.
        SharedPrefs.putInt("special_count", 9);
        assertFalse(rateShown(start(-1)));

        SharedPrefs.putInt("special_count", 10);
        // Both conditions met, so the prompt appears.
        assertTrue(rateShown(start(-1)));
    }
}
