package com.cydalin.edit.view.menu;

/**
 * An entry of the editor's menus: its action type (e.g. 1001 edit, 2001 split), its label (a
 * string resource or a text), its icon, its state (0 normal, 1 selected, -2 disabled), the panel
 * cell kind it is drawn with (0 plain, 1 ratio, 2 mask, 3 colour) and what it carries.
 */
public class EditMenuItem {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_SELECTED = 1;
    public static final int STATE_DISABLED = -2;

    private final int type;
    private int iconTextId;
    private String iconText;
    private int iconRes;
    private int menuState;
    private int itemType;
    private Object data;
    private String path;

    public EditMenuItem(int type, int iconTextId, int iconRes) {
        this(type, iconTextId, iconRes, 0);
    }

    public EditMenuItem(int type, int iconTextId, int iconRes, int itemType) {
        this.type = type;
        this.iconTextId = iconTextId;
        this.iconRes = iconRes;
        this.itemType = itemType;
    }

    public int getType() {
        return type;
    }

    public int getIconTextId() {
        return iconTextId;
    }

    public String getIconText() {
        return iconText;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getMenuState() {
        return menuState;
    }

    public void setMenuState(int menuState) {
        this.menuState = menuState;
    }

    public boolean isEnabled() {
        return menuState != STATE_DISABLED;
    }

    public int getItemType() {
        return itemType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
