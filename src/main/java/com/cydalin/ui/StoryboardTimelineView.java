/*
 * A RecyclerView that meets the TimelineListeners contract, where one call does work:
 * setOnSelectClipListener passes the listener on to the adapter, but only when the adapter itself
 * implements TimelineListeners. Every other listener setter has an empty body, and the position,
 * count and height accessors return 0.
 */
package com.cydalin.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import timeline.listener.ClipClickListener;
import timeline.listener.ClipDragListener;
import timeline.listener.ClipTrimListener;
import timeline.listener.KeyFrameSelectedListener;
import timeline.listener.MainTrackDraggingListener;
import timeline.listener.MainTrackVerticalChangedListener;
import timeline.listener.SelectClipListener;
import timeline.listener.SelectedClipBelowCursorListener;
import timeline.listener.SplitEnabledStateChangedListener;
import timeline.listener.TimelineListeners;
import timeline.listener.TrackListener;
import timeline.listener.UserGuideDismissListener;
import timeline.listener.UserScrollTimeLineFrameChangeListener;
import timeline.listener.ZoomListener;

public class StoryboardTimelineView extends RecyclerView implements TimelineListeners {

    public StoryboardTimelineView(@NonNull Context context) {
        super(context);
    }

    public StoryboardTimelineView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StoryboardTimelineView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The body is empty, so the passed time has no effect on the view.
     */
    public void setCurrentFrame(float time) {
    }

    /**
     * Returns 0, as do getSourceFrameCount and getMainTrackHeight, so callers that size or place
     * content from them get zero.
     */
    public float getCurrentPosition() {
        return 0;
    }

    public int getSourceFrameCount() {
        return 0;
    }

    public int getMainTrackHeight() {
        return 0;
    }

    public void setShowFlag(int flag) {
    }

    /**
     * Like every setter here except the select-clip one, this ignores its listener, so no zoom
     * callbacks come from this view.
     */
    @Override
    public void setOnZoomListener(ZoomListener zoomListener) {

    }

    @Override
    public void setOnClipClickListener(ClipClickListener clipClickListener) {

    }

    @Override
    public void setOnClipTrimListener(ClipTrimListener trimListener) {

    }

    @Override
    public void setOnClipDragListener(ClipDragListener clipDragListener) {

    }

    @Override
    public void setOnUserScrollTimeLineFrameChangeListener(UserScrollTimeLineFrameChangeListener userScrollTimeLineFrameChangeListener) {

    }

    @Override
    public void setOnKeyFrameSelectedChangeListener(KeyFrameSelectedListener keyFrameSelectedListener) {

    }

    @Override
    public void setOnMainTrackVerticalChangedListener(MainTrackVerticalChangedListener listener) {

    }

    @Override
    public void setOnMainTrackDraggingListener(MainTrackDraggingListener listener) {

    }

    @Override
    public void setOnUserGuideDismissListener(UserGuideDismissListener listener) {

    }

    @Override
    public void setOnTrackListener(TrackListener listener) {

    }

    @Override
    public void setOnSplitEnabledStateChangedListener(SplitEnabledStateChangedListener listener) {

    }

    @Override
    public void setOnSelectClipListener(SelectClipListener listener) {
        // The adapter is read at call time, so the listener reaches only the adapter already set.
        // With no adapter, or one that does not implement the interface, the listener is dropped.
        if (getAdapter() instanceof TimelineListeners) {
            ((TimelineListeners) getAdapter()).setOnSelectClipListener(listener);
        }
    }

    @Override
    public void setOnSelectedClipBelowCursorListener(SelectedClipBelowCursorListener listener) {

    }

}
