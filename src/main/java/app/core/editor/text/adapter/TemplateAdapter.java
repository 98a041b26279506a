/*
 * Fills each template cell from an AssetsItem with its name and cover, reusing the font cell
 * layout but always hiding its download progress and download icon.
 */
package app.core.editor.text.adapter;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cydalin.videap.R;
import com.veltatix.sdk.bean.edit.AssetsItem;

import java.util.ArrayList;

/** Caption template cells (cover and name). */
public class TemplateAdapter extends BaseQuickAdapter<AssetsItem, BaseViewHolder> {
    public TemplateAdapter() {
        super(R.layout.module_camera_item_assets, new ArrayList<>());
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, AssetsItem item) {
        holder.setText(R.id.tv_assets_name, item.getName());
        if (item.getCoverUrl() != null) {
            // Without a cover URL the earlier request is cleared and the image emptied, so a
            // recycled cell doesn't keep another template's cover.
            Glide.with(holder.itemView).load(item.getCoverUrl()).into((android.widget.ImageView) holder.getView(R.id.iv_assets_cover));
        } else {
            Glide.with(holder.itemView).clear((android.widget.ImageView) holder.getView(R.id.iv_assets_cover));
            holder.setImageDrawable(R.id.iv_assets_cover, null);
        }
        holder.setGone(R.id.pb_assets_download, true);
        holder.setGone(R.id.iv_assets_download, true);
    }
}
