/*
 * Selection callbacks: indices when selection or track changes, and a selected Clip with mask,
 * multi-select flags and image coordinates.
 */
package timeline.listener;

import com.cydalin.mid.base.Clip;

public interface SelectClipListener {
    void onSelectionChanged(boolean itemClick, int clipIndex, int absIndex);

    void onTrackSelected(int index);

    void onClipSelected(Clip clip, boolean maskSelected, boolean multiSelected, int imageX, int imageY);
}
