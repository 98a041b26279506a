package app.editor.canvas.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cydalin.videap.R;
import com.meicam.sdk.NvsTimeline;

import java.util.ArrayList;

/**
 * Cells of the canvas background panel: blur steps (each shows the clip's first frame and its
 * step name) or pictures (the album cell first, then the pictures). One cell is selected.
 */
public class BackgroundAdapter extends BaseQuickAdapter<BackgroundItem, BaseViewHolder> {
    private final Context context;
    private int selectedPosition = -1;
    private String videoPath;
    private NvsTimeline timeline;
    private Bitmap videoFrame;

    public BackgroundAdapter(Context context, int layoutResId) {
        super(layoutResId, new ArrayList<>());
        this.context = context;
    }

    /** The clip whose first frame the blur cells show. */
    public void setVideoSource(String path, NvsTimeline timeline) {
        this.videoPath = path;
        this.timeline = timeline;
        if (videoFrame != null) {
            videoFrame.recycle();
            videoFrame = null;
            // the blur cells still show the recycled frame: bind them again to the new one
            notifyDataSetChanged();
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        if (old >= 0 && old < getItemCount()) {
            notifyItemChanged(old);
        }
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    public boolean containsItem(BackgroundItem item) {
        return getData().contains(item);
    }

    public void release() {
        if (videoFrame != null) {
            videoFrame.recycle();
            videoFrame = null;
        }
        timeline = null;
    }

    private Bitmap frame() {
        if (videoFrame == null && videoPath != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(videoPath);
            if (bitmap == null) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(videoPath);
                    bitmap = retriever.getFrameAtTime(0);
                } catch (RuntimeException ignored) {
                    // not a readable video: the cell stays blank
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }
            videoFrame = bitmap;
        }
        return videoFrame;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, BackgroundItem item) {
        int position = holder.getBindingAdapterPosition();
        holder.itemView.setSelected(position == selectedPosition);
        ImageView cover = holder.getViewOrNull(R.id.iv_background_cover);
        TextView name = holder.getViewOrNull(R.id.tv_background_name);
        if (name != null) {
            name.setText(item.getName() == null ? "" : item.getName());
        }
        if (cover == null) {
            return;
        }
        if (item.getType() == BackgroundItem.TYPE_ALBUM) {
            cover.setImageResource(R.drawable.ic_background_album);
        } else if (item.getName() != null) {
            Bitmap f = frame();
            if (f != null) {
                cover.setImageBitmap(f);
            } else {
                cover.setImageDrawable(null);
            }
        } else if (item.getPath() != null) {
            cover.setImageBitmap(BitmapFactory.decodeFile(item.getPath()));
        }
    }
}
