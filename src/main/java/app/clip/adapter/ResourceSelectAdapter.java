/*
 * Displays the picked media resources as a reorderable strip of rounded covers with durations and
 * delete buttons, and acts as the ClipDragListener for a ClipTouchCallback. On each drag step it
 * reorders the shared list in place, notifies the RecyclerView and then forwards the move to
 * ResourceSelectListener. Taps on an item or its delete button go to the same listener, using the
 * holder's current adapter position.
 */
package app.clip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.mid.utils.CollectionUtils;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import app.common.ScreenUtils;
import app.common.TimeFormatUtils;
import app.effect.transform.RoundedCornersTransformation;
import render.surface.image.ImageLoader;
import com.bumptech.glide.RequestManager;

import java.util.Collections;
import java.util.List;

/**
 * 素材选择适配器类。
 *
 */
public final class ResourceSelectAdapter extends BaseClipAdapter implements ClipTouchCallback.ClipDragListener {

    /**
     * Starts at 0 and is passed along with delete clicks; nothing in this class changes it
     * afterwards.
     */
    public int selectedPosition;

    public final Context context;

    /**
     * This is the caller's list, cast rather than copied, so drag reordering shows in the caller's
     * list too.
     */
    public final List<MediaResourceInfo> mediaResources;

    public ResourceSelectListener listener;

    /**
     * Corner radius of 10 dp converted to pixels, computed once.
     */
    public final int coverRadius;

    public ResourceSelectAdapter(Context context, List<? extends MediaResourceInfo> datas) {
        super(context);
        this.selectedPosition = 0;
        this.context = context;
        this.mediaResources = (List<MediaResourceInfo>) datas;
        this.coverRadius = ScreenUtils.dpToPxInt(this.context, 10);
    }

    @Override
    public BaseClipAdapter.BaseClipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(com.cydalin.edit.R.layout.item_resource_select_clip, parent, false);
        return new BaseClipViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseClipViewHolder holder, int position) {
        MediaResourceInfo mediaResource = this.mediaResources.get(position);
        RequestManager request = ImageLoader.with(this.context);
        // When no cover path is set, the media file's own path is loaded as the cover.
        String coverPath = mediaResource.coverPath;
        if (coverPath == null) {
            coverPath = mediaResource.path;
        }
        // Center crop runs before the corners are rounded. The view's current drawable serves as
        // the placeholder, so a rebind keeps the old picture until the new cover arrives. Results
        // are cached on disk.
        request.load(coverPath)
                .transform(
                        new CenterCrop(),
                        new RoundedCornersTransformation(this.coverRadius)
                )
                .placeholder(holder.getCoverView().getDrawable()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.getCoverView());
        // A duration is shown only for TYPE_VIDEO or type 16, formatted from endUs minus startUs.
        // Other types hide the label and reset its text.
        if (mediaResource.type == MediaResourceInfo.TYPE_VIDEO || mediaResource.type == 16) {
            holder.getDurationView().setVisibility(View.VISIBLE);
            holder.getDurationView().setText(TimeFormatUtils.formatClockMillis(mediaResource.endUs - mediaResource.startUs));
        } else {
            holder.getDurationView().setVisibility(View.GONE);
            holder.getDurationView().setText("00:00");
        }

        // Both listeners read holder.getAdapterPosition() at click time, so the reported index
        // follows any drag moves made since binding.
        holder.getDeleteView().setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeleteClick(holder.getAdapterPosition(), selectedPosition);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(holder.getAdapterPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public int getItemCount() {
        return this.mediaResources.size();
    }
    
    @Override
    public void onItemMoved(RecyclerView.ViewHolder fromViewHolder, RecyclerView.ViewHolder toViewHolder, int fromPosition, int toPosition) {
        // When CollectionUtils reports the list empty, nothing moves and no one is notified.
        if (CollectionUtils.isEmpty(mediaResources)) {
            return;
        }

        // Adjacent swaps carry the item one step at a time. From 1 to 3, the loop swaps (1,2) then
        // (2,3), so the item lands at 3 and the items that were at 2 and 3 shift down to 1 and 2.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mediaResources, i, i + 1);
            }
        } else {  
            // Moving left from 3 to 1 gives end 2 and swaps (3,2) then (2,1). When from equals to,
            // end exceeds from and nothing is swapped.
            int end = toPosition + 1;
            if (fromPosition >= end) {
                for (int i = fromPosition; i >= end; i--) {
                    Collections.swap(mediaResources, i, i - 1);
                }
            }
        }

        // The RecyclerView is told only after the data is reordered, and then the outside listener
        // hears of the move.
        this.notifyItemMoved(fromPosition, toPosition);

        if (listener != null) {
            listener.onItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public void onDragStarted(RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public void onDragFinished(RecyclerView.ViewHolder viewHolder) {
    }

    public final void setListener(ResourceSelectListener listener) {
        this.listener = listener;
    }

    public interface ResourceSelectListener {
        void onItemClick(int position);

        void onDeleteClick(int position, int selectedPosition);

        void onItemMoved(int fromPosition, int toPosition);
    }


}
