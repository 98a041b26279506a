/*
 * Notified when dragging on the main track starts and when it ends.
 */
package timeline.listener;

public interface MainTrackDraggingListener {
    void onDraggingStart();

    void onDraggingEnd();
}
