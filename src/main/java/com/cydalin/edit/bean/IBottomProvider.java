/*
 * Int codes that tell which bottom menu layout an entry belongs to.
 */
package com.cydalin.edit.bean;

public interface IBottomProvider {
    int MAIN_MENU = 0;
    int MENU_CANVAS_RATIO = 1;
    int MASK_TYPE_MENU = 2;
    int CUTOUT_MENU = 3;
}
