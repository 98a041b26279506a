/*
 * Separate notifications for zooming in and zooming out.
 */
package timeline.listener;

public interface ZoomListener {
    void onZoomIn();

    void onZoomOut();
}
