/*
 * Drives DetailActivity on a ScanResult filled in setUp: position 0 holds a PackageJunk of two
 * files and position 1 a JunkGroup with one APK. Each test opens one position through the intent
 * extra. It then taps row check boxes, the select-all box and rows, and reads the size header, the
 * bottom button and the next started intent. The checks made on screen are written into that
 * shared ScanResult, so setUp clears it and adds the two items in this order before every test.
 */
package com.brilanor.supercleaner.module.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.TestPhone;
import com.brilanor.supercleaner.data.ScanResult;
import com.brilanor.supercleaner.data.apps.AppJunk;
import com.brilanor.supercleaner.data.apps.JunkGroup;
import com.brilanor.supercleaner.data.apps.PackageJunk;
import com.brilanor.supercleaner.data.junk.JunkFile;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Junk detail: a package's files or a group's apps as Home hands them over by list position.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    /**
     * Used to build intents, read the shadow's started activities and reach the package manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open and read by row and text, so each test calls open first.
     */
    private DetailActivity detail;

    @Before
    public void setUp() throws Exception {
        TestPhone.passLauncher();
        // FileProvider keeps the external storage folder of the first test.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        TestPhone.install("com.tencent.mm", 1024);
        // a.jpg goes in first and b.txt second, and the rows keep that order: row 0 opens
        // wx/a.jpg, and unchecking row 1 leaves a.jpg's 1000 bytes.
        PackageJunk files = PackageJunk.create(found("wx/a.jpg", 1000));
        files.addFile(found("wx/b.txt", 3000));
        JunkGroup apks = new JunkGroup("无用安装包", null);
        apks.apps.add(new AppJunk(found("dl/old.apk", 2048), app.getPackageManager()));
        // The singleton outlives a test, so it is emptied first; the add order then makes position
        // 0 the package files and position 1 the APK group.
        ScanResult.getInstance().clearAll();
        ScanResult.getInstance().junkItems.add(files);
        ScanResult.getInstance().junkItems.add(apks);
    }

    /**
     * Makes a sparse file of exactly the given length with setLength, so sizes are exact without
     * writing data. The junk is marked checked, so every screen opens with all rows counted.
     */
    private static JunkFile found(String path, long bytes) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(bytes);
        }
        JunkFile junk = new JunkFile(file);
        junk.setPackageName("com.tencent.mm");
        junk.setChecked(true);
        return junk;
    }

    /**
     * The position extra indexes ScanResult.junkItems, matching the order setUp adds them in.
     */
    private void open(int position) {
        // As DetailActivity.start builds it from Home's row tap.
        Intent intent = new Intent(app, DetailActivity.class).putExtra("position", position);
        detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    /**
     * The clock is advanced first so the list has laid out its rows; otherwise the view holder
     * lookup finds nothing for that position.
     */
    private View row(int position) {
        TestPhone.advance(20);
        RecyclerView list = detail.findViewById(R.id.rv_detail);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void fileChecksChangeTotalAndSelectAll() {
        open(0);
        CheckBox all = detail.findViewById(R.id.cb_all_detail);
        assertEquals("com.tencent.mm", text(R.id.tv_title_detail));
        // (1000 + 3000) / 1024 = 3.906, shown as 3.91KB.
        assertEquals("(3.91KB)", text(R.id.tv_size_detail));
        assertTrue(all.isChecked());

        row(1).findViewById(R.id.cb_detail_item).performClick();
        // Unchecking row 1 drops b.txt's 3000 bytes, and the remaining 1000 is under 1024, so it
        // is shown in bytes.
        assertEquals("(1000B)", text(R.id.tv_size_detail));
        assertEquals("确定（1000B）", text(R.id.bt_desc_bottom));
        // One unchecked row is enough to clear the select-all box.
        assertFalse(all.isChecked());

        all.performClick();
        assertEquals("(3.91KB)", text(R.id.tv_size_detail));
        assertTrue(((CheckBox) row(1).findViewById(R.id.cb_detail_item)).isChecked());
        all.performClick();
        assertEquals("(0B)", text(R.id.tv_size_detail));
        // The select-all uncheck reaches the model object in ScanResult, not only the views.
        assertFalse(((PackageJunk) ScanResult.getInstance().junkItems.get(0)).files.get(0).isChecked());

        // A tap opens the file through the FileProvider.
        row(0).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The provider path maps the external storage root to the "external" segment, followed by
        // the file's relative path.
        assertEquals("content://com.brilanor.supercleaner.fileProvider/external/wx/a.jpg", view.getData().toString());
    }

    @Test
    public void apkRowChecksAndInstalls() {
        open(1);
        // The single 2048-byte APK: 2048 / 1024 = 2.00KB.
        assertEquals("(2.00KB)", text(R.id.tv_size_detail));
        assertEquals("未安装", ((TextView) row(0).findViewById(R.id.tv_description_detail_item)).getText().toString());
        row(0).findViewById(R.id.cb_detail_item).performClick();
        assertEquals("(0B)", text(R.id.tv_size_detail));
        // With the only row unchecked, the select-all box goes off too.
        assertFalse(((CheckBox) detail.findViewById(R.id.cb_all_detail)).isChecked());

        row(0).performClick();
        Intent install = shadowOf(app).getNextStartedActivity();
        // An APK row opens an install intent with the package archive MIME type instead of a plain
        // view intent.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.brilanor.supercleaner.fileProvider/external/dl/old.apk", install.getData().toString());
    }
}
