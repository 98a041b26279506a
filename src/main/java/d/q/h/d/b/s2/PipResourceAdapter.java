/*
 * Binds a list of media resources to a RecyclerView of square thumbnails. An optional header cell
 * sits at adapter position 0 and shifts every item back by one. Each item is dispatched on its
 * type to a cover loader. Its selection overlay and index label are then set by displayMode, and
 * its taps are forwarded to listener fields assigned through the setters. Listener positions are
 * always indexes into items, and the header reports -1. Load failures and zero durations are
 * written back into the shared MediaResourceInfo objects as isNotSupport, and a looked-up duration
 * is stored in the same object.
 */
package d.q.h.d.b.s2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.edit.R;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import app.common.ScreenUtils;
import app.common.TimeFormatUtils;
import render.surface.image.ImageLoader;
import app.media.album.MediaScanner;

import java.util.List;

public class PipResourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the views of one resource cell, which are looked up once when the cell is inflated.
     */
    public class ResourceViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatImageView cutButton;
        public final ImageView coverView;
        public final View selectionView;
        public final TextView indexView;
        public final AppCompatImageView downloadButton;
        public final TextView durationView;

        public ResourceViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_item_cover);
            cutButton = itemView.findViewById(R.id.btn_item_cut);
            selectionView = itemView.findViewById(R.id.view_item);
            indexView = itemView.findViewById(R.id.tv_item_index);
            downloadButton = itemView.findViewById(R.id.btn_sample_item_download);
            durationView = itemView.findViewById(R.id.tv_video_time);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View view) {
            super(view);
            RelativeLayout llAdd = view.findViewById(R.id.rl_content);
        }
    }

    /**
     * Receives the index into items of a cell whose download button was tapped.
     */
    public interface OnDownloadClickListener {
        void onDownloadClick(int position);
    }

    /**
     * Receives the item index together with the cut button view itself.
     */
    public interface OnCutClickListener {
        void onCutClick(int position, AppCompatImageView cutView);
    }

    /**
     * Receives an index into items, or -1 for a tap on the header.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    public final Context context;
    /**
     * Held by reference, not copied. Sizes and entries are read from it on every call, and binding
     * writes isNotSupport and duration back into its entries.
     */
    public final List<MediaResourceInfo> items;
    /**
     * 91 dp converted to pixels, used as both the width and the height of every thumbnail request.
     */
    public final int thumbSize;
    public OnCutClickListener cutListener;
    public OnDownloadClickListener downloadListener;
    public OnItemClickListener itemClickListener;
    /**
     * While this is true, the press overlay of modes 3 and 4 stops reacting to touches.
     */
    public boolean touchLocked = false;
    /**
     * When true, a header cell is placed before the items at position 0.
     */
    public final boolean showHeader;
    /**
     * Mode 1 shows the overlay on selected items without a number. Modes 3 and 4 show the overlay
     * only while pressed and hide the cut button. Any other mode also shows the item's index as
     * text.
     */
    public final int displayMode;
    public OnItemLongClickListener longClickListener;

    public PipResourceAdapter(Context context, List<MediaResourceInfo> list, int displayMode, boolean pStartDlnaCast, boolean pIsShowAddImage) {
        this.context = context;
        this.items = list;
        this.thumbSize = ScreenUtils.dpToPxInt(context, 91);
        this.showHeader = pIsShowAddImage;
        this.displayMode = displayMode;
    }

    @Override
    public int getItemViewType(int position) {
        if (showHeader && position == 0) {
            return 3;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header layout is inflated only when showHeader is set and the type is 3. Every other
        // case gets a resource cell.
        if (showHeader) {
            if (viewType == 3) {
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_show_bottom_pip_header, parent, false));
            }
            return new ResourceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_show_bottom_pip_resource, parent, false));
        }
        return new ResourceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_show_bottom_pip_resource, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        // The header path and the plain path bind items the same way. They differ only in the
        // header cell and in the one-step shift from adapter position to item index.
        if (showHeader) {
            if (viewHolder.getItemViewType() == 3) {
                // A header tap calls onItemClick(-1) when a listener is set.
                // SensorsDataAutoTrackHelper tracks the tap either way.
                viewHolder.itemView.setOnClickListener(v -> {
                    if (itemClickListener == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    PipResourceAdapter.this.itemClickListener.onItemClick(-1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            } else {
                // Adapter position 1 maps to items index 0.
                int position = i - 1;
                if (position < 0 || position > items.size()) {
                    return;
                }
                ResourceViewHolder holder = (ResourceViewHolder) viewHolder;
                MediaResourceInfo resourceInfo = items.get(position);
                // Type 1 loads the path as an image and 4 as a video thumbnail. Types 2 and 16
                // also get a duration label and a cut button. Any other type binds no cover.
                switch (resourceInfo.type) {
                    case 1:
                        loadImage(holder, resourceInfo, position);
                        break;
                    case 4:
                        loadVideoThumbnail(holder, resourceInfo, position);
                        break;
                    case 2:
                    case 16:
                        bindClipItem(holder, resourceInfo, position);
                        break;
                }
                if (displayMode == 1) {
                    holder.indexView.setText("");
                    // In mode 1, the overlay marks selected items, those whose index is not -1,
                    // and no number is shown.
                    holder.selectionView.setVisibility(resourceInfo.index != -1 ? View.VISIBLE : View.GONE);
                } else if (displayMode == 3 || displayMode == 4) {
                    holder.indexView.setText("");
                    // Items that still need a download get no press overlay, and a touch listener
                    // left over from an earlier bind is cleared.
                    if (!resourceInfo.isNeedDown) {
                        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                // While locked, the overlay is left as it is and the touch is
                                // still passed on.
                                if (PipResourceAdapter.this.touchLocked) {
                                    return false;
                                }
                                // The overlay is shown only while the finger is down.
                                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                    holder.selectionView.setVisibility(View.VISIBLE);
                                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                    holder.selectionView.setVisibility(View.GONE);
                                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                                    holder.selectionView.setVisibility(View.GONE);
                                }
                                // Returning false lets the view's own click and long-click
                                // handling run.
                                return false;
                            }
                        });
                    } else {
                        holder.itemView.setOnTouchListener(null);
                    }
                } else {
                    // Other modes show the item's index as text along with the overlay. An index
                    // of -1 clears both.
                    holder.indexView.setText(resourceInfo.index != -1 ? String.valueOf(resourceInfo.index) : "");
                    holder.selectionView.setVisibility(resourceInfo.index != -1 ? View.VISIBLE : View.GONE);
                }
                // These lambdas capture position and resourceInfo from this bind and keep them
                // until the holder is bound again. Taps on items that need a download reach no
                // listener.
                holder.itemView.setOnClickListener(view -> {
                    if (itemClickListener == null || resourceInfo.isNeedDown) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    itemClickListener.onItemClick(position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
                // Returns false even after calling the listener, so the long press is not reported
                // as consumed.
                holder.itemView.setOnLongClickListener(view -> {
                    if (longClickListener == null || resourceInfo.isNeedDown) {
                        return false;
                    }
                    longClickListener.onItemLongClick(position);
                    return false;
                });
            }
        } else {
            // Without a header, the adapter position is the item index itself.
            ResourceViewHolder holder = (ResourceViewHolder) viewHolder;
            MediaResourceInfo resourceInfo = items.get(i);
            switch (resourceInfo.type) {
                case 1:
                    loadImage(holder, resourceInfo, i);
                    break;
                case 4:
                    loadVideoThumbnail(holder, resourceInfo, i);
                    break;
                case 2:
                case 16:
                    bindClipItem(holder, resourceInfo, i);
                    break;
            }
            if (displayMode == 1) {
                holder.indexView.setText("");
                holder.selectionView.setVisibility(resourceInfo.index != -1 ? View.VISIBLE : View.GONE);
            } else if (displayMode == 3 || displayMode == 4) {
                holder.indexView.setText("");
                if (!resourceInfo.isNeedDown) {
                    holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (PipResourceAdapter.this.touchLocked) {
                                return false;
                            }
                            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                holder.selectionView.setVisibility(View.VISIBLE);
                            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                holder.selectionView.setVisibility(View.GONE);
                            } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                                holder.selectionView.setVisibility(View.GONE);
                            }
                            return false;
                        }
                    });
                } else {
                    holder.itemView.setOnTouchListener(null);
                }
            } else {
                holder.indexView.setText(resourceInfo.index != -1 ? String.valueOf(resourceInfo.index) : "");
                holder.selectionView.setVisibility(resourceInfo.index != -1 ? View.VISIBLE : View.GONE);
            }
            holder.itemView.setOnClickListener(view -> {
                if (itemClickListener == null || resourceInfo.isNeedDown) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                itemClickListener.onItemClick(i);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            holder.itemView.setOnLongClickListener(view -> {
                if (longClickListener == null || resourceInfo.isNeedDown) {
                    return false;
                }
                longClickListener.onItemLongClick(i);
                return false;
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra row is counted for the header.
        if (showHeader) {
            return items.size() + 1;
        }
        return items.size();
    }

    /**
     * Hides the cut, download and duration views, then loads resourceInfo.path into the cover as a
     * thumbSize square, caching only the transformed resource on disk.
     */
    public final void loadImage(ResourceViewHolder holder, MediaResourceInfo resourceInfo, int position) {
        holder.cutButton.setVisibility(View.GONE);
        holder.downloadButton.setVisibility(View.GONE);
        holder.durationView.setVisibility(View.GONE);
        ImageLoader
                .with(context)
                .load(resourceInfo.path)
                .override(thumbSize, thumbSize)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        resourceInfo.isNotSupport = true;
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(holder.coverView);
    }

    /**
     * Binds video items the same way as loadImage: it loads the same path field and marks failures
     * as unsupported.
     */
    public final void loadVideoThumbnail(ResourceViewHolder holder, MediaResourceInfo resourceInfo, int position) {
        holder.cutButton.setVisibility(View.GONE);
        holder.downloadButton.setVisibility(View.GONE);
        holder.durationView.setVisibility(View.GONE);
        ImageLoader
                .with(context)
                .load(resourceInfo.path)
                .override(thumbSize, thumbSize)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        resourceInfo.isNotSupport = true;
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(holder.coverView);
    }

    /**
     * Binds clip items of types 2 and 16: the cut button, duration label, cover and download
     * button.
     */
    public final void bindClipItem(ResourceViewHolder holder, MediaResourceInfo resourceInfo, int position) {
        if (displayMode == 3 || displayMode == 4) {
            holder.cutButton.setVisibility(View.GONE);
        } else {
            // Outside modes 3 and 4, the cut button shows only for selected items, those whose
            // index is not -1, with an icon chosen by isNeedSegmentation.
            holder.cutButton.setVisibility(resourceInfo.index == -1 ? View.GONE : View.VISIBLE);
            if (resourceInfo.isNeedSegmentation) {
                holder.cutButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_video_edit_after));
            } else {
                holder.cutButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_video_edit_before));
            }
            holder.cutButton.setOnClickListener(view -> {
                if (cutListener == null || resourceInfo.isNeedDown) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                cutListener.onCutClick(position, holder.cutButton);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }
        // A duration of 0 or less is looked up from the file and stored in resourceInfo, so later
        // binds reuse the stored value.
        if (resourceInfo.duration <= 0) {
            resourceInfo.duration = MediaScanner.getVideoDuration(resourceInfo.path);
        }
        String duration = TimeFormatUtils.formatClockMillisAlt(resourceInfo.duration);
        holder.durationView.setText(duration);
        holder.durationView.setVisibility(View.VISIBLE);
        String coverPath;
        // Type 2 loads its cover from the media path itself, and type 16 from coverPath.
        if (resourceInfo.type == 2) {
            coverPath = resourceInfo.path;
        } else {
            coverPath = resourceInfo.coverPath;
        }
        // A zero duration marks the item unsupported. Any pending load is cancelled and the cover
        // cleared so a recycled view does not keep the previous thumbnail.
        if (resourceInfo.duration == 0) {
            resourceInfo.isNotSupport = true;
            ImageLoader.with(context).clear(holder.coverView);
            holder.coverView.setImageDrawable(null);
        } else {
            ImageLoader
                    .with(context)
                    .load(coverPath)
                    .override(thumbSize, thumbSize)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            resourceInfo.isNotSupport = true;
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(holder.coverView);
        }
        // Set in every mode, this replaces the listener assigned above; in modes 3 and 4 the
        // button stays hidden.
        holder.cutButton.setOnClickListener(view -> {
            if (cutListener == null || resourceInfo.isNeedDown) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            cutListener.onCutClick(position, holder.cutButton);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // The download button shows only while the item needs a download, and its tap is forwarded
        // regardless of isNeedDown.
        holder.downloadButton.setVisibility(resourceInfo.isNeedDown ? View.VISIBLE : View.GONE);
        holder.downloadButton.setOnClickListener(view -> {
            if (downloadListener == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            downloadListener.onDownloadClick(position);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    public void setCutListener(OnCutClickListener cutListener) {
        this.cutListener = cutListener;
    }

    public void setDownloadListener(OnDownloadClickListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setLongClickListener(OnItemLongClickListener pListener) {
        this.longClickListener = pListener;
    }
}
