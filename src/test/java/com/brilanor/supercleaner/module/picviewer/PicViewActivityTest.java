/*
 * Checks the picture viewer under Robolectric. The first test gets the launch intent by calling
 * PicViewActivity.start on a plain host activity and capturing what it started, then checks the
 * pager's starting page and the "n/total" index label as the page changes. The second test clears
 * the static picture list to null and expects the viewer to finish right away, both with and
 * without a "position" extra.
 */
package com.brilanor.supercleaner.module.picviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.data.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PicViewActivityTest {

    @Test
    public void opensAtPositionAndCountsPages() {
        List<MediaItem> pictures = new ArrayList<>();
        // Four items that carry only a path, so the expected page total is 4.
        for (int i = 0; i < 4; i++) {
            MediaItem item = new MediaItem();
            item.path = "/sdcard/DCIM/" + i + ".jpg";
            pictures.add(item);
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PicViewActivity.start(caller, 2, pictures);
        // Robolectric records a started activity instead of launching it, so the intent built by
        // start() is read from the caller's shadow and handed to buildActivity.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        PicViewActivity activity = Robolectric.buildActivity(PicViewActivity.class, intent).setup().get();

        ViewPager pager = activity.findViewById(R.id.vp_pic_view);
        TextView index = activity.findViewById(R.id.index_pic_view);
        // The position is zero-based and the label is one-based: position 2 shows as 2 + 1 = "3",
        // giving "3/4".
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3/4", index.getText().toString());
        pager.setCurrentItem(0);
        assertEquals("1/4", index.getText().toString());
        pager.setCurrentItem(3);
        assertEquals("4/4", index.getText().toString());
    }

    @Test
    public void closesWithoutPositionOrPictures() {
        // As `am start` in a fresh process: no pictures were handed over.
        ReflectionHelpers.setStaticField(PicViewActivity.class, "pictures", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicViewActivity.class);
        // setup() runs the lifecycle through resume, and isFinishing() reports whether finish()
        // was called along the way.
        assertTrue(Robolectric.buildActivity(PicViewActivity.class, intent).setup().get().isFinishing());
        // As a new process restoring the page: the position is there, the pictures are not.
        intent.putExtra("position", 1);
        // The same intent now carries position 1, while the pictures are still null from the
        // reflection step above.
        assertTrue(Robolectric.buildActivity(PicViewActivity.class, intent).setup().get().isFinishing());
    }
}
