/*
 * Checks CarefulDetailActivity, which shows one package's careful junk rows from the JunkFile
 * table on four tabbed pages and deletes the checked ones. row creates a real file under
 * tencent/MicroMsg and inserts a matching unchecked row. The public helpers read the database, the
 * pager pages, their items and text views. The single test covers filtering by package and careful
 * flag, select-all per page, the size totals, the confirm dialog on the first delete only, and the
 * clean_size1 total.
 */
package com.brilanor.supercleaner.module.careful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.viewpager.widget.ViewPager;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.TestPhone;
import com.brilanor.supercleaner.base.util.SharedPrefs;
import com.brilanor.supercleaner.data.CleanDataBase;
import com.brilanor.supercleaner.data.junk.JunkFile;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CarefulDetailActivityTest {

    private static final String PKG = "com.tencent.mm";

    private CarefulDetailActivity activity;

    @Before
    public void setUp() throws Exception {
        TestPhone.passLauncher();
        TestPhone.closeDatabase();
    }

    @After
    public void tearDown() throws Exception {
        TestPhone.closeDatabase();
    }

    public static SupportSQLiteDatabase db() {
        // Uses the Room database's writable connection, so the test can insert and count rows with
        // plain SQL.
        return CleanDataBase.getDatabase(RuntimeEnvironment.getApplication()).getOpenHelper().getWritableDatabase();
    }

    /**
     * Creates the file under tencent/MicroMsg with its parent folders and sets it to exactly size
     * bytes.
     */
    public static File file(String name, long size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg/" + name);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    /**
     * fileType picks the tab, as the checks below show: 3 video, 1 picture, 4 file, 2 audio. Every
     * row starts unchecked.
     */
    private File row(String pkg, String name, long size, int type, boolean careful) throws Exception {
        File file = file(name, size);
        ContentValues values = new ContentValues();
        values.put("packageName", pkg);
        values.put("appName", "微信");
        values.put("filePath", file.getPath());
        values.put("fileName", name);
        values.put("fileSize", size);
        values.put("checked", 0);
        values.put("fileType", type);
        values.put("careful", careful ? 1 : 0);
        db().insert("JunkFile", SQLiteDatabase.CONFLICT_NONE, values);
        return file;
    }

    public static long count(String sql) {
        try (Cursor cursor = db().query(sql)) {
            // Reads the first column of the first row, which suits single-value queries such as
            // count(*).
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    /**
     * The list of a page of the pager (both screens use vp_careful_desc); FragmentPagerAdapter
     * tags each page with the pager id and its position.
     */
    public static RecyclerView page(FragmentActivity activity, int index) {
        return (RecyclerView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_careful_desc + ":" + index).getView();
    }

    private String shownPath(int index) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) page(activity, index).getAdapter();
        // Each page must hold exactly one row, which makes its path the one shown.
        assertEquals(1, adapter.getData().size());
        return ((JunkFile) adapter.getData().get(0)).getFilePath();
    }

    public static View item(FragmentActivity activity, int page, int position, int id) {
        // A change of the list lays its items out again on the next frame.
        TestPhone.advance(20);
        return page(activity, page).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    public static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCarefulFilesOnTheirTabsAndDeletesTheChecked() throws Exception {
        File video = row(PKG, "v.mp4", 3000, 3, true);
        File picture = row(PKG, "p.jpg", 2048, 1, true);
        File doc = row(PKG, "d.txt", 1024, 4, true);
        File audio = row(PKG, "a.amr", 512, 2, true);
        File notCareful = row(PKG, "n.jpg", 100, 1, false);
        File otherApp = row("com.other", "o.jpg", 100, 1, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarefulDetailActivity.class)
                .putExtra("packageName", PKG).putExtra("title", "微信");
        activity = Robolectric.buildActivity(CarefulDetailActivity.class, intent).setup().get();
        // Waits until the last page has its row, then runs another 600 ms so all pages finish
        // loading.
        TestPhone.await(() -> ((BaseQuickAdapter<?, ?>) page(activity, 3).getAdapter()).getData().size() == 1);
        TestPhone.advance(600);

        // Tabs: video, picture, file, audio; each shows only this package's careful rows of its type.
        assertEquals("微信", text(activity, R.id.tv_title_detail));
        assertEquals(video.getPath(), shownPath(0));
        // The video row shows its foreground overlay.
        assertEquals(View.VISIBLE, item(activity, 0, 0, R.id.iv_foreground_video).getVisibility());
        assertEquals(picture.getPath(), shownPath(1));
        assertEquals(doc.getPath(), shownPath(2));
        assertEquals(audio.getPath(), shownPath(3));

        // Select-all checks the page shown only; a check on another page adds to the total.
        assertFalse(activity.findViewById(R.id.bt_desc_bottom).isEnabled());
        activity.findViewById(R.id.cb_all_detail).performClick();
        // Select-all on page 0 checks the 3000-byte video: 3000 / 1024 = 2.93KB.
        assertEquals("(2.93KB)", text(activity, R.id.tv_size_detail));
        activity.findViewById(R.id.rb_file).performClick();
        // rb_file moves the pager to page 2, where select-all reflects that page's own rows.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.vp_careful_desc)).getCurrentItem());
        assertFalse(((CheckBox) activity.findViewById(R.id.cb_all_detail)).isChecked());
        item(activity, 2, 0, R.id.cb_detail_item).performClick();
        // Checking the page's only row makes the page fully checked.
        assertTrue(((CheckBox) activity.findViewById(R.id.cb_all_detail)).isChecked());
        // 3000 + 1024 = 4024 bytes, and 4024 / 1024 = 3.93KB.
        assertEquals("清理（3.93KB）", text(activity, R.id.bt_desc_bottom));
        // The checks stay while the user takes a moment before deleting.
        Thread.sleep(300);
        TestPhone.advance(100);
        assertEquals("(3.93KB)", text(activity, R.id.tv_size_detail));

        // First delete asks; confirming removes the checked files and their rows only.
        activity.findViewById(R.id.bt_desc_bottom).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog is shown and the file is still there until the user confirms.
        assertTrue(confirm.isShowing() && video.exists());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestPhone.await(() -> "清理完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(video.exists());
        assertFalse(doc.exists());
        for (File kept : new File[] {picture, audio, notCareful, otherApp}) {
            assertTrue(kept.getName(), kept.exists());
        }
        // The six rows less the two deleted leave four.
        assertEquals(4, count("SELECT count(*) FROM JunkFile"));
        // clean_size1 holds the video's and the document's 3000 + 1024 = 4024 bytes.
        assertEquals(4024, SharedPrefs.getLong("clean_size1"));
        TestPhone.await(() -> "(0B)".equals(text(activity, R.id.tv_size_detail)));
        assertFalse(activity.findViewById(R.id.bt_desc_bottom).isEnabled());

        // Later deletes go straight ahead.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(loading);
        item(activity, 1, 0, R.id.cb_detail_item).performClick();
        activity.findViewById(R.id.bt_desc_bottom).performClick();
        // No new dialog appears after the click, so the second delete skips the confirmation.
        assertEquals(loading, ShadowDialog.getLatestDialog());
        TestPhone.await(() -> !picture.exists() && count("SELECT count(*) FROM JunkFile") == 3);
        // Adding the picture's 2048 bytes gives 4024 + 2048 = 6072.
        assertEquals(6072, SharedPrefs.getLong("clean_size1"));
    }
}
