package app.advert.launcher.live;

import android.content.Context;

import app.advert.AdApkManager;
import app.advert.launcher.AppContext;

import com.brilanor.supercleaner.R;

import java.util.Random;

/**
 * The live ad, shown when GDT has no ad: one of its pictures at random. A tap hands on to
 * AdApkManager, which installs or downloads the APK that the ad config names.
 */
public class LiveAdConfig {

    private static final LiveAdConfig instance = new LiveAdConfig();

    /**
     * 直播广告图
     */
    public final int[] pictureIds = {R.drawable.live_ad_1, R.drawable.live_ad_2};

    private final Random random = new Random();

    public static LiveAdConfig getInstance() {
        return instance;
    }

    /**
     * The live ad's download is AdApkManager's.
     */
    public boolean isDownloading() {
        return AdApkManager.getInstance().downloading;
    }

    public int pickRandomIndex() {
        return random.nextInt(pictureIds.length);
    }

    /**
     * Local mode's config (assets/advert.json) names no APK, so there is nothing to fetch then.
     */
    public void checkAndUpdate(Context context) {
        if (!AppContext.isLocalMode()) {
            AdApkManager.getInstance().installOrDownload();
        }
    }
}
