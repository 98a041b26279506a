/*
 * Contract for a timeline view kept in step with a NonLinearEditingDataSource: it takes the
 * source, refreshes on notifyChanged, reports and sets the selected clip, and exposes the scroll
 * position and seeking.
 */
package app.timeline.core.view;

import com.cydalin.mid.base.NonLinearEditingDataSource;

import timeline.listener.UserScrollTimeLineFrameChangeListener;

/**
 * 窗口数据同步
 */
public interface TimelineView {

    void setDataSource(NonLinearEditingDataSource tracks);

    void notifyChanged();

    int getSelectedClipId();

    int getSelectedTransClipIdLeft();

    void setSelectClip(int clipId);

    float getCurrentPosition();

    void onUserScrollTimeLineFrameChanged(float positionFrame);

    void setOnUserScrollFrameChangedListener(UserScrollTimeLineFrameChangeListener listener);

    void seekToFrameIndex(float millisecondsFrame);
}
