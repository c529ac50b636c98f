/*
 * Colours an activity's status bar, either with any colour given or with the app's primary colour.
 */
package com.brilanor.supercleaner.base.util;

import android.app.Activity;
import android.view.WindowManager;

import com.brilanor.supercleaner.R;

public class StatusBarUtil {

    public static void setStatusBarColor(Activity activity, int color) {
        // This window flag must be set for setStatusBarColor to take effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * The app's own status bar: its primary colour.
     */
    public static void setStatusBar(Activity activity) {
        setStatusBarColor(activity, activity.getResources().getColor(R.color.colorPrimary));
    }
}
