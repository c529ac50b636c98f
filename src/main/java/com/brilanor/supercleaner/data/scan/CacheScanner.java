/*
 * Finds removable app data on external storage and streams it as RxJava Flowables, each running on
 * the io scheduler with a buffering emitter. Installed packages are split into systemPackages and
 * userPackages, filled lazily together and cleared on every getInstance call. Rule paths come from
 * a SQLite database whose values are decrypted row by row through DataEncryption. When a rule
 * holds the eight-asterisk placeholder, WildcardPaths expands it first; WildcardPaths.scanPath
 * then walks each path and calls back with every matching JunkFile. scanUselessApks walks storage
 * for APKs before its database pass and records them in walkedApks so that the pass skips them.
 */
package com.brilanor.supercleaner.data.scan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.schedulers.Schedulers;

import com.brilanor.security.DataEncryption;
import com.brilanor.supercleaner.base.CleanApplication;
import com.brilanor.supercleaner.base.util.DatabaseManager;
import com.brilanor.supercleaner.data.apps.AppJunk;
import com.brilanor.supercleaner.data.junk.JunkFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CacheScanner implements CleanScanner {

    /**
     * System packages listed here are put in userPackages, not systemPackages.
     */
    private static ArrayList<String> whitelistPackages = new ArrayList<>();

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static CacheScanner instance;

    private PackageManager packageManager;

    /**
     * Filled by refreshPackages using isNonWhitelistedSystemApp. Null means not loaded yet, and
     * getInstance sets both back to null so the next access reloads them.
     */
    private List<String> systemPackages;
    private List<String> userPackages;

    /**
     * Set at the start of each scanUselessApks run; scanApkFiles stops once 10000 ms have passed
     * since this time.
     */
    private long scanStartTime;

    /** The APKs the walk has reported; the rule folders it also reaches are not reported twice. */
    private final Set<String> walkedApks = new HashSet<>();

    private CacheScanner(Context context) {
        packageManager = context.getPackageManager();
    }

    /**
     * For one package, each applist row with clean_type 1 gives one decrypted path. A path holding
     * the placeholder becomes one path per matching folder name instead. The stored columns are
     * encrypted, so the package name and clean type are encrypted before matching. On any
     * exception the trace is printed and the paths gathered so far are returned, which may leave
     * out the cache folder rule added at the end.
     */
    private List<String> queryCleanPaths(SQLiteDatabase database, String packageName) {
        List<String> paths = new ArrayList<>();
        try {
            Cursor cursor = database.query(
                    "applist",
                    new String[]{"package_name", "file_type", "file_path"},
                    "package_name=? and clean_type=?",
                    new String[]{DataEncryption.encrypt(packageName), DataEncryption.encrypt(String.valueOf(1))},
                    null, null, null);
            while (cursor.moveToNext()) {
                String path = DataEncryption.decrypt(cursor.getString(2));
                if (path.contains("********")) {
                    paths.addAll(WildcardPaths.expandPaths(path, packageName));
                } else {
                    paths.add(path);
                }
            }
            cursor.close();
            // scanPath reads ##.apk as every file under the cache folder, recursively, except .apk
            // files; for package p this is /Android/data/p/cache/##.apk.
            paths.add(cacheDirOf(packageName) + "/##.apk");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paths;
    }

    /**
     * Emits every .apk file in the folder and in its direct subfolders. Each one is pre-checked,
     * and "installed" is set when its package is installed.
     */
    private void scanApkFiles(File dir, int depth, FlowableEmitter<AppJunk> emitter) {
        File[] list = dir.listFiles();
        if (list != null) {
            // The root call passes 0, so root entries are seen at depth 1 and the entries of its
            // subfolders at depth 2, where the depth < 2 check stops further descent.
            depth += 1;
            for (File file : list) {
                // Every level checks the clock before each entry and returns, so once 10 s have
                // passed the whole walk unwinds without emitting more.
                if (System.currentTimeMillis() - scanStartTime > 10000) {
                    return;
                } else if (file.isDirectory() && depth < 2) {
                    scanApkFiles(file, depth, emitter);
                } else if (file.getName().endsWith(".apk")) {
                    JunkFile junkFile = new JunkFile(file);
                    // Recorded before emitting so that the later database pass in scanUselessApks
                    // skips this same path.
                    walkedApks.add(junkFile.getFilePath());
                    junkFile.setCareful(false);
                    junkFile.setChecked(true);
                    AppJunk appJunk = new AppJunk(junkFile, packageManager);
                    appJunk.installed = isInstalled(appJunk.packageName);
                    emitter.onNext(appJunk);
                }
            }
        }
    }

    /**
     * A package counts as system when either the system flag or the updated-system flag is set,
     * and then the whitelist can still send it to userPackages. Example: a flagged package on the
     * whitelist gives false, a flagged one not on it gives true, and an unflagged one always gives
     * false.
     */
    private boolean isNonWhitelistedSystemApp(ApplicationInfo info, String packageName) {
        if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            for (String str : whitelistPackages) {
                if (TextUtils.equals(str, packageName)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Installed means present in either list; both lists are loaded on demand if getInstance has
     * just cleared them.
     */
    private boolean isInstalled(String packageName) {
        return getSystemPackages().contains(packageName) || getUserPackages().contains(packageName);
    }

    /**
     * Relative path; scanPath and scanCacheDirs resolve it under the external storage root.
     */
    private String cacheDirOf(String packageName) {
        return "/Android/data/" + packageName + "/cache";
    }

    /**
     * Each call clears both package lists, so the next scan reads the installed packages again
     * rather than reusing those from an earlier call.
     */
    public static CacheScanner getInstance() {
        if (instance == null) {
            instance = new CacheScanner(CleanApplication.getInstance());
        }
        instance.systemPackages = null;
        instance.userPackages = null;
        return instance;
    }

    /**
     * Both getters lock the same instance, so concurrent scans do not run refreshPackages at once.
     * refreshPackages fills both lists, so loading either one loads the other too.
     */
    private synchronized List<String> getUserPackages() {
        if (userPackages == null) {
            refreshPackages();
        }
        return userPackages;
    }

    private synchronized List<String> getSystemPackages() {
        if (systemPackages == null) {
            refreshPackages();
        }
        return systemPackages;
    }

    /**
     * Both lists are replaced before filling; each package from getInstalledPackages(0) then goes
     * into exactly one of them.
     */
    private void refreshPackages() {
        systemPackages = new ArrayList<>();
        userPackages = new ArrayList<>();
        for (PackageInfo pi : packageManager.getInstalledPackages(0)) {
            if (isNonWhitelistedSystemApp(pi.applicationInfo, pi.packageName)) {
                systemPackages.add(pi.packageName);
            } else {
                userPackages.add(pi.packageName);
            }
        }
    }

    /**
     * Emits APK candidates in two passes: first the storage walk, then the files matched by
     * useless_apk rules, leaving out empty files and any path the walk already reported.
     */
    public Flowable<AppJunk> scanUselessApks() {
        return Flowable.<AppJunk>create(emitter -> {
            // Reset on every subscription, so the time limit and the set of reported APKs start
            // fresh for each scan.
            scanStartTime = System.currentTimeMillis();
            walkedApks.clear();
            // The APK walk from the storage root runs first, and the database rules are applied
            // after it.
            scanApkFiles(Environment.getExternalStorageDirectory(), 0, emitter);
            SQLiteDatabase database = DatabaseManager.getDatabase();
            // Without a rule database, only the results of the walk are emitted.
            if (database == null) {
                emitter.onComplete();
                return;
            }
            Cursor cursor = database.rawQuery("SELECT file_path FROM useless_apk", null);
            // Cancellation is checked once per rule row, so a row that is already being scanned
            // finishes first.
            while (cursor.moveToNext() && !emitter.isCancelled()) {
                String filePath = DataEncryption.decrypt(cursor.getString(0));
                if (filePath.contains("********")) {
                    // getStartDir makes expandPaths fill the placeholder from entry names in the
                    // storage root that start with the text before it.
                    List<String> list = WildcardPaths.expandPaths(filePath, "getStartDir");
                    if (list != null && list.size() > 0) {
                        for (String path : list) {
                            WildcardPaths.scanPath(path, junkFile -> {
                                if (junkFile.getFileSize() > 0 && !walkedApks.contains(junkFile.getFilePath())) {
                                    AppJunk appJunk = new AppJunk(junkFile, packageManager);
                                    appJunk.installed = isInstalled(appJunk.packageName);
                                    emitter.onNext(appJunk);
                                }
                            });
                        }
                    }
                } else {
                    WildcardPaths.scanPath(filePath, junkFile -> {
                        if (junkFile.getFileSize() > 0 && !walkedApks.contains(junkFile.getFilePath())) {
                            AppJunk appJunk = new AppJunk(junkFile, packageManager);
                            appJunk.installed = isInstalled(appJunk.packageName);
                            emitter.onNext(appJunk);
                        }
                    });
                }
            }
            cursor.close();
            // Closed at the end of this scan; the other scan methods each call getDatabase
            // themselves.
            database.close();
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * Scans the rule paths of each package in userPackages and tags every file of non-zero size
     * with its package name.
     */
    public Flowable<JunkFile> scanPackageJunk() {
        return Flowable.<JunkFile>create(emitter -> {
            SQLiteDatabase database = DatabaseManager.getDatabase();
            if (database == null) {
                emitter.onComplete();
                return;
            }
            List<String> list = getUserPackages();
            // remove returns true only when the package was present. The list is the userPackages
            // field itself, so this moves that one package to its end and it is scanned last.
            if (list.remove("com.tencent.mm")) {
                list.add("com.tencent.mm");
            }
            for (String packageName : list) {
                List<String> paths = queryCleanPaths(database, packageName);
                for (String path : paths) {
                    // Cancellation ends the path loop of the current package; the outer loop still
                    // walks the remaining packages but queries their paths without scanning them.
                    if (emitter.isCancelled()) {
                        break;
                    } else {
                        WildcardPaths.scanPath(path, junkFile -> {
                            if (junkFile.getFileSize() > 0) {
                                // Each file is tagged with the package whose rules found it.
                                junkFile.setPackageName(packageName);
                                emitter.onNext(junkFile);
                            }
                        });
                    }
                }
            }
            database.close();
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * Emits one type-3 entry for each package in systemPackages whose cache directory has data.
     * That whole directory is a single JunkFile.
     */
    public Flowable<AppJunk> scanCacheDirs() {
        return Flowable.<AppJunk>create(emitter -> {
            for (String packageName : getSystemPackages()) {
                if (emitter.isCancelled()) {
                    break;
                } else {
                    // Resolves /Android/data/<package>/cache under the storage root.
                    File file = new File(Environment.getExternalStorageDirectory(), cacheDirOf(packageName));
                    if (file.exists()) {
                        JunkFile junkFile = new JunkFile(file);
                        if (junkFile.getFileSize() > 0) {
                            AppJunk appJunk = new AppJunk(packageName, packageManager);
                            appJunk.type = 3;
                            appJunk.size = junkFile.getFileSize();
                            appJunk.junkFiles.add(junkFile);
                            emitter.onNext(appJunk);
                        }
                    }
                }
            }
            // Runs once after the package loop and is reported under the package name android, in
            // the same type-3 form.
            File file = new File(Environment.getExternalStorageDirectory(), "DCIM/.thumbnails");
            if (file.exists()) {
                JunkFile junkFile = new JunkFile(file);
                if (junkFile.getFileSize() > 0) {
                    AppJunk appJunk = new AppJunk("android", packageManager);
                    appJunk.type = 3;
                    appJunk.size = junkFile.getFileSize();
                    appJunk.junkFiles.add(junkFile);
                    emitter.onNext(appJunk);
                }
            }
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * Emits one type-2 entry for each uninstall_list row whose package is not installed and whose
     * decrypted path exists under storage. The app name comes from the row, not from the package
     * manager: name_zh when the default locale's language is zh, otherwise name_en.
     */
    public Flowable<AppJunk> scanUninstallLeftovers() {
        return Flowable.<AppJunk>create(emitter -> {
            SQLiteDatabase database = DatabaseManager.getDatabase();
            if (database == null) {
                emitter.onComplete();
                return;
            }
            Cursor cursor = database.rawQuery("SELECT package_name,file_path,name_zh,name_en FROM uninstall_list", null);
            String language = Locale.getDefault().getLanguage();
            while (cursor.moveToNext() && !emitter.isCancelled()) {
                String packageName = DataEncryption.decrypt(cursor.getString(0));
                if (!isInstalled(packageName)) {
                    String path = DataEncryption.decrypt(cursor.getString(1));
                    File file = new File(Environment.getExternalStorageDirectory(), path);
                    if (file.exists()) {
                        String nameZh = DataEncryption.decrypt(cursor.getString(2));
                        String nameEn = DataEncryption.decrypt(cursor.getString(3));
                        JunkFile junkFile = new JunkFile(file);
                        AppJunk appJunk = new AppJunk(packageName, packageManager);
                        appJunk.type = 2;
                        // Unlike the other scans, there is no zero-size check, so an existing but
                        // empty leftover is still emitted.
                        appJunk.size = junkFile.getFileSize();
                        appJunk.junkFiles.add(junkFile);
                        appJunk.appName = "zh".equals(language) ? nameZh : nameEn;
                        emitter.onNext(appJunk);
                    }
                }
            }
            cursor.close();
            database.close();
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io());
    }

    static {
        // userPackages get per-package rule scans in scanPackageJunk, while systemPackages get
        // only the cache folder check in scanCacheDirs, so listing a package here changes which
        // scan covers it.
        whitelistPackages.add("com.sec.android.app.sbrowser");//浏览器
        whitelistPackages.add("com.sec.android.app.shealth");//运动健康
        whitelistPackages.add("com.samsung.android.video");//视频
        whitelistPackages.add("com.android.providers.media");//MediaProvider
        whitelistPackages.add("com.huawei.appmarket");//应用商店
        whitelistPackages.add("com.huawei.android.thememanager");//主题
        whitelistPackages.add("com.android.soundrecorder");//录音机
        whitelistPackages.add("com.android.gallery3d");//图库
        whitelistPackages.add("com.android.mediacenter");//音乐
        whitelistPackages.add("com.miui.video");//视频
        whitelistPackages.add("com.miui.player");//音乐
        whitelistPackages.add("com.xiaomi.market");//应用商店
        whitelistPackages.add("com.xiaomi.gamecenter");//游戏中心
        whitelistPackages.add("com.android.thememanager");//主题
        whitelistPackages.add("com.vivo.browser");//浏览器
        whitelistPackages.add("com.android.bbksoundrecorder");//录音机
        whitelistPackages.add("com.vivo.Tips");//小技巧
        whitelistPackages.add("com.chaozh.iReader");//阅读
        whitelistPackages.add("com.android.bbkmusic");//音乐
        whitelistPackages.add("com.bbk.appstore");//应用商店
        whitelistPackages.add("com.vivo.game");//游戏中心
        whitelistPackages.add("com.bbk.theme");//皮肤
        whitelistPackages.add("com.oppo.usercenter");//个人中心
        whitelistPackages.add("com.coloros.soundrecorder");//录音机
        whitelistPackages.add("com.oppo.music");//音乐
        whitelistPackages.add("com.oppo.market");//应用商店
        whitelistPackages.add("com.nearme.gamecenter");//游戏中心
        whitelistPackages.add("com.oppo.reader");//阅读
        whitelistPackages.add("com.nearme.themespace");//主题
    }

}
