/*
 * Lets a RecyclerView's items be reordered by horizontal drag and forwards each stage of a drag to
 * a ClipDragListener: the start on selection, each step through onMove, and the end in clearView.
 * Swiping is turned off.
 */
package app.clip.adapter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Can drag and change item order
 */
public class ClipTouchCallback extends ItemTouchHelper.Callback {

    public final ClipDragListener listener;
    /**
     * When false, ItemTouchHelper does not start a drag on long press, so a drag then has to be
     * started some other way.
     */
    public boolean longPressDragEnabled = true;

    public ClipTouchCallback(ClipDragListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        // Positions are read from the holders at this moment. Returning true tells ItemTouchHelper
        // the move was applied, so the listener must reorder its data and notify the adapter.
        listener.onItemMoved(viewHolder, target, 
                viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // do nothing
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
        // Only left and right are allowed, which fits a horizontal strip; swipe flags are zero.
        final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        final int swipeFlags = 0;
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Since swiping is disabled, any non-idle state here is a drag.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            listener.onDragStarted(viewHolder);
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs when the dragged item is released or the drag is cancelled, after the base class
        // has reset the view.
        super.clearView(recyclerView, viewHolder);

        listener.onDragFinished(viewHolder);
    }

    public interface ClipDragListener {
        void onDragStarted(RecyclerView.ViewHolder viewHolder);

        void onItemMoved(RecyclerView.ViewHolder fromViewHolder, RecyclerView.ViewHolder toViewHolder, int fromPosition, int toPosition);
        
        void onDragFinished(RecyclerView.ViewHolder viewHolder);
    }
}
