/*
 * Tests the in-house launch ad by itself. The io scheduler is replaced so background work never
 * runs, a red PNG is written to the cache, and showLaunchAd gets its path and 5. The skip label
 * then counts down on the main looper, and a tap on it finishes the launcher and opens home.
 */
package app.advert.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.TestPhone;
import com.brilanor.supercleaner.module.launcher.LauncherActivity;
import com.brilanor.supercleaner.module.main.HomeActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchAdFragmentTest {

    @After
    public void resetRx() {
        // Restores the default schedulers so later tests don't keep the TestScheduler and leave
        // their io work unrun.
        RxJavaPlugins.reset();
    }

    @Test
    public void inHousePictureCountsDownAndSkipOpensHome() throws Exception {
        // The ad config never arrives, so only the picture shown here is on screen.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> new TestScheduler());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        File png = new File(activity.getCacheDir(), "kaiping.png");
        Bitmap bitmap = Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LaunchAdFragment fragment = (LaunchAdFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        fragment.showLaunchAd(png.getPath(), 5);

        TextView skip = activity.findViewById(R.id.skipViewAdvert);
        TestPhone.await(skip::isShown);
        // Runs the tasks already due without moving time, so the first label is set.
        TestPhone.advance(0);
        assertEquals("跳过 5", skip.getText().toString());
        // After 980 ms of virtual time the label has dropped one step, from 5 to 4.
        TestPhone.advance(980);
        assertEquals("跳过 4", skip.getText().toString());
        skip.performClick();
        // The tap finishes the launcher at once, so no await is needed before checking.
        assertTrue(activity.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
