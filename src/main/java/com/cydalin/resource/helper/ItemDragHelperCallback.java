/*
 * Drives drag-to-reorder for a RecyclerView through ItemTouchHelper. Every layout may drag in all
 * four directions with swiping off, and long-press start is disabled, so a drag begins only when
 * something calls ItemTouchHelper.startDrag. Each move between holders of the same view type goes
 * to the adapter if it implements OnItemMoveListener. Holders that implement OnDragVHListener hear
 * when their drag starts and ends.
 */
package com.cydalin.resource.helper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 拖动位置交换的 ItemTouchHelper.Callback
 */
public class ItemDragHelperCallback extends ItemTouchHelper.Callback {

    // 设置拖动类型
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grid, staggered grid and any other layout manager all get the same flags: UP, DOWN, LEFT
        // and RIGHT for dragging, and zero for swiping.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

        // 如果两个item不是一个类型的，不让他们交换位置
        if (source.getItemViewType() != target.getItemViewType()) {
            // Returning false rejects the move, so items of another view type, such as headers,
            // keep their places.
            return false;
        }

        // True is returned even when the adapter does not implement the listener, in which case
        // nothing reorders the adapter's data.
        if (recyclerView.getAdapter() instanceof OnItemMoveListener) {
            // 回调 adapter 更新列表数据
            ((OnItemMoveListener) recyclerView.getAdapter()).onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }


    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // 侧滑不用管他

    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;  // 不要长按系统自带效果
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only non-idle states reach the holder. ItemTouchHelper reports the idle state with a
        // null holder, which the instanceof check skips.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {

            if (viewHolder instanceof OnDragVHListener) {

                // 回调：表明此 item 处于拖拽状态
                OnDragVHListener vh = (OnDragVHListener) viewHolder;
                vh.onItemSelected();
            }

        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        // 回调：表明此 item 解除了拖拽状态
        if (viewHolder instanceof OnDragVHListener) {
            OnDragVHListener vh = (OnDragVHListener) viewHolder;
            // clearView runs once the drag and its settle animation end, so onItemFinish pairs
            // with the earlier onItemSelected.
            vh.onItemFinish();
        }
        super.clearView(recyclerView, viewHolder);
    }

}
