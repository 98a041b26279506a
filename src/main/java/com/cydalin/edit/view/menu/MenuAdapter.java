package com.cydalin.edit.view.menu;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cydalin.videap.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A row of menu entries (second or third level) for one menu type. One entry may be selected (its
 * panel is open); entries can be disabled as a whole or by group (video, overlay, music).
 */
public class MenuAdapter extends BaseQuickAdapter<EditMenuItem, BaseViewHolder> {
    /** Entries that need the play position inside the selected clip (key-frame-like edits). */
    private static final Set<Integer> POSITION_BOUND = new HashSet<>(Arrays.asList(2001, 2112, 6006, 8003, 9001));

    private int menuType;
    private int selectType;

    public MenuAdapter(int menuType, List<EditMenuItem> items) {
        super(R.layout.older_item_menu, new ArrayList<>(items));
        this.menuType = menuType;
    }

    public void setData(int menuType, List<EditMenuItem> items) {
        this.menuType = menuType;
        setList(new ArrayList<>(items));
    }

    public int getMenuType() {
        return menuType;
    }

    public void setSelectType(int type) {
        selectType = type;
        notifyDataSetChanged();
    }

    public int getSelectType() {
        return selectType;
    }

    /** The entry selected last and still selected (its panel open), 0 once its panel closed. */
    public int getLastSelectType() {
        return selectType;
    }

    /** Enables or disables the entries that act at the play position. */
    public void setMenuEnable(boolean enable) {
        setEnabled(enable, POSITION_BOUND);
    }

    public void setVideoMenuEnable(boolean enable) {
        setEnabled(enable, POSITION_BOUND);
    }

    public void setPipMenuEnable(boolean enable) {
        setEnabled(enable, POSITION_BOUND);
    }

    /**
     * Whether music can be added at the play position (EditActivity passes MusicHelper.canAddMusic):
     * the Music entry works only then, as the timeline's add-music button; the entries that act on
     * the selected song or sound (volume, fade, split, delete) stay as they are.
     */
    public void setMusicAdded(boolean canAdd) {
        for (EditMenuItem item : getData()) {
            if (item.getType() == 2101) {
                item.setMenuState(canAdd ? EditMenuItem.STATE_NORMAL : EditMenuItem.STATE_DISABLED);
            }
        }
        notifyDataSetChanged();
    }

    private void setEnabled(boolean enable, Set<Integer> types) {
        for (EditMenuItem item : getData()) {
            if (types.contains(item.getType())) {
                item.setMenuState(enable ? EditMenuItem.STATE_NORMAL : EditMenuItem.STATE_DISABLED);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, EditMenuItem item) {
        MenuCells.bind(holder, item, item.getType() == selectType);
    }
}
