/*
 * Draws a plain icon-and-label menu cell through MenuCells.bind, marking it selected when the
 * owning adapter is a MenuPanelAdapter whose select type equals the item's type.
 */
package com.cydalin.edit.view.menu;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cydalin.videap.R;

/** A plain menu cell (icon and label). */
public class PlainItemProvider extends BaseItemProvider<EditMenuItem> {
    public static final int TYPE = 0;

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
        // Any other adapter leaves every plain cell unselected; with select type 2004 only the
        // item of type 2004 is marked.
        boolean selected = getAdapter() instanceof MenuPanelAdapter && ((MenuPanelAdapter) getAdapter()).getSelectType() == item.getType();
        MenuCells.bind(holder, item, selected);
    }
}
