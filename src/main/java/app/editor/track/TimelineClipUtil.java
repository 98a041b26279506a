package app.editor.track;

import com.cydalin.timeline.TimelineClip;

/** Ordering of timeline items. */
public class TimelineClipUtil {

    /**
     * Items are ordered by where they start on the timeline. The key holds no stacking level: a
     * level (from 2^49, plus the time the item was added) can't share one long with a start in
     * microseconds.
     */
    public static long getSortKey(TimelineClip clip) {
        return clip.getInPoint();
    }
}
