package app.advert.launcher.live;

import android.content.Context;
import android.content.Intent;

import app.advert.AdApkManager;
import app.download.DownloadInfo;
import app.download.DownloadObserver;
import app.download.Downloader;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.base.util.ToastUtil;

import java.io.File;
import java.util.Random;

/**
 * The live ad: pictures of the in-house live app, shown when GDT has no ad. A tap opens the app
 * when it is installed, else downloads its APK (package and address in res/values/launcher.xml)
 * and offers the install.
 */
public class LiveAdConfig {

    private static final LiveAdConfig instance = new LiveAdConfig();

    /**
     * 直播广告图
     */
    public final int[] notificationIds = {R.drawable.live_ad_1, R.drawable.live_ad_2};

    private final Random random = new Random();
    private boolean downloading;

    public static LiveAdConfig getInstance() {
        return instance;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public int pickRandomIndex() {
        return random.nextInt(notificationIds.length);
    }

    public void checkAndUpdate(Context context) {
        String packageName = context.getString(R.string.live_package_name);
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
            return;
        }
        String apkName = packageName + ".apk";
        downloading = true;
        Downloader.getInstance().download(context.getString(R.string.live_apk_url), apkName, new DownloadObserver() {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                downloading = false;
                ToastUtil.showToast("下载失败");
            }

            @Override
            public void onComplete() {
                super.onComplete();
                downloading = false;
                AdApkManager.getInstance().installApk(new File(DownloadInfo.getDownloadDir(), apkName));
            }
        });
    }
}
