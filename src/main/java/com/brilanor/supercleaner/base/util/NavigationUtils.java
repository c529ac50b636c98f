package com.brilanor.supercleaner.base.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class NavigationUtils {

    /**
     * Opens a system settings page by code. 2 is the usage access list, where the access that the
     * special scan needs is granted.
     */
    public static void navigate(Context context, int page) {
        if (page == 2) {
            context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        }
    }
}
