package com.cydalin.videap.tour;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;



import com.cydalin.videap.R;
import com.cydalin.videap.module.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app from its launcher, through the manifest's Application, walks the screens a
 * first-time user reaches and saves a PNG of each under target/tour. Not part of the test run:
 * `mvn -B -ntp test -Dtest=AppTour` (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTour {

    private final File out = new File("target/tour");
    private int shots;

    @Test
    public void tour() throws IOException {
        out.mkdirs();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        snap(splash.getWindow().getDecorView(), "splash");

        Dialog consent = ShadowDialog.getLatestDialog();
        snap(consent.getWindow().getDecorView(), "consent");
        consent.findViewById(R.id.tv_privacy_agree).performClick();

        Activity guide = follow(splash);
        snap(guide.getWindow().getDecorView(), "guide");
        guide.findViewById(R.id.tvSkip).performClick();

        Activity home = follow(guide);
        if (home != null) {
            snap(home.getWindow().getDecorView(), "home");
        }
    }

    /**
     * Opens the activity that the given one (or the application, for ARouter's navigation)
     * started last, or returns null when none was started.
     */
    private Activity follow(Activity from) {
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            Application app = RuntimeEnvironment.getApplication();
            next = shadowOf(app).getNextStartedActivity();
        }
        if (next == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void snap(View view, String name) throws IOException {
        ShadowLooper.idleMainLooper();
        int width = view.getWidth() > 0 ? view.getWidth() : 1080;
        int height = view.getHeight() > 0 ? view.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(out, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("AppTour: " + file.getPath());
    }
}
