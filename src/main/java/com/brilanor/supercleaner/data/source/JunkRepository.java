/*
 * Finds several kinds of storage junk and exposes each scan as an RxJava Flowable, built with a
 * buffering backpressure strategy and subscribed on the io scheduler. Installed packages from
 * PackageManager are split into two shared lists, non-whitelisted system apps and everything else;
 * they load lazily and are reset by getInstance. Rows in the bundled database are stored encrypted
 * with StringCipher under a key from a native library, so query arguments are encrypted and
 * results decrypted with that key. The four scans cover database-listed paths of user packages,
 * external caches of system packages plus thumbnails, leftovers of uninstalled packages, and stray
 * APK files.
 */
package com.brilanor.supercleaner.data.source;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.brilanor.supercleaner.base.CleanApplication;
import com.brilanor.supercleaner.base.util.StringCipher;
import com.brilanor.supercleaner.base.util.DatabaseHelper;
import com.brilanor.supercleaner.data.bean.JunkItem;
import com.brilanor.supercleaner.data.entity.JunkFile;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * <p>
 * 垃圾仓库
 * </p>
 */

public class JunkRepository {

    /**
     * Implemented in the "security" native library loaded by the static block; the constructor
     * calls it once and keeps the result in key.
     */
    private static native String optKey();

    /**
     * Lazily created by getInstance with the application context and reused afterwards.
     */
    private static JunkRepository instance;
    /**
     * Filled by loadPackages with installed system apps that are not on the whitelist; null means
     * "not loaded", and the getters reload it on demand.
     */
    private List<String> systemPackages;
    /**
     * Every other installed package, including whitelisted system apps; always filled together
     * with systemPackages.
     */
    private List<String> userPackages;
    private PackageManager packageManager;
    private ActivityManager activityManager;
    /**
     * Set by getUselessApkJunk just before the storage walk and read by scanApkFiles to enforce
     * the 10-second limit.
     */
    private long scanStartTime;
    /**
     * A system app named here is sorted into userPackages, so getDatabaseJunk scans its database
     * paths and getExternalCacheJunk skips its cache.
     */
    private static ArrayList<String> whitelistPackages;
    /**
     * Passed to every StringCipher.encrypt and decrypt call against the database.
     */
    private String key;

    static {
        // security package 安全包 so Library
        System.loadLibrary("security");
        // 白名单的安全包列表---start
        whitelistPackages = new ArrayList<String>();
        //samsung
        whitelistPackages.add("com.sec.android.app.sbrowser");
        whitelistPackages.add("com.sec.android.app.shealth");
        whitelistPackages.add("com.samsung.android.video");
        //mediacenter
        whitelistPackages.add("com.android.providers.media");
        //huawei
        whitelistPackages.add("com.huawei.appmarket");
        whitelistPackages.add("com.huawei.android.thememanager");
        whitelistPackages.add("com.android.soundrecorder");
        whitelistPackages.add("com.android.gallery3d");
        whitelistPackages.add("com.android.mediacenter");
        //xiaomi
        whitelistPackages.add("com.miui.video");
        whitelistPackages.add("com.miui.player");
        whitelistPackages.add("com.xiaomi.market");
        whitelistPackages.add("com.xiaomi.gamecenter");
        whitelistPackages.add("com.android.thememanager");
        //vivo
        whitelistPackages.add("com.vivo.browser");
        whitelistPackages.add("com.android.bbksoundrecorder");
        whitelistPackages.add("com.vivo.Tips");
        whitelistPackages.add("com.chaozh.iReader");
        whitelistPackages.add("com.android.bbkmusic");
        whitelistPackages.add("com.bbk.appstore");
        whitelistPackages.add("com.vivo.game");
        whitelistPackages.add("com.bbk.theme");
        //oppo
        whitelistPackages.add("com.oppo.usercenter");
        whitelistPackages.add("com.coloros.soundrecorder");
        whitelistPackages.add("com.oppo.music");
        whitelistPackages.add("com.oppo.market");
        whitelistPackages.add("com.nearme.gamecenter");
        whitelistPackages.add("com.oppo.reader");
        whitelistPackages.add("com.nearme.themespace");
        // 白名单的安全包列表---end
    }

