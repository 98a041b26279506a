/*
 * A RecyclerView row for one audio item, bound from a MusicListSource, showing a title,
 * description text, a cover, an add or download button and a preview play/pause icon. bind reads
 * the item at a position and subscribes to a shared selection LiveData; for items that are not
 * free it also subscribes to the item's progress LiveData. unbind and clearProgress remove those
 * observers, so each bind should be paired with unbind before the holder is reused. Taps and
 * button clicks go to ItemListener, and a single tap also writes the item into selection. Progress
 * reaching 1 reports the download as finished.
 */
package app.audio.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.edit.R;

import d.q.h.d.b.touch.TouchGestureListener;
import app.project.ClickUtils;
import com.bumptech.glide.Glide;
import com.cydalin.edit.ui.view.DownloadImageView.DownloadProgressDrawable;

import java.util.Objects;

public final class AudioItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    , TouchGestureListener.TapCallback, Observer<Object> {

    public interface ItemListener {
        /**
         * 单击列表项
         *
         * @param holder holder
         */
        void onItemSelected(AudioItemViewHolder holder);

        /**
         * 执行双击操作
         *
         * @param holder holder
         */
        void onItemDoubleClick(AudioItemViewHolder holder);

        /**
         * 单击添加按钮
         *
         * @param holder holder
         */
        void onItemAddClick(AudioItemViewHolder holder);

        /**
         * 单击下载按钮
         *
         * @param holder holder
         */
        void onItemDownloadClick(AudioItemViewHolder holder, int position);

        /**
         * 列表项下载完成
         *
         * @param holder holder
         */
        void onItemDownloaded(AudioItemViewHolder holder);
    }

    /**
     * Receives every tap, button and download-finished event from this row; it is never
     * null-checked, so callers must pass one.
     */
    public final ItemListener listener;

    public final TextView titleView;

    public final TextView descriptionView;

    public final ImageView pauseView;

    public final View addButton;

    public final ImageView downloadButton;

    public final ImageView thumbnailView;

    /**
     * 当前数据
     */
    public Object item;

    /**
     * Shared across rows; each bound row observes it and marks itself selected when the value
     * equals its item.
     */
    public MutableLiveData<Object> selection;

    /**
     * 当前数据索引
     */
    public int position;

    /**
     * 当前项目下载进度
     */
    public LiveData<Float> progress;

    /**
     * Created lazily on the first fractional progress value, then reused for the life of the
     * holder.
     */
    public DownloadProgressDrawable progressDrawable;

