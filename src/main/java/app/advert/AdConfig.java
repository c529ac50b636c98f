/*
 * Holds the advertising settings that AdApkManager fills, picks the launch or result picture to
 * show, and decides which kind of ad may appear. Both picture pickers read one stored index, wrap
 * it into the bounds of their own list, write it back if it changed, and report the chosen index
 * and URL. The ad checks compare a stored start count with openAds, and the promoted-app ad takes
 * priority.
 */
package app.advert;

import android.content.pm.PackageInfo;

import app.advert.launcher.AppContext;
import app.util.AdvertPrefs;
import app.util.DataReporter;
import app.util.SharedState;

import java.util.List;

public class AdConfig {
    public int openAds;
    public boolean gdtSwitch;
    public boolean gdtFakeSkip;
    public String[] gdtIdLauncher;
    public String[] gdtIdResult;
    public boolean neituiSwitch;
    public boolean autoDownload;
    public int time;
    public String url;

    public List<String> kaipingPics;
    public List<String> resultPics;
    public String title;
    public String subtitle;
    public String name;
    public String packageName;
    public String apkName;
    /**
     * Same key as AdApkManager.AD_INDEX_KEY. Both pickers share it, so calling one can rewrite the
     * index the other reads next.
     */
    public static String INDEX_KEY = "ad_index";



    //判断应用是否已经安装
    private boolean isPackageInstalled() {
        // Any exception from getPackageInfo, such as an unknown or null package name, counts as
        // not installed.
        PackageInfo packageInfo = null;
        try {
            packageInfo = AppContext.getContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
        }
        return packageInfo != null;
    }

    /**
     * Wraps the stored index into range by adding or subtracting the list size; with 3 pictures,
     * -1 becomes 2 and 7 becomes 4 and then 1. resultPics must be non-null and non-empty.
     */
    public String nextResultPic() {

        int oldIndex = AdvertPrefs.getInt(INDEX_KEY);
        int newIndex = oldIndex;
        while (newIndex < 0)
            newIndex = newIndex + this.resultPics.size();  // 负数就进行加运算

        while (newIndex > this.resultPics.size()-1)
            newIndex = newIndex - this.resultPics.size();  // 超出范围就减去列表长度

        if (newIndex != oldIndex) {
            AdvertPrefs.putInt(INDEX_KEY, newIndex);
        }

        // Writes the chosen index and URL into the shared extraMap and sends it as a report event.
        SharedState.extraMap.put("index",""+newIndex);
        SharedState.extraMap.put("picurl",this.resultPics.get(newIndex));
        DataReporter.report("h5_resultpage_laqupic",SharedState.extraMap);

        return this.resultPics.get(newIndex);
    }

    /**
     * Works like nextResultPic but over kaipingPics, and reports through paramsMap under a
     * different event name.
     */
    public String nextKaipingPic() {

        int oldIndex = AdvertPrefs.getInt(INDEX_KEY);
        int newIndex = oldIndex;
        while (newIndex < 0)
            newIndex = newIndex + this.kaipingPics.size();

        while (newIndex > this.kaipingPics.size()-1)
            newIndex = newIndex - this.kaipingPics.size();


        if (newIndex != oldIndex) {
            AdvertPrefs.putInt(INDEX_KEY, newIndex);
        }


        SharedState.paramsMap.put("index",""+newIndex);
        SharedState.paramsMap.put("picurl",this.kaipingPics.get(newIndex));
        DataReporter.report("h5_kaiping_laqupic",SharedState.paramsMap);
        return this.kaipingPics.get(newIndex);
    }





    /**
     * Returns false whenever the promoted-app ad is allowed. Otherwise it needs the start count to
     * reach openAds and gdtSwitch to be on.
     */
    public boolean canShowGdtAd() {
        if (canShowNeituiAd()) {
            // 内推广告优先
            return false;
        }
        return
                AdvertPrefs.getLong("ad_start_count") >= openAds && gdtSwitch;
    }

    /**
     * All three conditions must hold. With openAds 3, at least 3 recorded starts are needed, the
     * switch must be on, and the promoted package must not be installed yet.
     */
    public boolean canShowNeituiAd() {
        return
                AdvertPrefs.getLong("ad_start_count") >= openAds && neituiSwitch && !isPackageInstalled();
    }

}
