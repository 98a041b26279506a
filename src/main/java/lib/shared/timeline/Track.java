package lib.shared.timeline;

import com.cydalin.timeline.TimelineClip;

import java.util.List;

/**
 * A row of the timeline: its clips in order. A continuous track (the main track) lays its clips
 * end to end; the others place each clip at its in point.
 */
public interface Track {
    int getId();

    List<? extends TimelineClip> getClips();

    default int getClipCount() {
        return getClips() == null ? 0 : getClips().size();
    }

    default TimelineClip getClip(int index) {
        List<? extends TimelineClip> clips = getClips();
        return clips == null || index < 0 || index >= clips.size() ? null : clips.get(index);
    }

    boolean isContinuous();
}
