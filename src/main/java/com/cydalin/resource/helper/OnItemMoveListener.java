/*
 * Implemented by an adapter to reorder its data while items are dragged.
 */
package com.cydalin.resource.helper;

public interface OnItemMoveListener {

    /**
     * 当Item拖动互换位置的时候，回调adapter实现数据交换
     */
    void onItemMove(int fromPosition, int toPosition);



}
