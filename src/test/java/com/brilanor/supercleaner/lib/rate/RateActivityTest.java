/*
 * Drives RateActivity's feedback screen. A click on next with an empty box writes nothing and
 * leaves the button shown. Once text is typed, the counter follows it, and the next click writes
 * the text and a newline to feedback.txt in the app's files folder, hides the button and shows the
 * tip.
 */
package com.brilanor.supercleaner.lib.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.TestPhone;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateActivityTest {

    @Test
    public void sendsNonEmptyFeedbackOnce() throws Exception {
        TestPhone.passLauncher();
        RateActivity activity = Robolectric.buildActivity(RateActivity.class).setup().get();
        File sent = new File(activity.getFilesDir(), "feedback.txt");
        View next = activity.findViewById(R.id.tv_next);

        next.performClick();
        assertFalse(sent.exists());
        assertEquals(View.VISIBLE, next.getVisibility());

        ((EditText) activity.findViewById(R.id.et_rate)).setText("清理太慢");
        // The counter reads 4 for the four characters typed.
        assertEquals("4", ((TextView) activity.findViewById(R.id.tv_number)).getText().toString());
        next.performClick();
        assertEquals("清理太慢\n", new String(Files.readAllBytes(sent.toPath()), StandardCharsets.UTF_8));
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_tip).getVisibility());
    }
}
