/*
 * Fills the Picture table with rows whose type picks a page of PictureActivity's pager: 11 is page
 * 0 (rb_video), 12 is page 1 (rb_picture) and 13 is page 2 (rb_file); page 3 stays empty. Each
 * test waits until the last filled page shows its rows, then checks which page opens, how the
 * per-page select-all box and row checks change the size header, deletion behind a confirm dialog,
 * and a recreated screen. Helpers for the database, files, pages and items come from
 * CarefulDetailActivityTest.
 */
package com.brilanor.supercleaner.module.picture;

import static com.brilanor.supercleaner.module.careful.CarefulDetailActivityTest.count;
import static com.brilanor.supercleaner.module.careful.CarefulDetailActivityTest.db;
import static com.brilanor.supercleaner.module.careful.CarefulDetailActivityTest.file;
import static com.brilanor.supercleaner.module.careful.CarefulDetailActivityTest.item;
import static com.brilanor.supercleaner.module.careful.CarefulDetailActivityTest.page;
import static com.brilanor.supercleaner.module.careful.CarefulDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.TestPhone;
import com.brilanor.supercleaner.base.util.SharedPrefs;
import com.brilanor.supercleaner.data.picture.Picture;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PictureActivityTest {

    /**
     * Set by start, or by the recreate in the last test, before shown, page and item use it.
     */
    private PictureActivity activity;

    @Before
    public void setUp() throws Exception {
        TestPhone.passLauncher();
        // closeDatabase runs both before and after every test, bracketing the rows each test
        // inserts through db().
        TestPhone.closeDatabase();
    }

    @After
    public void tearDown() throws Exception {
        TestPhone.closeDatabase();
    }

    /**
     * Each row is written unchecked, with a real file of that size behind it so a delete has
     * something to remove.
     */
    private File row(String name, long size, int type) throws Exception {
        File file = file(name, size);
        ContentValues values = new ContentValues();
        values.put("path", file.getPath());
        values.put("size", size);
        values.put("name", name);
        values.put("checked", 0);
        values.put("type", type);
        db().insert("Picture", SQLiteDatabase.CONFLICT_NONE, values);
        return file;
    }

    /**
     * Counts the rows loaded into that page's adapter, which is what start and the tests wait on.
     */
    private int shown(int page) {
        return ((BaseQuickAdapter<?, ?>) page(activity, page).getAdapter()).getData().size();
    }

    /**
     * The pages load their rows after setup returns, so this polls until the last filled page has
     * the expected count and then advances 600 more before any tap.
     */
    private void start(int lastPage, int rows) throws InterruptedException {
        activity = Robolectric.buildActivity(PictureActivity.class).setup().get();
        TestPhone.await(() -> shown(lastPage) == rows);
        TestPhone.advance(600);
    }

    @Test
    public void showsPicturesByTypeAndDeletesTheCheckedAfterOneConfirm() throws Exception {
        File first = row("s1.jpg", 1024, 12);
        File second = row("s2.jpg", 2048, 12);
        File saved = row("c.jpg", 4096, 13);
        start(2, 1);

        // Type 11 is empty, so the screen opens on the first page that has rows.
        assertEquals("照片管理", text(activity, R.id.tv_title_detail));
        // Page 0 (type 11) has no rows here, so the pager opens on page 1.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_careful_desc)).getCurrentItem());
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_picture)).isChecked());
        assertEquals(0, shown(0));
        assertEquals(2, shown(1));
        assertEquals(0, shown(3));
        item(activity, 1, 0, R.id.cb_detail_item).performClick();
        // Checking s1.jpg adds 1024 bytes: 1024 / 1024 = 1.00KB.
        assertEquals("(1.00KB)", text(activity, R.id.tv_size_detail));

        // Cancelling the first confirm deletes nothing, but the next press deletes at once.
        activity.findViewById(R.id.bt_desc_bottom).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(first.exists());
        activity.findViewById(R.id.bt_desc_bottom).performClick();
        // The deletion finishes after the tap, so the test waits for both the file and the table
        // row to be gone, leaving 2 of the 3 rows.
        TestPhone.await(() -> !first.exists() && count("SELECT count(*) FROM Picture") == 2);
        assertTrue(second.exists() && saved.exists());
        // The deleted 1024 bytes are recorded under clean_size1.
        assertEquals(1024, SharedPrefs.getLong("clean_size1"));
        TestPhone.await(() -> shown(1) == 1);
        assertEquals("(0B)", text(activity, R.id.tv_size_detail));
    }

    @Test
    public void selectAllCoversOnlyThePageShown() throws Exception {
        row("v.mp4", 1024, 11);
        row("p1.jpg", 2048, 12);
        row("p2.jpg", 2048, 12);
        start(1, 2);
        CheckBox all = activity.findViewById(R.id.cb_all_detail);

        activity.findViewById(R.id.rb_picture).performClick();
        all.performClick();
        // Select-all on page 1 checks p1 and p2: 4096 / 1024 = 4.00KB.
        assertEquals("(4.00KB)", text(activity, R.id.tv_size_detail));
        // Page 0's video row stays unchecked, so select-all covers only the page shown.
        assertFalse(((Picture) ((BaseQuickAdapter<?, ?>) page(activity, 0).getAdapter()).getData().get(0)).isChecked());

        // Back on the first page the box shows that page's state; unchecking a page keeps the rest.
        activity.findViewById(R.id.rb_video).performClick();
        assertFalse(all.isChecked());
        all.performClick();
        // Adds page 0's 1024 bytes to page 1's 4096: 5120 / 1024 = 5.00KB.
        assertEquals("(5.00KB)", text(activity, R.id.tv_size_detail));
        all.performClick();
        // Unchecking page 0 leaves page 1's 4096 bytes checked.
        assertEquals("(4.00KB)", text(activity, R.id.tv_size_detail));
        item(activity, 1, 1, R.id.cb_detail_item).performClick();
        // Unchecking one of page 1's rows leaves 2048 bytes: 2.00KB.
        assertEquals("(2.00KB)", text(activity, R.id.tv_size_detail));
    }

    @Test
    public void recreatedScreenWorksOnTheRestoredPages() throws Exception {
        // Type 13 lands on page 2, the rb_file page.
        row("f.txt", 1024, 13);
        // As after a configuration change: the pager shows the pages that the fragment manager restored.
        ActivityController<PictureActivity> controller = Robolectric.buildActivity(PictureActivity.class).setup();
        // The recreated activity replaces the one from setup, and the pager has to work with the
        // page fragments that were restored.
        activity = controller.recreate().get();
        TestPhone.await(() -> shown(2) == 1);
        TestPhone.advance(600);
        activity.findViewById(R.id.rb_file).performClick();
        CheckBox all = activity.findViewById(R.id.cb_all_detail);
        assertFalse(all.isChecked());
        // Select-all reaches the restored page.
        all.performClick();
        // f.txt's 1024 bytes are counted, so the restored page shares its checks with the
        // activity: 1.00KB.
        assertEquals("(1.00KB)", text(activity, R.id.tv_size_detail));
    }
}
