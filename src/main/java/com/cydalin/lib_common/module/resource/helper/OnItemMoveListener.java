/*
 * Lets an adapter move its data when a dragged item passes another.
 */
package com.cydalin.lib_common.module.resource.helper;

public interface OnItemMoveListener {
    /**
     * 两个 item 交换数据
     */
    void onItemMove(int fromPosition, int toPosition);
}
