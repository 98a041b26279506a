/*
 * Binds a list of downloadable effect entries into item_effect rows, each with a rounded,
 * center-cropped thumbnail, a single-line label, a download indicator and a selection highlight.
 * The thumbnail is loaded from the task's name value and the label text is its category id.
 * Selection is driven by selectedName; each full bind that finds a match also records that row in
 * selectedPosition, and selectByName and setSelectedPosition redraw the old and new rows so the
 * highlight moves. Download progress reaches a row either through a full bind, which reads the
 * task's progress holder, or through a Float payload from setItemProgress, which redraws only the
 * indicator.
 */
package app.ui.effect.pager;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cydalin.edit.R;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import app.common.ScreenUtils;
import app.effect.transform.RoundedCornersTransformation;
import com.cydalin.edit.ui.view.DownloadImageView.DownloadProgressDrawable;
import effect.market.download.EffectDownloadTask;
import render.surface.image.ImageLoader;
import resource.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class EffectFilterAdapter extends BaseQuickAdapter<EffectDownloadTask, BaseViewHolder> {
    /**
     * Index of the row most recently bound as selected; convert overwrites it, so it follows
     * whichever matching row was bound last rather than a value the caller fixed.
     */
    public int selectedPosition = 0;
    /**
     * Null until selectByName runs; convert compares it with each item URL by parent directory and
     * with archived items' archive URLs exactly.
     */
    public String selectedName;

    public EffectFilterAdapter() {
        super(R.layout.item_effect, new ArrayList<EffectDownloadTask>());
    }

    /**
     * Null or non-positive progress shows the static download icon, 1 or more hides the indicator,
     * and anything between shows a progress ring: 0.4 gives a visible ring at 0.4, and 1.0 gives
     * GONE.
     */
    public final void updateDownloadProgress(ImageView imageView, Float pro) {
        if (pro != null && pro > 0) {
            if (pro >= 1f) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                // Reusing the ring already on the view means repeated payload updates only change
                // its progress and do not allocate a new drawable each time.
                if (imageView.getDrawable() instanceof DownloadProgressDrawable) {
                    ((DownloadProgressDrawable) imageView.getDrawable()).setProgress(pro);
                } else {
                    DownloadProgressDrawable downloadProgressDrawable = new DownloadProgressDrawable(
                            ContextCompat.getColor(getContext(), R.color.public_color_brand),
                            ContextCompat.getColor(getContext(), R.color.public_color_text_gray),
                            getContext().getResources().getDimensionPixelOffset(R.dimen.audio_common_download_width),
                            getContext().getResources().getDimensionPixelOffset(R.dimen.audio_common_download_height),
                            getContext().getResources().getDimension(R.dimen.audio_common_download_size)
                    );
                    imageView.setImageDrawable(downloadProgressDrawable);
                    downloadProgressDrawable.setProgress(pro);
                }
            }
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.module_edit_icon20_gif_down);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, EffectDownloadTask item) {
        // Items that already hold their effect hide the indicator; the rest show the progress
        // holder's current value, which may be null, and null shows the download icon.
        ImageView ivDown = helper.getView(R.id.iv_download);
        if (item.hasItem()) {
            ivDown.setVisibility(View.GONE);
        } else {
            Float pro = item.getProgress().getValue();
            updateDownloadProgress(ivDown, pro);
        }

        // Six dp converted to pixels is the corner radius for the thumbnail, applied after the
        // center crop.
        int margin = ScreenUtils.dpToPxInt(getContext(), 6);
        ImageView iconView = helper.getView(R.id.iv_filter_icon);
        TextView tvName = helper.getView(R.id.tv_filter_text);
        ImageLoader.with(getContext())
                .load(item.getName())
                .transform(new Transformation[]{new CenterCrop(), new RoundedCornersTransformation(margin)})
                .into(iconView);
        tvName.setSingleLine();
        tvName.setText(item.getCategoryId());
        // An item is selected if its URL shares a parent directory with selectedName, or if its
        // video effect (an archived item) is the one at selectedName.
        boolean needSelected = ResourceHelper.isSameParentDir(selectedName, item.getItemUrl())
                || (item.getItem() != null && item.getItem().isArchived() && TextUtils.equals(selectedName, item.getItem().getArchiveUrl()));
        // Rows are recycled, so both branches must set the background, ellipsize mode and selected
        // state; otherwise a reused view would keep an old highlight.
        if (needSelected) {
            iconView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_check_filter_bg));
            selectedPosition = helper.getAdapterPosition();
            tvName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tvName.setMarqueeRepeatLimit(Integer.MAX_VALUE);
            // The marquee set above scrolls only while the TextView is selected, so this call is
            // what starts the scrolling.
            tvName.setSelected(true);
        } else {
            iconView.setBackground(null);
            tvName.setEllipsize(TextUtils.TruncateAt.END);
            tvName.setSelected(false);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, EffectDownloadTask item, List<?> payloads) {
        // With no payload the row is fully rebound. Otherwise only the first payload is read, and
        // a Float updates just the download indicator, so the thumbnail is not reloaded.
        if (payloads.size() == 0) {
            super.convert(helper, item, payloads);
        } else {
            Object payload = payloads.get(0);
            if (payload instanceof Float) {
                ImageView imageView = helper.getView(R.id.iv_download);
                updateDownloadProgress(imageView, (Float) payload);
            }
        }
    }

    /**
     * Redraws the previously selected row so it can drop its highlight, then the first row whose
     * URL equals conf exactly. Rows that match only by parent directory are picked up whenever
     * they are next bound.
     */
    public void selectByName(String conf) {
        this.selectedName = conf;
        notifyItemChanged(selectedPosition);
        for (int i = 0; i < getData().size(); i++) {
            if (TextUtils.equals(conf, getItem(i).getItemUrl())) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Both the old and the new position are notified, so the old row clears its highlight. If they
     * are equal, the same row is simply redrawn twice.
     */
    public void setSelectedPosition(int position) {
        notifyItemChanged(selectedPosition);
        selectedPosition = position;
        notifyItemChanged(position);
    }

    /**
     * Redraws only the download indicator of the item at position with the given progress.
     */
    public void setItemProgress(int position, float progress) {
        // The float is boxed to a Float payload, which the three-argument convert recognises.
        notifyItemChanged(position, progress);
    }
}
