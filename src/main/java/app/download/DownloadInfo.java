package app.download;

import android.os.Environment;

import app.advert.launcher.AppContext;

import java.io.File;

/**
 * The progress of a download. The total is -1 when the server does not send a length.
 */
public class DownloadInfo {

    private final long totalLength;
    private final long downloadedLength;

    DownloadInfo(long totalLength, long downloadedLength) {
        this.totalLength = totalLength;
        this.downloadedLength = downloadedLength;
    }

    /**
     * Where downloads are saved, inside the app's external files (shared through the FileProvider).
     */
    public static File getDownloadDir() {
        return AppContext.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    public long getTotalLength() {
        return totalLength;
    }

    public long getDownloadedLength() {
        return downloadedLength;
    }
}
