-- Source of src/main/assets/clean.db, the scan rule database that CacheScanner reads through
-- DatabaseManager. Rebuild it after a change with:
--   rm -f src/main/assets/clean.db && sqlite3 src/main/assets/clean.db < src/main/db/clean.sql
-- Values are kept as plain text: the DataEncryption stand-in hands them through unchanged.
-- Paths are relative to the external storage root. Forms that WildcardPaths.scanPath knows:
--   dir            every file under the folder
--   dir/*.ext      files of dir ending in .ext          dir/#.ext   files of dir not ending in .ext
--   dir/**.ext     files under dir ending in .ext       dir/##.ext  files under dir not ending in .ext
--   ********       replaced by each name that WildcardPaths.expandPaths finds for the package
--                  (in useless_apk: names in the storage root that start with the part before it)

-- Junk of installed packages; the scan reads the rows with clean_type 1.
CREATE TABLE applist (package_name TEXT, file_type TEXT, file_path TEXT, clean_type TEXT);
INSERT INTO applist VALUES ('com.tencent.mm', '1', 'tencent/MicroMsg/********/sns', '1');
INSERT INTO applist VALUES ('com.tencent.mm', '1', 'tencent/MicroMsg/xlog/*.xlog', '1');
INSERT INTO applist VALUES ('com.tencent.mobileqq', '1', 'tencent/MobileQQ/diskcache', '1');
INSERT INTO applist VALUES ('com.tencent.mobileqq', '1', 'tencent/MobileQQ/thumb/#.nomedia', '1');
INSERT INTO applist VALUES ('com.ss.android.ugc.aweme', '1', 'Android/data/com.ss.android.ugc.aweme/files/log/**.log', '1');
INSERT INTO applist VALUES ('com.ss.android.ugc.aweme', '1', 'Android/data/com.ss.android.ugc.aweme/splashCache/##.nomedia', '1');

-- Places where installers are left behind.
CREATE TABLE useless_apk (file_path TEXT);
INSERT INTO useless_apk VALUES ('tencent/QQfile_recv/*.apk');
INSERT INTO useless_apk VALUES ('UCDownloads/**.apk');
INSERT INTO useless_apk VALUES ('ApkDownload_********/*.apk');

-- Folders that packages leave when they are uninstalled.
CREATE TABLE uninstall_list (package_name TEXT, file_path TEXT, name_zh TEXT, name_en TEXT);
INSERT INTO uninstall_list VALUES ('com.sina.weibo', 'sina/weibo', '微博', 'Weibo');
INSERT INTO uninstall_list VALUES ('com.baidu.netdisk', 'BaiduNetdisk', '百度网盘', 'Baidu Netdisk');
INSERT INTO uninstall_list VALUES ('com.youku.phone', 'youku', '优酷', 'Youku');
