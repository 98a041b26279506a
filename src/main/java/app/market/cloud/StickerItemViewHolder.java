/*
 * Shows one sticker cell in a list: its thumbnail, a download icon or progress ring, and whether
 * it is the selected item. Selection is a value shared through the holder's LiveData.
 * refreshProgress publishes this item, and onItemChanged marks the cell selected when that value
 * equals its item and then tells the listener. Progress comes from the downloader's LiveData,
 * which the cell observes during a download; reaching 1 finishes the download and selects the
 * item. A tap starts a download, resumes watching one, or selects an item that needs no download.
 */
package app.market.cloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.cydalin.edit.ui.view.DownloadImageView.DownloadProgressDrawable;
import app.project.ClickUtils;
import app.ui.livedata.adapter.LiveDataViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.edit.R;

import com.bumptech.glide.Glide;

import java.util.Objects;

public final class StickerItemViewHolder extends LiveDataViewHolder
        implements Observer<Float> {

    public final StickerItemListener listener;
    public final ImageView thumbnail;

    public DownloadItem item;
    public ImageView downloadIcon;
    /**
     * The progress LiveData being observed now; null when the cell watches no download.
     */
    public LiveData<Float> progressSource;
    public DownloadProgressDrawable progressDrawable;

    public int position;

    public StickerItemViewHolder(ViewGroup parent, LiveData<Object> liveData,
                                 StickerItemListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_common,
                parent, false), liveData);
        this.listener = listener;
        thumbnail = itemView.findViewById(R.id.im_sticker_thumbnail);
        downloadIcon = itemView.findViewById(R.id.iv_item_detail_download);
    }


    public void bind(int position, DownloadItem item) {
        this.item = item;
        this.position = position;
        bindDownloadState(this.item.getDownloader());

        thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        Glide.with(thumbnail.getContext())
                .load(this.item.getLabel()).centerInside().into(thumbnail);
        // Selection is worked out again on each bind because holders are reused for other items.
        itemView.setSelected(Objects.equals(this.item, getValue()));

        thumbnail.setOnClickListener(v -> {
            // Fast repeat taps and taps on the selected cell do nothing beyond click tracking.
            if (ClickUtils.isFastDoubleClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (itemView.isSelected()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Without a downloader, or with a task already present, the item is simply selected.
            // Otherwise a running download is resumed, and a new one starts only when none can be
            // resumed.
            if (this.item.getDownloader() == null || this.item.getDownloader().hasTask()) {
                refreshProgress();
            } else {
                if (!this.item.getDownloader().resumeObserving()) {
                    startDownload();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }


    public void bindDownloadState(CloudResourceDownloader downloader) {
        // Example: a download at 0.4 rebinds as a ring at 0.4; a source with no value yet shows
        // the plain download icon.
        if (downloader != null && downloader.resumeObserving()) {
            LiveData<Float> source = downloader.getProgress();
            watchProgress(source);
            showProgress(source == null ? null : source.getValue());
        } else {
            // A download this cell started stays watched until its end (finishDownload), also
            // when it was installed before this rebind.
            if (progressSource != null && (downloader == null || progressSource != downloader.getProgress())) {
                progressSource.removeObserver(this);
                progressSource = null;
            }
            showDownloadIcon(false);
        }
    }

    public final void watchProgress(LiveData<Float> source) {
        // Changing sources removes the old observer first, so a cell never observes two downloads;
        // without a LifecycleOwner context the source is stored but not observed.
        if (progressSource != source) {
            if (progressSource != null) {
                progressSource.removeObserver(this);
            }
            progressSource = source;
            if ((progressSource != null) &&
                    (itemView.getContext() instanceof LifecycleOwner)) {
                progressSource.observe(((LifecycleOwner) itemView.getContext()), this);
            }
        }
    }

    @Override
    public void onChanged(Float progress) {
        showProgress(progress.floatValue());
    }

    @Override
    public void onItemChanged(Object value) {
        super.onItemChanged(value);
        itemView.setSelected(Objects.equals(item, value));
        if (itemView.isSelected()) {
            if (listener != null) {
                listener.onItemSelected(this, position, item);
            }
        }
    }

    public final void refreshProgress() {
        // Publishing the item lets the holders that share the value work out selection again in
        // onItemChanged.
        updateValue(item);
    }

    public final void startDownload() {
        showProgress(0f);
        // Watched from the tap on: the item may be installed, or its download over, before the
        // rebind that onItemDataChange asks for, and the download's end is what selects it.
        watchProgress(item.getDownloader().getProgress());
        if (listener != null) {
            listener.onItemDownload(this, position, item);
        }
    }

    public final void finishDownload() {
        // Copies the finished task's name and asset path into the item, so the thumbnail reload
        // below shows the installed file.
        if (item.getDownloader().getTask() != null) {
            item.setVersion(item.getDownloader().getTask().getFontName());
            item.setLabel(item.getDownloader().getTask().getAssetPath());
        }
        if (progressSource != null) {
            progressSource.removeObserver(this);
            progressSource = null;
        }
        showDownloadIcon(false);
        Glide.with(thumbnail.getContext())
                .load(item.getLabel()).centerInside().into(thumbnail);
        refreshProgress();
    }

    public void showProgress(Float progress) {
        if (thumbnail == null) {
            return;
        }
        // Null means no download and shows the plain icon; a negative value marks failure and
        // shows the error icon. Example: 1.0 or more finishes, while 0.25 draws the ring at 0.25.
        if (progress == null || progress < 0f) {
            showDownloadIcon(progress != null);
            return;
        }
        if (progress >= 1f) {
            finishDownload();
            return;
        }

        downloadIcon.setVisibility(View.VISIBLE);
        // The drawable is built once per holder and reused for later progress values.
        if (progressDrawable == null) {
            Context context = downloadIcon.getContext();
            progressDrawable = new DownloadProgressDrawable(
                    ContextCompat.getColor(context, R.color.public_color_brand),
                    ContextCompat.getColor(context, R.color.public_color_text_gray),
                    context.getResources().getDimensionPixelOffset(R.dimen.audio_common_download_width),
                    context.getResources().getDimensionPixelOffset(R.dimen.audio_common_download_height),
                    context.getResources().getDimension(R.dimen.audio_common_download_size));
        }
        downloadIcon.setImageDrawable(progressDrawable);
        progressDrawable.setProgress(progress);
    }

    public void showDownloadIcon(boolean error) {
        // The icon is hidden for items with no downloader or with a task already present.
        if (item.getDownloader() == null || item.getDownloader().hasTask()) {
            downloadIcon.setVisibility(View.GONE);
        } else {
            downloadIcon.setVisibility(View.VISIBLE);
            downloadIcon.setImageResource(error ?
                    R.drawable.module_edit_icon20_gif_down_err :
                    R.drawable.module_edit_icon20_gif_down);

        }
    }

    /**
     * onItemDownload is called when a tap starts a download, and onItemSelected when the cell
     * becomes selected.
     */
    public interface StickerItemListener {

        void onItemDownload(StickerItemViewHolder holder, int position, DownloadItem item);

        void onItemSelected(StickerItemViewHolder holder, int position, DownloadItem item);
    }
}
