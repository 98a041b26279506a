/*
 * Reports clicks on the member and settings pages through the shared TrackEvents.tracker's
 * reportToastView, keyed by page label; a null element name throws from the Kotlin null check.
 */
package app.track.page;

import app.track2.TrackEvents;

import kotlin.jvm.internal.Intrinsics;

public final class MemberSettingsTracker extends TrackEvents {
    static {
        new MemberSettingsTracker();
    }

    public final static void trackMemberClick(String elementName) {
        Intrinsics.checkNotNullParameter(elementName,"elementName");
        TrackEvents.tracker.reportToastView("member页",elementName);
    }

    public final static void trackSettingsClick(String elementName) {
        Intrinsics.checkNotNullParameter(elementName,"elementName");
        TrackEvents.tracker.reportToastView("设置页",elementName);
    }

}
