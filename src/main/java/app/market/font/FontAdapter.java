/*
 * Binds font previews from a PreviewSource into list rows, each with a cover image built from the
 * item's URL and an optional name. The name view is hidden whenever the title is empty. Row 0 is
 * always drawn as selected. A tap sends that row's URL to the listener given to setListener.
 */
package app.market.font;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;

import app.market.detail.PreviewSource;
import d.e.a.c_2;
import d.e.a.j_2;

/**
 * 素材商店 - 字体组 - 素材详情 适配器
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

    /**
     * Source of the items, URLs and titles, all read by position.
     */
    public final PreviewSource dataSource;
    public OnItemClickListener listener;

    public FontAdapter(PreviewSource dataSource) {
        this.dataSource = dataSource;
    }

    @NonNull
    @Override
    public FontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FontViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull FontViewHolder holder, int position) {

        // 预览图
        ((j_2) c_2.d(holder.coverView.getContext())
                .a(dataSource.getItemUrl(dataSource.getItem(position)))
                .b())
                .a(holder.coverView);

        // 标题
        String title = dataSource.getItemTitle(dataSource.getItem(position));
        // An empty or null title hides the name view entirely rather than showing a blank label.
        if (TextUtils.isEmpty(title)) {
            holder.nameView.setVisibility(View.GONE);
        } else {
            // Visibility must be restored here because a recycled holder may have been hidden by
            // an earlier row with no title.
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(title);
        }

        // 选中状态
        holder.itemView.setSelected(position == 0);
        // The listener captures the position from this bind and reports that row's URL.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // No listener means no callback; the tap is still tracked.
                if (listener != null) {
                    listener.onItemClick(dataSource.getItemUrl(dataSource.getItem(position)));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null source yields zero rows.
        return dataSource == null ? 0 : dataSource.getItemCount();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {

        public final ImageView coverView;
        public final TextView nameView;

        /**
         * Inflates the font row unattached, since RecyclerView attaches it, and caches both child
         * views for reuse.
         */
        public FontViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_market_detail_font, parent, false));
            coverView = itemView.findViewById(R.id.iv_market_detail_font_cover);
            nameView = itemView.findViewById(R.id.tv_market_detail_font_name);
        }
    }

    public interface OnItemClickListener {
        /**
         * Gets the tapped font's URL.
         */
        void onItemClick(String fileUrl);
    }

}
