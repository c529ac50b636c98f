/*
 * Builds VeryCleanActivity without extras and checks that its shared bottom button is visible with
 * the result page label, and that a tap finishes the activity.
 */
package com.brilanor.supercleaner.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.TestPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VeryCleanActivityTest {

    @Test
    public void opensWithItsBottomButtonThatClosesIt() {
        TestPhone.passLauncher();
        // The activity is built with no intent extras at all.
        VeryCleanActivity activity = Robolectric.buildActivity(VeryCleanActivity.class).setup().get();
        Button bottom = activity.findViewById(R.id.bt_bottom_base);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals("结果页", bottom.getText().toString());
        bottom.performClick();
        assertTrue(activity.isFinishing());
    }
}
