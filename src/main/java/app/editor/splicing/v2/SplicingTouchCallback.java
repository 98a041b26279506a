/*
 * Connects ItemTouchHelper drag gestures to a DragListener. Long-press drag is allowed only while
 * the listener permits it, and each move is forwarded by adapter position. Drag start is reported
 * at once, drag end 100 ms after the helper goes idle. Transition rows cannot be drop targets, and
 * swiping is off.
 */
package app.editor.splicing.v2;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.log.LogManager;

/**
 * 长按拖拽
 */
public class SplicingTouchCallback extends ItemTouchHelper.Callback {
    public final DragListener listener;

    public SplicingTouchCallback(DragListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
        //只能 Clip 替换 Clip，不能 Clip 替换 Transition
        if (target instanceof SplicingAdapter.TransitionViewHolder) {
            return false;
        }

        return super.canDropOver(recyclerView, current, target);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Asked whenever a long press could start a drag, so a press the listener has blocked
        // never becomes one.
        boolean dragEnabled = listener.isDragEnabled();
        LogManager.debug("jdoe", "isLongPressDragEnabled == " + dragEnabled);
        return dragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                @NonNull RecyclerView.ViewHolder viewHolder) {
        // Drag left or right; the LEFT swipe flag has no effect because swiping is disabled above.
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.LEFT);
    }


    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView,
                          @NonNull RecyclerView.ViewHolder current,
                          @NonNull RecyclerView.ViewHolder target) {
        int fromPosition = current.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        listener.onItemMoved(fromPosition, toPosition);
        // Returning true tells the helper the adapter has already moved the item.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);

        LogManager.debug("jdoe", "onSelectedChanged: actionState=" + actionState);

        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            listener.onDragStarted();
        } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            // new Handler() binds to the calling thread's Looper, so onDragEnded runs there after
            // 100 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onDragEnded();
                }
            }, 100);
        }
    }

}
