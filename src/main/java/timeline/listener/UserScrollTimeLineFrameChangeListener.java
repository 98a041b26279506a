/*
 * Receives a fractional frame index when the user scrolls the timeline.
 */
package timeline.listener;

public interface UserScrollTimeLineFrameChangeListener {
    void onUserScrollTimeLineFrameChanged(float frameIndex);
}
