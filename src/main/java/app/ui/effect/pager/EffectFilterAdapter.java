package app.ui.effect.pager;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cydalin.edit.R;

import d.e.a.p.n_2;
import d.e.a.p.r.d.i_2;
import d.f.a.b.a.a_2;
import app.common.ScreenUtils;
import app.effect.transform.RoundedCornersTransformation;
import app.dialog.progress.DownloadProgressDrawable;
import effect.market.download.EffectDownloadTask;
import render.surface.image.ImageLoader;
import resource.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class EffectFilterAdapter extends a_2<EffectDownloadTask, BaseViewHolder> {
    public int selectedPosition = 0;
    public String selectedName;

    public EffectFilterAdapter() {
        super(R.layout.item_effect, new ArrayList<EffectDownloadTask>());
    }

    /**
     * Null or non-positive progress shows the download icon, 1 or more hides the indicator, and
     * anything in between shows a progress drawable.
     */
    public final void updateDownloadProgress(ImageView imageView, Float pro) {
        if (pro != null && pro > 0) {
            if (pro >= 1f) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                // The existing progress drawable is reused, so repeated updates only change its
                // progress instead of building a new one.
                if (imageView.getDrawable() instanceof DownloadProgressDrawable) {
                    ((DownloadProgressDrawable) imageView.getDrawable()).setProgress(pro);
                } else {
                    DownloadProgressDrawable downloadProgressDrawable = new DownloadProgressDrawable(
                            ContextCompat.getColor(k(), R.color.public_color_brand),
                            ContextCompat.getColor(k(), R.color.public_color_text_gray),
                            k().getResources().getDimensionPixelOffset(R.dimen.audio_common_download_width),
                            k().getResources().getDimensionPixelOffset(R.dimen.audio_common_download_height),
                            k().getResources().getDimension(R.dimen.audio_common_download_size)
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
    public void a(BaseViewHolder helper, EffectDownloadTask item) {
        ImageView ivDown = helper.getView(R.id.iv_download);
        // Items for which hasItem is true show no download indicator.
        if (item.hasItem()) {
            ivDown.setVisibility(View.GONE);
        } else {
            Float pro = item.getProgress().getValue();
            updateDownloadProgress(ivDown, pro);
        }

        int margin = ScreenUtils.dpToPxInt(k(), 6);
        ImageView iconView = helper.getView(R.id.iv_filter_icon);
        TextView tvName = helper.getView(R.id.tv_filter_text);
        ImageLoader.with(k())
                .load(item.getName())
                .apply(new n_2[]{new i_2(), new RoundedCornersTransformation(margin)})
                .into(iconView);
        tvName.setSingleLine();
        tvName.setText(item.getCategoryId());
        // An item is selected if its URL shares a parent directory with selectedName, or if its
        // available item's path equals selectedName.
        boolean needSelected = ResourceHelper.isSameParentDir(selectedName, item.getItemUrl())
                || (item.getItem() != null && item.getItem().isAvailable() && TextUtils.equals(selectedName, item.getItem().getPath()));
        if (needSelected) {
            iconView.setBackground(ContextCompat.getDrawable(k(), R.drawable.shape_check_filter_bg));
            // selectedPosition is written only here, while an item binds as selected.
            selectedPosition = helper.getAdapterPosition();
            // Marquee scrolling runs only while the TextView is selected, hence the
            // setSelected(true) below.
            tvName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tvName.setMarqueeRepeatLimit(Integer.MAX_VALUE);
            tvName.setSelected(true);
        } else {
            // Both branches set the background and ellipsize, because holders are recycled between
            // items.
            iconView.setBackground(null);
            tvName.setEllipsize(TextUtils.TruncateAt.END);
            tvName.setSelected(false);
        }
    }

    @Override
    public void a(BaseViewHolder helper, EffectDownloadTask item, List<?> payloads) {
        // An empty payload list means a full bind. A Float first payload refreshes only the
        // download indicator, and any other payload changes nothing.
        if (payloads.size() == 0) {
            super.a(helper, item, payloads);
        } else {
            Object payload = payloads.get(0);
            if (payload instanceof Float) {
                ImageView imageView = helper.getView(R.id.iv_download);
                updateDownloadProgress(imageView, (Float) payload);
            }
        }
    }

    public void selectByName(String conf) {
        this.selectedName = conf;
        // selectedPosition is not changed here; it changes only when a matching item binds. Only
        // the first item whose URL equals conf is passed to c.
        c(selectedPosition);
        for (int i = 0; i < l().size(); i++) {
            if (TextUtils.equals(conf, h(i).getItemUrl())) {
                c(i);
                break;
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
