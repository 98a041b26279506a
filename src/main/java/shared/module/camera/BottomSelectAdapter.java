/*
 * Binds the shot list, held by reference and shared with the caller, to thumbnail cells, and
 * reports taps, deletes and drag starts to two optional listeners. Reordering happens in
 * onItemMove, which swaps entries in that same list, so the caller sees the new order. When the
 * drag ends, the holder redraws every cell, which renumbers each item's index to its new 1-based
 * place.
 */
package shared.module.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cydalin.camera.R;
import com.cydalin.lib_common.module.resource.bean.MediaResourceInfo;
import com.cydalin.lib_common.module.resource.helper.OnDragVHListener;
import com.cydalin.lib_common.module.resource.helper.OnItemMoveListener;
import com.media.core.util.TimeFormatter;

import java.util.Collections;
import java.util.List;

/**
 * The strip of photos and videos shot so far at the bottom of the camera: tap to preview one,
 * the cross to delete it, long press to reorder. Each item's index is its 1-based place.
 */
public class BottomSelectAdapter extends RecyclerView.Adapter<BottomSelectAdapter.ItemViewHolder> implements OnItemMoveListener {

    public interface OnItemClickListener {
        void onItemClick(int position);

        /**
         * type is the item's media type as it was when the cell was bound.
         */
        void onItemDelete(int position, int type);
    }

    public interface OnItemDragListener {
        void onStartDrag(ItemViewHolder holder);

        void onDragFinished();
    }

    private final Context context;
    /**
     * Not copied: swaps and index updates are written into the caller's list.
     */
    private final List<MediaResourceInfo> items;
    private OnItemClickListener clickListener;
    private OnItemDragListener dragListener;

    public BottomSelectAdapter(Context context, List<MediaResourceInfo> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemDragListener(OnItemDragListener listener) {
        dragListener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.module_camera_item_bottom_select, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        MediaResourceInfo info = items.get(position);
        // Written on every bind, so an item's index is current only once its cell has been rebound
        // after the last move.
        info.index = position + 1;
        Glide.with(context).load(info.path).into(holder.thumb);
        // Photos show no duration; a video's stored duration is multiplied by 1000 before
        // formatting, reversing the division in MediaInfoUtils.createVideoInfo.
        holder.duration.setText(info.type == MediaResourceInfo.TYPE_VIDEO ? TimeFormatter.formatDuration(info.duration * 1000) : "");
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                // The position is read at tap time rather than captured at bind, so it stays
                // correct after moves that didn't rebind the cell.
                clickListener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.delete.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemDelete(holder.getAdapterPosition(), info.type);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (dragListener != null) {
                dragListener.onStartDrag(holder);
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Out-of-range positions are ignored rather than thrown on.
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= items.size() || toPosition >= items.size()) {
            return;
        }
        // Swapping matches a drag that passes one neighbour at a time: swapping 0 with 1 and then
        // 1 with 2 carries the first item to third place.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener {
        final ImageView thumb;
        final ImageView delete;
        final TextView duration;

        ItemViewHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.iv_thumb);
            delete = view.findViewById(R.id.iv_delete);
            duration = view.findViewById(R.id.tv_duration);
        }

        @Override
        public void onItemSelected() {
            // Dims the held cell to 70% opacity; onItemFinish restores it.
            itemView.setAlpha(0.7f);
        }

        @Override
        public void onItemFinish() {
            itemView.setAlpha(1f);
            // A full refresh rebinds every cell, so the 1-based indexes follow the new order
            // before the drag listener hears that the drag ended.
            notifyDataSetChanged();
            if (dragListener != null) {
                dragListener.onDragFinished();
            }
        }
    }
}
