/*
 * Receives the timestamp, in milliseconds, of a selected key frame.
 */
package timeline.listener;

public interface KeyFrameSelectedListener {
    void onKeyFrameSelected(int timestampMs);
}
