/*
 * A selectable row of face shape settings that is dimmed and ignores taps while the shape switch
 * is off. Selection, drawing and the enabled check come from the base adapter. This class supplies
 * each row's label and forwards taps to its listener.
 */
package core.camera.beauty.adapter;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** The face shape settings of the beauty panel; off while the shape switch is off. */
public class BeautyShapeAdapter extends SelectableListAdapter<BeautyShapeDataItem> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener listener;

    public BeautyShapeAdapter(Context context, boolean switchOpen) {
        super(context);
        // Rows start dimmed or active according to the switch.
        enabled = switchOpen;
    }

    @Override
    String nameOf(BeautyShapeDataItem item) {
        return item.name;
    }

    @Override
    void onClick(View view, int position) {
        if (listener != null) {
            listener.onItemClick(view, position);
        }
    }

    public void setData(List<BeautyShapeDataItem> list) {
        // The given list itself is kept, not copied, and nothing is redrawn; callers use refresh
        // afterwards.
        data = list == null ? new ArrayList<>() : list;
    }

    public void setSwitchOpen(boolean open) {
        enabled = open;
        // Every row is redrawn so each one's alpha follows the switch.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
