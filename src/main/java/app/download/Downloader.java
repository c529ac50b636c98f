/*
 * Each download runs on a new thread that calls fetch, which streams the HTTP body into the file
 * and posts a progress snapshot after every chunk it writes. All posts go through one handler on
 * the main looper, so they arrive in the order they were posted and onComplete or onError comes
 * after every onProgress of that download. A reply other than 200 is turned into an IOException,
 * so it reaches the observer as onError like any network or file failure.
 */
package app.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a file over HTTP into DownloadInfo.getDownloadDir(), each download on a thread of its
 * own; the observer hears progress, an error or the completion on the main thread.
 */
public class Downloader {

    private static final Downloader instance = new Downloader();

    public static Downloader getInstance() {
        return instance;
    }

    public void download(String url, String fileName, DownloadObserver observer) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                fetch(url, new File(DownloadInfo.getDownloadDir(), fileName), observer, mainHandler);
                // Runs only if fetch returned normally, after the whole body was written and the
                // streams were closed.
                mainHandler.post(observer::onComplete);
            } catch (IOException e) {
                mainHandler.post(() -> observer.onError(e));
            }
        }).start();
    }

    private void fetch(String url, File targetFile, DownloadObserver observer, Handler mainHandler) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // The message keeps both the status code and the URL for onError.
                throw new IOException("HTTP " + code + ": " + url);
            }
            // This is -1 when the server sends no length, and that -1 is passed on in every
            // DownloadInfo.
            long totalLength = connection.getContentLength();
            // Creates the download folder if it is not there yet; an existing file of the same
            // name is overwritten.
            targetFile.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(targetFile)) {
                byte[] buffer = new byte[8192];
                long downloadedLength = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    downloadedLength += read;
                    // A new snapshot for each chunk, because the posted lambda runs later on the
                    // main thread. For example, reads of 8192 and 3000 bytes post 8192 and then
                    // 11192.
                    DownloadInfo downloadInfo = new DownloadInfo(totalLength, downloadedLength);
                    mainHandler.post(() -> observer.onProgress(downloadInfo));
                }
            }
        } finally {
            // Runs on success and on failure alike.
            connection.disconnect();
        }
    }
}
