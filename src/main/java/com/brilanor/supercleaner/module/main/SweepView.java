package com.brilanor.supercleaner.module.main;

import com.brilanor.supercleaner.data.apps.AppJunk;
import com.brilanor.supercleaner.data.junk.JunkFile;

public interface SweepView {
    boolean onSpecialItemFound(JunkFile junkFile);  //发现Special扫描项

    void onSpecialScanFinished();  //Special扫描完成

    void onScanTypeFinished(int type);  //不同类型垃圾扫描结束

    void onAllScansFinished();  // 所有扫描完成

    void onJunkItemFound(AppJunk appJunk);  //发现垃圾项

    /**
     * The presenter passes each found item's own size.
     */
    void onJunkSizeUpdated(long size);  //新发现的垃圾大小
}
