/*
 * Walks the app the way a first-time user does, with native graphics at phone size. The single
 * test builds the splash screen from a launcher intent and then reaches each next screen from the
 * one before it. follow builds each started screen, tap clicks views and await runs the looper
 * until background loads show. snap draws each screen to a numbered PNG; the shots counter it
 * raises is shared across the whole walk, so file names follow the order of the steps.
 */
package com.cydalin.videap.tour;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cydalin.resource.AddResourceActivity;
import com.cydalin.resource.DeviceMedia;
import com.cydalin.resource.LocalAlbumFragment;
import com.cydalin.resource.ShowResourceFragment;
import com.cydalin.videap.R;
import com.cydalin.videap.module.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.common.ClickGuard;

/**
 * Starts the app from its launcher, through the manifest's Application, walks the screens a
 * first-time user reaches (consent, guide, home, drafts, settings, the picker, the editor) and saves a PNG of each under target/tour. Not part of the test run:
 * `mvn -B -ntp test -Dtest=AppTour` (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = com.cydalin.videap.testing.Touch.PHONE)
public class AppTour {

    /**
     * This path is relative to the working directory, and tour creates the folder before the first
     * shot.
     */
    private final File out = new File("target/tour");
    /**
     * snap raises this before naming a file, so the first shot is 01-splash and the second is
     * 02-consent.
     */
    private int shots;

    @Test
    public void tour() throws Exception {
        out.mkdirs();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        snap(splash.getWindow().getDecorView(), "splash");

        // This is the dialog shown last, here the consent dialog from the splash screen's setup;
        // after agreeing, the splash screen starts the guide that follow reads below.
        Dialog consent = ShadowDialog.getLatestDialog();
        snap(consent.getWindow().getDecorView(), "consent");
        consent.findViewById(R.id.tv_privacy_agree).performClick();

        Activity guide = follow(splash);
        snap(guide.getWindow().getDecorView(), "guide");
        guide.findViewById(R.id.tvSkip).performClick();

        Activity home = follow(guide);
        snap(home.getWindow().getDecorView(), "home");

        // The drafts tab asks for storage, and the user grants it.
        tap(home, R.id.tv_homepage_draft);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is answered as granted. The shadow grant above makes later
        // permission checks agree with that answer.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        ShadowLooper.idleMainLooper();
        snap(home.getWindow().getDecorView(), "drafts");
        tap(home, R.id.tv_homepage_discover);

        tap(home, R.id.iv_home_mine);
        Activity setup = follow(home);
        snap(setup.getWindow().getDecorView(), "settings");

        // The device holds two videos and a photo.
        DeviceMedia media = DeviceMedia.install();
        media.addVideo("Camera", "beach.mp4", 4000);
        media.addVideo("Camera", "party.mp4", 6000);
        media.addImage("Camera", "sunset.jpg", 640, 480);
        tap(home, R.id.iv_home_create_project);
        AddResourceActivity picker = (AddResourceActivity) follow(home);
        // The picker's first page is the local album. That album's first page holds the video list
        // and its second page, read below, holds the photo list.
        ShowResourceFragment videos = (ShowResourceFragment) ((LocalAlbumFragment) picker.pages.get(0)
                .getBaseMvpFragment()).pageBeans.get(0).getBaseMvpFragment();
        // The list fills from background work, and it counts as loaded once it holds three or more
        // items.
        await(() -> videos.rvShowResource.getAdapter().getItemCount() > 2);
        snap(picker.getWindow().getDecorView(), "picker");

        ShowResourceFragment photos = (ShowResourceFragment) ((LocalAlbumFragment) picker.pages.get(0)
                .getBaseMvpFragment()).pageBeans.get(1).getBaseMvpFragment();
        await(() -> photos.rvShowResource.getAdapter().getItemCount() > 1);
        ClickGuard.lastClickTime = 0;
        // This picks the photo list's item at position 1; picking it closes the picker and starts
        // the editor, which the next two steps wait for.
        photos.rvShowResource.findViewHolderForAdapterPosition(1).itemView.performClick();
        await(picker::isFinishing);
        Activity editor = follow(picker);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        snap(editor.getWindow().getDecorView(), "editor");
    }

    /** Runs the main looper until the screen shows what its background work loads. */
    private static void await(BooleanSupplier shown) throws InterruptedException {
        // This runs at most 500 rounds of 20 ms of looper time plus 20 ms of sleep, about 10 s of
        // each. If the condition never holds, the loop ends quietly and the tour goes on.
        for (int i = 0; i < 500 && !shown.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Taps a view of the screen, past the app's double-tap guard. */
    private static void tap(Activity screen, int id) {
        // This clears the time the guard last saw a click, so a tap soon after the previous one
        // still reaches the view.
        ClickGuard.lastClickTime = 0;
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens the activity that the given one (or the application, for ARouter's navigation)
     * started last, or returns null when none was started.
     */
    private Activity follow(Activity from) {
        ShadowLooper.idleMainLooper();
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        Application app = RuntimeEnvironment.getApplication();
        // ARouter's navigation starts screens from the application, so when the screen itself
        // started none, the application's queue is read the same way. If both queues are empty,
        // follow returns null.
        while (next == null || next.getComponent() == null) {
            next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                return null;
            }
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
        // A view that has not been laid out has size 0, and a bitmap can't be 0 wide or high, so
        // 1080x1920 is used instead.
        int width = view.getWidth() > 0 ? view.getWidth() : 1080;
        int height = view.getHeight() > 0 ? view.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // %02d pads the count, so the third shot, guide, becomes 03-guide.png and the files sort
        // in tour order.
        File file = new File(out, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("AppTour: " + file.getPath());
    }
}