    public AudioItemViewHolder(ViewGroup parent, ItemListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio_common,
            parent, false));
        this.listener = listener;
        titleView = itemView.findViewById(R.id.tv_audio_common_item_title);
        descriptionView = itemView.findViewById(R.id.tv_audio_common_item_description);
        pauseView = itemView.findViewById(R.id.iv_audio_common_item_pause);
        addButton = itemView.findViewById(R.id.btn_audio_common_item_add);
        downloadButton = itemView.findViewById(R.id.btn_audio_common_item_download);
        thumbnailView = itemView.findViewById(R.id.iv_audio_common_item_thumbnail);
        itemView.findViewById(R.id.btn_audio_common_item_add).setOnClickListener(this);
        addButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        // Single and double taps on the whole row arrive through onSingleTap and onDoubleTap
        // below.
        TouchGestureListener.attach(itemView, this);
    }

    public void bind(int position, MusicListSource source, MutableLiveData<Object> selection, int previewAudioPosition, boolean isPlaying) {
        this.position = position;
        this.item = source.getItem(position);
        titleView.setText(source.getTitle(item));
        descriptionView.setText(source.getPath(item));
        this.selection = selection;
        // observeForever has no lifecycle to end it, so unbind must remove this observer.
        this.selection.observeForever(this);

        String coverUri = source.getCover(this.item);
        Glide.with(thumbnailView)
            .load(coverUri)
            .placeholder(R.drawable.ic_audio_common_thumbnail)
            .into(thumbnailView);

        // Drops any progress observer left from the previous item before deciding what this item
        // needs.
        clearProgress();
        //根据音乐是下载资源还是可直接添加资源显示不同状态
        if (source.isFree(this.item)) {
            addButton.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.INVISIBLE);
            itemView.setSelected(Objects.equals(item, this.selection.getValue()));
            itemView.setEnabled(true);
        } else {
            addButton.setVisibility(View.INVISIBLE);
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setImageResource(R.drawable.icon20_download);
            itemView.setSelected(false);
            itemView.setEnabled(false);
            bindProgress(source);
        }

        // Only the row whose position equals previewAudioPosition shows the preview icon: pause
        // while playing, play otherwise.
        if (previewAudioPosition == position) {
            pauseView.setVisibility(View.VISIBLE);
            pauseView.setImageResource(isPlaying ? R.mipmap.preview_audio_pause : R.drawable.ic_preview_audio_play);
        } else {
            pauseView.setVisibility(View.GONE);
        }

    }

    /**
     * 绑定下载进度
     */
    public void bindProgress(MusicListSource source) {
        clearProgress();
        // Progress is observed only when the source reports the item as downloaded;
        // AudioListPresenter also answers true for every item while an address request is pending.
        // Otherwise the download icon set by bind stays.
        if (!source.isDownloaded(item)) return;

        //获取进度数据并注册更新回调
        this.progress = source.getProgress(item);
        if (this.progress == null) return;
        // Shows the current value first, then follows later updates through progressObserver.
        showProgress(this.progress.getValue());
        this.progress.observeForever(this.progressObserver);
    }

    /**
     * 进度回调
     */
    public final ProgressObserver progressObserver = new ProgressObserver();

    /**
     * A single final instance is kept, so clearProgress removes exactly the observer that
     * bindProgress registered.
     */
    public class ProgressObserver implements Observer<Float> {
        @Override
        public void onChanged(Float progress) {
            showProgress(progress);
        }
    }

    /**
     * 显示进度
     *
     * @param progress 下载进度
     */
    public final void showProgress(Float progress) {
        if (downloadButton == null) return;

        // Null or negative progress restores the plain download icon. A value of 1 or more reports
        // completion to the listener and leaves the icon unchanged here. Values in between, for
        // example 0.4, are drawn through progressDrawable.
        if (progress == null || progress < 0) {
            downloadButton.setImageResource(R.drawable.icon20_download);
        } else if (progress >= 1) {
            listener.onItemDownloaded(this);
        } else {
            if (progressDrawable == null) {
                Context context = downloadButton.getContext();
                progressDrawable = new DownloadProgressDrawable(
                    ContextCompat.getColor(context, R.color.public_color_brand),
                    ContextCompat.getColor(context, R.color.public_color_text_gray),
                    context.getResources().getDimensionPixelOffset(R.dimen.audio_common_download_width),
                    context.getResources().getDimensionPixelOffset(R.dimen.audio_common_download_height),
                    context.getResources().getDimension(R.dimen.audio_common_download_size)
                );
            }

            downloadButton.setImageDrawable(progressDrawable);
            progressDrawable.setProgress(progress);
        }
    }

    /**
     * 获取当前表示的数据
     */
    public Object getItem() {
        return item;
    }

    /**
     * 当一个下载完成的导致的可直接添加时更新
     */
    public void bindDownloaded(MusicListSource source) {
        // Switches the row to the free state after a download: the progress observer is removed,
        // the add button shown, the row enabled and the description refreshed. Selection state is
        // not recomputed here.
        clearProgress();
        addButton.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.INVISIBLE);
        itemView.setEnabled(true);
        descriptionView.setText(source.getPath(item));
    }

    public void unbind() {
        // Requires an earlier bind, since selection is only assigned there.
        this.selection.removeObserver(this);
        clearProgress();
    }

    public final void clearProgress() {
        if (this.progress != null) {
            this.progress.removeObserver(this.progressObserver);
        }
        this.progress = null;
    }

    @Override
    public void onChanged(Object item) {
        // Called by selection for every new value; the row is selected only when that value equals
        // its own item.
        itemView.setSelected(Objects.equals(this.item, item));
    }

    @Override
    public void onClick(View v) {
        // ClickUtils decides per view id whether the click is accepted; a rejected click does
        // nothing.
        if (!ClickUtils.isClickAccepted(v.getId())) return;
        if (v == addButton) {
            listener.onItemAddClick(this);
        } else if (v == downloadButton) {
            // Passes the position stored at the last bind, not a fresh adapter position.
            listener.onItemDownloadClick(this, position);
        }
    }

    @Override
    public boolean onSingleTap(View view) {
        // setValue notifies every observing row, including this one, before the listener is told.
        this.selection.setValue(this.item);
        listener.onItemSelected(this);
        return true;
    }

    @Override
    public boolean onDoubleTap(View view) {
        // A double tap leaves selection unchanged.
        listener.onItemDoubleClick(this);
        return true;
    }
}
