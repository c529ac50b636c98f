package com.brilanor.supercleaner;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.brilanor.supercleaner.base.util.AppRestartGuard;
import com.brilanor.supercleaner.data.CleanDataBase;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * What the phone does around the app in tests and in PhoneHost: installed apps, the passing of
 * time on the main looper while background threads work, and the start through the launcher.
 */
public final class TestPhone {

    private TestPhone() {
    }

    /**
     * Installs a user app whose APK is a file of apkBytes bytes, labelled with its package name
     * and signed, as every installed app is.
     */
    public static PackageInfo install(String packageName, long apkBytes) throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), packageName + ".apk");
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            file.setLength(apkBytes);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.firstInstallTime = System.currentTimeMillis();
        info.lastUpdateTime = info.firstInstallTime;
        info.signatures = new Signature[] {new Signature("0102")};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    /**
     * Idles the main looper until condition holds, giving background threads real time to post;
     * fails after 10 s.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }

    /**
     * Lets virtual time pass on the main looper, e.g. a countdown or an animation.
     */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The Room database is a process-wide singleton that outlives a test's app data: close it, so
     * that the next test opens its own.
     */
    public static void closeDatabase() throws Exception {
        Field instance = CleanDataBase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        CleanDataBase db = (CleanDataBase) instance.get(null);
        if (db != null) {
            db.close();
        }
        instance.set(null, null);
    }

    /**
     * As the launcher does before any other screen opens: this process has started through it.
     */
    public static void passLauncher() {
        AppRestartGuard.getInstance().setState(1);
    }
}
