/*
 * Lets a drag helper query and report list item reordering.
 */
package app.editor.splicing.v2;

public interface DragListener {
    void onDragStarted();

    void onItemMoved(int fromPos, int toPos);

    void onDragEnded();

    boolean isDragEnabled();
}
