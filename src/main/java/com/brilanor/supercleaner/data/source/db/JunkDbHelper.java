/*
 * Keeps a copy of the bundled clean.db asset under the app's external files folder and opens a
 * database through the SQLCipher library. openDatabase asks needsCopy whether the local file is
 * missing or differs in length from the asset. If so, it copies the asset over, then returns what
 * the native getDatabase gives.
 */
package com.brilanor.supercleaner.data.source.db;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.brilanor.supercleaner.base.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import net.sqlcipher.database.SQLiteDatabase;

public class JunkDbHelper {
    private final Context context;
    private File dbFile;
    private static String TAG = "JunkDbHelper";

    static {
        // Both libraries load when the class initializes, before getDatabase can be called.
        System.loadLibrary("sqlcipher");
        System.loadLibrary("security");
    }

    public JunkDbHelper(Context context) {
        this.context = context;
        // Built by hand from the external storage root, giving
        // /Android/data/<package>/files/clean.db there.
        dbFile = new File(Environment.getExternalStorageDirectory().getPath()
                + "/Android/data/" + context.getPackageName() + "/files/" + "clean.db");
    }

    private void copyAssetDb(Context context) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open("clean.db");
            File dbDir = dbFile.getParentFile();
            if (!dbDir.exists()) {
                dbDir.mkdirs();
            }
            fos = new FileOutputStream(dbFile);
            int len;
            byte[] buffer = new byte[10 * 1024];
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
        } catch (Exception e) {
            // Errors are only logged, so openDatabase still goes on to call getDatabase.
            Log.e(TAG, "copy db error:", e);
        } finally {
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(fos);
        }
    }

    private boolean needsCopy() {
        boolean needsCopy = true;
        if (dbFile.exists()) {
            try {
                InputStream asset = context.getResources().getAssets().open("clean.db");
                long assetLength = asset.available();
                IoUtils.closeQuietly(asset);
                long localLength = dbFile.length();
                // Only lengths are compared: an asset and a local file of equal size count as the
                // same, whatever their content.
                needsCopy = assetLength != localLength;
            } catch (Exception e) {
                // the asset could not be read, so the copy is still made
            }
        }
        return needsCopy;
    }

    public static native SQLiteDatabase getDatabase();

    public SQLiteDatabase openDatabase() {
        try {
            if (needsCopy()) {
                copyAssetDb(context);
            }
            return getDatabase();
        } catch (Exception e) {
            copyAssetDb(context);
            return getDatabase();
        }
    }
}
