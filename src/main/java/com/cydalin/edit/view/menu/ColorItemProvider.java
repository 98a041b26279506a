/*
 * Binds the colour cells of a multi-type adapter, marking the cell whose adapter position equals
 * selectedIndex unless noColor is set. Both setters refresh the whole adapter, since a change can
 * move the mark between any two cells.
 */
package com.cydalin.edit.view.menu;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/** The cutout's colour cells: the picked entry is marked unless no colour is chosen yet. */
public class ColorItemProvider extends BaseItemProvider<EditMenuItem> {
    public static final int TYPE = 3;
    private int selectedIndex;
    /**
     * Starts true, so no cell is marked until setNoColor(false) is called.
     */
    private boolean noColor = true;

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setNoColor(boolean noColor) {
        this.noColor = noColor;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public boolean isNoColor() {
        return noColor;
    }

    @Override
    public int getItemViewType() {
        return TYPE;
    }

    @Override
    public int getLayoutId() {
        return com.cydalin.videap.R.layout.older_item_menu;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, EditMenuItem item) {
        // With no attached adapter the index is -1, which matches only if selectedIndex was set to
        // -1.
        int index = getAdapter() == null ? -1 : getAdapter().getItemPosition(item);
        MenuCells.bind(holder, item, !noColor && index == selectedIndex);
    }
}
