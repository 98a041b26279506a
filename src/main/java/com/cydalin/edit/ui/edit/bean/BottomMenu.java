/*
 * Describes one bottom-menu button: an integer type code, a label and icon given either as
 * resource ids or as a ready Drawable and String, and a display state taken from MENU_STATE.
 */
package com.cydalin.edit.ui.edit.bean;

import android.graphics.drawable.Drawable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BottomMenu {
    /**
     * Source-only annotation whose constants are plain ints; menuState is declared as int, so
     * nothing checks that a value belongs to this set.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MENU_STATE {
        // 显示在虚线框里 无需下载
        int DISABLED_ONLY_ICON = -1;
        // 显示在虚线框外 无需下载
        int NORMAL_ONLY_ICON = 1;
        // 显示在虚线框外 需要下载
        int FILTER_NEED_DOWNLOAD = 2;
        // 不可用
        int DISABLED = -2;
        // 正常显示
        int NORMAL = 0;
    }
    public int type;
    public int iconId;
    public String iconText;
    public int iconTextId;
    public int menuState;
    public Drawable iconDrawable;

    /**
     * The resource-id constructors leave iconDrawable and iconText null, while the Drawable
     * constructors leave iconId and iconTextId at 0, so callers must read whichever pair was set.
     */
    public BottomMenu(int type, int iconId, int iconTextId) {
        // Without an explicit state, the button starts as NORMAL (0).
        this(type, iconId, iconTextId, MENU_STATE.NORMAL);
    }

    public BottomMenu(int type, int iconId, int iconTextId, int menuState) {
        this.type = type;
        this.iconId = iconId;
        this.iconTextId = iconTextId;
        this.menuState = menuState;
    }

    public BottomMenu(int type, Drawable drawable, String iconTxt) {
        this(type, drawable, iconTxt, MENU_STATE.NORMAL);
    }

    public BottomMenu(int type, Drawable drawable, String iconTxt, int menuState) {
        this.type = type;
        this.iconDrawable = drawable;
        this.iconText = iconTxt;
        this.menuState = menuState;
    }

    public int getMenuState() {
        return menuState;
    }

    public void setMenuState(int menuState) {
        this.menuState = menuState;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIconId() {
        return iconId;
    }

    public String getIconText() {
        return iconText;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int getIconTextId() {
        return iconTextId;
    }

    public void setIconTextId(int iconTextId) {
        this.iconTextId = iconTextId;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public void setIconDrawable(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
    }
}
