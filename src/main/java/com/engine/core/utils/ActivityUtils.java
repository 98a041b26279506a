package com.engine.core.utils;

import android.app.Activity;

/** When an activity is to give up what it holds (the video engine's streaming). */
public class ActivityUtils {

    /** True once the activity is going away for good. */
    public static boolean shouldRelease(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
