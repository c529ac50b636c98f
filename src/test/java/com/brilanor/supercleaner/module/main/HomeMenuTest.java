/*
 * Starts HomeActivity and works its popup menu as a user does: menuItem taps the menu icon, takes
 * the latest popup window and finds an item in it. openedPageHeader taps an item, builds the
 * DisplayActivity from the intent Home started and reads its header. The test covers the version
 * label, two pages and the rate item, which adds a dialog fragment by tag.
 */
package com.brilanor.supercleaner.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.TestPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HomeActivity's menu, used as the user does: open it, tap an item, land on its page. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    /**
     * Set inside the test before menuItem and openedPageHeader use it.
     */
    private HomeActivity home;

    /**
     * Every call taps the menu icon again, so a menu left open by an earlier call has to be closed
     * first, as the test does after the version check.
     */
    private View menuItem(int id) {
        home.findViewById(R.id.iv_menu).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu.getContentView().findViewById(id);
    }

    /**
     * The page is built from the exact intent Home started, so this checks that each item is
     * routed to the right page.
     */
    private String openedPageHeader(int itemId) {
        menuItem(itemId).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        DisplayActivity page = Robolectric.buildActivity(DisplayActivity.class, intent).setup().get();
        return ((TextView) page.findViewById(R.id.tv_display_header)).getText().toString();
    }

    @Test
    public void menuItemsReachTheirPages() {
        TestPhone.passLauncher();
        // A size of -1 puts no space demand on Home, as the launcher passes by default.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("size", -1L);
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();

        assertEquals("V1.1.15", ((TextView) menuItem(R.id.menu_version)).getText().toString());
        home.findViewById(R.id.iv_menu).performClick(); // a second tap closes it
        assertEquals(home.getString(R.string.ux_improvement), openedPageHeader(R.id.menu_ux_improvement));
        assertEquals(home.getString(R.string.terms_and_privacy_policy), openedPageHeader(R.id.menu_terms_and_privacy_policy));

        menuItem(R.id.menu_rate).performClick();
        // The fragment is added only when the main looper runs its queued work, so the looper is
        // idled before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("RateDialogFragment"));
    }
}
