/*
 * Turns rule path strings into files on external storage, resolving every relative path against
 * Environment.getExternalStorageDirectory(). expandPaths replaces the eight-asterisk placeholder
 * with each folder name returned by a lister chosen by package name, giving concrete rule paths.
 * scanPath then picks a walker by the marker in the path; the walker wraps each matching file in a
 * JunkFile and hands it to a FileCallback. Because scanPath always passes isCareful false, every
 * file it reports is checked and not careful. computeSize is a separate recursive byte count.
 */
package com.brilanor.supercleaner.data.scan;

import android.os.Environment;

import com.brilanor.supercleaner.data.junk.JunkFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class WildcardPaths {

    /**
     * Called for each matched file as soon as it is found, so callers can emit results while the
     * walk is still running.
     */
    public interface FileCallback {
        void accept(JunkFile file);
    }

    /**
     * Sums file lengths recursively; a null or missing file gives 0, and folders add only their
     * contents. Example: a folder holding files of 10 and 20 bytes plus an empty subfolder gives
     * 30.
     */
    public static long computeSize(File file) {
        long value = 0;
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        value += computeSize(f);
                    }
                }
            } else {
                value = file.length();
            }
        }
        return value;
    }

    /**
     * Each list helper pairs a fixed folder under storage with a full-match name pattern used to
     * fill the placeholder; this one keeps 32-character names made of letters and digits.
     */
    private static List<String> listAlipayMedia() {
        return listMatchingNames("alipay/multimedia/", "[A-Za-z0-9]{32}");
    }

    /**
     * Every entry name in the folder, files and subfolders alike; a missing folder gives an empty
     * list.
     */
    private static List<String> listFileNames(String path) {
        List<String> list = new ArrayList<>();
        File base = new File(Environment.getExternalStorageDirectory(), path);
        if (base.exists() && base.isDirectory()) {
            File[] files = base.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    list.add(file.getName());
                }
            }
        }
        return list;
    }

    /**
     * Keeps only names that match the whole regex, because matches() must cover the entire name.
     * Example: [0-9]{4} keeps 1234 but not 12345 or a1234.
     */
    private static List<String> listMatchingNames(String path, String regex) {
        List<String> list = new ArrayList<>();
        File base = new File(Environment.getExternalStorageDirectory(), path);
        Pattern pattern = Pattern.compile(regex);
        if (base.exists() && base.isDirectory()) {
            File[] files = base.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (pattern.matcher(file.getName()).matches()) {
                        list.add(file.getName());
                    }
                }
            }
        }
        return list;
    }

    /**
     * Passes on every file at any depth below the folder except those named .nomedia; folders
     * themselves are never passed on. A plain file or unreadable folder yields nothing, because
     * listFiles returns null.
     */
    private static void collectAll(File file, FileCallback callback, boolean isCareful) {
        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                if (f.isDirectory()) {
                    collectAll(f, callback, isCareful);
                } else if (!f.getName().equals(".nomedia")) {
                    JunkFile junkFile = new JunkFile(f);
                    junkFile.setCareful(isCareful);
                    // checked is always the opposite of careful, so files that need care are not
                    // preselected.
                    junkFile.setChecked(!isCareful);
                    callback.accept(junkFile);
                }
            }
        }
    }

    /**
     * include true keeps files ending in the suffix and false keeps all the others, through every
     * subfolder. Example: with suffix .apk and include false, a.txt is passed and b.apk is
     * skipped.
     */
    private static void collectRecursiveBySuffix(File file, String suffix, boolean include, boolean isCareful, FileCallback callback) {
        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                if (f.isDirectory()) {
                    collectRecursiveBySuffix(f, suffix, include, isCareful, callback);
                } else if (include == f.getAbsolutePath().endsWith(suffix)) {
                    JunkFile junkFile = new JunkFile(f);
                    junkFile.setCareful(isCareful);
                    junkFile.setChecked(!isCareful);
                    callback.accept(junkFile);
                }
            }
        }
    }

    public static void scanPath(String wildcardPath, FileCallback callback) {
        if (wildcardPath.contains("/*.")) {
            collectBySuffix(wildcardPath, false, callback);
        } else if (wildcardPath.contains("/#.")) {
            collectExceptSuffix(wildcardPath, false, callback);
        } else if (wildcardPath.contains("/**.")) {
            collectWildcard(wildcardPath, true, false, callback);
        } else if (wildcardPath.contains("/##.")) {
            collectWildcard(wildcardPath, false, false, callback);
        } else {
            collectPath(wildcardPath, false, callback);
        }
    }

    /**
     * A missing path yields nothing, and so does a plain file, because collectAll only lists
     * folder contents.
     */
    private static void collectPath(String path, boolean isCareful, FileCallback callback) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        if (file.exists()) {
            collectAll(file, callback, isCareful);
        }
    }

    private static void collectWildcard(String wildcardPath, boolean include, boolean isCareful, FileCallback callback) {
        File file = new File(Environment.getExternalStorageDirectory(), wildcardPath);
        File parent = file.getParentFile();
        // substring(2) drops the two marker characters, so **.log gives the suffix .log.
        String suffix = file.getName().substring(2);
        if (parent.exists() && parent.isDirectory()) {
            collectRecursiveBySuffix(parent, suffix, include, isCareful, callback);
        }
    }

    private static List<String> listKtvEmotion() {
        return listMatchingNames(".ktv/emotion", "[A-Za-z0-9]{32}");
    }

    private static List<String> listByPrefix(String wildcardPath) {
        String[] split = wildcardPath.split("\\*\\*\\*\\*\\*\\*\\*\\*");
        List<String> list = new ArrayList<>();
        File base = new File(Environment.getExternalStorageDirectory(), "");
        if (base.exists() && base.isDirectory()) {
            File[] files = base.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    String name = f.getName();
                    if (name.startsWith(split[0])) {
                        list.add(name.substring(split[0].length()));
                    }
                }
            }
        }
        return list;
    }

    /**
     * Only the lister chosen by packageName runs, and an unknown name leaves list null, which
     * gives an empty result. Every listed name yields one path, with every occurrence of the
     * placeholder replaced by that name.
     */
    public static List<String> expandPaths(String wildcardPath, String packageName) {
        List<String> paths = new ArrayList<>();
        List<String> list = null;
        if (packageName.equals("com.tencent.mm")) {
            list = listWechatCaches();
        }
        if (packageName.equals("com.camerasideas.instashot")) {
            list = listInshotStickers();
        }
        if (packageName.equals("com.tencent.mobileqq")) {
            list = listQqFiles();
        }
        if (packageName.equals("com.sankuai.meituan")) {
            list = listMeituanAds();
        }
        if (packageName.equals("com.tencent.news")) {
            list = listTencentNews();
        }
        if (packageName.equals("com.kugou.android")) {
            list = listKugouSingers();
        }
        if (packageName.equals("com.taobao.taobao")) {
            list = listTaobaoDownloads();
        }
        if (packageName.equals("com.qiyi.video")) {
            list = listQiyiBooks();
        }
        if (packageName.equals("com.eg.android.AlipayGphone")) {
            list = listAlipayMedia();
        }
        if (packageName.equals("com.mico")) {
            list = listMicoFiles();
        }
        if (packageName.equals("com.parallel.space.lite")) {
            list = listParallelSpace();
        }
        if (packageName.equals("com.immomo.momo")) {
            list = listMomoUsers();
        }
        // getStartDir is not a package but the key that CacheScanner passes for useless_apk rules.
        if (packageName.equals("getStartDir")) {
            list = listByPrefix(wildcardPath);
        }
        if (packageName.equals("ctrip.android.view")) {
            list = listCtripPickerTemp();
        }
        if (packageName.equals("com.changba")) {
            list = listKtvEmotion();
        }
        if (packageName.equals("im.xingzhe")) {
            list = listXingzheFiles();
        }
        if (list != null && list.size() > 0) {
            for (String tmp : list) {
                paths.add(wildcardPath.replace("********", tmp));
            }
        }
        return paths;
    }

    /**
     * Not recursive: only files directly in the parent folder are checked. substring(1) drops the
     * single marker character, so *.log gives the suffix .log.
     */
    private static void collectBySuffix(String wildcardPath, boolean isCareful, FileCallback callback) {
        File file = new File(Environment.getExternalStorageDirectory(), wildcardPath);
        File parent = file.getParentFile();
        String suffix = file.getName().substring(1);
        if (parent.exists() && parent.isDirectory()) {
            File[] files = parent.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    if (!f.isDirectory()) {
                        if (f.getAbsolutePath().endsWith(suffix)) {
                            JunkFile junkFile = new JunkFile(f);
                            junkFile.setCareful(isCareful);
                            junkFile.setChecked(!isCareful);
                            callback.accept(junkFile);
                        }
                    }
                }
            }
        }
    }

    private static List<String> listCtripPickerTemp() {
        return listMatchingNames("Ctrip/", "(pickertemp)[0-9]{13}");
    }

    /**
     * Mirror of collectBySuffix: keeps the files directly in the parent folder whose path does not
     * end with the suffix.
     */
    private static void collectExceptSuffix(String wildcardPath, boolean isCareful, FileCallback callback) {
        File file = new File(Environment.getExternalStorageDirectory(), wildcardPath);
        File parent = file.getParentFile();
        String suffix = file.getName().substring(1);
        if (parent.exists() && parent.isDirectory()) {
            File[] files = parent.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    if (!f.isDirectory()) {
                        if (!f.getAbsolutePath().endsWith(suffix)) {
                            JunkFile junkFile = new JunkFile(f);
                            junkFile.setCareful(isCareful);
                            junkFile.setChecked(!isCareful);
                            callback.accept(junkFile);
                        }
                    }
                }
            }
        }
    }

    private static List<String> listInshotStickers() {
        return listFileNames("inshot/.sticker/");
    }

    private static List<String> listKugouSingers() {
        return listMatchingNames("kugou/.fssingerres/", "[0-9]{4}");
    }

    private static List<String> listMeituanAds() {
        return listMatchingNames("Android/data/com.sankuai.meituan/files/ADStyles/", "[0-9]{2}");
    }

    private static List<String> listMicoFiles() {
        return listMatchingNames("mico/", "[0-9]{18}");
    }

    /**
     * The three result lists are joined without the folder each name came from, and expandPaths
     * puts every name into the same rule path.
     */
    private static List<String> listQqFiles() {
        List<String> paths = new ArrayList<>();
        // [1-9][0-9]{4,} needs at least five digits and no leading zero.
        paths.addAll(listMatchingNames("tencent/QQ_Images/QQEditPic/", "[1-9][0-9]{4,}"));
        paths.addAll(listMatchingNames("tencent/MobileQQ/", "[1-9][0-9]{4,}"));
        paths.addAll(listMatchingNames("tencent/MobileQQ/shortvideo/", "^[0-9A-Z]{32}$"));
        return paths;
    }

    private static List<String> listMomoUsers() {
        return listMatchingNames("immomo/users/", "[0-9]{9}");
    }

    private static List<String> listParallelSpace() {
        return listFileNames("Android/data/com.parallel.space.lite/parallel_lite/0/");
    }

    private static List<String> listQiyiBooks() {
        // Under matches(), [0-9] keeps only names that are a single digit.
        return listMatchingNames("QYReader/books/", "[0-9]");
    }

    private static List<String> listTaobaoDownloads() {
        return listMatchingNames("Android/data/com.taobao.taobao/files/Download/", "[0-9]{9}");
    }

    private static List<String> listWechatCaches() {
        return listMatchingNames("tencent/MicroMsg/", "[A-Za-z0-9]{32}");
    }

    private static List<String> listTencentNews() {
        return listMatchingNames("Android/data/com.tencent.news/files/data/", "[0-9]{4}");
    }

    private static List<String> listXingzheFiles() {
        return listMatchingNames("Android/data/im.xingzhe/imxingzhe#imxingzhe", "[0-9]{7}");
    }

}
