package com.cydalin.videap.testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import app.base.AppDelegate;

/** Opens screens the way the app does (route paths, started intents) and waits for servers. */
public final class Screens {
    private Screens() {
    }

    /** Navigates to a route path as a caller of ARouter does, and opens the screen it started. */
    public static <T extends Activity> T route(String path, Class<T> type) {
        return routeController(path, type).get();
    }

    /** {@link #route}, with the controller that moves the screen through its lifecycle. */
    public static <T extends Activity> ActivityController<T> routeController(String path, Class<T> type) {
        ARouter.getInstance().build(path).navigation();
        return followController(null, type);
    }

    /** Opens the screen that the given one (or, for ARouter, the application) started last. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        return followController(from, type).get();
    }

    /** {@link #follow}, with the controller that moves the screen through its lifecycle. */
    public static <T extends Activity> ActivityController<T> followController(Activity from, Class<T> type) {
        ShadowLooper.idleMainLooper();
        Intent next = from == null ? null : shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("no screen was started", next);
        if (!type.getName().equals(next.getComponent().getClassName())) {
            fail("started " + next.getComponent().getClassName() + ", not " + type.getName());
        }
        ActivityController<T> activity = Robolectric.buildActivity(type, next).setup();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The text of the last toast shown (the app's toasts show their text in a view of their own). */
    public static String latestToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            android.widget.TextView text = toast.getView().findViewById(com.cydalin.videap.R.id.content);
            return text == null ? null : text.getText().toString();
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /**
     * Waits until the app's executor has run what was handed to it so far (the saves of drafts
     * among it). A task handed to a worker shows in the counts only once the worker holds it, and
     * one can be handed over from the main looper: the executor must stay idle, counts unchanged,
     * over 50 ms of the looper running.
     */
    public static void waitForAppExecutor() {
        ThreadPoolExecutor executor = AppDelegate.getInstance().getExecutor();
        long[] seen = {-1, 0};
        waitUntil(() -> {
            long done = executor.getCompletedTaskCount();
            if (executor.getActiveCount() > 0 || done < executor.getTaskCount() || done != seen[0]) {
                seen[0] = done;
                seen[1] = System.currentTimeMillis();
                return false;
            }
            return System.currentTimeMillis() - seen[1] >= 50;
        });
    }

    /** Runs the main looper until the condition holds (replies of the stand-in servers arrive). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
