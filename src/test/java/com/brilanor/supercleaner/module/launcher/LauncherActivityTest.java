package com.brilanor.supercleaner.module.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.TestPhone;
import com.brilanor.supercleaner.module.app.AppManagerActivity;
import com.brilanor.supercleaner.module.main.HomeActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /**
     * Starts the launcher with the param extra (none when null) and answers its permission request
     * as the user would (Allow or Deny), as PhoneHost does.
     */
    private static LauncherActivity start(String param, boolean allow) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        if (param != null) {
            intent.putExtra("param", param);
        }
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            // Granted at an earlier start: nothing is asked.
            return activity;
        }
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        return activity;
    }

    private static void awaitSkip(LauncherActivity activity) throws InterruptedException {
        TestPhone.await(() -> activity.findViewById(R.id.skipViewAdvert) != null
                && activity.findViewById(R.id.skipViewAdvert).isShown());
    }

    @Test
    public void defaultConfigShowsLiveAdAfterGdtHasNoneThenOpensHome() throws Exception {
        LauncherActivity activity = start(null, true);
        awaitSkip(activity);
        TestPhone.advance(0);
        // Both GDT ids of assets/advert.json answered "no ad": the live picture counts down 3 s.
        assertEquals(View.GONE, activity.findViewById(R.id.flGdtAdvert).getVisibility());
        assertNotNull(((ImageView) activity.findViewById(R.id.ivAdAdvert)).getDrawable());
        assertEquals("跳过 3", ((TextView) activity.findViewById(R.id.skipViewAdvert)).getText().toString());
        TestPhone.advance(3000);
        assertTrue(activity.isFinishing());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(-1, home.getLongExtra("size", 0));
    }

    @Test
    public void refusedPermissionStartsNoAd() {
        LauncherActivity activity = start(null, false);
        TestPhone.advance(5000);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment));
        assertFalse(activity.isFinishing());
    }

    /**
     * Starts with the param and ends the live ad with a tap on the view of that id.
     */
    private static Intent tapWithParam(String param, int viewId) throws InterruptedException {
        LauncherActivity activity = start(param, true);
        awaitSkip(activity);
        activity.findViewById(viewId).performClick();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void zipParamOpensHomeOrAppManagerByTheSpace() throws Exception {
        String param = "{\"type\":\"zip\",\"size\":100}";
        // Data and external storage on one file system: too little space, home with 100 MB + 10%
        // (ceil of 110.00000000000001, as 1.1 is a little above eleven tenths).
        // A tap on the live picture (local mode: nothing to download) also ends the launcher.
        Intent next = tapWithParam(param, R.id.ivAdAdvert);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(111, next.getLongExtra("size", 0));

        // External storage on a file system of its own: zip mode, the app manager.
        File storage = Environment.getExternalStorageDirectory();
        Path sdcard = Files.createTempDirectory(Paths.get("/dev/shm"), "sdcard");
        ShadowEnvironment.setExternalStorageDirectory(sdcard);
        try {
            next = tapWithParam(param, R.id.skipViewAdvert);
        } finally {
            ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
            Files.delete(sdcard);
        }
        assertEquals(AppManagerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(111, next.getLongExtra("size", 0));
        assertTrue(next.getBooleanExtra("isZip", false));
    }
}
