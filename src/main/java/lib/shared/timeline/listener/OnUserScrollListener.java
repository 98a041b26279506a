/*
 * Receives the frame a timeline view reaches when the user scrolls.
 */
package lib.shared.timeline.listener;

import com.cydalin.timeline.TimelineClip;
import lib.shared.timeline.ClipView;

/** A timeline view's listener. */
public interface OnUserScrollListener {
    void onScrollFrameChanged(long frame);
}
