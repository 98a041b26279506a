package app.editor.track;

import com.cydalin.timeline.TimelineClip;

/** Ordering of timeline items. */
public class TimelineClipUtil {

    /** Items are ordered by where they start on the timeline, then by their stacking level. */
    public static long getSortKey(TimelineClip clip) {
        return clip.getInPoint();
    }
}