    /**
     * Every call clears both package lists, so the next scan rebuilds them from PackageManager and
     * sees packages installed or removed since the previous call.
     */
    public static JunkRepository getInstance() {
        if (instance == null) {
            instance = new JunkRepository(CleanApplication.getContext());
        }
        // 每次入口都清空这两个列表，之后重新加载
        instance.systemPackages = null;
        instance.userPackages = null;
        return instance;
    }

    /**
     * The static block has already loaded the native library by the time this runs, which optKey
     * requires.
     */
    private JunkRepository(Context context) {
        packageManager = context.getPackageManager();
        activityManager = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        key = optKey();
    }

    /**
     * 更具包名查询数据库,得到垃圾的各种路径
     */
    private List<String> queryJunkPaths(SQLiteDatabase db, String packageName) {
        // Collects the file paths stored for one package with clean_type 1, plus that package's
        // cache location.
        List<String> paths = new ArrayList<>();
        try {
            // The where-clause compares stored ciphertext, so both the package name and the clean
            // type "1" are encrypted with the same key before matching.
            Cursor cursor = db.query("applist", new String[]{"package_name", "file_type", "file_path"}, "package_name=? and clean_type=?", new String[]{StringCipher.encrypt(packageName, key), StringCipher.encrypt(String.valueOf(1), key)},
                    null, null, null);
            while (cursor.moveToNext()) {
                // Index 2 is file_path in the projection above.
                String path = StringCipher.decrypt(cursor.getString(2), key);
                // A path containing the marker is handed to PathScanner.expandWildcardPath with
                // the package name and replaced by the concrete paths it returns.
                if (path.contains("********")) {
                    List<String> subPaths = PathScanner.expandWildcardPath(path, packageName);
                    paths.addAll(subPaths);
                } else {
                    paths.add(path);
                }
            }
            cursor.close();
            // Added after the rows, e.g. for com.example.app:
            // "/Android/data/com.example.app/cache/##.apk"; PathScanner.scanPath interprets it
            // like any other path.
            paths.add(getAppCachePath(packageName) + "/##.apk");
        } catch (Exception e) {
            // On any exception the stack trace is printed and whatever paths were gathered so far
            // are returned.
            e.printStackTrace();
        }
        return paths;
    }

    /**
     * 扫描.apk文件
     *
     * @param hierarchy 目录深度
     */
    private void scanApkFiles(File file, int hierarchy, FlowableEmitter<JunkItem> emitter) {
        // listFiles yields null for a non-directory or unreadable directory, ending this branch.
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        // Called with 0 for the storage root: root children get level 1, so subdirectories are
        // entered (1 < 2); their children get level 2 and are not descended into, so only the root
        // and its direct subdirectories are searched.
        ++hierarchy;
        for (File child : files) {
            // 扫描10秒还没结束就直接退出
            if (System.currentTimeMillis() - scanStartTime > 1000 * 10) {
                // Returns only from this level; each enclosing level makes the same time check
                // before its next child and returns too.
                return;
            }
            if (child.isDirectory() && hierarchy < 2) {
                scanApkFiles(child, hierarchy, emitter);
            } else if (child.getName().endsWith(".apk")) {
                // Each APK becomes a hidden, deletable JunkFile, and installed is looked up with
                // the package name that JunkItem assigns.
                JunkFile junkFile = new JunkFile(child);
                junkFile.setVisible(false);
                junkFile.setDeletable(true);
                JunkItem junkItem = new JunkItem(junkFile, packageManager);
                junkItem.installed = isInstalledPackage(junkItem.packageName);
                emitter.onNext(junkItem);
            }
        }
    }

