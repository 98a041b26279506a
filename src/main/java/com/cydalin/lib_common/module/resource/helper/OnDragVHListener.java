/*
 * Lets a view holder react when a drag on it starts and finishes.
 */
package com.cydalin.lib_common.module.resource.helper;

public interface OnDragVHListener {
    void onItemSelected();

    void onItemFinish();
}
