/*
 * Binds the mask cells of a multi-type adapter, marking each cell whose data is an Integer equal
 * to maskType. setMaskType and setReverse refresh the whole adapter, so a changed mark is redrawn
 * at once.
 */
package com.cydalin.edit.view.menu;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/** A mask cell; the clip's mask type is marked. */
public class MaskItemProvider extends BaseItemProvider<EditMenuItem> {
    public static final int TYPE = 2;
    /**
     * Defaults to 0, so an entry whose data is the Integer 0 is marked before any call to
     * setMaskType.
     */
    private int maskType;
    private boolean reverse;

    public void setMaskType(int maskType) {
        this.maskType = maskType;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public int getMaskType() {
        return maskType;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public boolean isReverse() {
        return reverse;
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
        Object data = item.getData();
        // Entries with null or non-Integer data are never marked.
        MenuCells.bind(holder, item, data instanceof Integer && (Integer) data == maskType);
    }
}