    /**
     * 判断是否为不在白名单中的系统应用
     */
    private boolean isNonWhitelistedSystemApp(ApplicationInfo applicationInfo, String packageName) {
        // A package counts as system when either the system or the updated-system flag is set; the
        // whitelist is then searched linearly, and a match makes it count as non-system.
        if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            for (String whitelist : whitelistPackages) {
                if (TextUtils.equals(whitelist, packageName)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 该包是否已安装
     */
    private boolean isInstalledPackage(String packageName) {
        // Either getter may trigger loadPackages here; both are synchronized on this instance.
        return getSystemPackages().contains(packageName) || getUserPackages().contains(packageName);
    }

    private String getAppCachePath(String packageName) {
        // Relative path with a leading slash; getExternalCacheJunk resolves it under the external
        // storage root via new File(parent, child).
        return "/Android/data/" + packageName + "/cache";
    }

    /**
     * 加载包名
     */
    private void loadPackages() {
        // Both lists are replaced in one pass, so whichever getter triggers loading, the other
        // list is ready too. A package lands in exactly one list.
        systemPackages = new ArrayList<>();
        userPackages = new ArrayList<>();
        // Flags 0 request basic package info only, which is enough for the package name and
        // applicationInfo flags.
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        for (PackageInfo pi : packageInfos) {
            if (isNonWhitelistedSystemApp(pi.applicationInfo, pi.packageName)) {
                systemPackages.add(pi.packageName);
            } else {
                userPackages.add(pi.packageName);
            }
        }
    }

    /**
     * 获取系统包名列表
     */
    private synchronized List<String> getSystemPackages() {
        // Being synchronized, two scans starting on io threads together load the lists once; the
        // second caller sees them non-null.
        if (systemPackages == null) {
            loadPackages();
        }
        return systemPackages;
    }

    /**
     * 获取用户应用包名
     */
    private synchronized List<String> getUserPackages() {
        if (userPackages == null) {
            loadPackages();
        }
        return userPackages;
    }

    /**
     * 查询数据库垃圾
     */
    public Flowable<JunkFile> getDatabaseJunk() {
        return Flowable.create(emitter -> {
            // 查询数据库,扫描扫描存在垃圾产生的包名的各种路径,得到各种路径之后扫描得到各种path下的文件大小,一
            //次扫描下来就得到了各种类别的垃圾大小
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            // If there is no database, nothing is emitted and the stream completes at once.
            if (db != null) {
                // This is the shared userPackages list itself, so the reordering below also
                // applies to later calls that read it.
                List<String> applist = getUserPackages();
                if (applist.remove("com.tencent.mm")) {
                    // 将微信移到最后执行
                    applist.add("com.tencent.mm");
                }
                for (String packageName : applist) {
                    List<String> paths = queryJunkPaths(db, packageName);
                    for (String p : paths) {
                        // Cancellation is checked before each path of the current package.
                        if (emitter.isCancelled() == true) {
                            break;
                        }
                        // scanPath reports found files through the callback; only files with a
                        // positive size are emitted, tagged with the package that produced them.
                        PathScanner.scanPath(p, junkFile -> {
                            if (junkFile.getSize() > 0) {
                                junkFile.setPackageName(packageName);
                                emitter.onNext(junkFile);
                            }
                        });
                    }
                }
                // Closed only after every package is processed; onComplete below runs whether or
                // not a database was available.
                db.close();
            }
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * 扫描系统应用的外部缓存目录和缩略图缓存目录
     */
    public Flowable<JunkItem> getExternalCacheJunk() {
        return Flowable.create(emitter -> {
            // Non-whitelisted system apps only; user apps are covered by getDatabaseJunk.
            List<String> packages = getSystemPackages();
            for (String packageName : packages) {
                if (emitter.isCancelled() == true) {
                    break;
                }
                // 根据应用缓存目录,为应用生成一个JunkItem
                File file = new File(Environment.getExternalStorageDirectory(), getAppCachePath(packageName));
                if (file.exists()) {
                    JunkFile junkFile = new JunkFile(file);
                    // One item per package, emitted only when the cache directory has a positive
                    // size; type 3 is shared with the thumbnail item below.
                    if (junkFile.getSize() > 0) {
                        JunkItem junkItem = new JunkItem(packageName, packageManager);
                        junkItem.type = 3;
                        junkItem.size = junkFile.getSize();
                        junkItem.files.add(junkFile);
                        emitter.onNext(junkItem);
                    }
                }
            }
            // 缩略图缓存目录---start
            File file = new File(Environment.getExternalStorageDirectory(), "DCIM/.thumbnails");
            if (file.exists()) {
                JunkFile junkFile = new JunkFile(file);
                if (junkFile.getSize() > 0) {
                    // The thumbnail cache is attributed to the package name "android".
                    JunkItem junkItem = new JunkItem("android", packageManager);
                    junkItem.type = 3;
                    junkItem.size = junkFile.getSize();
                    junkItem.files.add(junkFile);
                    emitter.onNext(junkItem);
                }
            }
            // 缩略图缓存目录---end
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * 卸载残留扫描
     */
    public Flowable<JunkItem> getUninstallLeftovers() {
        return Flowable.create(emitter -> {
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            if (db != null) {
                //动态卸载残留表
                Cursor cursor = db.rawQuery("SELECT package_name,file_path,name_zh,name_en FROM uninstall_list", null);
                // Read once per scan: a language of "zh" selects the Chinese label and any other
                // language the English one.
                String language = Locale.getDefault().getLanguage();
                while (cursor.moveToNext()) {
                    if (emitter.isCancelled()) {
                        break;
                    }
                    String packageName = StringCipher.decrypt(cursor.getString(0), key);
                    // A package absent from both lists is not installed.
                    if (!isInstalledPackage(packageName)) {
                        // 如果这个包名没有安装，则代表包名在sdcard的垃圾可以扫一扫
                        String path = StringCipher.decrypt(cursor.getString(1), key);
                        File file = new File(Environment.getExternalStorageDirectory(), path);
                        if (file.exists()) {
                            String appNameZh = StringCipher.decrypt(cursor.getString(2), key);
                            String appNameEn = StringCipher.decrypt(cursor.getString(3), key);
                            JunkFile junkFile = new JunkFile(file);
                            JunkItem junkItem = new JunkItem(packageName, packageManager);
                            // Unlike the other scans there is no positive-size check here; any
                            // existing path is emitted, typed 2.
                            junkItem.type = 2;
                            junkItem.size = junkFile.getSize();
                            junkItem.files.add(junkFile);
                            junkItem.label = "zh".equals(language)
                                    ? appNameZh : appNameEn;
                            emitter.onNext(junkItem);
                        }
                    }
                }
                cursor.close();
                db.close();
            }
            emitter.onComplete();

        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * 查找无用的apk
     */
    public Flowable<JunkItem> getUselessApkJunk() {
        return Flowable.create(emitter -> {
            // The 10-second limit covers only the storage walk; the database part below runs
            // afterwards without a time check.
            scanStartTime = System.currentTimeMillis();
            scanApkFiles(Environment.getExternalStorageDirectory(), 0, emitter);

            SQLiteDatabase db = DatabaseHelper.getDatabase();
            if (db != null) {
                Cursor cursor = db.rawQuery("SELECT file_path FROM useless_apk", null);
                while (cursor.moveToNext()) {
                    if (emitter.isCancelled()) {
                        break;
                    }
                    String path = StringCipher.decrypt(cursor.getString(0), key);
                    if (path.contains("********")) {
                        // The literal "getStartDir" is passed in the package-name position of
                        // expandWildcardPath.
                        List<String> result = PathScanner.expandWildcardPath(path, "getStartDir");
                        // A null or empty expansion produces nothing for this row.
                        if (result != null && result.size() > 0) {
                            for (String s : result) {
                                PathScanner.scanPath(s, junkFile -> {
                                    if (junkFile.getSize() > 0) {
                                        JunkItem junkItem = new JunkItem(junkFile, packageManager);
                                        junkItem.installed = isInstalledPackage(junkItem.packageName);
                                        emitter.onNext(junkItem);
                                    }
                                });
                            }
                        }
                    } else {
                        // Paths without the marker are scanned directly, with the same
                        // positive-size filter and installed lookup as expanded paths.
                        PathScanner.scanPath(path, junkFile -> {
                            if (junkFile.getSize() > 0) {
                                JunkItem junkItem = new JunkItem(junkFile, packageManager);
                                junkItem.installed = isInstalledPackage(junkItem.packageName);
                                emitter.onNext(junkItem);
                            }
                        });
                    }
                }
                cursor.close();
                db.close();
            }
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io());
    }

}
