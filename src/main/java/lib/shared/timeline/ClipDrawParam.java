package lib.shared.timeline;

import android.graphics.Rect;

/** What a track or clip needs to draw itself: the visible part of its bounds and the frame unit (pixels of one frame row). */
public class ClipDrawParam {
    public static class Param {
        public final Rect visibleRect;
        public final int frameUnit;

        public Param(Rect visibleRect, int frameUnit) {
            this.visibleRect = visibleRect;
            this.frameUnit = frameUnit;
        }
    }
}
