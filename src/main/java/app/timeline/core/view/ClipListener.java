/*
 * Callbacks for clip actions inside the timeline window: selection, state and focus changes,
 * trimming, transitions, key frames and level changes.
 */
package app.timeline.core.view;

import com.cydalin.mid.base.Clip;

/**
 * 窗口内操作
 */
public interface ClipListener {
    void onClipSelected(Clip clip);

    void onClipStateChanged(int clipId, boolean state);

    void onClipFocusChanged(Clip clip, boolean selected);

    void onTrimChanged(boolean isLeftTrim, int deltaFrame, int previewTime);

    void onTransitionChanged(int id, boolean isMainTrack);

    void onKeyFrameSelected(int timeMs);

    void onLevelChanged(int level);
}
