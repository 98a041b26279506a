/*
 * Reports view, exposure and click events for one dialog to TrackEvents, tagging each with a page
 * name derived from the calling activity's class name.
 */
package app.promotion.stats;

import app.track2.TrackEvents;

public final class TrialDialogTracker extends TrackEvents {

    static {
        new TrialDialogTracker();
    }

    /**
     * Maps an activity class name to the page name used in tracking.
     */
    public static final String getPageName(String className) {
        // A null or unlisted class name yields an empty page name rather than an error.
        if (className != null) {
            switch (className) {
                case "com.cydalin.home.HomeActivity":
                    return "\u4e3b\u9875";
                case "com.cydalin.subscribe.SubscribeActivity":
                    return "\u8ba2\u9605\u9875";
                default:
                    break;
            }
        }
        return "";
    }

    /**
     * This one-argument overload calls reportDialogView, while the two-argument overload calls
     * reportDialogClick.
     */
    public static final void trackTrialDialogClick(String className) {
        TrackEvents.reportDialogView(getPageName(className), "\u4e09\u5929\u8bd5\u7528\u5f39\u7a97");
    }

    public static final void trackTrialDialogClick(String className, String elementName) {
        TrackEvents.reportDialogClick(getPageName(className), "\u4e09\u5929\u8bd5\u7528\u5f39\u7a97", elementName);
    }

    public static final void trackTrialDialogExpose(String className) {
        TrackEvents.startDialogView(getPageName(className), "\u4e09\u5929\u8bd5\u7528\u5f39\u7a97");
    }
}
