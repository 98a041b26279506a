/*
 * Shows a template's clip slots, each either filled with a media resource or empty, with its
 * 1-based number, its trimmed duration and a highlight on selectedPosition. Filled slots show a
 * rounded cover, a mask and a delete button; empty ones show an add drawable. Clicks go to
 * TemplateClipListener. findFirstEmptyPosition moves the selection to the first slot still waiting
 * for media.
 */
package app.clip.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.resource.bean.TemplateClipInfo;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import app.common.ScreenUtils;
import app.common.TimeFormatUtils;
import app.effect.transform.RoundedCornersTransformation;
import render.surface.image.ImageLoader;
import com.bumptech.glide.RequestManager;

import java.util.List;

public class TemplateClipAdapter extends BaseClipAdapter {

    /**
     * Slot to highlight. It starts at 0 and is moved by findFirstEmptyPosition or by callers, who
     * then need to rebind.
     */
    public int selectedPosition;
    public final Context context;
    public TemplateClipListener listener;
    public List<TemplateClipInfo> clips;
    /**
     * 10 dp converted to pixels, used for the rounded covers.
     */
    public int cornerRadius;

    public TemplateClipAdapter(Context context, List<TemplateClipInfo> clips) {
        super(context);
        this.selectedPosition = 0;
        this.context = context;
        this.clips = clips;
        this.cornerRadius = ScreenUtils.dpToPxInt(this.context, 10);
    }

    @Override
    public BaseClipAdapter.BaseClipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_template_select_clip, parent, false);
        // Creates the subclass holder, which onBindViewHolder relies on when it casts back.
        return new TemplateClipViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseClipViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder always builds a TemplateClipViewHolder.
        TemplateClipViewHolder clipViewHolder = (TemplateClipViewHolder) holder;
        final TemplateClipInfo clipInfo = clips.get(position);
        MediaResourceInfo materialInfo = clipInfo.getMediaResourceInfo();
        if (materialInfo != null) {
            // A cover bitmap already in memory takes priority. Otherwise a non-empty coverPath is
            // loaded, and failing that the media path.
            if (materialInfo.coverBitmap == null) {
                String coverPath;
                RequestManager request = ImageLoader.with(this.context);
                if (!TextUtils.isEmpty(materialInfo.coverPath)) {
                    coverPath = materialInfo.coverPath;
                } else {
                    coverPath = materialInfo.path;
                }
                // Center crop runs before rounding, so the corners are cut on the final frame.
                // Results are cached on disk.
                request.load(coverPath)
                        .transform(
                                new CenterCrop(),
                                new RoundedCornersTransformation(this.cornerRadius)
                        )
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(clipViewHolder.getCoverView());
            } else {
                ImageLoader.with(this.context).load(materialInfo.coverBitmap)
                        .transform(
                                new CenterCrop(),
                                new RoundedCornersTransformation(this.cornerRadius)
                        )
                        .into(clipViewHolder.getCoverView());
            }

            clipViewHolder.getDeleteView().setVisibility(View.VISIBLE);
            clipViewHolder.maskView.setVisibility(View.VISIBLE);
        } else {
            // An empty slot shows the add shape and hides the delete button and mask, so a
            // recycled filled row does not keep them.
            clipViewHolder.getCoverView().setImageDrawable(
                    ContextCompat.getDrawable(this.context, R.drawable.shape_add_template_resource)
            );
            clipViewHolder.getDeleteView().setVisibility(View.GONE);
            clipViewHolder.maskView.setVisibility(View.GONE);
        }

        // Setting null for the other rows clears a highlight left over from an earlier bind.
        if (this.selectedPosition == position) {
            clipViewHolder.getCoverView().setBackground(ContextCompat.getDrawable(context, R.drawable.shape_check_filter_bg));
        } else {
            clipViewHolder.getCoverView().setBackground(null);
        }

        clipViewHolder.getDurationView().setText(
                TimeFormatUtils.formatSecondsTenths(clipInfo.getTrimTime()));
        // Numbers start at 1 for display, so position 0 shows 1.
        clipViewHolder.indexView.setText(String.valueOf(position + 1));

        // Both clicks report the position captured at bind time. Deletes also pass
        // selectedPosition as it stands at click time.
        clipViewHolder.getDeleteView().setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onDeleteClick(position, this.selectedPosition);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        holder.itemView.setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onItemClick(position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public int getItemCount() {
        return clips.size();
    }

    public void setListener(TemplateClipListener listener) {
        this.listener = listener;
    }

    /**
     * @return 选中并返回第一个未填充素材的位置，全部已填充时返回片段数量
     */
    public int findFirstEmptyPosition() {
        // Defaults to the size, so a fully filled list yields clips.size(), one past the last
        // index. With slots [filled, empty, empty] the loop stops at 1.
        int position = clips.size();
        for (int i = 0; i < clips.size(); i++) {
            if (clips.get(i).getMediaResourceInfo() == null) {
                position = i;
                break;
            }
        }
        // Side effect: the found slot becomes selected, but nothing is notified here, so the
        // caller must refresh the rows.
        selectedPosition = position;
        return position;
    }

    public interface TemplateClipListener {
        void onItemClick(int position);

        void onDeleteClick(int position, int selectedPosition);
    }

    /**
     * Adds the slot number and a masking view to the shared clip holder.
     */
    public class TemplateClipViewHolder extends BaseClipViewHolder {
        public View maskView;
        public TextView indexView;

        public TemplateClipViewHolder(View itemView) {
            super(itemView);
            this.indexView = itemView.findViewById(R.id.tv_clip_sort);
            this.maskView = itemView.findViewById(R.id.view_text_masking);
        }
    }
}
