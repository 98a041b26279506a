/*
 * Describes a canvas-ratio menu entry that adds four icon resource ids, one for each side (top,
 * right, bottom and left). Every constructor only forwards to BottomMenu. getLayoutType reports
 * MENU_CANVAS_RATIO (1) whatever the inherited layoutType field holds.
 */
package com.cydalin.edit.bean;

import android.graphics.drawable.Drawable;

public class BottomRatioMenu extends BottomMenu {
    /**
     * These side icon ids stay 0 until a setter or a direct write fills them, because no
     * constructor sets them.
     */
    public int topIconResId;
    public int rightIconResId;
    public int bottomIconResId;
    public int leftIconResId;

    /**
     * Icon-only form: passes 0 as the text id, so the label is empty and the state becomes 0.
     */
    public BottomRatioMenu(int type, int iconId) {
        super(type, iconId, 0);
    }

    public BottomRatioMenu(int type, int iconId, int iconTextId) {
        super(type, iconId, iconTextId);
    }

    public int getTopIconResId() {
        return topIconResId;
    }

    public void setTopIconResId(int topIconResId) {
        this.topIconResId = topIconResId;
    }

    public int getRightIconResId() {
        return rightIconResId;
    }

    public void setRightIconResId(int rightIconResId) {
        this.rightIconResId = rightIconResId;
    }

    public int getBottomIconResId() {
        return bottomIconResId;
    }

    public void setBottomIconResId(int bottomIconResId) {
        this.bottomIconResId = bottomIconResId;
    }

    public int getLeftIconResId() {
        return leftIconResId;
    }

    public void setLeftIconResId(int leftIconResId) {
        this.leftIconResId = leftIconResId;
    }

    public BottomRatioMenu(int type, Drawable iconDrawable, String iconText, int menuState) {
        super(type, iconDrawable, iconText, menuState);
    }

    public BottomRatioMenu(int type, Drawable iconDrawable, String iconText) {
        super(type, iconDrawable, iconText);
    }

    public BottomRatioMenu(int type, int iconId, int iconTextId, int menuState) {
        super(type, iconId, iconTextId, menuState);
    }

    /**
     * Overridden so that setLayoutType cannot move this entry out of the ratio layout.
     */
    @Override
    public int getLayoutType() {
        return MENU_CANVAS_RATIO;
    }
}
