/*
 * Fills a media grid with up to three kinds of rows: a camera entry at position 0, one cell per
 * media item, and a blank spacer after the items. Each media cell picks a binder by info.type and
 * shows an overlay when the item's index is not -1. Taps, long presses, cut taps and download taps
 * go to separate listener interfaces, and none of them fires for items flagged isNeedDown except
 * the download button. hasHeader is set to true by the constructor, so adapter positions are
 * offset by one from mediaList indices.
 */
package app.resource.editor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.resource.R;

import app.common.DateFormatUtils;
import app.common.ScreenUtils;
import app.resource.editor.widget.RoundedCornerTransform;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import render.surface.image.ImageLoader;

import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<MediaResourceInfo> mediaList;
    public SelectListener selectListener;
    public CoverClickListener coverClickListener;
    public LongClickListener longClickListener;
    public DeleteListener deleteListener;
    public int coverSize;
    public int borderSize;
    /**
     * Besides its name, this flag decides whether the trailing spacer row exists, because it is
     * added to the item count and then subtracted again in getItemViewType.
     */
    public boolean showCamera;
    public boolean hasHeader;
    public int mode;

    public MediaAdapter(Context context, List<MediaResourceInfo> mediaList, int mode, boolean
            showCamera) {
        this.context = context;
        this.mediaList = mediaList;
        coverSize = ScreenUtils.dpToPxInt(context, 91);
        this.showCamera = showCamera;
        this.mode = mode;
        // With the header on, position 0 is always the camera entry.
        hasHeader = true;
        borderSize = ScreenUtils.dpToPxInt(context, 2);
    }

    public void setCoverClickListener(CoverClickListener listener) {
        coverClickListener = listener;
    }

    public void setSelectListener(SelectListener listener) {
        selectListener = listener;
    }

    public void setLongClickListener(LongClickListener clickListener) {
        longClickListener = clickListener;
    }

    public class MediaViewHolder extends RecyclerView.ViewHolder {
        public View itemContainer;
        public ImageView coverView;
        public AppCompatImageView cutButton;
        public TextView indexView;
        public AppCompatImageView downloadButton;
        public TextView durationView;

        public MediaViewHolder(View itemView) {
            super(itemView);
            itemContainer = itemView.findViewById(R.id.view_item);
            coverView = itemView.findViewById(R.id.iv_item_cover);
            cutButton = itemView.findViewById(R.id.btn_item_cut);
            indexView = itemView.findViewById(R.id.tv_item_index);
            downloadButton = itemView.findViewById(R.id.btn_sample_item_download);
            durationView = itemView.findViewById(R.id.tv_video_time);
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(final View itemView) {
            super(itemView);
        }
    }

    public class CameraViewHolder extends RecyclerView.ViewHolder {
        public CameraViewHolder(View itemView) {
            super(itemView);
        }
    }

    // 3: camera entry at the top, 1: media item, 2: blank spacer at the end
    @Override
    public int getItemViewType(int position) {
        // total equals mediaList.size() plus the header. For 5 items with showCamera true, the
        // count is 7: position 0 is the camera, positions 1 to 5 are media, and position 6 is the
        // spacer. With showCamera false, the count is 6 and no position reaches the spacer branch.
        int cameraCount = showCamera ? 1 : 0;
        int total = getItemCount() - cameraCount;

        if (position == 0) {
            return hasHeader ? 3 : 1;
        } else if (position < total) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            // The spacer is a plain 153dp-high view with no content, giving room at the end of the
            // grid.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(context, 153));
            View view = new LinearLayout(context);
            view.setLayoutParams(lp);
            return new EmptyViewHolder(view);
        } else if (viewType == 3) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_resource_item_camera_view, parent, false);
            return new CameraViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_resource_item_show_resource, parent, false);
            return new MediaViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int type = holder.getItemViewType();
        if (type == 2) {
            return;
        } else if (type == 3) {
            bindCameraView((CameraViewHolder) holder);
            return;
        }
        // With the header, adapter position 1 maps to mediaList index 0. The camera flag is not
        // subtracted, because the header row is the camera row.
        final int pos = hasHeader ? position - 1 : position;
        MediaViewHolder mediaHolder = (MediaViewHolder) holder;
        final MediaResourceInfo info = mediaList.get(pos);
        // Types 2 and 16 share the duration-and-cover binder. Any type not listed leaves the cover
        // as the recycled view last drew it.
        switch (info.type) {
            case 4:
                bindImage(mediaHolder, info, pos);
                break;
            case 1:
                bindVideo(mediaHolder, info, pos);
                break;
            case 2:
            case 16:
                bindVideoInfo(mediaHolder, info, pos);
                break;
            default:
                break;
        }

        // In every mode, an index other than -1 shows the overlay container and marks the index
        // view selected, and -1 hides the container.
        if (mode == 4) {
            mediaHolder.indexView.setSelected(info.index != -1);
            mediaHolder.itemContainer.setVisibility(info.index != -1 ? View.VISIBLE : View.GONE);
        } else {
            mediaHolder.itemContainer.setVisibility(info.index != -1 ? View.VISIBLE : View.GONE);
            mediaHolder.indexView.setSelected(info.index != -1);
        }

        // Items flagged isNeedDown ignore taps and long presses for selection; the analytics click
        // is still recorded either way.
        holder.itemView.setOnClickListener(view -> {
            if (selectListener != null && !info.isNeedDown) {
                selectListener.onItemSelect(pos);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null && !info.isNeedDown) {
                    longClickListener.onLongClick(pos);
                }
                return false;
            }
        });
    }

    /**
     * Still images hide the cut, download and duration views and load without rounded corners.
     * DiskCacheStrategy.RESOURCE stores the resized result on disk, so later binds skip decoding
     * the original.
     */
    private void bindImage(final MediaViewHolder viewHolder, MediaResourceInfo info, final int position) {
        viewHolder.cutButton.setVisibility(View.GONE);
        viewHolder.downloadButton.setVisibility(View.GONE);
        viewHolder.durationView.setVisibility(View.GONE);
        ImageLoader.with(context)
                .load(info.path)
                .override(coverSize, coverSize)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(viewHolder.coverView);
    }

    /**
     * Same as bindImage, but the cover is cropped and given rounded corners.
     */
    private void bindVideo(MediaViewHolder viewHolder, MediaResourceInfo info, int position) {
        viewHolder.cutButton.setVisibility(View.GONE);
        viewHolder.downloadButton.setVisibility(View.GONE);
        viewHolder.durationView.setVisibility(View.GONE);
        ImageLoader.with(context)
                .load(info.path)
                .override(coverSize, coverSize)
                .transform(new CenterCrop(), new RoundedCornerTransform(borderSize))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(viewHolder.coverView);
    }

    private void bindVideoInfo(final MediaViewHolder viewHolder, final MediaResourceInfo info,
                               final int pos) {
        // The cut button ends up hidden in every mode.
        if (mode == 6 || mode == 4 || mode == 5) {
            viewHolder.cutButton.setVisibility(View.GONE);
        } else {
            viewHolder.cutButton.setVisibility(View.GONE);
            viewHolder.cutButton.setOnClickListener(view -> {
                if (coverClickListener != null && !info.isNeedDown) {
                    coverClickListener.onCoverClick(pos, viewHolder.cutButton);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }

        String duration = DateFormatUtils.formatClock(info.duration);
        viewHolder.durationView.setText(duration);
        viewHolder.durationView.setVisibility(View.VISIBLE);
        // Items of TYPE_VIDEO load a frame from the media path itself; the other types handled
        // here load from the separate coverPath.
        String path = (info.type == MediaResourceInfo.TYPE_VIDEO) ? info.path : info.coverPath;

        // A zero duration cancels any pending load, clears the cover and starts no load.
        if (info.duration == 0) {
            ImageLoader.with(context).clear(viewHolder.coverView);
            viewHolder.coverView.setImageDrawable(null);
        } else {
            ImageLoader.with(context)
                    .load(path)
                    .override(coverSize, coverSize)
                    .transform(new CenterCrop(), new RoundedCornerTransform(borderSize))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE).listener(new RequestListener<Drawable>() {
                // Both callbacks return false, so Glide still applies its normal success and
                // failure handling to the target.
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            })
                    .into(viewHolder.coverView);
        }

        // Installed in every mode; it reports only items that do not need downloading.
        viewHolder.cutButton.setOnClickListener(v -> {
            if (coverClickListener != null && !info.isNeedDown) {
                coverClickListener.onCoverClick(pos, viewHolder.cutButton);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The download button shows only for isNeedDown items. Its tap is forwarded to
        // deleteListener, a public field with no setter in this adapter.
        viewHolder.downloadButton.setVisibility(info.isNeedDown ? View.VISIBLE : View.GONE);
        viewHolder.downloadButton.setOnClickListener(view -> {
            if (deleteListener == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            deleteListener.onDelete(pos);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * The camera row needs no data; its tap goes to onCameraClick when a SelectListener is set.
     */
    private void bindCameraView(CameraViewHolder cameraViewHolder) {
        cameraViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onCameraClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        int count = hasHeader ? 1 : 0;
        int cameraCount = showCamera ? 1 : 0;
        // For example, 10 items with the header on and showCamera true give 12 rows: the camera
        // entry, 10 media cells and the spacer.
        return mediaList.size() + count + cameraCount;
    }

    public interface SelectListener {
        void onItemSelect(int position);

        void onCameraClick();
    }

    public interface DeleteListener {
        void onDelete(int position);
    }

    public interface CoverClickListener {
        void onCoverClick(int position, AppCompatImageView view);
    }

    public interface LongClickListener {
        void onLongClick(int position);
    }
}
