/*
 * Row for one GIF that shows either the downloaded file or a preloaded thumbnail, and follows the
 * progress of the row's GifDownloadItem. bind reads the GIF and the item by position from the
 * adapter, restores selection from the shared LiveData, reattaches progress through
 * refreshProgress and then loads the image. Progress values arrive in onChanged. A value of 1 runs
 * onDownloadComplete, which copies the thumbnail into the local path and selects the GIF through
 * updateValue. onItemChanged marks the matching row and passes it to StickerClipManager.
 */
package app.edit.sticker.gif;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.edit.R;
import com.cydalin.edit.business.giphy.bean.GifDetailBean;

import app.sticker.edit.StickerClipManager;
import app.file.FileUtils;
import render.surface.image.ImageLoader;
import com.cydalin.edit.ui.view.DownloadImageView.DownloadProgressDrawable;
import app.ui.livedata.adapter.LiveDataViewHolder;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.EmptySignature;
import com.bumptech.glide.util.Util;

import pl.droidsonroids.gif.GifDrawable;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Objects;

import pl.droidsonroids.gif.GifImageView;

/**
 * GIF列表项
 * <p>用于显示GIF列表</p>
 */

public class GifViewHolder extends LiveDataViewHolder implements Observer<Float> {

    public final GifImageView gifView;
    public final ImageView downloadIcon;
    /**
     * position and adapter are set in bind and read by the click handler, so clicks depend on bind
     * having run.
     */
    public int position;
    public GifAdapter adapter;
    /**
     * Id of the GIF whose progress this holder observes, or null when it observes none.
     * onDownloadComplete compares it with the current GIF to ignore progress meant for an earlier
     * binding.
     */
    public String gifId;
    /**
     * 进度条
     */
    public LiveData<Float> progressSource;
    /**
     * Built on the first visible progress value and reused for later updates.
     */
    public DownloadProgressDrawable progressDrawable;
    /**
     * Folder of the file Glide last delivered; copyToCache looks for the thumbnail there.
     */
    public String directory;

