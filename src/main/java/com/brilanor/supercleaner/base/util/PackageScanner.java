package com.brilanor.supercleaner.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brilanor.supercleaner.data.CleanDataBase;
import com.brilanor.supercleaner.data.appinfo.AppInfo;
import com.brilanor.supercleaner.data.appinfo.AppInfoDao;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Counts the installed packages and keeps the AppInfo table in step with the installed user apps,
 * which AppManagerActivity lists.
 */
public class PackageScanner {

    /**
     * Installed packages at the last scan. AppManagerActivity compares it with the current count to
     * tell whether an uninstall went through.
     */
    public static int packageCount;

    public static void scanPackages(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        packageCount = packages.size();

        // Room refuses queries on the main thread, so the table is written on a new thread.
        new Thread(() -> {
            AppInfoDao appInfoDao = CleanDataBase.getDatabase(context).getAppInfoDao();
            Set<String> installed = new HashSet<>();
            for (PackageInfo packageInfo : packages) {
                // System apps cannot be uninstalled, and the cleaner does not list itself.
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                        || packageInfo.packageName.equals(context.getPackageName())) {
                    continue;
                }
                AppInfo appInfo = appInfoDao.findByPackageName(packageInfo.packageName);
                boolean isNew = appInfo == null;
                if (isNew) {
                    appInfo = new AppInfo();
                    appInfo.setPackageName(packageInfo.packageName);
                }
                appInfo.setAppName(packageInfo.applicationInfo.loadLabel(packageManager).toString());
                appInfo.setTime(packageInfo.firstInstallTime);
                // The size is that of the installed APK.
                appInfo.setSize(new File(packageInfo.applicationInfo.sourceDir).length());
                if (isNew) {
                    appInfoDao.insert(appInfo);
                } else {
                    appInfoDao.update(appInfo);
                }
                installed.add(packageInfo.packageName);
            }
            // Rows of apps that are no longer installed leave the table.
            List<AppInfo> removed = new ArrayList<>();
            for (AppInfo appInfo : appInfoDao.getAll()) {
                if (!installed.contains(appInfo.getPackageName())) {
                    removed.add(appInfo);
                }
            }
            appInfoDao.deleteAll(removed);
        }).start();
    }
}
