/*
 * Checks the app list of AppManagerActivity in the appma package, whose tabs sort the installed
 * apps in different orders. setUp installs three packages with distinct sizes and update times and
 * opens the screen. shown advances time, reads the laid-out rows top down, checks that each name
 * fits left of its size, and keeps only the test's packages. The tests compare the tab orders and
 * follow an uninstall request whose row goes only once the package is deleted.
 */
package com.brilanor.supercleaner.module.appma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.TestPhone;
import com.brilanor.supercleaner.base.util.SharedPrefs;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // room for every row
public class AppManagerActivityTest {

    private AppManagerActivity activity;

    @Before
    public void setUp() throws Exception {
        // name, APK size, last update: each tab gives another order.
        install("com.test.a", 3000, 2000L);
        install("com.test.b", 1000, 3000L);
        install("com.test.c", 2000, 1000L);
        activity = Robolectric.buildActivity(AppManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppManagerActivity.class)).setup().get();
    }

    private static void install(String pkg, long bytes, long updated) throws Exception {
        // TestPhone.install returns the PackageInfo, and lastUpdateTime is set afterwards, so the
        // package is installed again to store that value.
        PackageInfo info = TestPhone.install(pkg, bytes);
        info.lastUpdateTime = updated;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The names the list shows, top down (the test's apps only). */
    private List<String> shown() {
        // Lets pending layout finish before the rows are read.
        TestPhone.advance(100);
        RecyclerView rv = activity.findViewById(R.id.rv_app);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView nameView = rv.getChildAt(i).findViewById(R.id.tv_name_app);
            View size = rv.getChildAt(i).findViewById(R.id.tv_size_app);
            String name = nameView.getText().toString();
            // The row hides its box: the name still has room, left of the size.
            assertTrue(name, nameView.getWidth() > 0 && nameView.getRight() <= size.getLeft());
            if (name.startsWith("com.test.")) {
                names.add(name);
            }
        }
        return names;
    }

    @Test
    public void listsUserAppsAndResortsOnEachTab() {
        TabLayout tabs = activity.findViewById(R.id.tab_app);
        tabs.getTabAt(1).select();
        // Tab 1 sorts by size, largest first: a 3000, c 2000, b 1000.
        assertEquals(List.of("com.test.a", "com.test.c", "com.test.b"), shown());
        tabs.getTabAt(2).select();
        // Tab 2 sorts by name.
        assertEquals(List.of("com.test.a", "com.test.b", "com.test.c"), shown());
        tabs.getTabAt(0).select();
        // Tab 0 sorts by last update, oldest first: c 1000, a 2000, b 3000.
        assertEquals(List.of("com.test.c", "com.test.a", "com.test.b"), shown());
    }

    @Test
    public void tapUninstallsAndDropsTheRowOnlyWhenTheAppIsGone() {
        activity.<TabLayout>findViewById(R.id.tab_app).getTabAt(2).select();
        shown();
        RecyclerView rv = activity.findViewById(R.id.rv_app);
        // Tapping the row starts an ACTION_DELETE request for its package.
        rv.findViewHolderForAdapterPosition(indexOf(rv, "com.test.b")).itemView.performClick();
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.test.b", delete.getDataString());

        // Kept while still installed.
        shadowOf(activity).receiveResult(delete, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("com.test.a", "com.test.b", "com.test.c"), shown());

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.test.b");
        // RESULT_CANCELED again: the row goes because the package is no longer installed, whatever
        // the result code says.
        shadowOf(activity).receiveResult(delete, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("com.test.a", "com.test.c"), shown());
        // clean_size2 gains the removed app's 1000 bytes.
        assertEquals(1000L, SharedPrefs.getLong("clean_size2"));
    }

    /**
     * Returns the adapter position of the laid-out row with that name, or -1 when no such row is
     * laid out.
     */
    private static int indexOf(RecyclerView rv, String name) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (((TextView) rv.getChildAt(i).findViewById(R.id.tv_name_app)).getText().toString().equals(name)) {
                return rv.getChildAdapterPosition(rv.getChildAt(i));
            }
        }
        return -1;
    }
}
