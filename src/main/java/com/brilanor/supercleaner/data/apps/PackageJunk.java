/*
 * Holds the junk files of one installed package as list item type 3. Its checked state and sizes
 * are read live from the files' own flags and sizes. setChecked pushes a value down to every file.
 * create builds an instance from a first file using the installed package's label and icon, and
 * returns null when that lookup fails, so callers must check the result.
 */
package com.brilanor.supercleaner.data.apps;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.brilanor.supercleaner.base.CleanApplication;
import com.brilanor.supercleaner.data.junk.JunkFile;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class PackageJunk implements MultiItemEntity, Checkable {
    /**
     * create replaces this list with a Vector before adding the first file.
     */
    public List<JunkFile> files = new CopyOnWriteArrayList<>();
    public boolean expanded;

    public String appName;
    public String packageName;
    public Drawable icon;

    public void addFile(JunkFile file) {
        files.add(file);
    }

    @Override
    public void setChecked(boolean checked) {
        for (JunkFile junkFile : files) {
            junkFile.setChecked(checked);
        }
    }

    @Override
    public boolean isChecked() {
        // An empty file list passes the loop and reports checked.
        for (JunkFile junkFile : files) {
            if (!junkFile.isChecked()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getItemType() {
        return 3;
    }

    /**
     * Summed on each call rather than cached, so it reflects files added later.
     */
    public long getTotalSize() {
        long temp = 0;
        for (JunkFile junkFile : files) {
            temp += junkFile.getFileSize();
        }
        return temp;
    }

    public long getCheckedSize() {
        long temp = 0;
        for (JunkFile junkFile : files) {
            if (junkFile.isChecked()) {
                temp += junkFile.getFileSize();
            }
        }
        return temp;
    }

    public static PackageJunk create(JunkFile junkFile) {
        PackageJunk packageJunk = new PackageJunk();
        try {
            PackageManager pm = CleanApplication.getInstance().getPackageManager();
            // Throws NameNotFoundException for a package that is not installed, which makes create
            // return null.
            PackageInfo packageInfo = pm.getPackageInfo(junkFile.getPackageName(), 0);
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            packageJunk.packageName = junkFile.getPackageName();
            packageJunk.appName = appInfo.loadLabel(pm).toString();
            packageJunk.icon = appInfo.loadIcon(pm);
            // The file is added only after the label and icon load, so a failed lookup never
            // yields a partly filled instance.
            packageJunk.files = new Vector<>();
            packageJunk.addFile(junkFile);
        } catch (Exception e) {
            e.printStackTrace();
            packageJunk = null;
        }
        return packageJunk;
    }
}
