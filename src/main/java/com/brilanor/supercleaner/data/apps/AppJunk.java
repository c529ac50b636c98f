/*
 * Collects the junk files that belong to one app, together with their summed size and a checked
 * flag. A clean either deletes every file or, when type is -1, kills the package's background
 * processes. One constructor reads the label and icon from a package archive at the first file's
 * path. The other reads them from an installed package name. Both fall back to a default icon when
 * the lookup throws, and addFile and addFiles keep size growing as files are added.
 */
package com.brilanor.supercleaner.data.apps;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.base.CleanApplication;
import com.brilanor.supercleaner.data.junk.JunkFile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppJunk {
    /**
     * A copy-on-write list lets clean iterate over a snapshot while other threads add files,
     * without a ConcurrentModificationException.
     */
    public List<JunkFile> junkFiles = new CopyOnWriteArrayList<>();
    public boolean checked;
    public boolean installed;

    /**
     * The archive constructor sets 1, the package-name constructor leaves 0, and only -1 makes
     * clean kill processes instead of deleting files.
     */
    public int type;
    public String appName;
    public String packageName;
    public Drawable icon;
    /**
     * Running sum of getFileSize for each added file; nothing here ever lowers it, including
     * clean.
     */
    public long size;


    public AppJunk(JunkFile junkFile, PackageManager pm) {
        // Added before parsing, so the file and its size count even when the archive lookup below
        // fails.
        addFile(junkFile);
        type = 1;
        checked = true;
        try {
            // getPackageArchiveInfo returns null for a file it cannot parse; the resulting
            // NullPointerException lands in the fallback below.
            PackageInfo packageInfo = pm.getPackageArchiveInfo(junkFile.getFilePath(), 0);
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // The archive is not installed, so loadLabel and loadIcon must be pointed at the file
            // itself to read its resources.
            appInfo.sourceDir = junkFile.getFilePath();
            appInfo.publicSourceDir = junkFile.getFilePath();
            packageName = appInfo.packageName;
            appName = appInfo.loadLabel(pm).toString();
            icon = appInfo.loadIcon(pm);

        } catch (Exception e) {
            appName = junkFile.getFileName();
            icon = CleanApplication.getInstance().getResources().getDrawable(R.mipmap.icon_app_default);
            // Using the path as the key keeps each unparseable file distinct when
            // JunkGroup.mergeApp matches entries by packageName.
            packageName = junkFile.getFilePath();
        }

    }

    /**
     * Starts with no files and size 0, and files are added afterwards; packageName keeps the
     * passed value even if the lookup fails.
     */
    public AppJunk(String packageName, PackageManager pm) {
        this.packageName = packageName;
        checked = true;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            appName = appInfo.loadLabel(pm).toString();
            icon = appInfo.loadIcon(pm);
        } catch (Exception e) {
            appName = CleanApplication.getInstance().getString(R.string.unknow_app);
            icon = CleanApplication.getInstance().getResources().getDrawable(R.mipmap.icon_app_default);
        }
    }

    public void clean() {
        if (type == -1) {// kill the app's background processes instead of deleting files
            ((ActivityManager) CleanApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses(packageName);
        } else {
            // Each entry stays in the list after deletion, and size is unchanged.
            for (JunkFile junkFile : junkFiles) {
                junkFile.delete();
            }
        }
    }

    public void addFile(JunkFile file) {
        junkFiles.add(file);
        size += file.getFileSize();
    }

    /**
     * Same bookkeeping as addFile for each element; a file list that reuses an entry adds its size
     * again.
     */
    public void addFiles(List<JunkFile> files) {
        for (JunkFile file : files) {
            junkFiles.add(file);
            size += file.getFileSize();
        }
    }
}
