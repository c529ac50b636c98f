package com.brilanor.supercleaner.base.util;

public class FileUtil {

    /**
     * Adds the size of an uninstalled app to "clean_size2", the total reported on the next launch.
     */
    public static void addCleanedSize(long size) {
        SharedPrefs.putLong("clean_size2", SharedPrefs.getLong("clean_size2") + size);
    }
}
