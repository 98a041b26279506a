package com.cydalin.edit.view.menu;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu row whose entries are drawn by kind (plain, ratio, mask, colour cells): the main menu and
 * the ratio, mask and cutout panels. The panel type is the menu it shows.
 */
public class MenuPanelAdapter extends BaseProviderMultiAdapter<EditMenuItem> {
    private int panelType;
    private int selectType;

    public MenuPanelAdapter() {
        super(new ArrayList<>());
    }

    @Override
    protected int getItemType(List<? extends EditMenuItem> data, int position) {
        int type = data.get(position).getItemType();
        return getItemProvider(type) != null ? type : PlainItemProvider.TYPE;
    }

    /** The provider drawing that kind of cell (1 ratio, 2 mask, 3 colour, 0 plain). */
    public com.chad.library.adapter.base.provider.BaseItemProvider<EditMenuItem> provider(int itemType) {
        return getItemProvider(itemType);
    }

    public void setPanelType(int panelType) {
        this.panelType = panelType;
    }

    public int getPanelType() {
        return panelType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
        notifyDataSetChanged();
    }

    public int getSelectType() {
        return selectType;
    }
}
