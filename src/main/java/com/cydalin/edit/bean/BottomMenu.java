/*
 * Holds the data for one bottom-bar menu entry: a type code, an icon and label given either as
 * resource ids or as a ready Drawable and String, a state code from MENU_STATE, and a layout code.
 * The constructors chain so that the three-argument forms set the state to 0 (NORMAL). Whichever
 * icon and label pair is not passed stays 0 or null, so readers must know which form built the
 * entry.
 */
package com.cydalin.edit.bean;

import android.graphics.drawable.Drawable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BottomMenu implements IBottomProvider {

    public int type; //用于识别菜单类型
    public int iconId;
    public Drawable iconDrawable;
    public int iconTextId;
    public String iconText;
    public int menuState; //菜单状态 normal 普通
    /**
     * Starts at 0, the MAIN_MENU code in IBottomProvider; a subclass that overrides getLayoutType
     * makes this field and its setter irrelevant.
     */
    public int layoutType = 0;

    /**
     * Resource-id form: passes state 0 (NORMAL), and iconDrawable and iconText stay null.
     */
    public BottomMenu(int type, int iconId, int iconTextId) {
        this(type, iconId, iconTextId, 0);
    }

    /**
     * Drawable form: iconId and iconTextId stay 0.
     */
    public BottomMenu(int type, Drawable iconDrawable, String iconText, int menuState) {
        this.type = type;
        this.iconDrawable = iconDrawable;
        this.iconText = iconText;
        this.menuState = menuState;
    }

    public BottomMenu(int type, Drawable iconDrawable, String iconText) {
        this(type, iconDrawable, iconText, 0);
    }

    public BottomMenu(int type, int iconId, int iconTextId, int menuState) {
        this.type = type;
        this.iconId = iconId;
        this.iconTextId = iconTextId;
        this.menuState = menuState;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public int getType() {
        return type;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public int getIconId() {
        return iconId;
    }

    public String getIconText() {
        return iconText;
    }

    public int getIconTextId() {
        return iconTextId;
    }

    public int getMenuState() {
        return menuState;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIconDrawable(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    public void setIconTextId(int iconTextId) {
        this.iconTextId = iconTextId;
    }

    public void setMenuState(int menuState) {
        this.menuState = menuState;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * Kept only in source, so at runtime these are plain int codes stored in menuState.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MENU_STATE {
        int NORMAL_ONLY_ICON = 1; //只有icon，无文本 并可点击
        int DISABLED_ONLY_ICON = -1; //只有icon，无文本 并不可点击
        int NORMAL = 0; //正常icon和文本可点击状态
        int FILTER_NEED_DOWNLOAD = 2;
        int DISABLED = -2; //不可点击灰色状态
        int LOCK = -3;
    }
}
