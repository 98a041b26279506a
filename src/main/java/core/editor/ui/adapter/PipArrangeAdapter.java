/*
 * Lists overlay layers numbered from 1 as cells, with one cell marked and every cell's enabled
 * state following the editable flag. Layer numbers are position + 1, so selected position p stands
 * for layer p + 1. Both setSelectedPosition and setEditable redraw the whole list.
 */
package core.editor.ui.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cydalin.videap.R;

import java.util.ArrayList;
import java.util.List;

/** The overlay layers 1..n as cells; the selected one is the overlay's layer. Cells only move it while editable. */
public class PipArrangeAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    private int selectedPosition = -1;
    private boolean editable = true;

    public PipArrangeAdapter() {
        super(R.layout.older_item_text, new ArrayList<>());
    }

    public void setLayerCount(int count) {
        // A count of 3 gives 1, 2, 3; a count of 0 or less gives an empty list.
        List<Integer> layers = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            layers.add(i);
        }
        setList(layers);
    }

    public void setSelectedPosition(int position) {
        // The whole list is redrawn because the previous selection's position is not kept apart.
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    public boolean isEditable() {
        return editable;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Integer layer) {
        holder.setText(R.id.tv_item_text, String.valueOf(layer));
        holder.itemView.setSelected(holder.getBindingAdapterPosition() == selectedPosition);
        // Every cell takes the same enabled state, so locking is all or nothing.
        holder.itemView.setEnabled(editable);
    }
}
