/*
 * Declares how a host registers timeline callbacks. There are thirteen setters, each taking one of
 * the single-purpose listener interfaces in this package. This lets a host subscribe separately to
 * selection, zoom, vertical scroll, key frames, tracks, scrolling, dragging, split state, clicks,
 * trimming and guide dismissal.
 */
package timeline.listener;

public interface TimelineListeners {
    void setOnSelectClipListener(SelectClipListener selectClipListener);

    void setOnZoomListener(ZoomListener zoomListener);

    void setOnMainTrackVerticalChangedListener(MainTrackVerticalChangedListener mainTrackVerticalChangedListener);

    void setOnKeyFrameSelectedChangeListener(KeyFrameSelectedListener listener);

    void setOnTrackListener(TrackListener listener);

    void setOnUserScrollTimeLineFrameChangeListener(UserScrollTimeLineFrameChangeListener listener);

    void setOnMainTrackDraggingListener(MainTrackDraggingListener listener);

    void setOnSelectedClipBelowCursorListener(SelectedClipBelowCursorListener listener);

    void setOnSplitEnabledStateChangedListener(SplitEnabledStateChangedListener listener);

    void setOnClipClickListener(ClipClickListener listener);

    void setOnClipDragListener(ClipDragListener listener);

    void setOnClipTrimListener(ClipTrimListener listener);

    void setOnUserGuideDismissListener(UserGuideDismissListener listener);
}
