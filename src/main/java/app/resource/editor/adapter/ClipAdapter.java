/*
 * Shows a list of clips as rows with a rounded square cover and a delete icon. A null entry in the
 * list is drawn as an add placeholder with no delete icon. Taps and delete taps go to
 * ClipItemListener, and long presses start a drag through DragListener. During a drag, onItemMove
 * swaps entries in the same list object the caller passed in, so the caller's list is reordered in
 * place. selectedIndex is only stored and handed to onItemAction; it never changes how a row is
 * drawn.
 */
package app.resource.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.resource.R;
import com.cydalin.resource.helper.OnDragVHListener;
import com.cydalin.resource.helper.OnItemMoveListener;

import app.common.ScreenUtils;
import app.resource.editor.widget.RoundedCornerTransform;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import render.surface.image.ImageLoader;

import java.util.Collections;
import java.util.List;

public class ClipAdapter extends RecyclerView.Adapter<ClipAdapter.ClipViewHolder> implements OnItemMoveListener {
    public Context context;
    /**
     * The caller's list, held by reference; null entries are allowed and become placeholder rows.
     */
    public List<MediaResourceInfo> clips;
    public ClipItemListener clipListener;
    public DragListener dragListener;
    public int coverSize;
    public int borderSize;
    public int selectedIndex = 0;

    public ClipAdapter(Context context, List<MediaResourceInfo> clips) {
        this.context = context;
        this.clips = clips;
        // The 64dp cover size and the 6dp corner radius are converted to pixels once and reused
        // for every bind.
        coverSize = ScreenUtils.dpToPxInt(context, 64);
        borderSize = ScreenUtils.dpToPxInt(context, 6);
    }

    public void setClipListener(ClipItemListener clipListener) {
        this.clipListener = clipListener;
    }

    @Override
    public ClipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_resource_item_project_select_clip, parent
                , false);
        return new ClipViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ClipViewHolder holder, int position) {
        MediaResourceInfo mediaResourceInfo = clips.get(position);
        if (mediaResourceInfo != null) {
            // A cover bitmap already held by the item takes priority over decoding from path. Both
            // paths crop to a coverSize square before rounding, so every cover has the same shape.
            if (mediaResourceInfo.coverBitmap == null) {
                ImageLoader.with(context)
                        .load(mediaResourceInfo.path)
                        .override(coverSize, coverSize).transform(new CenterCrop(), new RoundedCornerTransform(borderSize))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(holder.coverView);
            } else {
                ImageLoader.with(context)
                        .load(mediaResourceInfo.coverBitmap)
                        .override(coverSize, coverSize).transform(new CenterCrop(), new RoundedCornerTransform(borderSize))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(holder.coverView);
            }
            holder.deleteView.setVisibility(View.VISIBLE);
        } else {
            holder.coverView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.shape_add_template_resource));
            holder.deleteView.setVisibility(View.GONE);
        }
        // The position is read from getLayoutPosition at click time rather than captured at bind
        // time, so after a drag swap the click reports the row's current index.
        holder.deleteView.setOnClickListener(view -> {
            if (clipListener == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            int pos = holder.getLayoutPosition();
            clipListener.onItemAction(pos, selectedIndex);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        holder.itemView.setOnClickListener(view -> {
            if (clipListener == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            int pos = holder.getLayoutPosition();
            clipListener.onItemClick(pos);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Returning false reports the long click as not consumed, so the view's own long-click
        // handling still runs after the drag starts.
        holder.itemView.setOnLongClickListener(v -> {
            if (dragListener != null) {
                dragListener.onDragStart(holder);
            }
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return clips.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Exchanges exactly the two indices, for example 1 and 2, and tells the RecyclerView to
        // animate that single move. Both indices must be inside clips or swap throws
        // IndexOutOfBoundsException.
        Collections.swap(clips, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Redraws the list after a clip was added or removed (position is where the list changed).
     */
    public void updateSelectedItem(int position) {
        // The position argument is unused; every row is rebound.
        notifyDataSetChanged();
    }

    public void setOnItemDragListener(DragListener onItemDragListener) {
        dragListener = onItemDragListener;
    }

    /**
     * Receives drag callbacks from the item-move helper. Only the end of a drag is forwarded, to
     * dragListener.onDragFinish; the selection callback does nothing.
     */
    public class ClipViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener {
        public ImageView coverView;
        public ImageView deleteView;

        public ClipViewHolder(View view) {
            super(view);
            deleteView = view.findViewById(R.id.iv_clip_delete);
            coverView = view.findViewById(R.id.iv_clip_cover);
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemFinish() {
            if (dragListener != null) {
                dragListener.onDragFinish();
            }
        }
    }

    /**
     * onItemAction is fired by the delete icon with the tapped row and the adapter's current
     * selectedIndex.
     */
    public interface ClipItemListener {
        void onItemClick(int position);

        void onItemAction(int position, int selected);
    }

    public interface DragListener {
        void onDragStart(ClipViewHolder viewHolder);

        void onDragFinish();
    }
}
