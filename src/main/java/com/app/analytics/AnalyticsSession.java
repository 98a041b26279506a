package com.app.analytics;

import app.core.track.EventTracker;

/** A usage session of the camera preview: reported each time the screen comes back. */
public class AnalyticsSession {

    public static void resume() {
        EventTracker.track("page_data", "page_resume");
    }
}
