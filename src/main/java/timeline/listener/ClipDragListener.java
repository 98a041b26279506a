package timeline.listener;

import app.timeline.clip.ClipItemView;

public interface ClipDragListener {
    /**
     * On clip drag
     *
     * @param oldTrackIndex old track index
     * @param newTrackIndex new track index
     * @param oldLeftOffsetFrames old left offset in frames
     * @param newLeftOffsetFrames new left offset in frames
     * @param oldLeftOffsetPx old left offset in px
     */
    void onClipDragged(ClipItemView clipItemView, int oldTrackIndex, int newTrackIndex, int oldLeftOffsetFrames, int newLeftOffsetFrames,int oldLeftOffsetPx);
}
