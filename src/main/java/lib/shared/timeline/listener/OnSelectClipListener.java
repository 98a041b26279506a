/*
 * Reports clip selection changes and whether the user caused them. Track selection by type is
 * optional.
 */
package lib.shared.timeline.listener;

import com.cydalin.timeline.TimelineClip;
import lib.shared.timeline.ClipView;

/** A timeline view's listener. */
public interface OnSelectClipListener {
    void onSelectClip(TimelineClip clip, boolean selected, boolean byUser);

    default void onSelectTrack(int trackType) {
    }
}
