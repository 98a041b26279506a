/*
 * Signals, with no arguments, that a track has changed.
 */
package timeline.listener;

public interface TrackListener {
    void onTrackChanged();
}
