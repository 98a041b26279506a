/*
 * Shows generated colour swatch images as a selectable list and writes the tapped colour into the
 * editor's canvas. Each swatch's colour is parsed as an int from its file name, the text between
 * the last path separator and ".png". The constructor uses this to preselect the swatch that
 * matches the canvas's current colour. A tap notifies the listener, records the position, sets the
 * canvas colour, zeroes blur and background mode, hides the blur effect track, pushes an undo
 * entry and syncs.
 */
package d.q.h.d.b.editmenu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.edit.R;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import app.common.ResourceUtils;
import app.common.ScreenUtils;
import app.clip.edit.ClipEditManager;
import app.media.album.MediaScanner;
import app.effect.transform.RoundedCornersTransformation;
import render.surface.image.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class CanvasBackgroundAdapter extends RecyclerView.Adapter<CanvasBackgroundAdapter.CanvasViewHolder> {
    /**
     * Filled once in the constructor; its size is the item count.
     */
    public final ArrayList<MediaResourceInfo> backgrounds;
    /**
     * -1 means no swatch matched the canvas colour at construction.
     */
    public int selectedPosition = -1;
    public ColorSelectedListener listener;

    public static class CanvasViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public CanvasViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.toolbar_canvas_background);
        }
    }

    public CanvasBackgroundAdapter() {
        backgrounds = MediaScanner.generateColorImages();
        int backgroundColor = ClipEditManager.getInstance().getDataSource().getCanvas().getBackgroundColor();
        for (int i = 0; i < backgrounds.size(); i++) {
            MediaResourceInfo info = backgrounds.get(i);
            int lastIndexOfFileSeparator = info.path.lastIndexOf(File.separator);
            int lastIndexOfPng = info.path.lastIndexOf(".png");
            // For example, a path ending in "/123.png" yields 123. A name part that is not an
            // integer makes parseInt throw NumberFormatException, and only the first match is
            // selected.
            int color = Integer.parseInt(info.path.substring(lastIndexOfFileSeparator + 1, lastIndexOfPng));
            if (backgroundColor == color) {
                selectedPosition = i;
                break;
            }
        }
    }

    /**
     * The click handler sets selectedPosition directly without refreshing any rows. This method
     * redraws both the previous row, when there is one, and the new row.
     */
    public void updateSelection(int position) {
        int previous = this.selectedPosition;
        this.selectedPosition = position;
        if (previous >= 0) {
            notifyItemChanged(previous);
        }
        notifyItemChanged(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setListener(ColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull CanvasViewHolder holder, int position) {
        // The 6 dp corner radius is converted to pixels on every bind using the row's own context.
        int cornerRadius = ScreenUtils.dpToPxInt(holder.itemView.getContext(), 6);
        // skipMemoryCache makes every bind read the swatch again instead of using the memory
        // cache. The centre crop runs first, then 6 dp rounded corners.
        ImageLoader.with(holder.itemView.getContext()).asDrawable().load(backgrounds.get(position).path).skipMemoryCache(true)
                .transform(new CenterCrop(), new RoundedCornersTransformation(cornerRadius)).into(holder.imageView);

        if (selectedPosition == position) {
            holder.itemView.setBackgroundResource(R.drawable.shape_color_bg_bottom);
        } else {
            holder.itemView.setBackground(null);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The listener is called before the canvas is changed, so during the call the
                // canvas still holds the old colour.
                if (listener != null) {
                    listener.onColorSelected(position);
                }
                selectedPosition = position;
                String path = backgrounds.get(position).path;
                int backgroundColor = Integer.parseInt(path.substring(path.lastIndexOf(java.io.File.separator) + 1, path.lastIndexOf(".png")));
                ClipEditManager.getInstance().getDataSource().getCanvas().setBackgroundColor(backgroundColor);

                // Blur and background mode are reset to 0 and the blur effect track is hidden
                // after the colour is written. The undo entry is pushed only once all of these
                // canvas changes are made, and the sync comes last.
                ClipEditManager.getInstance().getDataSource().getCanvas().setBlur(0);
                ClipEditManager.getInstance().getDataSource().getCanvas().setBackgroundMode(0);
                ClipEditManager.getInstance().getDataSource().hideBlurEffectTrack();

                ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.bottom_canvas_background));
                ClipEditManager.getInstance().syncToNle(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @NonNull
    @Override
    public CanvasViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_canvas_background, parent, false);

        return new CanvasViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return backgrounds.size();
    }

    public interface ColorSelectedListener {
        void onColorSelected(int position);
    }
}
