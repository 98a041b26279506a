/*
 * Shows media items as square, rounded thumbnails in a RecyclerView with a single item layout.
 * onBindViewHolder picks a bind method by item type. Plain video and image entries only load a
 * cover, while sample entries also show a formatted duration and a download button whose tap goes
 * to the delete listener. Every item shows its selection container when its index is not -1. Taps
 * and long taps go to listeners registered by the caller.
 */
package app.resource.editor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.resource.R;

import app.common.DateFormatUtils;
import app.common.ScreenUtils;
import render.surface.image.ImageLoader;
import app.resource.editor.widget.RoundedCornerTransform;

import java.util.List;

/**
 * 示例资源列表适配器
 */
public class SampleResourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<MediaResourceInfo> mediaList;
    public OnItemClickListener clickListener;
    public OnDeleteClickListener deleteListener;
    public OnCutClickListener cutListener;
    /**
     * Serves as both width and height in every override call, so each cover is decoded to the same
     * square pixel size, derived from 91 dp at construction.
     */
    public int thumbSize ;
    public OnItemLongClickListener longClickListener;
    public int mode;
    /**
     * 2 dp in pixels, passed to RoundedCornerTransform for every cover.
     */
    public int spacing;

    /**
     * mediaList is kept as given, not copied, so changes to it show only after the caller notifies
     * the adapter. It must be non-null because getItemCount calls size on it.
     */
    public SampleResourceAdapter(Context context, List<MediaResourceInfo> mediaList, int mode,boolean isLandscape) {
        this.context = context;
        this.mediaList = mediaList;

        this.thumbSize = ScreenUtils.dpToPxInt(context,91);
        this.mode = mode;
        this.spacing = ScreenUtils.dpToPxInt(context, 2);
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }
    @Override
    public int getItemViewType(int position) {
        // All items share one view type, so onCreateViewHolder ignores viewType and any holder can
        // be rebound to any item.
        return 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.module_resource_item_sample_resource, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;

        final MediaResourceInfo info = mediaList.get(position);
        // Types 1, 2, 16 and 4 each pick a bind method. Any other type binds nothing, so a
        // recycled holder keeps the cover, duration and buttons of the item it showed last.
        switch (info.type) {
            case 1:
                bindVideoItem(holder, info, position);
                break;
            case 2:
            case 16:
                bindSampleItem(holder, info, position);
                break;
            case 4:
                bindImageItem(holder, info, position);
                break;
            default:
                break;
        }

        // An index of -1 marks an unselected item: its container is hidden and its index text
        // unselected. Any other value shows the container.
        if (mode ==4) {
            holder.indexText.setSelected(info.index != -1);
            holder.itemContainer.setVisibility(info.index != -1 ? View.VISIBLE : View.GONE);
        }else {
            holder.itemContainer.setVisibility(info.index != -1 ? View.VISIBLE : View.GONE);
            holder.indexText.setSelected(info.index != -1);
        }

        // The lambdas capture position at bind time. Items with isNeedDown set never reach the listeners,
        // but the click is still tracked.
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null && !info.isNeedDown) {
                clickListener.onItemClick(position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Returning false leaves the long press unconsumed, so when the finger lifts the view also
        // performs a normal click, and the click listener above may run as well.
        holder.itemView.setOnLongClickListener(v -> {
            if (longClickListener !=null && !info.isNeedDown){
                longClickListener.onItemLongClick(position);
            }
            return false;
        });
    }

    /**
     * 绑定视频控件
     */
    public final void bindVideoItem(ViewHolder holder, MediaResourceInfo info, int position) {
        // The three extras are hidden here because holders are recycled, and bindSampleItem may
        // have made the duration or download button visible on this holder before.
        holder.cutButton.setVisibility(View.GONE);
        holder.downloadButton.setVisibility(View.GONE);
        holder.durationText.setVisibility(View.GONE);

        RequestBuilder<Drawable> request = ImageLoader.with(context).load(info.path);
        // CenterCrop runs before the corner rounding, so the corners are cut on the final square.
        // RESOURCE caches that transformed thumbnail on disk rather than the source file.
        request.override(thumbSize,  thumbSize)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(new CenterCrop(), new RoundedCornerTransform(spacing))
                .into(holder.coverImage);
    }

    /**
     * 绑定图片控件
     */
    public final void bindImageItem(ViewHolder holder, MediaResourceInfo info, int position) {
        holder.cutButton.setVisibility(View.GONE);
        holder.downloadButton.setVisibility(View.GONE);
        holder.durationText.setVisibility(View.GONE);

        // This is the same request as for videos, built from info.path. Calling transform and
        // diskCacheStrategy in the other order does not change the result.
        RequestBuilder<Drawable> request = ImageLoader.with(context).load(info.path);
        request.override(thumbSize ,thumbSize)
                .transform(new CenterCrop(), new RoundedCornerTransform(spacing))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(holder.coverImage);

    }

    /**
     * 绑定示例视频控件
     */
    public final void bindSampleItem(ViewHolder holder, MediaResourceInfo info, int position) {
        if (mode == 6 || mode == 4 || mode == 5) {
            holder.cutButton.setVisibility(View.GONE);
        } else {
            holder.cutButton.setVisibility(View.GONE);
            holder.cutButton.setOnClickListener(v -> {
                if (cutListener != null && !info.isNeedDown ) {
                    cutListener.onCutClick(position, holder.cutButton);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        // The duration is formatted and shown before the zero check below, so a zero-duration item
        // still shows its time text while its cover is cleared.
        String videoTime = DateFormatUtils.formatElapsed(info.duration);
        holder.durationText.setText(videoTime);
        holder.durationText.setVisibility(View.VISIBLE);

        // type 2 loads the file itself, other types load the cover
        String coverPath = info.type == MediaResourceInfo.TYPE_VIDEO ? info.path : info.coverPath;
        // A zero duration cancels any pending load and clears the cover instead of loading, so a
        // recycled holder does not keep showing the previous item's image.
        if (info.duration == 0) {
            ImageLoader.with(context).clear(holder.coverImage);
            holder.coverImage.setImageDrawable(null);
        } else {
            RequestBuilder<Drawable> request = ImageLoader.with(context).load(coverPath);
             request.override(thumbSize ,thumbSize)
                    .transform(new CenterCrop(), new RoundedCornerTransform(spacing))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE).listener(new RequestListener<Drawable>() {
                // Both callbacks return false, so Glide still delivers the drawable or the failure
                // to the ImageView as if no listener were attached.
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }

            }).into(holder.coverImage);
        }

        holder.cutButton.setOnClickListener(v -> {
            if (cutListener != null && !info.isNeedDown ) {
                cutListener.onCutClick(position, holder.cutButton);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The download button appears only for items still marked isNeedDown, and its tap reports
        // onDeleteClick rather than a separate download callback.
        holder.downloadButton.setVisibility(info.isNeedDown ? View.VISIBLE : View.GONE);
        holder.downloadButton.setOnClickListener(v -> {
            // With no delete listener the tap is only tracked.
            if (deleteListener == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            deleteListener.onDeleteClick(position);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    /**
     * Looks up its six child views once when the layout is inflated, so each rebind reuses them
     * instead of searching the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
       public View itemContainer;
       public ImageView coverImage;
       public AppCompatImageView cutButton;
       public AppCompatImageView downloadButton;
       public TextView indexText;
       public TextView durationText;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemContainer = itemView.findViewById(R.id.view_item);
            coverImage = itemView.findViewById(R.id.iv_item_cover);
            cutButton = itemView.findViewById(R.id.btn_item_cut);
            indexText = itemView.findViewById(R.id.tv_item_index);
            downloadButton = itemView.findViewById(R.id.btn_sample_item_download);
            durationText = itemView.findViewById(R.id.tv_video_time);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(int position);
    }

    public interface OnCutClickListener {
        /**
         * Receives the tapped cut button view along with the item position.
         */
        void onCutClick(int position,AppCompatImageView cutButton);
    }
}
