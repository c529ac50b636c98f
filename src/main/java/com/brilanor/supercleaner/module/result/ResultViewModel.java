package com.brilanor.supercleaner.module.result;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.brilanor.supercleaner.base.CleanApplication;
import com.brilanor.supercleaner.data.CleanDataBase;
import com.brilanor.supercleaner.data.appinfo.AppInfo;

import java.util.List;

public class ResultViewModel extends ViewModel {


    /**
     * The delete runs on a new thread, so the caller never waits. There is no completion callback.
     */
    public void deleteRecord(AppInfo appInfo) {
        new Thread(() -> CleanDataBase.getDatabase(CleanApplication.getInstance()).getAppInfoDao().delete(appInfo)).start();
    }

    /**
     * Returns the DAO's LiveData as is.
     */
    public LiveData<List<AppInfo>> getRecords() {
        return CleanDataBase.getDatabase(CleanApplication.getInstance()).getAppInfoDao().getAllLive();
    }
}
