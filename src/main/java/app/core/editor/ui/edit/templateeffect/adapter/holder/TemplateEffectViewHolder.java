/*
 * Binds one effect cell from a SollaRenItem: the name, a preview through PreviewLoader, the
 * selection and its cover, and the download status view. Each rebind sets all of these again, so a
 * recycled cell carries nothing over. A tap goes to the click listener with the item and the
 * position given at bind time.
 */
package app.core.editor.ui.edit.templateeffect.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.sollaren.bean.SollaRenItem;
import com.cydalin.edit.ui.view.DownloadImageView;

import app.core.editor.ui.edit.templateeffect.preview.PreviewLoader;
import app.template.effect.adjust.SollaRenListAdapter;

/**
 * One effect: its preview and name, a cover over it while it is the selected one (when covers
 * are enabled), and its download state (status 0 to download, 1 downloading) until it is
 * downloaded.
 */
public class TemplateEffectViewHolder extends RecyclerView.ViewHolder {
    public final Context context;
    public final RequestOptions options;
    public final ImageView iconView;
    public final TextView nameView;
    public final View coverView;
    public final DownloadImageView statusView;

    public interface ItemClickListener {
        void onItemClick(TemplateEffectViewHolder holder, SollaRenItem item, int position);
    }

    public TemplateEffectViewHolder(View itemView, Context context, RequestOptions options) {
        super(itemView);
        this.context = context;
        this.options = options;
        iconView = itemView.findViewById(R.id.iv_effect_icon);
        nameView = itemView.findViewById(R.id.tv_effect_name);
        coverView = itemView.findViewById(R.id.view_effect_cover);
        statusView = itemView.findViewById(R.id.iv_effect_status);
    }

    public void bind(SollaRenItem item, int position, boolean coverEnabled, SollaRenItem selectedItem,
                     PreviewLoader previewLoader, SollaRenListAdapter.EffectItemListener listener,
                     ItemClickListener clickListener) {
        // Selection is matched by package slug, not by object. TextUtils.equals treats two null
        // slugs as equal, and a null selectedItem means nothing is selected.
        boolean selected = selectedItem != null && TextUtils.equals(selectedItem.getPackageSlug(), item.getPackageSlug());
        nameView.setText(item.getSollaRenName());
        previewLoader.load(iconView, item, options);
        itemView.setSelected(selected);
        // The cover shows only when the caller enables covers and this item is also the selected
        // one.
        coverView.setVisibility(coverEnabled && selected ? View.VISIBLE : View.GONE);
        if (item.isDownloaded()) {
            statusView.setVisibility(View.GONE);
        } else {
            statusView.setVisibility(View.VISIBLE);
            // Status 1 is shown while downloading and 0 otherwise; the progress is set in both
            // cases.
            statusView.setStatus(item.isDownloading() ? 1 : 0);
            statusView.setProgress(item.getDownloadProgress());
        }
        // With a null click listener, a tap does nothing.
        itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(this, item, position);
            }
        });
    }
}
