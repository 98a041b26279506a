package app.track.page;

import app.track2.TrackEvents;

import h.s.b.f_2;

public final class MemberSettingsTracker extends TrackEvents {
    static {
        new MemberSettingsTracker();
    }

    /**
     * Reports under the member page label.
     */
    public final static void trackMemberClick(String str) {
        f_2.c(str,"elementName");
        TrackEvents.tracker.reportToastView("member页",str);
    }

    /**
     * Reports under the settings page label.
     */
    public final static void trackSettingsClick(String str) {
        f_2.c(str,"elementName");
        TrackEvents.tracker.reportToastView("设置页",str);
    }

}