    /**
     * 构造方法
     *
     * @param parent         绑定的父视图
     * @param selectLiveData 选中事件传递LiveData
     */
    public GifViewHolder(ViewGroup parent, LiveData<Object> selectLiveData) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gif_detail, parent, false), selectLiveData);
        this.gifView = itemView.findViewById(R.id.iv_item_gif_detail_icon);
        this.downloadIcon = itemView.findViewById(R.id.iv_item_gif_detail_download);

        this.itemView.setOnClickListener(v -> {
            // A click selects the GIF only once its file exists. Otherwise it retries the
            // download, but only when the view holds a GifDrawable, which bind sets once a
            // file has loaded.
            if (hasLocalFile()) {
                // The selected value is the GifDetailBean itself, which onItemChanged compares
                // with equals.
                updateValue(adapter.getGif(position));
            } else {
                if ((gifView.getDrawable()) instanceof GifDrawable) {
                    restartDownload();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        });
    }

    @SuppressLint("CheckResult")
    public void bind(int position, GifAdapter adapter) {
        this.position = position;
        this.adapter = adapter;
        GifDetailBean gifBean = this.adapter.getGif(this.position);
        this.itemView.setSelected(Objects.equals(gifBean, getValue()));
        //刷新下载状态
        refreshProgress();
        // A finished file is shown straight away; if it cannot be decoded, the thumbnail path
        // below is used instead.
        if (hasLocalFile()) {
            String path = GifCacheManager.getInstance().getLocalPath(this.adapter.getGif(this.position));
            try {
                this.gifView.setImageDrawable(new GifDrawable(new File(path)));
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        gifView.setImageResource(R.drawable.shape_button_bg);
        // Glide fetches the small URL as a file kept in its data disk cache. preload has no target
        // view, so the listener sets the drawable itself.
        ImageLoader.with(itemView.getContext()).asFile().load(gifBean.getSmallUrl()).diskCacheStrategy(DiskCacheStrategy.DATA).listener(new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                try {
                    // The holder may have been rebound while loading, so the file is used only if
                    // its name matches the hash of the GIF now at this position.
                    String smallUrl = GifViewHolder.this.adapter.getGif(GifViewHolder.this.position).getSmallUrl();
                    if (resource.getName().equals(hashFileName(smallUrl))) {
                        gifView.setImageDrawable(new GifDrawable(resource));
                        // The download icon stays visible until the full file exists.
                        if (!hasLocalFile()) {
                            downloadIcon.setVisibility(View.VISIBLE);
                            downloadIcon.setImageResource(R.drawable.module_edit_icon20_gif_down);
                        } else {
                            downloadIcon.setVisibility(View.GONE);
                        }
                    }
                    directory = resource.getParent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        }).preload();
    }

    @Override
    public void onChanged(Float aFloat) {
        updateProgress(aFloat);
    }

    @Override
    public void onItemChanged(Object value) {
        super.onItemChanged(value);
        GifDetailBean gifBean = adapter.getGif(position);
        this.itemView.setSelected(Objects.equals(gifBean, value));
        // Only the matching row hands its GIF and position to StickerClipManager.
        if (this.itemView.isSelected()) {
            StickerClipManager.getInstance().setGif(false, gifBean, position);
        }
    }

    /**
     * Feeds the empty signature and then the GlideUrl key into SHA-256, writes the digest as hex
     * and adds ".0". The result is the name compared with the file Glide delivers; any exception
     * returns null.
     */
    public final String hashFileName(String url) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            EmptySignature.obtain().updateDiskCacheKey(digest);
            GlideUrl stringSignature = new GlideUrl(url);
            stringSignature.updateDiskCacheKey(digest);
            String hash = Util.sha256BytesToHex(digest.digest());
            return hash + ".0";
        } catch (Exception e) {
            return null;
        }
    }

    public final void updateProgress(Float progress) {
        if (downloadIcon == null) {
            return;
        }
        // Null or negative means no download is running, and the icon is hidden. 1 or more counts
        // as finished. A value such as 0.4 shows the icon with the ring drawable set to 0.4.
        if (progress != null && !(progress < 0.0f)) {
            if (progress >= 1.0f) {
                onDownloadComplete();
                return;
            }
            downloadIcon.setVisibility(View.VISIBLE);
            if (progressDrawable == null) {
                Context context = downloadIcon.getContext();
                progressDrawable = new DownloadProgressDrawable(ContextCompat.getColor(context, R.color.public_color_brand), ContextCompat.getColor(context, R.color.public_color_text_gray), context.getResources().getDimensionPixelOffset(R.dimen.audio_common_download_width),
                        context.getResources().getDimensionPixelOffset(R.dimen.audio_common_download_height),
                        context.getResources().getDimension(R.dimen.audio_common_download_size)
                );
            }
            downloadIcon.setImageDrawable(progressDrawable);
            progressDrawable.setProgress(progress);
        } else {
            hideProgress();
        }
    }

    /**
     * 是否存在已下载的本地文件
     */
    public final boolean hasLocalFile() {
        // getCachedPath returns null for a GIF with no stored resource, and that counts as no
        // file.
        GifDetailBean gifBean = adapter.getGif(position);
        String localPath = GifCacheManager.getInstance().getCachedPath(gifBean);
        if (TextUtils.isEmpty(localPath)) {
            return false;
        }
        File checkLocalFile = new File(localPath);
        return checkLocalFile.exists() && checkLocalFile.isFile();
    }

    public final void copyToCache() {
        GifDetailBean gifBean = adapter.getGif(position);
        if (gifBean == null) {
            return;
        }
        // The thumbnail name is worked out again from the small URL, so the same file Glide stored
        // is found in directory.
        String fileName = hashFileName(gifBean.getSmallUrl());
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        File gifFile = new File(directory, fileName);
        if (!gifFile.exists()) {
            return;
        }
        // Copies into the path that bind shows once hasLocalFile is true, so later binds show the
        // full file instead of the thumbnail.
        FileUtils.copyFile(gifFile.getAbsolutePath(), GifCacheManager.getInstance().getLocalPath(gifBean));
    }

    public final void refreshProgress() {
        GifDownloadItem item = adapter.getItem(position);
        // attachExistingTask returns false when the item has no source and none to attach,
        // including when the GIF is ready, so no ring is shown.
        if (item == null || !item.attachExistingTask()) {
            // gifBean不需要下载,隐藏进度条
            gifId = null;
            if (progressSource != null) {
                progressSource.removeObserver(this);
                progressSource = null;
            }
            hideProgress();
            return;
        }
        LiveData<Float> source = item.getProgress();
        // The same item's LiveData is kept as it is; only a different one is swapped in, which
        // leaves one registration per holder.
        if (progressSource != source) {
            if (progressSource != null) {
                progressSource.removeObserver(this);
            }
            GifDetailBean gifBean = adapter.getGif(position);
            gifId = gifBean.getGifId();
            progressSource = source;
            if (progressSource != null) {
                progressSource.observeForever(GifViewHolder.this);
            }
        }
        // Applies the current value at once, so a rebound row shows its progress without waiting
        // for the next change.
        updateProgress(source != null ? source.getValue() : null);
    }

    public final void restartDownload() {
        GifDownloadItem downloadItem = adapter.getItem(position);
        if (downloadItem == null) {
            return;
        }

        // Progress is reattached only when a download was started or kept.
        if (downloadItem.startDownload()) {
            refreshProgress();
        }
    }

    public final void onDownloadComplete() {
        GifDetailBean gifBean = adapter.getGif(position);
        //视图可能已复用，需检测当前gifId是否匹配
        if (gifBean == null || !gifBean.getGifId().equals(gifId)) {
            return;
        }
        hideProgress();
        //下载完copy图片
        copyToCache();
        // Selecting the GIF once it is downloaded makes it the shared value, so onItemChanged of
        // the matching row hands it to StickerClipManager.
        updateValue(adapter.getGif(position));
        // Stops observing; the item already detached from its downloader before it set the value
        // to 1.
        if (progressSource != null) {
            progressSource.removeObserver(this);
            progressSource = null;
        }
    }

    public final void hideProgress() {
        downloadIcon.setVisibility(View.GONE);
    }


}
