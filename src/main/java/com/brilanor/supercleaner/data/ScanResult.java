/*
 * Holds one shared, in-memory set of scan results: junk entries with their total size and count,
 * picture files, app caches, and four lists of flattened entries for expanded views.
 */
package com.brilanor.supercleaner.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.brilanor.supercleaner.data.apps.AppJunk;
import com.brilanor.supercleaner.data.junk.JunkFile;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 使用 List 存储垃圾、大图和缓存文件的整体数据结构
 */
public class ScanResult {

    /**
     * Copy-on-write lists let one thread add results while another iterates, because each iterator
     * sees a snapshot.
     */
    public List<MultiItemEntity> junkItems = new CopyOnWriteArrayList<>();
    public long junkTotalSize;
    public long junkCount;

    public List<JunkFile> pictureItems = new CopyOnWriteArrayList<>();
    public long pictureTotalSize = 0;

    public List<AppJunk> cacheItems = new CopyOnWriteArrayList<>();
    public long cacheTotalSize = 0;

    public List<MultiItemEntity> expandedJunk = new ArrayList<>();
    public List<MultiItemEntity> expandedPictures = new ArrayList<>();
    public List<MultiItemEntity> expandedCaches = new ArrayList<>();
    public List<MultiItemEntity> expandedApps = new ArrayList<>();

    private ScanResult() {
    }

    public static ScanResult getInstance() {
        return ScanResult.SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is loaded only on the first getInstance call, so the instance is created
     * lazily, and class initialisation guarantees it is created exactly once.
     */
    private static class SingletonHolder {
        private static final ScanResult INSTANCE = new ScanResult();
    }

    /**
     * Resets everything; clearSummaries on its own drops pictures and caches but keeps the junk
     * results and expanded lists.
     */
    public void clearAll() {
        junkTotalSize = 0;
        junkCount = 0;
        junkItems.clear();
        clearSummaries();
        clearExpanded();
    }

    public void clearExpanded() {
        expandedJunk.clear();
        expandedPictures.clear();
        expandedCaches.clear();
        expandedApps.clear();
    }

    public void clearSummaries() {
        pictureItems.clear();
        pictureTotalSize = 0;
        cacheItems.clear();
        cacheTotalSize = 0;
    }
}
