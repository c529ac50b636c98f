package com.brilanor.supercleaner.base.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.brilanor.supercleaner.base.CleanApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * The scan rule database that ships as assets/clean.db, and the intents that open, show or install
 * the files a scan found.
 */
public class DatabaseManager {

    private static final String DB_NAME = "clean.db";

    /**
     * Copies the asset into the app's files the first time and opens the copy read-only. Each call
     * gives its own handle, which the caller closes. Null when it cannot be copied or opened.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        Context context = CleanApplication.getContext();
        File file = new File(context.getFilesDir(), DB_NAME);
        try {
            if (!file.exists()) {
                // Written under another name first, so a broken copy is never opened.
                File temp = new File(context.getFilesDir(), DB_NAME + ".tmp");
                try (InputStream in = context.getAssets().open(DB_NAME);
                     OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                }
                if (!temp.renameTo(file)) {
                    return null;
                }
            }
            return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens the file in an app that can view its type.
     */
    public static void openFile(String path, Context context) {
        File file = new File(path);
        startView(context, file, getMimeType(file));
    }

    /**
     * Shows the folder that holds the given path in a file manager.
     */
    public static void openFolder(Context context, String path) {
        startView(context, new File(path).getParentFile(), "resource/folder");
    }

    /**
     * Hands the APK to the package installer through the app's FileProvider.
     */
    public static void installApk(Context context, String path) {
        startView(context, new File(path), "application/vnd.android.package-archive");
    }

    /**
     * The MIME type for the file's extension, or the match-all type when the extension is unknown.
     */
    public static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = null;
        if (dot >= 0) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
        }
        return type == null ? "*/*" : type;
    }

    private static void startView(Context context, File file, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = context.getPackageName() + ".fileProvider";
            uri = FileProvider.getUriForFile(context, authority, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, type);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
