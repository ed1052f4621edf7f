/*
 * Launches the app as the home screen would and follows up to three screens, saving each as a PNG.
 * The package manager's launcher intent names the first activity. Each screen is drawn and saved,
 * then the main looper is advanced three seconds so that timed moves such as a splash delay can
 * fire. The next started activity, if there is one, is then built from its own intent.
 */
package com.hb.sjz.guidelearning;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: runs the manifest's launcher activity as the host would, plays the device user's part
 * (grants the storage permissions), lets the splash run and follows the screens that it opens,
 * printing each and saving a PNG of it under target/screens. Run by the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The screens may ask for storage on start, so both permissions are granted before the
        // first activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the intent's component, so whatever the manifest declares as
        // launcher is the screen that starts.
        Activity screen = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                .setup().get();
        // At most three screens are visited, steps 0, 1 and 2, saved as 0-<name>.png to
        // 2-<name>.png. The loop ends early when a screen starts nothing within its three seconds.
        for (int i = 0; screen != null && i < 3; i++) {
            save(screen, i);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) break;
            screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        System.out.println("Reached screen: " + screen.getClass().getSimpleName());
    }

    private static void save(Activity screen, int step) throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        // The decor view's laid-out size sets the bitmap. On the configured 360x640dp xhdpi screen
        // (density 2), a full-screen decor view gives 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + step + "-" + screen.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + step + ": " + screen.getClass().getSimpleName() + " -> " + file);
    }
}
