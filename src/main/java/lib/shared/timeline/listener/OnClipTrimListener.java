package lib.shared.timeline.listener;

import com.cydalin.timeline.TimelineClip;
import lib.shared.timeline.ClipView;

/** A timeline view's listener. */
public interface OnClipTrimListener {
    /** side 0: the start, 1: the end; returns the move to apply. */
    int onTrimming(ClipView clipView, int side, int offsetX);

    void onTrimEnd(ClipView clipView, int side, int offset);
}
