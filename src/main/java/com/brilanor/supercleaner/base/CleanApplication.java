package com.brilanor.supercleaner.base;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

/**
 * The application object. It is kept as a process-wide instance so that helpers without a
 * Context of their own can reach resources, preferences and services.
 */
public class CleanApplication extends Application {

    private static CleanApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static CleanApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /**
     * True when the data partition is a space of its own beside the external storage, so that
     * room on each is counted and checked apart. When both lie on one partition the callers
     * fold the two needs into one.
     */
    public static boolean isHasEnoughSpace() {
        return Environment.getDataDirectory().getTotalSpace()
                != Environment.getExternalStorageDirectory().getTotalSpace();
    }
}
