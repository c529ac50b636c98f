package com.brilanor.supercleaner.base.util;

import android.os.Environment;

import com.brilanor.supercleaner.base.CleanApplication;

public class StorageUtil {

    /**
     * The phone's storage size as text: the data partition, plus the external storage when that
     * is a partition of its own.
     */
    public static String getTotalSize() {
        long total = Environment.getDataDirectory().getTotalSpace();
        if (CleanApplication.isHasEnoughSpace()) {
            total += Environment.getExternalStorageDirectory().getTotalSpace();
        }
        return SizeFormatter.formatSize(total);
    }
}
