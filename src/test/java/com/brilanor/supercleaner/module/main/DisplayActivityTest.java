/*
 * Opens DisplayActivity with display_type 103, which shows the UX improvement header and a visible
 * switch. It checks that the switch shows the inverse of the is_ux_off preference. Tapping the
 * checked switch stores true, and a fresh page then opens with the switch off.
 */
package com.brilanor.supercleaner.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.TestPhone;
import com.brilanor.supercleaner.base.util.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DisplayActivityTest {

    /**
     * Builds and fully sets up the activity, so the switch state is read after it has loaded the
     * preference.
     */
    private static DisplayActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayActivity.class).putExtra("display_type", type);
        return Robolectric.buildActivity(DisplayActivity.class, intent).setup().get();
    }

    @Test
    public void uxPageKeepsItsSwitchInIsUxOff() {
        TestPhone.passLauncher();
        DisplayActivity activity = open(103);
        assertEquals(activity.getString(R.string.ux_improvement), ((TextView) activity.findViewById(R.id.tv_display_header)).getText().toString());
        CompoundButton uxSwitch = activity.findViewById(R.id.switch_display_title);
        assertEquals(View.VISIBLE, uxSwitch.getVisibility());
        assertTrue(uxSwitch.isChecked());

        uxSwitch.performClick();
        assertTrue(SharedPrefs.getBoolean("is_ux_off"));
        // A second activity is opened so the unchecked state is shown to come from the stored
        // preference, not from the tapped view.
        uxSwitch = open(103).findViewById(R.id.switch_display_title);
        assertFalse(uxSwitch.isChecked());
    }
}
