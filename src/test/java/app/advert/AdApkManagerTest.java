/*
 * Robolectric tests of the launch ad's download path against a loopback HttpServer that answers
 * policy queries and serves the ad picture and the promoted APK. startServer builds the answers
 * and sets advert.policy.server to the server's base address. Counters let a test make the next
 * policy answers empty or the next APK requests fail, and a latch holds back the APK's second half
 * until the progress notification has been checked. resetConfig clears AdApkManager's config and
 * FileProvider's cached roots around each test, and the tests poll with TestPhone.await.
 */
package app.advert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import androidx.core.content.FileProvider;

import app.download.DownloadInfo;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.TestPhone;
import com.brilanor.supercleaner.module.launcher.LauncherActivity;
import com.brilanor.supercleaner.module.main.HomeActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdApkManagerTest {

    /**
     * Seeded random bytes that the saved file must match byte for byte.
     */
    private final byte[] apk = new byte[100_000];
    /** The APK's second half is sent once the test has seen the progress notification. */
    private final CountDownLatch progressSeen = new CountDownLatch(1);
    private HttpServer server;
    /**
     * Volatile because the server's handler thread reads it, while
     * promotionWithoutPictureOpensHome rewrites it before starting the launcher.
     */
    private volatile String launch;
    /** How many of the next policy answers are empty, and how many downloads fail. */
    private final AtomicInteger emptyAnswers = new AtomicInteger();
    private final AtomicInteger failedDownloads = new AtomicInteger();

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        // An empty body gives length 0, which HttpExchange takes as chunked encoding; closing the
        // stream with nothing written still ends an empty answer.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A policy server on loopback: the launch position (1001) promotes com.example.promo with a
     * picture, the result position (1002) names a GDT id; it also serves the picture and the APK.
     */
    @Before
    public void startServer() throws Exception {
        // Seed 2 fills the APK with the same bytes on every run.
        new Random(2).nextBytes(apk);
        Bitmap bitmap = Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        launch = "{\"contents\":[{\"pic\":\"" + base + "/ad.png\",\"url\":\"" + base + "/promo.apk\","
                + "\"packageName\":\"com.example.promo\",\"neituiSwitch\":true,\"openAds\":0,\"time\":5}]}";
        String result = "{\"contents\":[{\"gdtId\":\"7000000000000003\",\"pic\":\"" + base + "/ad.png\","
                + "\"title\":\"清理大师\",\"subtitle\":\"一键清理\",\"name\":\"promo\"}]}";
        // Each request decrements emptyAnswers, and while it was above zero the answer is an empty
        // body. Otherwise a query starting with posId=1001 and the listed parameters gets the
        // launch answer, and any other query gets the result answer. For example, after set(1) the
        // first request is empty and every later one is normal.
        server.createContext("/policy", exchange -> send(exchange, (emptyAnswers.getAndDecrement() > 0 ? ""
                : exchange.getRequestURI().getQuery().startsWith("posId=1001&channel=official&adn=1&sdkType=2")
                ? launch : result).getBytes(StandardCharsets.UTF_8)));
        server.createContext("/ad.png", exchange -> send(exchange, png.toByteArray()));
        server.createContext("/promo.apk", exchange -> {
            // Counted like emptyAnswers: while the counter was above zero the request gets 503
            // with no body (length -1).
            if (failedDownloads.getAndDecrement() > 0) {
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // The first 50 000 bytes are flushed so the client can report partial progress;
                // the handler then blocks until progressSeen is counted down.
                out.write(apk, 0, apk.length / 2);
                out.flush();
                progressSeen.await();
                out.write(apk, apk.length / 2, apk.length - apk.length / 2);
            } catch (InterruptedException e) {
                // The interruption is rethrown as IOException, the checked exception the handler
                // may throw.
                throw new IOException(e);
            }
        });
        server.start();
        // Cleared again in stopServer so later tests don't see this address.
        System.setProperty("advert.policy.server", base);
        resetConfig();
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty("advert.policy.server");
        // Releases a handler still waiting in /promo.apk so it can finish before the server stops.
        progressSeen.countDown();
        // Delay 0 stops the server without waiting for open exchanges.
        server.stop(0);
        resetConfig();
    }

    /**
     * AdApkManager keeps the config it loaded for the process, and FileProvider the folders of the
     * first app data it saw: each test starts with its own.
     */
    private static void resetConfig() throws Exception {
        // Clears the singleton's config field by reflection so the next load starts from nothing.
        Field config = AdApkManager.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(AdApkManager.getInstance(), null);
        // Clearing FileProvider's static root cache makes the next use read the roots of this
        // test's app data.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Starts the launcher in server mode, as after the storage permission was granted. */
    private static LauncherActivity startLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        // commit rather than apply, so the flag is written before the activity is built.
        app.getSharedPreferences("advert_prefs", Context.MODE_PRIVATE).edit().putBoolean("local_mode", false).commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    private static String next(LauncherActivity activity) {
        // Takes the next recorded start off the queue; a test that calls it twice reads two
        // different starts.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void emptyAnswerEndsTheLaunchAndTheNextStartAsksAgain() throws Exception {
        // Only the first policy request gets the empty answer, so the second launcher's request is
        // answered normally and its skip view appears.
        emptyAnswers.set(1);
        LauncherActivity first = startLauncher();
        TestPhone.await(first::isFinishing);
        assertEquals(HomeActivity.class.getName(), next(first));
        LauncherActivity second = startLauncher();
        TestPhone.await(() -> second.findViewById(R.id.skipViewAdvert).isShown());
    }

    @Test
    public void promotionWithoutPictureOpensHome() throws Exception {
        // Every pic becomes the bare name ad.png, not a full address; the test expects the
        // launcher to finish into HomeActivity.
        launch = launch.replaceAll("\"pic\":\"[^\"]*\"", "\"pic\":\"ad.png\"");
        LauncherActivity activity = startLauncher();
        TestPhone.await(activity::isFinishing);
        assertEquals(HomeActivity.class.getName(), next(activity));
    }

    @Test
    public void failedDownloadCanBeStartedAgain() throws Exception {
        // The first APK request gets 503; progressSeen is released up front so the retried
        // download's handler never blocks.
        failedDownloads.set(1);
        progressSeen.countDown();
        LauncherActivity activity = startLauncher();
        TestPhone.await(() -> activity.findViewById(R.id.skipViewAdvert).isShown());
        activity.findViewById(R.id.ivAdAdvert).performClick();
        TestPhone.await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // The retry through installOrDownload, without a new tap, must fetch the whole file.
        AdApkManager.getInstance().installOrDownload();
        File file = new File(DownloadInfo.getDownloadDir(), "com.example.promo.apk");
        TestPhone.await(() -> file.length() == apk.length);
    }

    @Test
    public void tapOnServedPictureDownloadsTheApkThenInstalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LauncherActivity activity = startLauncher();
        TestPhone.await(() -> activity.findViewById(R.id.skipViewAdvert).isShown());
        // The launch answer has no gdtId, and the GDT container is expected to stay gone.
        assertEquals(View.GONE, activity.findViewById(R.id.flGdtAdvert).getVisibility());
        activity.findViewById(R.id.ivAdAdvert).performClick();
        // The tap opens HomeActivity while the download goes on.
        assertEquals(HomeActivity.class.getName(), next(activity));

        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The handler is still blocked after the first half, so the reported progress must be
        // below the maximum of 100 000.
        TestPhone.await(() -> notifications.getNotification(2000) != null);
        Notification progress = notifications.getNotification(2000);
        assertEquals("正在下载", progress.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(apk.length, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertTrue(progress.extras.getInt(Notification.EXTRA_PROGRESS) < apk.length);
        // Releasing the second half; the same notification id 2000 then switches to the finished
        // title.
        progressSeen.countDown();
        TestPhone.await(() -> "下载完成".equals(notifications.getNotification(2000).extras.getString(Notification.EXTRA_TITLE)));
        File file = new File(DownloadInfo.getDownloadDir(), "com.example.promo.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // The finished notification's tap must view the saved APK through the app's FileProvider
        // authority with the package-archive MIME type.
        Intent install = shadowOf(notifications.getNotification(2000).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        String uri = install.getData().toString();
        assertTrue(uri, uri.startsWith("content://com.brilanor.supercleaner.fileProvider/")
                && uri.endsWith("/com.example.promo.apk"));

        // The stored length matches the file: the next tap installs at once.
        AdApkManager.getInstance().installOrDownload();
        // The second call starts the same view intent directly instead of downloading again.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(install.getData(), started.getData());
        assertEquals(install.getType(), started.getType());
    }
}
