/*
 * Turns a PreviewSource into transition preview rows, each showing a cover image built from the
 * item's URL and a title. All data is read by position from dataSource. Only the first row is
 * drawn as selected. A tap passes the row's URL to the listener registered through setListener.
 */
package app.market.transition;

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
 * 素材商店 - 转场组 - 素材详情 适配器
 */
public class TransitionAdapter extends RecyclerView.Adapter<TransitionAdapter.TransitionViewHolder> {

    /**
     * Source of items, URLs and titles for each row.
     */
    public final PreviewSource dataSource;
    public OnItemClickListener listener;

    public TransitionAdapter(PreviewSource dataSource) {
        this.dataSource = dataSource;
    }

    @NonNull
    @Override
    public TransitionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TransitionViewHolder(parent);
    }

    /**
     * Row 0 is always shown as selected, and taps do not change which row is highlighted.
     */
    @Override
    public void onBindViewHolder(@NonNull TransitionViewHolder holder, int position) {

        // 预览图
        ((j_2) c_2.d(holder.coverView.getContext())
                .a(dataSource.getItemUrl(dataSource.getItem(position)))
                .b())
                .a(holder.coverView);

        // 标题
        holder.nameView.setText(dataSource.getItemTitle(dataSource.getItem(position)));

        // 选中状态
        holder.itemView.setSelected(position == 0);
        // The click handler captures this bind's position and looks up the URL again at tap time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Without a listener, a tap only triggers the tracking call.
                if (listener != null) {
                    listener.onItemClick(dataSource.getItemUrl(dataSource.getItem(position)));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null dataSource produces an empty list.
        return dataSource == null ? 0 : dataSource.getItemCount();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class TransitionViewHolder extends RecyclerView.ViewHolder {

        public final ImageView coverView;
        public final TextView nameView;

        /**
         * The row is inflated unattached, since RecyclerView adds it later. Its cover and name
         * views are found once and reused.
         */
        public TransitionViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_market_detail_transition, parent, false));
            coverView = itemView.findViewById(R.id.iv_market_detail_transition_cover);
            nameView = itemView.findViewById(R.id.tv_market_detail_transition_name);
        }
    }

    public interface OnItemClickListener {
        /**
         * Receives the URL of the tapped transition.
         */
        void onItemClick(String fileUrl);
    }

}
