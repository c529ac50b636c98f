package app.download;

/**
 * Hears one download on the main thread. Every method does nothing here, so a caller overrides
 * only what it needs.
 */
public class DownloadObserver {

    public void onProgress(DownloadInfo downloadInfo) {
    }

    public void onError(Throwable e) {
    }

    public void onComplete() {
    }
}
