/*
 * Tests Downloader against a loopback HttpServer that serves 100 000 seeded random bytes at
 * /ad.apk. The observer records each progress report, each error and completion into fields that
 * the tests poll with TestPhone.await. A good download must land byte for byte in the download
 * directory, with a final report of full length and no errors. An unknown path must end in an
 * error, with no completion and no file left behind.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brilanor.supercleaner.TestPhone;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

    private final byte[] apk = new byte[100_000];
    private HttpServer server;
    private final List<DownloadInfo> progress = new ArrayList<>();
    private final List<Throwable> errors = new ArrayList<>();
    private boolean complete;

    private final DownloadObserver observer = new DownloadObserver() {
        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            progress.add(downloadInfo);
        }

        @Override
        public void onError(Throwable e) {
            errors.add(e);
        }

        @Override
        public void onComplete() {
            complete = true;
        }
    };

    @Before
    public void startServer() throws IOException {
        // Seed 1 gives the same bytes on every run.
        new Random(1).nextBytes(apk);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /ad.apk is registered, so a path such as /missing.apk matches no context and gets
        // HttpServer's 404 answer.
        server.createContext("/ad.apk", exchange -> {
            // The full length is declared up front, so the client can learn the total of 100 000.
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void fetchesTheFileWithProgress() throws Exception {
        Downloader.getInstance().download(url("/ad.apk"), "ad.apk", observer);
        TestPhone.await(() -> complete);
        assertArrayEquals(apk, Files.readAllBytes(new File(DownloadInfo.getDownloadDir(), "ad.apk").toPath()));
        // More than one report: progress comes in steps, not only once at the end.
        assertTrue(progress.size() > 1);
        DownloadInfo last = progress.get(progress.size() - 1);
        // In the last report both the total and the downloaded length equal the APK's length.
        assertEquals(apk.length, last.getTotalLength());
        assertEquals(apk.length, last.getDownloadedLength());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void missingFileIsAnError() throws Exception {
        Downloader.getInstance().download(url("/missing.apk"), "missing.apk", observer);
        TestPhone.await(() -> !errors.isEmpty());
        assertFalse(complete);
        // The failed request must leave no file of that name in the download directory.
        assertFalse(new File(DownloadInfo.getDownloadDir(), "missing.apk").exists());
    }
}
