/*
 * Reports views and element clicks for one fixed page title through the shared EventTracker, and
 * the page's entry source through TrackEventManager under category "Payment".
 */
package app.pro.track;

import app.track2.TrackEventManager;
import app.track2.TrackEvents;

public final class ProTrack extends TrackEvents {
    static {
        new ProTrack();
    }

    public static final void reportProPageView() {
        // Sends nothing unless startPageView was called earlier with this exact title.
        TrackEvents.tracker.reportPageView("Pro订阅页");
    }

    public static final void reportProElementClick(String elementName) {
        TrackEvents.tracker.reportElementClick("Pro订阅页", elementName);
    }

    public static final void reportProPageSource(String source) {
        TrackEventManager.trackEvent("Payment", "pro_page_view", "abtest_experiment_id", source);
    }
}
