/*
 * Shared by the shown menu cell providers and MenuAdapter, so labels, icons, selection and the
 * disabled look agree across panels.
 */
package com.cydalin.edit.view.menu;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cydalin.videap.R;

/** Draws a menu entry into a menu cell: icon, label, selected and disabled states. */
final class MenuCells {
    private MenuCells() {
    }

    static void bind(BaseViewHolder holder, EditMenuItem item, boolean selected) {
        TextView label = holder.getView(R.id.tv_menu_name);
        ImageView icon = holder.getView(R.id.iv_menu_icon);
        // Label order: the explicit text first, then the string resource, then the numeric type
        // when neither is set.
        if (item.getIconText() != null) {
            label.setText(item.getIconText());
        } else if (item.getIconTextId() != 0) {
            label.setText(item.getIconTextId());
        } else {
            label.setText(String.valueOf(item.getType()));
        }
        if (item.getIconRes() != 0) {
            icon.setImageResource(item.getIconRes());
        }
        // A cell looks selected either when the caller says so or when the entry's own state is
        // selected; a disabled entry is also dimmed to 40% alpha.
        holder.itemView.setSelected(selected || item.getMenuState() == EditMenuItem.STATE_SELECTED);
        holder.itemView.setEnabled(item.isEnabled());
        holder.itemView.setAlpha(item.isEnabled() ? 1f : 0.4f);
    }
}
