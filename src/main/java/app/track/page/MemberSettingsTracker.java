package app.track.page;

import app.track2.TrackEvents;

import kotlin.jvm.internal.Intrinsics;

public final class MemberSettingsTracker extends TrackEvents {
    static {
        new MemberSettingsTracker();
    }

    /**
     * Reports under the member page label.
     */
    public final static void trackMemberClick(String str) {
        Intrinsics.checkNotNullParameter(str,"elementName");
        TrackEvents.tracker.reportToastView("member页",str);
    }

    /**
     * Reports under the settings page label.
     */
    public final static void trackSettingsClick(String str) {
        Intrinsics.checkNotNullParameter(str,"elementName");
        TrackEvents.tracker.reportToastView("设置页",str);
    }

}
