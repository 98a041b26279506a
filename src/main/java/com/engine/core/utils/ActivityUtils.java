package com.engine.core.utils;

import android.app.Activity;

/** When an activity is to give up what it holds (the video engine's streaming). */
public class ActivityUtils {

    /**
     * True when the activity stops but stays: covered, or the app sent to the background. One that
     * is finishing stops after the screen beneath it has resumed, which holds the engine by then.
     */
    public static boolean shouldRelease(Activity activity) {
        return activity == null || !activity.isFinishing() && !activity.isChangingConfigurations();
    }
}
