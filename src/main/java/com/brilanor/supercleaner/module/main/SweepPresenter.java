/*
 * Drives scanning and cleaning for a SweepView, using the CacheScanner and ScanResult instances.
 * startOtherScan runs three AppJunk scans (cache dirs, uninstall leftovers, useless APKs) observed
 * on the main thread; each forwards items and sizes to the view, reports its type number on
 * completion, and bumps a shared counter that announces when all three are done. startSpecialScan
 * pulls JunkFile items one at a time with pacing. stopScan disposes every subscriber and marks the
 * run as stopped. startClean, on an io thread, moves checked items out of ScanResult.junkItems,
 * deletes them and records the totals.
 */
package com.brilanor.supercleaner.module.main;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import com.brilanor.supercleaner.base.CleanApplication;
import com.brilanor.supercleaner.base.util.DebugLog;
import com.brilanor.supercleaner.base.util.SharedPrefs;
import com.brilanor.supercleaner.base.util.SizeFormatter;
import com.brilanor.supercleaner.base.util.StatisticsReporter;
import com.brilanor.supercleaner.data.ScanResult;
import com.brilanor.supercleaner.data.apps.AppJunk;
import com.brilanor.supercleaner.data.apps.JunkGroup;
import com.brilanor.supercleaner.data.apps.PackageJunk;
import com.brilanor.supercleaner.data.junk.JunkFile;
import com.brilanor.supercleaner.data.scan.CacheScanner;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SweepPresenter implements SweepContract {
    private boolean stopped;//是否停止过扫描，如果用户停止过扫描则不保存清理时间
    private int scanDoneCount;//记录已经完成的扫描个数
    private SweepView view;
    private CacheScanner dataRepo;
    /**
     * Obtained from ScanResult.getInstance(), as is the local result in startClean; its totals
     * drive the clean-time and statistics steps.
     */
    private ScanResult appData;

    /**
     * Kept so stopScan can cancel them; each stays null until its start method runs, which
     * cancelSubscription tolerates.
     */
    private DisposableSubscriber<AppJunk> cacheScanSubscriber;
    private DisposableSubscriber<AppJunk> appScanSubscriber;
    private DisposableSubscriber<AppJunk> systemScanSubscriber;
    private DisposableSubscriber<JunkFile> specialScanSubscriber;

    public SweepPresenter(SweepView view) {
        this.view = view;
        dataRepo = CacheScanner.getInstance();
        appData = ScanResult.getInstance();
    }

    /**
     * With clearData, the subscriber's own onComplete() runs. Its view callbacks still fire, and the three
     * other-scan types still count toward completion.
     */
    private void cancelSubscription(DisposableSubscriber<?> subscriber, boolean clearData) {
        // The isDisposed check also prevents a double count: each subscriber's onComplete disposes
        // itself first, so one that already finished is skipped and does not reach onScanTypeDone
        // again.
        if (subscriber != null && !subscriber.isDisposed()) {
            subscriber.dispose();//取消扫描
            if (clearData){
                subscriber.onComplete();//触发扫描完成回调
            }
        }
    }

    /**
     * 每当一类扫描完成之后调用
     */
    private void onScanTypeDone() {
        scanDoneCount++;
        // Only the cache, system and app subscribers call this; the special scan never does. For
        // example, completions in the order 2, 3, 1 fire onAllScansFinished on the third one.
        if (scanDoneCount == 3) {
            DebugLog.log("Other扫描结束");
            view.onAllScansFinished();
        }
    }

    /**
     * 开始其他扫描
     */
    @Override public void startOtherScan() {
        DebugLog.log("开始扫描Other");
        // Type number 3 is reported for the cache-dir scan, 2 for uninstall leftovers and 1 for
        // useless APKs.
        cacheScanSubscriber = new DisposableSubscriber<AppJunk>() {
            @Override public void onNext(AppJunk appJunk) {
                view.onJunkItemFound(appJunk);
                view.onJunkSizeUpdated(appJunk.size);
            }

            @Override public void onError(Throwable e) {
                e.printStackTrace();
                // An error is treated as completion, so a failing scan still reports its type and
                // counts toward the three.
                onComplete();
            }

            @Override public void onComplete() {
                // Disposing first marks the subscriber as done, so a later stopScan leaves it
                // alone.
                dispose();
                view.onScanTypeFinished(3);
                onScanTypeDone();
            }
        };

        systemScanSubscriber = new DisposableSubscriber<AppJunk>() {
            @Override public void onNext(AppJunk appJunk) {
                view.onJunkItemFound(appJunk);
                view.onJunkSizeUpdated(appJunk.size);
            }

            @Override public void onError(Throwable e) {
                e.printStackTrace();
                onComplete();
            }

            @Override public void onComplete() {
                dispose();
                view.onScanTypeFinished(2);
                onScanTypeDone();
            }
        };

        appScanSubscriber = new DisposableSubscriber<AppJunk>() {
            @Override public void onNext(AppJunk appJunk) {
                view.onJunkItemFound(appJunk);
                view.onJunkSizeUpdated(appJunk.size);
            }

            @Override public void onError(Throwable e) {
                e.printStackTrace();
                onComplete();
            }

            @Override public void onComplete() {
                dispose();
                view.onScanTypeFinished(1);
                onScanTypeDone();
            }
        };

        // observeOn delivers each stream's callbacks on the Android main thread, where the view is
        // updated; the order in which the three complete is not fixed.
        dataRepo.scanCacheDirs().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(cacheScanSubscriber);
        dataRepo.scanUninstallLeftovers().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(systemScanSubscriber);
        dataRepo.scanUselessApks().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(appScanSubscriber);
    }

    /**
     * 停止扫描
     */
    @Override public void stopScan(boolean clearData) {
        DebugLog.log("stopScan:" + clearData);
        // Set before cancelling, even if no scan is running; startClean reads it to decide whether
        // to save clean_time.
        stopped = true;
        cancelSubscription(cacheScanSubscriber, clearData);
        cancelSubscription(systemScanSubscriber, clearData);
        cancelSubscription(appScanSubscriber, clearData);
        cancelSubscription(specialScanSubscriber, clearData);
    }

    @Override public void startClean() {
        // Flowable.create emits nothing here; it only carries this block onto Schedulers.io(), and
        // the empty subscribe() starts it, keeping file deletion and preference writes off the
        // main thread.
        Flowable.create(emitter -> {
            DebugLog.log("开始计算");
            ScanResult result = ScanResult.getInstance();
            result.clearExpanded();
            result.clearSummaries();

            //依次遍历，把选中的垃圾详情转移出去，特别注意JunkGroup和PackageJunk
            for (int i = result.junkItems.size() - 1; i >= 0; i--) {
                MultiItemEntity junk = result.junkItems.get(i);

                //缓存中选中的子项提取到cacheItems集合中
                if (junk instanceof JunkGroup) {  //<JunkGroup>
                    List<AppJunk> children = ((JunkGroup) junk).apps;

                    for (int j = children.size() - 1; j >= 0; j--) {
                        AppJunk child = children.get(j);
                        // A child is moved only when remove() finds and removes it, so its size is
                        // added exactly once.
                        if (child.checked && children.remove(child)) {  //移除选中的项，缓存列表中相应数量增加
                            result.cacheItems.add(child);  //存入缓存待清理列表
                            result.cacheTotalSize += child.size;  //累计大小
                        }
                    }
                    // For example, a group of three apps with two checked keeps one child and
                    // stays listed; with all three checked it is emptied and dropped.
                    if (children.size() == 0) result.junkItems.remove(junk);
                }

                //套图中选中的子项提取到pictureItems集合中
                if (junk instanceof PackageJunk) {  //<PackageJunk>
                    PackageJunk packageJunk= ((PackageJunk) junk);
                    for (int j = packageJunk.files.size() - 1; j >= 0; j--) {
                        JunkFile child = packageJunk.files.get(j);
                        if (child.isChecked() && packageJunk.files.remove(child)) {  // 移除选中的项，套图列表中相应数量增加
                            result.pictureItems.add(child);  // 存入套图待清理列表
                            result.pictureTotalSize += child.getFileSize();  // 累计大小
                        }
                    }
                    // The package is dropped once getTotalSize() of its remaining files reports
                    // zero, for example after every file was checked and moved.
                    if (packageJunk.getTotalSize() == 0) result.junkItems.remove(junk);
                }
            }

            //修正总垃圾大小
            appData.junkTotalSize = appData.junkTotalSize - appData.pictureTotalSize - appData.cacheTotalSize;

            DebugLog.log("计算结束");
            // clean_time is saved only when no junk remains after subtracting what was cleaned and
            // no scan was stopped. For example, 500 MB total minus 200 MB of pictures and 300 MB
            // of cache leaves 0, so the time is stored; any leftover, or a stop, skips it.
            if (appData.junkTotalSize == 0 && !stopped) {
                SharedPrefs.putLong("clean_time", System.currentTimeMillis());
            }

            DebugLog.log("开始清理");
            //遍历每个子项，执行正式清理
            for (AppJunk cacheItem : result.cacheItems) {
                // Actual deletion starts only after all counting is done; each collected cache
                // item cleans itself, and picture files are deleted in the next loop.
                cacheItem.clean();
            }
            //图片清理
            for (JunkFile item : result.pictureItems) {
                item.delete();
            }
            DebugLog.log("清理结束");

            //累加保存清理的垃圾大小
            long totalSize = SharedPrefs.getLong("clean_size1");
            // clean_size1 is a running total across cleans: the stored value plus this clean's
            // picture and cache sizes.
            SharedPrefs.putLong("clean_size1", totalSize + appData.pictureTotalSize + appData.cacheTotalSize);

            //上报清理统计
            Map<String, Object> data = new HashMap<>();
            // The event reports the cleaned amount formatted as kilobytes, plus "2" when
            // CleanApplication reports enough space and "1" otherwise.
            data.put("size", SizeFormatter.formatKilobytes(appData.pictureTotalSize + appData.cacheTotalSize));
            data.put("system", CleanApplication.isHasEnoughSpace() ? "2" : "1");
            StatisticsReporter.reportEventWithParams("jj_result_clean",data);
        }, io.reactivex.BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override public void startSpecialScan() {
        DebugLog.log("开始扫描Special");
        // The subscriber asks for one item at a time, so the next JunkFile arrives only after one
        // of the request(1L) calls below.
        specialScanSubscriber = new DisposableSubscriber<JunkFile>() {
            @Override public void onNext(JunkFile junkFile) {
                view.onJunkSizeUpdated(junkFile.getFileSize());
                boolean foldedIntoHead = view.onSpecialItemFound(junkFile);
                // When the view reports foldedIntoHead, request(1L) runs at once. Otherwise it runs
                // after a 400 ms timer, which spaces out the items shown.
                if (foldedIntoHead){
                    request(1L);
                }else {
                    // Flowable.timer fires on RxJava's computation scheduler, but the next item
                    // still reaches onNext on the main thread through observeOn.
                    Flowable.timer(400L, TimeUnit.MILLISECONDS).subscribe((tick)-> request(1L));
                }
            }

            @Override public void onError(Throwable e) {
                e.printStackTrace();
                onComplete();
            }

            // Unlike the other scans, this completion does not touch scanDoneCount; the view is
            // told through its own onSpecialScanFinished.
            @Override public void onComplete() {
                DebugLog.log("Special扫描结束");
                dispose();
                view.onSpecialScanFinished();
            }

            @Override protected void onStart() {
                // Overriding onStart replaces DisposableSubscriber's default unbounded request
                // with a single one, which makes the paced one-by-one flow possible.
                request(1L);
            }
        };
        dataRepo.scanPackageJunk().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(specialScanSubscriber);
    }
}
