package app.modules.home.discover.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cydalin.home.R;
import com.cydalin.home.discover.bean.TemplateAssetsItemBean;
import com.cydalin.home.discover.view.LoadingAnimationImageView;

import java.util.List;

/**
 * The discover tab's template cards, then one "request an effect" card. A card without a
 * template id is a placeholder and shows the loading shimmer.
 */
public class TemplateListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_TEMPLATE = 0;
    private static final int TYPE_FEEDBACK = 1;

    public final Context context;
    public final List<TemplateAssetsItemBean> templates;
    public OnItemClickListener listener;

    public TemplateListAdapter(Context context, List<TemplateAssetsItemBean> templates) {
        this.context = context;
        this.templates = templates;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return position < templates.size() ? TYPE_TEMPLATE : TYPE_FEEDBACK;
    }

    @Override
    public int getItemCount() {
        return templates.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_TEMPLATE ? R.layout.module_home_item_template : R.layout.module_home_item_template_feedback;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FEEDBACK) {
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onFeedbackClick();
                }
            });
            return;
        }
        TemplateAssetsItemBean item = templates.get(position);
        LoadingAnimationImageView cover = holder.itemView.findViewById(R.id.iv_template_cover);
        TextView name = holder.itemView.findViewById(R.id.tv_template_name);
        name.setText(item.getName());
        boolean placeholder = TextUtils.isEmpty(item.getId());
        cover.setLoading(placeholder);
        String coverUrl = TextUtils.isEmpty(item.getThumbnailImageUrl()) ? item.getImageUrl() : item.getThumbnailImageUrl();
        if (!placeholder && !TextUtils.isEmpty(coverUrl)) {
            Glide.with(context).load(coverUrl).into(cover);
        } else {
            Glide.with(context).clear(cover);
            cover.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    public interface OnItemClickListener {
        void onFeedbackClick();

        void onItemClick(int position);
    }
}
