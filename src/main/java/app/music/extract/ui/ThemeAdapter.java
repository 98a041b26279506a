/*
 * RecyclerView adapter that shows music collections as cards, each with a title, a cropped and
 * rounded thumbnail loaded through Glide, and an optional label badge. A "Hot" label goes to a
 * dedicated icon view and any other label to the general tag view, with the unused view hidden.
 * Taps are forwarded, with the position and the collection, to the listener set through
 * setOnThemeItemClickListener.
 */
package app.music.extract.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.audio.music.activity.bean.MusicCollectionsBean;

import app.common.ScreenUtils;
import app.effect.transform.RoundedCornersTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<MusicCollectionsBean> collections;
    public final Context context;
    public OnThemeItemClickListener listener;
    /**
     * Holds 8 dp converted to pixels for this context, used as the thumbnail corner radius.
     */
    public final int itemSpacing;

    public ThemeAdapter(Context context, List<MusicCollectionsBean> collections) {
        this.collections = collections;
        this.context = context;
        int dp_8 = ScreenUtils.dpToPxInt(context, 8);
        itemSpacing = dp_8;
    }

    /**
     * Maps label text to a badge image; "New" and any unknown label fall back to the same default
     * badge. The caller in onBindViewHolder passes only non-null text, since switching on a null
     * String throws.
     */
    public final int getTagDrawable(String tagName) {
        switch (tagName) {
            case "Hot":
                return R.drawable.hot;
            case "Pro":
                return R.drawable.pro;
            case "New":
            default:
                return R.drawable.lib_common_ic_tag_new;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is given only for layout params, with attachToRoot false, as RecyclerView
        // expects.
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_theme, parent, false);
        return new ThemeHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (collections == null || collections.size() < position) {
            return;
        }
        if (holder instanceof ThemeHolder) {
            ThemeHolder themeHolder = (ThemeHolder) holder;
            MusicCollectionsBean item = collections.get(position);

            themeHolder.title.setText(item.getTitle());
            // The thumbnail gets the transformations in order: centre crop first, then rounded
            // corners with itemSpacing as the radius.
            RequestBuilder<?> request = Glide.with(context).
                    load(item.getThumbnail()).
                    transform(new CenterCrop(),
                            new RoundedCornersTransformation(itemSpacing))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            request.into(themeHolder.pic);

            // label is null when the collection has no label object.
            String label = item.getLabel() != null ? item.getLabel().getValue() : null;

            // A missing label or empty text hides both badges. Hiding is needed because holders
            // are recycled and may still show a previous card's badge.
            if (item.getLabel() == null || TextUtils.isEmpty(label)) {
                themeHolder.hotIcon.setVisibility(View.GONE);
                themeHolder.tagIcon.setVisibility(View.GONE);
            } else {
                MusicCollectionsBean.LabelBean labelBean = item.getLabel();
                int drawable;
                if (labelBean == null || labelBean.getValue() == null) {
                    drawable = R.drawable.lib_common_ic_tag_new;
                } else {
                    drawable = getTagDrawable(labelBean.getValue());
                }
                RequestBuilder<?> requestDrawable = Glide.with(context)
                        .load(Integer.valueOf(drawable))
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                // For example, "Hot" shows hotIcon and hides tagIcon, while "Pro" loads the pro
                // badge into tagIcon and hides hotIcon.
                ImageView imageView = "Hot".equals(label) ? themeHolder.hotIcon : themeHolder.tagIcon;
                ImageView otherView = imageView == themeHolder.hotIcon ? themeHolder.tagIcon : themeHolder.hotIcon;
                otherView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                requestDrawable.into(imageView);
            }
        }
        // The lambda captures the position at bind time but reads the listener at click time, so a
        // listener must be set before the user taps.
        holder.itemView.setOnClickListener(v -> {
            listener.onItemClick(position, collections.get(position));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public int getItemCount() {
        // Counts the list given to the constructor, which is held by reference, so changes to that
        // list need a notify call to show.
        return collections.size();
    }

    /**
     * Holds the four views of an item_music_theme row, looked up once when the row is inflated.
     */
    public static class ThemeHolder extends RecyclerView.ViewHolder {
        public ImageView pic;
        public ImageView tagIcon;
        public ImageView hotIcon;
        public TextView title;

        public ThemeHolder(@NonNull View itemView) {
            super(itemView);
            pic = itemView.findViewById(R.id.iv_pic);
            tagIcon = itemView.findViewById(R.id.iv_tag);
            hotIcon = itemView.findViewById(R.id.iv_hot);
            title = itemView.findViewById(R.id.tv_title);
        }
    }

    public void setOnThemeItemClickListener(OnThemeItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnThemeItemClickListener {
        void onItemClick(int position, MusicCollectionsBean item);
    }
}
