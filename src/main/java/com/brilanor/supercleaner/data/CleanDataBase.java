/*
 * Provides one process-wide Room database stored in clean.db, which exposes DAOs for app info,
 * pictures and junk files. Callers obtain it through getDatabase and reach the tables only through
 * those DAOs.
 */
package com.brilanor.supercleaner.data;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.brilanor.supercleaner.data.appinfo.AppInfoDao;
import com.brilanor.supercleaner.data.junk.JunkFileDao;
import com.brilanor.supercleaner.data.picture.PictureDao;

public abstract class CleanDataBase extends RoomDatabase {

    public abstract AppInfoDao getAppInfoDao();

    public abstract PictureDao getPictureDao();

    public abstract JunkFileDao getJunkFileDao();

    private static CleanDataBase instance;

    private static final Object lock = new Object();

    public static CleanDataBase getDatabase(Context context) {
        synchronized (lock) {
            if (instance == null) {
                // The application context keeps the singleton from holding a short-lived Activity
                // context.
                instance = Room.databaseBuilder(context.getApplicationContext(), CleanDataBase.class, "clean.db").build();
            }
            return instance;
        }
    }

}
