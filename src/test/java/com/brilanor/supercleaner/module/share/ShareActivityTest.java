/*
 * Checks the deep-clean share page against the CleanDataStore singleton. Before each test, setUp
 * writes fixed sizes into it and adds two real picture files on external storage. The tests read
 * the size label and the rows of the rv_deep list, confirm and then wait out the clean-all run,
 * swipe back with and without cache, and trigger the rating dialog through SharedPrefs values.
 */
package com.brilanor.supercleaner.module.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.TestPhone;
import com.brilanor.supercleaner.base.util.SharedPrefs;
import com.brilanor.supercleaner.data.CleanDataStore;
import com.brilanor.supercleaner.data.entity.MediaItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The tall h1000dp screen lets the RecyclerView lay out every row, because rows() reads only the
 * child views that exist.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // room for every row
public class ShareActivityTest {

    /**
     * The same singleton the activity reads, so values set here reach the page.
     */
    private final CleanDataStore store = CleanDataStore.getInstance();
    private File photo1;
    private File photo2;

    /** The store as a scan leaves it: 100 B junk, 50 B residual, 400 B deep data, 300 B of it in two pictures. */
    @Before
    public void setUp() throws Exception {
        // The lists are cleared because the singleton keeps items added by earlier tests.
        store.pictures.clear();
        store.audios.clear();
        store.videos.clear();
        store.files.clear();
        store.junkSize = 100;
        store.residualSize = 50;
        store.deepSize = 400;
        store.cacheSize = 0;
        // 100 + 200 = 300 B in pictures, out of the 400 B of deep data.
        photo1 = picture("a.jpg", 100);
        photo2 = picture("b.jpg", 200);
    }

    private File picture(String name, int size) throws Exception {
        // Real files are written so that deletion can be checked with exists().
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        MediaItem item = new MediaItem();
        item.name = name;
        item.path = file.getPath();
        item.size = size;
        store.pictures.add(item);
        return file;
    }

    private ShareActivity start() {
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)).setup().get();
        TestPhone.advance(100);
        return activity;
    }

    /** Texts of the given view in each row, top down. */
    private static List<String> rows(ShareActivity activity, int id) {
        TestPhone.advance(100);
        RecyclerView rv = activity.findViewById(R.id.rv_deep);
        List<String> texts = new ArrayList<>();
        // Only laid-out children are visited, so rows outside the screen would be missed.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView view = rv.getChildAt(i).findViewById(id);
            // Rows without this view are skipped, so each list holds only the rows that carry the
            // given id.
            if (view != null) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void showsSizeLeftAndCategoryRows() {
        ShareActivity activity = start();
        // Junk and residual plus the deep data outside the categories: 100 + 50 + (400 - 300).
        assertEquals("250B", activity.<TextView>findViewById(R.id.tv_size_share).getText().toString());
        // Two tool rows come first, followed by the four category rows.
        assertEquals(List.of("软件卸载", "图片管理", "图片", "音频", "视频", "文件"), rows(activity, R.id.tv_title_clean));
        // The tool rows have empty size text. Only pictures have items (100 + 200 = 300B), so the
        // other three categories show 0B.
        assertEquals(List.of("", "", "300B", "0B", "0B", "0B"), rows(activity, R.id.tv_size_clean));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_deep_clean_all).getVisibility());
    }

    @Test
    public void cleanAllAsksThenDeletesTheCategoryFiles() throws Exception {
        ShareActivity activity = start();
        activity.findViewById(R.id.tv_deep_clean_all).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Nothing is deleted before the confirm button is pressed.
        assertTrue(photo1.exists() && photo2.exists());

        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog loading = (AlertDialog) ShadowDialog.getLatestDialog();
        // The test waits until the loading dialog closes, which marks the end of the deletion.
        TestPhone.await(() -> !loading.isShowing());
        assertFalse(photo1.exists() || photo2.exists());
        // 400 - 300 = 100: deepSize drops by the size of the deleted pictures.
        assertEquals(100, store.deepSize);
        // Nothing deep is left: the special-access row and the tools replace the categories.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_deep_clean_all).getVisibility());
        // Only the special-access row carries tv_open_special.
        assertEquals(List.of("去开启"), rows(activity, R.id.tv_open_special));
        assertEquals(List.of("软件卸载", "图片管理"), rows(activity, R.id.tv_title_clean));
    }

    @Test
    public void swipeBackOnlyWithoutCache() {
        // A nonzero cache keeps the back arrow visible and the swipe does nothing.
        store.cacheSize = 1;
        ShareActivity kept = start();
        assertEquals(View.VISIBLE, kept.findViewById(R.id.iv_share_back).getVisibility());
        swipe(kept);
        assertFalse(kept.isFinishing());

        store.cacheSize = 0;
        ShareActivity left = start();
        assertEquals(View.GONE, left.findViewById(R.id.iv_share_back).getVisibility());
        swipe(left);
        assertTrue(left.isFinishing());
    }

    /** Left edge to the right, across the header (no row under it). */
    private static void swipe(ShareActivity activity) {
        long now = SystemClock.uptimeMillis();
        // Down at x = 2 on the left edge and up at x = 300 on the same y = 100 makes a 298 px
        // rightward swipe over 100 ms.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 100, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 300, 100, 0));
    }

    @Test
    public void ratePromptAfterThreeDaysTwoOpensCacheAndSpecialItems() {
        SharedPrefs.putInt("key_app_version_code", 1115);
        // The first finish is four days back, which is past the three-day wait.
        SharedPrefs.putLong("first_clean_finish_time", System.currentTimeMillis() - 4 * 86400000L);
        SharedPrefs.putInt("open_time", 2);
        SharedPrefs.putInt("special_count", 10);
        store.cacheSize = 1;
        start();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // The negative button dismisses the dialog and sets the flag that stops the prompt for the
        // current version.
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(rate.isShowing());
        assertTrue(SharedPrefs.getBoolean("key_current_version_never_show"));
    }
}
