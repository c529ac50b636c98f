package com.brilanor.supercleaner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brilanor.supercleaner.module.launcher.LauncherActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The phone's part for README's start command (not a test: surefire runs it only when named).
 * It lays the files of -Dhost.files into the external storage, installs the package names of
 * -Dhost.packages (comma separated) as user apps, starts the launcher and then -Dhost.activity
 * when one is named, with the extras of -Dhost.extras ("name=text;name:int=1;name:long=2") as `am start` would
 * (-Dhost.adLocalMode=false first turns the ad part's local mode off),
 * grants the storage permission as a tap on Allow, starts the screens the app opens, runs the main
 * looper until the screen settles, then prints the screen on top with its texts and checks and writes
 * target/screen.png as it shows half a second after its first frame.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhoneHost {

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if ("false".equals(System.getProperty("host.adLocalMode"))) {
            app.getSharedPreferences("advert_prefs", Context.MODE_PRIVATE).edit().putBoolean("local_mode", false).commit();
        }
        String files = System.getProperty("host.files", "");
        if (!files.isEmpty()) {
            copyTree(Paths.get(files), Environment.getExternalStorageDirectory().toPath());
        }
        for (String name : System.getProperty("host.packages", "").split(",")) {
            if (!name.trim().isEmpty()) {
                TestPhone.install(name.trim(), 4L * 1024 * 1024);
            }
        }
        Class<?> target = Class.forName(System.getProperty("host.activity", LauncherActivity.class.getName()));
        if (target != LauncherActivity.class) {
            // The app runs first: a screen opened in a process that never passed the launcher goes
            // back to it.
            open(new Intent(app, LauncherActivity.class));
            settle(app);
        }
        Intent intent = new Intent(app, target);
        for (String extra : System.getProperty("host.extras", "").split(";")) {
            int eq = extra.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String name = extra.substring(0, eq);
            String value = extra.substring(eq + 1);
            if (name.endsWith(":int")) {
                intent.putExtra(name.substring(0, name.length() - 4), Integer.parseInt(value));
            } else if (name.endsWith(":long")) {
                intent.putExtra(name.substring(0, name.length() - 5), Long.parseLong(value));
            } else {
                intent.putExtra(name, value);
            }
        }
        open(intent);
        settle(app);
        Activity top = top();
        System.out.println("host: activity on top: " + (top == null ? "none" : top.getClass().getName()));
        if (top == null) {
            return;
        }
        View root = top.getWindow().getDecorView();
        printTexts(root);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("host: dialog:");
                printTexts(dialog.getWindow().getDecorView());
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The first frame starts the drawables' animations (checks, cross-fades); what the
        // phone shows a moment later is the picture written.
        root.draw(new Canvas(bitmap));
        TestPhone.advance(500);
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("host.png", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("host: screen written to " + png.getAbsolutePath());
    }

    /**
     * Runs the main looper for 15 s of the phone's time, answering permission requests and
     * starting the screens the app opens.
     */
    private void settle(Application app) throws Exception {
        for (int round = 0; round < 150; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            allowPermissions();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    open(next);
                } else {
                    System.out.println("host: intent for another app: " + next);
                }
            }
        }
    }

    private void open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("host: start " + type.getName() + " " + intent.getExtras());
        screens.add(Robolectric.buildActivity(type, intent).setup());
    }

    private Activity top() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity activity = screens.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    private void allowPermissions() {
        for (ActivityController<? extends Activity> screen : screens) {
            ShadowActivity shadow = shadowOf(screen.get());
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request != null && !answered.contains(request) && !screen.get().isDestroyed()) {
                answered.add(request);
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                screen.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
        }
    }

    private static void copyTree(Path from, Path to) throws Exception {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof CompoundButton) {
            System.out.println("host: check: " + (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("host: text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
