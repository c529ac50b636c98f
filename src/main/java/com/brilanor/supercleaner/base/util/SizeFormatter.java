package com.brilanor.supercleaner.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SizeFormatter {

    /**
     * Bytes as text in the largest fitting unit, e.g. 1536 gives "1.50KB".
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        do {
            value /= 1024;
            unit++;
        } while (value >= 1024 && unit < units.length - 1);
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    /**
     * Bytes as whole kilobytes, the unit of the statistics reports: 2,097,152 gives "2048".
     */
    public static String formatKilobytes(long size) {
        return String.valueOf(size / 1024);
    }

    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }
}
