/*
 * Checks the rating dialog shown by the result page and what each star count leads to. setUp fills
 * ScanResult so that the first clean passes 2 GB, opens ResultActivity, finds the dialog by its
 * tag and clears the starts queued so far. rateAndGo sets the stars and presses next. No stars
 * only shows a toast; one to four stars open RateActivity and set the per-version flag; five stars
 * open a store page, set the lasting flag and remove the dialog.
 */
package com.brilanor.supercleaner.lib.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.TestPhone;
import com.brilanor.supercleaner.base.util.SharedPrefs;
import com.brilanor.supercleaner.data.ScanResult;
import com.brilanor.supercleaner.module.result.ResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RateDialogFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ResultActivity activity;
    private DialogFragment dialog;

    /** The result page of a first clean past 2 GB asks for a rating. */
    @Before
    public void setUp() {
        TestPhone.passLauncher();
        ScanResult.getInstance().clearAll();
        // 3 GB of pictures and no cache give a total of 3 × 1024³ bytes, which is above the 2 GB
        // mark.
        ScanResult.getInstance().pictureTotalSize = 3L * 1024 * 1024 * 1024;
        ScanResult.getInstance().cacheTotalSize = 0;
        Intent intent = new Intent(app, ResultActivity.class).putExtra("size", -1L);
        activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        // Idles the main looper so queued work, including the dialog's fragment transaction, has
        // run before the lookup below.
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RateDialogFragment");
        // Forgets the starts made while the page opened, so each test reads only what its own tap
        // starts.
        shadowOf(app).clearNextStartedActivities();
    }

    private void rateAndGo(float stars) {
        ((RatingBar) dialog.getDialog().findViewById(R.id.ratebar_lib_rate)).setRating(stars);
        dialog.getDialog().findViewById(R.id.next_lib_rate).performClick();
        // Lets the work posted by the click finish before the assertions read its outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noStarsOnlyToasts() {
        rateAndGo(0);
        assertEquals("点亮五颗星星评分", ShadowToast.getTextOfLatestToast());
        // With no stars the dialog stays open and no screen is started.
        assertTrue(dialog.getDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void oneToFourStarsOpenFeedbackAndMuteThisVersion() {
        rateAndGo(3);
        assertEquals(RateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Fewer than five stars set only the flag for the current version.
        assertTrue(SharedPrefs.getBoolean("key_current_version_never_show"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("RateDialogFragment"));
    }

    @Test
    public void fiveStarsOpenTheWebListingOrAnInstalledMarket() throws Exception {
        rateAndGo(5);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://android.myapp.com/myapp/detail.htm?apkName=com.brilanor.supercleaner", web.getDataString());
        assertTrue(SharedPrefs.getBoolean("key_never_show"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("RateDialogFragment"));

        // Once a market app is installed under that package name, five stars target the market
        // scheme and that app's package instead of the web page.
        TestPhone.install("com.xiaomi.market", 1024);
        // Reopens the dialog directly, because the earlier five-star answer was dismissed and
        // flagged.
        RateManager.showRateDialog(activity, 3); // as Home's menu asks
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RateDialogFragment");
        rateAndGo(5);
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.brilanor.supercleaner", market.getDataString());
        assertEquals("com.xiaomi.market", market.getPackage());
    }
}
