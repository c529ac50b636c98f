/*
 * A plain holder for one app's label, icon, package name, sizes and update time, filled through
 * setters and read by AppListAdapter. It is a different class from
 * com.brilanor.supercleaner.data.appinfo.AppInfo, which PackageScanner stores, and this one also
 * carries the loaded icon for display.
 */
package com.brilanor.supercleaner.module.appma;

import android.graphics.drawable.Drawable;

/**
 * One installed user app as listed by AppManagerActivity. Sizes are in bytes; updateTime is the
 * package's last update time in milliseconds.
 */
public class AppInfo {

    private String name;

    /**
     * The drawable that AppListAdapter puts in the row's image view.
     */
    private Drawable icon;

    private String packageName;

    private long codeSize;

    /**
     * Shown as yyyy-MM-dd by SizeFormatter.formatDate.
     */
    private long updateTime;

    /**
     * Shown in the largest fitting unit, so 1536 appears as 1.50KB.
     */
    private long size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setCodeSize(long codeSize) {
        this.codeSize = codeSize;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
