/*
 * Draws a canvas-ratio cell through MenuCells.bind and marks the cell whose data equals the ratio
 * held here; setRatio redraws the whole list so the mark moves.
 */
package com.cydalin.edit.view.menu;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cydalin.videap.R;

/** A canvas ratio cell; the project's current ratio (its menu type) is marked. */
public class RatioItemProvider extends BaseItemProvider<EditMenuItem> {
    public static final int TYPE = 1;
    private int ratio;

    public RatioItemProvider(int ratio) {
        this.ratio = ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
        // Before the provider has an adapter only the stored value changes, and the next bind uses
        // it.
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public int getRatio() {
        return ratio;
    }

    @Override
    public int getItemViewType() {
        return TYPE;
    }

    @Override
    public int getLayoutId() {
        return R.layout.older_item_menu;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, EditMenuItem item) {
        Object data = item.getData();
        // A cell without Integer data is never marked; ratio 0 marks entry 5003, whose code the
        // presenter sets to 0.
        boolean selected = data instanceof Integer && (Integer) data == ratio;
        MenuCells.bind(holder, item, selected);
    }
}
