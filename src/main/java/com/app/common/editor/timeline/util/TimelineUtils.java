package com.app.common.editor.timeline.util;

import com.meicam.sdk.NvsTimeline;

import app.editor.module.edit.data.manager.EditManager;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;

/** A video SDK timeline of the clips the older editor's data holds now. */
public class TimelineUtils {

    public static NvsTimeline createTimeline() {
        return TimelineRefresher.createTimeline(EditManager.getInstance().getTimelineData().getVideoResolution());
    }
}
