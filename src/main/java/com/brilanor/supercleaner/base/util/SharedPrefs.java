/*
 * Typed reads and writes on one private preferences file named clean_prefs, reached through the
 * application instance.
 */
package com.brilanor.supercleaner.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilanor.supercleaner.base.CleanApplication;

/**
 * The app's key-value settings. A key that was never written reads as 0 or false.
 */
public class SharedPrefs {

    private static final String NAME = "clean_prefs";

    /**
     * The file is looked up again on every call, so CleanApplication.getInstance() must already be
     * set before any read or write.
     */
    private static SharedPreferences prefs() {
        return CleanApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public static void putLong(String key, long value) {
        // apply() writes to disk in the background. The new value can be read back from memory at
        // once.
        prefs().edit().putLong(key, value).apply();
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
