/*
 * Lists the blending modes by name with the current mode marked. A mode is an index into MODES, so
 * a row's position and its mode number are the same value. The selected mode starts at 0,
 * "Normal".
 */
package core.editor.ui.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cydalin.videap.R;

import java.util.Arrays;

/** The overlay blending modes, in the video SDK's order (the position is the mode). */
public class PipBlendingAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Reordering or inserting names changes the number each name stands for.
     */
    public static final String[] MODES = {"Normal", "Multiply", "Subtract", "Screen", "Add", "Exclusion",
            "Darken", "Burn", "Linear Burn", "Lighten", "Dodge", "Overlay", "Soft Light", "Hard Light",
            "Vivid Light", "Pin Light", "Linear Light", "Hard Mix", "Difference"};

    private int selectedMode;

    public PipBlendingAdapter() {
        // The row list is backed by MODES and keeps its order, so row i shows MODES[i].
        super(R.layout.older_item_text, Arrays.asList(MODES));
    }

    public void setSelectedMode(int mode) {
        selectedMode = mode;
        notifyDataSetChanged();
    }

    public int getSelectedMode() {
        return selectedMode;
    }

    public String getModeName(int mode) {
        // An out-of-range mode, such as -1 or 19, falls back to "Normal".
        return mode >= 0 && mode < MODES.length ? MODES[mode] : MODES[0];
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, String mode) {
        holder.setText(R.id.tv_item_text, mode);
        // A row is marked when its position equals the selected mode number.
        holder.itemView.setSelected(holder.getBindingAdapterPosition() == selectedMode);
    }
}
