/*
 * Carries one app's record as stored in the AppInfo table, with getters and setters that the DAO
 * uses to bind and rebuild rows; the icon is held only in memory.
 */
package com.brilanor.supercleaner.data.appinfo;

import android.graphics.drawable.Drawable;

public class AppInfo {

    private String packageName;

    private String appName;

    private long time;

    private long size;

    private long fileSize;

    /**
     * Stored as INTEGER, 1 for true and 0 for false; any nonzero value reads back as true.
     */
    private boolean isSelected;

    /**
     * The table has no icon column, so objects loaded through the DAO have a null icon until one
     * is set.
     */
    private Drawable icon;

    public String getAppName() {
        return appName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
