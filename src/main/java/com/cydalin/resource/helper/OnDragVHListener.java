package com.cydalin.resource.helper;

/**
 * Implemented by view holders that need to react when a drag starts and when it ends.
 */
public interface OnDragVHListener {

    void onItemSelected(); // 当 Item 被选中时候回调

    void onItemFinish(); // 当完成拖拽后回调
}
