package com.brilanor.supercleaner.base.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class NavigationUtils {

    /**
     * Opens a system settings page by code. Nothing in the app says what page 2 is; its one caller
     * is the share screen's special-access row, so 2 is read as no more than the page where that
     * access (usage access) is granted, and no other code is known.
     */
    public static void navigate(Context context, int page) {
        if (page == 2) {
            context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        }
    }
}
