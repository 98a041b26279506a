/*
 * Turns a PreviewSource into a scrolling list of effect rows, each with a cover image built from
 * the item's URL and a title text. Binding reads everything by position from the shared
 * dataSource. Only row 0 is drawn as selected. A tap passes that row's URL to whatever
 * OnItemClickListener was given to setListener.
 */
package app.market.effect;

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
 * 素材商店 - 特效组 - 素材详情 适配器
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder> {

    /**
     * Every row is read through this object: getItem(position) is fed back into getItemUrl and
     * getItemTitle, so the source resolves both the item and its fields.
     */
    public final PreviewSource dataSource;
    public OnItemClickListener listener;

    public EffectAdapter(PreviewSource dataSource) {
        this.dataSource = dataSource;
    }

    @NonNull
    @Override
    public EffectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EffectViewHolder(parent);
    }

    /**
     * The highlight is fixed at position 0 and never moves, so the first row stays selected after
     * taps on other rows.
     */
    @Override
    public void onBindViewHolder(@NonNull EffectViewHolder holder, int position) {

        // 预览图
        ((j_2) c_2.d(holder.coverView.getContext())
                .a(dataSource.getItemUrl(dataSource.getItem(position)))
                .b())
                .a(holder.coverView);

        // 标题
        holder.nameView.setText(dataSource.getItemTitle(dataSource.getItem(position)));

        // 选中状态
        holder.itemView.setSelected(position == 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // With no listener set, a tap delivers no URL, but it is still reported to
                // analytics below.
                if (listener != null) {
                    listener.onItemClick(dataSource.getItemUrl(dataSource.getItem(position)));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null dataSource gives zero rows, so RecyclerView never asks to bind one.
        return dataSource == null ? 0 : dataSource.getItemCount();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class EffectViewHolder extends RecyclerView.ViewHolder {

        public final ImageView coverView;
        public final TextView nameView;

        /**
         * The row layout is inflated without being attached, because RecyclerView attaches rows
         * itself. The views are looked up once here and reused on every rebind.
         */
        public EffectViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_market_detail_effect, parent, false));
            coverView = itemView.findViewById(R.id.iv_market_detail_effect_cover);
            nameView = itemView.findViewById(R.id.tv_market_detail_effect_name);
        }
    }

    public interface OnItemClickListener {
        /**
         * Receives the URL of the tapped item, not its position or the item object.
         */
        void onItemClick(String fileUrl);
    }

}
