package lib.shared.timeline.listener;

import com.cydalin.timeline.TimelineClip;
import lib.shared.timeline.ClipView;

/** A timeline view's listener. */
public interface OnClipDragListener {
    void onDragStart(ClipView clipView);

    /** The move to apply ({x, y}); may change the offered one. */
    int[] onDragging(ClipView clipView, int offsetX, int offsetY);

    void onDragEnd(ClipView clipView, int offset);
}
