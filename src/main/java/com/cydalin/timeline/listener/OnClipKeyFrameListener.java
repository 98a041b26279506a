package com.cydalin.timeline.listener;

/** The selected clip's key frames on the timeline: one tapped, or the set changed. */
public interface OnClipKeyFrameListener {
    void onKeyFrameClick(long keyFrame);

    void onKeyFrameChanged();
}
