/*
 * Receives a frame time when the selected clip is below the cursor, plus a flag for a user-driven
 * cursor.
 */
package timeline.listener;

public interface SelectedClipBelowCursorListener {
    void onSelectedClipBelowCursor(int frameTime, boolean userCursor);
}
