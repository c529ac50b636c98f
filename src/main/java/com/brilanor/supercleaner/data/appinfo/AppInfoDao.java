/*
 * Declares the reads and writes on the AppInfo table, including a LiveData feed that updates when
 * the table changes.
 */
package com.brilanor.supercleaner.data.appinfo;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface AppInfoDao {

    LiveData<List<AppInfo>> getAllLive();

    AppInfo findByPackageName(String packageName);

    void insert(AppInfo appInfo);

    void deleteAll(List<AppInfo> appInfoList);

    void update(AppInfo appInfo);

    void delete(AppInfo appInfo);

    List<AppInfo> getAll();

}
