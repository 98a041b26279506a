/*
 * Holds two parallel lists: the GIF details, and one GifDownloadItem per detail at the same index.
 * GifViewHolder reads both by position. Holders share the adapter's LiveData, whose value is the
 * selected GifDetailBean, and getCurrentGif and hasCurrentGif read it. updateGifs either replaces
 * both lists or appends to them, and release empties both so the list shows zero rows.
 */
package app.edit.sticker.gif;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.cydalin.edit.business.giphy.bean.GifDetailBean;
import com.cydalin.mid.utils.CollectionUtils;

import app.ui.livedata.adapter.LiveDataAdapter;

import java.util.ArrayList;

/**
 * GIF列表适配器
 * <p>
 * 用于实现GIF列表,适配可复用，{@link RecyclerView.ViewHolder}利用{@link LiveData}实现与列表事件无关的点击响应。更新列表数据使用
 * {@link #updateGifs(ArrayList, boolean)} &amp; {@link #rebuildItems(ArrayList)}</p>
 */

public class GifAdapter extends LiveDataAdapter<GifViewHolder> {

    /**
     * The list passed in is kept by reference, so later appends also grow the caller's list.
     */
    public ArrayList<GifDetailBean> gifs;
    /**
     * Must keep the same length and order as gifs, because getItem and getGif use the same
     * position.
     */
    public ArrayList<GifDownloadItem> items;


    /**
     * 更新GIF数据
     * <p>isRefresh{@code == true} gifs数据替换原有数据，
     * {@code == false} gifs数据作为下载更多数据追加至原有数据尾部</p>
     *
     * @param gifs      新获取到的gifs
     * @param isRefresh 是否替换原有数据
     */
    public void updateGifs(ArrayList<GifDetailBean> gifs, boolean isRefresh) {
        // With no current data, the new list is taken as it is, whatever isRefresh says, since
        // there is nothing to append to.
        if (CollectionUtils.isEmpty(this.gifs)) {
            this.gifs = gifs;
            rebuildItems(this.gifs);
            notifyDataSetChanged();
            return;
        }

        if (isRefresh) {
            this.gifs = gifs;
            rebuildItems(this.gifs);
        } else {
            this.gifs.addAll(gifs);
            // Items for the appended GIFs are added one by one, so the earlier item objects are
            // kept rather than rebuilt.
            for (GifDetailBean gif : gifs) {
                this.items.add(new GifDownloadItem(gif));
            }
        }

        if (isRefresh) {
            notifyDataSetChanged();
        } else {
            // start is the index of the first appended GIF: with 20 old and 10 new, the size is 30
            // and start is 30 - 10 = 20.
            int start = this.gifs.size() - gifs.size();
            notifyItemInserted(start);
        }
    }

    public final void rebuildItems(ArrayList<GifDetailBean> gifs) {
        // Null or empty input leaves items empty, or null if it never existed, and builds nothing.
        if (CollectionUtils.isEmpty(gifs)) {
            if (null != items) {
                items.clear();
            }
            return;
        }

        if (null == items) {
            items = new ArrayList<>(gifs.size());
        } else {
            items.clear();
        }

        for (GifDetailBean gif : gifs) {
            items.add(new GifDownloadItem(gif));
        }
    }

    @Override
    public GifViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GifViewHolder(parent, getLiveData());
    }

    @Override
    public void onBindViewHolder(GifViewHolder holder, int position) {
        holder.bind(position, this);
    }

    @Override
    public int getItemCount() {
        return gifs == null ? 0 : gifs.size();
    }

    /**
     * 获取GIF下载项
     *
     * @param position GIF下载项位置
     * @return GIF下载项
     */
    public GifDownloadItem getItem(int position) {
        if (CollectionUtils.isEmpty(items)) {
            return null;
        }

        // A position at or past the end returns null instead of throwing, so callers must handle
        // null.
        if (position >= items.size()) {
            return null;
        }

        return items.get(position);
    }

    /**
     * 获取GIF详情
     *
     * @param position GIF位置
     * @return GIF详情
     */
    public GifDetailBean getGif(int position) {
        if (CollectionUtils.isEmpty(this.gifs)) {
            return null;
        }

        if (position >= this.gifs.size()) {
            return null;
        }

        return this.gifs.get(position);
    }

    /**
     * 释放资源
     */
    public void release() {
        clearObserversIfAny();
        clearValue();
        // After this, getItemCount returns 0 and getGif and getItem return null.
        if (this.gifs != null) {
            this.gifs.clear();
            this.gifs = null;
        }
        if (this.items != null) {
            this.items.clear();
            this.items = null;
        }
    }

    @Nullable
    public GifDetailBean getCurrentGif() {
        if (getLiveData() == null) {
            return null;
        }

        Object value = getLiveData().getValue();
        if (value instanceof GifDetailBean) {
            return (GifDetailBean) value;
        }
        return null;
    }

    /**
     * 包含列表已选中的项
     *
     * @return {@code true} 已选中项
     * {@code false} 未选中项
     */
    public boolean hasCurrentGif() {
        return getLiveData() != null && getLiveData().getValue() != null;
    }
}
