/*
 * Loads an advertising configuration once per process, either from a bundled asset or from two
 * policy requests, and downloads and installs the promoted APK it names. loadConfig fills the
 * shared config field on an IO thread and delivers the result on the main thread.
 * installOrDownload, preDownload and startDownload all read config, so loadConfig must have
 * produced it first. The two download paths share the downloading and preloading flags, so a new
 * download does not start while either one runs. Each completed download records the file length
 * in AdvertPrefs under the APK name, and installOrDownload compares that value with the file on
 * disk to choose between installing and downloading again.
 */
package app.advert;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.JsonReader;

import androidx.core.content.FileProvider;

import app.advert.launcher.AppContext;
import app.advert.launcher.AppResources;
import app.download.DownloadInfo;
import app.download.DownloadObserver;
import app.download.Downloader;
import app.util.AdvertPrefs;
import app.util.NetUtil;
import com.brilanor.supercleaner.base.util.ToastUtil;
import app.sdk.AdRequest;
import app.sdk.PolicyApi;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdApkManager {


    /**
     * True while the notified download runs; both download entry points check it together with
     * preloading before starting.
     */
    public boolean downloading;
    /**
     * Holds the same string as AdConfig.INDEX_KEY, so the increment and decrement methods here
     * shift the stored index that AdConfig uses to pick pictures.
     */
    public static String AD_INDEX_KEY = "ad_index";
    private NotificationManager notificationManager;
    /**
     * Reused for every progress update and for the final install prompt, so anything set earlier
     * stays on the notification unless it is overwritten.
     */
    private Notification.Builder notificationBuilder;
    /**
     * Stays null until loadConfig fills it, and is cleared again on each failure path so that a
     * later loadConfig call starts over.
     */
    private AdConfig config;
    /**
     * Time of the last posted progress notification, used to throttle updates.
     */
    private long lastProgressTime;
    private boolean preloading;

    /**
     * From Android O on, notifications need a channel. This one has lights, vibration and sound
     * turned off, so the frequent progress updates stay silent, and the builder is bound to the
     * same channel id.
     */
    private AdApkManager() {
        notificationManager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new Notification.Builder(AppContext.getContext())
                .setSmallIcon(AppResources.ic_launcher).setContentTitle("正在下载");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("download", "下载", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
            notificationBuilder.setChannelId("download");
        }
    }

    /**
     * The nested holder is initialized by the JVM on the first getInstance call, which creates the
     * single instance lazily and without explicit locking.
     */
    private static class InstanceHolder {
        private static AdApkManager instance = new AdApkManager();
    }

    public static AdApkManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The file on disk is used only if it exists, is a regular file, is not empty and matches the
     * length stored when its download completed. For example, a 3 MB partial file with a stored
     * length of 12 MB triggers a new download, and the shared picture index is moved back by one
     * first.
     */
    public void installOrDownload() {
        File targetFile = new File(DownloadInfo.getDownloadDir(), config.apkName);
        long fileLength = targetFile.length();
        if (!targetFile.exists() || targetFile.isDirectory() || fileLength == 0
                || AdvertPrefs.getLong(config.apkName) != fileLength) {
            decrementAdIndex();
            startDownload();
        } else {
            installApk(targetFile);
        }
    }

    /**
     * Downloads in the background without a notification. It does nothing if any download is
     * already running.
     */
    public void preDownload() {
        if (downloading || preloading) {
            return;
        }
        preloading = true;
        Downloader.getInstance().download(config.url, config.apkName, new DownloadObserver() {

            @Override
            public void onProgress(DownloadInfo downloadInfo) {
                super.onProgress(downloadInfo);

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Nothing is recorded on error, so a later installOrDownload still downloads
                // again.
                preloading = false;
            }

            @Override
            public void onComplete() {
                super.onComplete();
                preloading = false;
                // Storing the length here is what lets a later installOrDownload accept the file
                // and install it directly.
                AdvertPrefs.putLong(config.apkName, new File(DownloadInfo.getDownloadDir(), config.apkName).length());

            }
        });
    }

    /**
     * Runs the download that the user can see. Progress goes to notification 2000, and when the
     * download finishes that notification turns into a tap-to-install prompt.
     */
    private void startDownload() {
        if (downloading || preloading) {
            return;
        }
        downloading = true;
        // Resetting to 0 makes the first progress callback post a notification at once.
        lastProgressTime = 0;
        Downloader.getInstance().download(config.url, config.apkName, new DownloadObserver() {

            @Override
            public void onProgress(DownloadInfo downloadInfo) {
                super.onProgress(downloadInfo);

                // Posts at most one progress notification per 500 ms; callbacks in between only
                // update the observer's base state.
                if (System.currentTimeMillis() - lastProgressTime > 500) {
                    lastProgressTime = System.currentTimeMillis();
                    // The bar uses the total length as its maximum and the downloaded length as
                    // its current value, and the text shows both as formatted sizes.
                    notificationBuilder.setProgress((int) downloadInfo.getTotalLength(), (int) downloadInfo.getDownloadedLength(), false)
                            .setContentTitle("正在下载")
                            .setContentText(NetUtil.formatSize(downloadInfo.getDownloadedLength())
                                    + "/" + NetUtil.formatSize(downloadInfo.getTotalLength()));
                    notificationManager.notify(2000, notificationBuilder.build());
                }
            }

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

                File targetFile = new File(DownloadInfo.getDownloadDir(), config.apkName);
                // The length is stored before the prompt is built, so a later installOrDownload
                // installs this file instead of downloading it again.
                AdvertPrefs.putLong(config.apkName, targetFile.length());
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri fileUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String authority = AppContext.getContext().getPackageName() + ".fileProvider";
                    fileUri = FileProvider.getUriForFile(AppContext.getContext(), authority, targetFile);
                    installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    fileUri = Uri.fromFile(targetFile);
                }
                installIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");

                // FLAG_UPDATE_CURRENT with request code 0 replaces the extras of an existing
                // matching pending intent instead of creating a new one.
                PendingIntent installPendingIntent = PendingIntent.getActivity(AppContext.getContext(), 0, installIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // A full 10000/10000 bar shows completion. setAutoCancel removes the notification
                // when it is tapped, and reusing id 2000 replaces the progress notification.
                notificationBuilder.setContentTitle("下载完成").setContentText("点击安装").setContentInfo("").
                       setAutoCancel(true).setProgress(10000, 10000, false)
                        .setContentIntent(installPendingIntent);
                notificationManager.notify(2000, notificationBuilder.build());
            }
        });
    }

    /**
     * Starts the package installer at once for an APK that is already on disk. It returns silently
     * when no context is available.
     */
    private void installApk(File targetFile) {
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = context.getPackageName() + ".fileProvider";
            fileUri = FileProvider.getUriForFile(context, authority, targetFile);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            fileUri = Uri.fromFile(targetFile);
        }
        installIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        context.startActivity(installIntent);
    }


    /**
     * Keeps only values that start with "http", so both http and https URLs pass. optString
     * returns an empty string for missing keys, so absent picture slots are skipped.
     */
    private void addHttpUrl(List<String> picUrls, String pic) {
        if (pic.startsWith("http")) {
            picUrls.add(pic);
        }
    }

    /**
     * Fills the launch-screen settings from the first element of "contents". If that array is
     * empty, content is null, and the resulting exception reaches the catch block in loadConfig.
     */
    private void parseCloudConfig(AdConfig adConfig, String json) throws JSONException {
        JSONObject response = new JSONObject(json);
        JSONArray contents = response.getJSONArray("contents");
        JSONObject content = contents.optJSONObject(0);
        List<String> picUrls = new ArrayList<>();
        addHttpUrl(picUrls, content.optString("pic"));
        addHttpUrl(picUrls, content.optString("pic2"));
        addHttpUrl(picUrls, content.optString("pic3"));
        addHttpUrl(picUrls, content.optString("pic4"));
        addHttpUrl(picUrls, content.optString("pic5"));
        addHttpUrl(picUrls, content.optString("pic6"));
        addHttpUrl(picUrls, content.optString("pic7"));
        addHttpUrl(picUrls, content.optString("pic8"));
        addHttpUrl(picUrls, content.optString("pic9"));
        addHttpUrl(picUrls, content.optString("pic10"));
        adConfig.openAds = content.optInt("openAds");
        adConfig.gdtSwitch = content.optBoolean("gdtSwitch");
        adConfig.gdtFakeSkip = content.optBoolean("gdtFakeSkip");
        // Splitting an empty gdtId yields an array holding one empty string, not an empty array.
        adConfig.gdtIdLauncher = content.optString("gdtId").split(",");
        adConfig.neituiSwitch = content.optBoolean("neituiSwitch");
        adConfig.autoDownload = content.optBoolean("autoDownload");
        // Defaults to 5 when the key is absent.
        adConfig.time = content.optInt("time", 5);
        adConfig.url = content.optString("url");
        adConfig.kaipingPics=picUrls;

        adConfig.packageName = content.optString("packageName");
        // getName keeps only the last path segment, so a package name of "a/b.c" gives "b.c.apk".
        // The name is also persisted under "ad_apk_name".
        adConfig.apkName = new File(adConfig.packageName + ".apk").getName();
        AdvertPrefs.putString("ad_apk_name", adConfig.apkName);
    }

    /**
     * Reads the result-page response in the same shape as the launch response. It fills only the
     * result pictures, the result ad ids and the text fields, and leaves the launch fields
     * untouched.
     */
    private void parseResultContent(AdConfig adConfig, String json) throws JSONException {
        JSONObject response = new JSONObject(json);
        JSONArray contents = response.getJSONArray("contents");
        JSONObject content = contents.optJSONObject(0);
        List<String> picUrls = new ArrayList<>();
        addHttpUrl(picUrls, content.optString("pic"));
        addHttpUrl(picUrls, content.optString("pic2"));
        addHttpUrl(picUrls, content.optString("pic3"));
        addHttpUrl(picUrls, content.optString("pic4"));
        addHttpUrl(picUrls, content.optString("pic5"));
        addHttpUrl(picUrls, content.optString("pic6"));
        addHttpUrl(picUrls, content.optString("pic7"));
        addHttpUrl(picUrls, content.optString("pic8"));
        addHttpUrl(picUrls, content.optString("pic9"));
        addHttpUrl(picUrls, content.optString("pic10"));
        adConfig.gdtIdResult = content.optString("gdtId").split(",");
        adConfig.resultPics=picUrls;
        adConfig.title = content.optString("title");
        adConfig.subtitle =content.optString("subtitle");
        adConfig.name = content.optString("name");
    }

    /**
     * Streams the bundled advert.json asset. Only these six keys are read, so in local mode the
     * picture lists, url and package names keep their default values.
     */
    private void readLocalConfig(AdConfig adConfig) throws IOException {
        InputStream inputStream = AppContext.getContext().getAssets().open("advert.json");
        JsonReader jsonReader = new JsonReader(new InputStreamReader(inputStream));
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String name = jsonReader.nextName();
            switch (name) {
                case "openAds":
                    adConfig.openAds = jsonReader.nextInt();
                    break;
                case "neituiSwitch":
                    adConfig.neituiSwitch = jsonReader.nextBoolean();
                    break;
                case "gdtSwitch":
                    adConfig.gdtSwitch = jsonReader.nextBoolean();
                    break;
                case "gdtFakeSkip":
                    adConfig.gdtFakeSkip = jsonReader.nextBoolean();
                    break;
                case "gdtIdLauncher":
                    adConfig.gdtIdLauncher = jsonReader.nextString().split(",");
                    break;
                case "gdtIdResult":
                    adConfig.gdtIdResult = jsonReader.nextString().split(",");
                    break;
            }
        }
        jsonReader.endObject();
        jsonReader.close();
    }

    public Flowable<AdConfig> loadConfig() {
        // Each subscription emits one value. A cached config is emitted at once without any
        // parsing or network work.
        return Flowable.<AdConfig>create(emitter -> {
            if (config != null) {
                emitter.onNext(config);
                return;
            }
            try {
                // The field is assigned before parsing, and each failure below sets it back to
                // null.
                config = new AdConfig();
                if (AppContext.isLocalMode()) {
                    NetUtil.logDebug("开始从本地解析云控。");
                    try {
                        readLocalConfig(config);
                    } catch (IOException e) {
                        // 本地解析的云控配置失败
                        NetUtil.logDebug("从本地解析云控失败。");
                        config = null;
                        emitter.onNext(null);
                        return;
                    }
                } else {
                    NetUtil.logDebug("开始请求云控。");
                    // The first request uses the launch position id and fills the launch settings.
                    // The second request, using the result position id, fills the result-page
                    // settings.
                    AdRequest.AdRequestBuilder adRequestBuilder = new AdRequest.AdRequestBuilder();
                    adRequestBuilder.setPosId(AppContext.getPosId());
                    adRequestBuilder.setChannel(AppContext.getChannel());
                    adRequestBuilder.setAdn(1);
                    adRequestBuilder.setSdkType(2);
                    String json = PolicyApi.matchPolicy(adRequestBuilder.build());
                    // An empty response is treated as a failure, just like a parse error.
                    if (json.isEmpty()) {
                        NetUtil.logDebug("请求云控异常: 没有数据");
                        config = null;
                        emitter.onNext(null);
                        return;
                    }
                    parseCloudConfig(config, json);
                    // 请求结果页配置
                    adRequestBuilder = new AdRequest.AdRequestBuilder();
                    adRequestBuilder.setPosId(AppContext.getResultPosId());
                    adRequestBuilder.setChannel(AppContext.getChannel());
                    adRequestBuilder.setAdn(1);
                    adRequestBuilder.setSdkType(2);
                    json = PolicyApi.matchPolicy(adRequestBuilder.build());
                    if (json.isEmpty()) {
                        NetUtil.logDebug("请求云控异常: 没有数据");
                        config = null;
                        emitter.onNext(null);
                        return;
                    }
                    parseResultContent(config, json);
                    NetUtil.logDebug("请求云控结束。");
                }
                emitter.onNext(config);
            } catch (Exception e) {
                NetUtil.logDebug("请求云控异常:" + e.getMessage());
                config = null;
                emitter.onNext(null);
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * This read-modify-write on the shared picture index has no bounds. AdConfig wraps the value
     * into range when it picks a picture, so with 3 pictures an index of 0 decremented to -1 later
     * becomes 2.
     */
    public void decrementAdIndex() {
        int cnt = AdvertPrefs.getInt(AD_INDEX_KEY);
        AdvertPrefs.putInt(AD_INDEX_KEY, cnt - 1);
    }

    public void incrementAdIndex() {
        int cnt = AdvertPrefs.getInt(AD_INDEX_KEY);
        AdvertPrefs.putInt(AD_INDEX_KEY, cnt + 1);
    }
}
