/*
 * Wraps one music search result and tracks its download. setBean stores the listing and derives
 * the download id from its res id. download builds install params in
 * generateResourceInstallParams, asks the shared DownloadManager to start, and observes the
 * returned LiveData forever through onChanged. onChanged forwards each state into mProgress, and
 * on completion fills mResource. Once mResource is set, the name, cover, path and duration getters
 * prefer it over the listing bean.
 */
package com.cydalin.edit.ui.edit.audio.music.activity.bean;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.base.AppDelegate;
import app.json.JsonUtils;
import app.common.FileUtils;
import app.resource.download.DownloadRequest;
import resource.ResourceHelper;
import app.resource.download.DownloadManager;
import app.resource.download.DownloadState;
import app.resource.model.ResourceInfo;
import app.resource.sticker.api.StickerGroup;
import app.resource.sticker.api.StickerItem;

import java.util.HashMap;
import java.util.Map;

public final class SearchMusicsDataItem implements Observer<DownloadState> {

    /**
     * Progress for the UI: 0 when a download starts, the downloader's value while running, 1 on
     * completion, and -1 on failure, pause or cancel.
     */
    public final MutableLiveData<Float> mProgress = new MutableLiveData<>();
    /**
     * Shared manager taken from ResourceHelper when the item is built. It starts downloads and
     * finds a stream already running for mDownloadId.
     */
    public final DownloadManager mDownloader = ResourceHelper.getInstance().getFormatManager();
    /**
     * Stream this item currently observes. It is cleared when a terminal state arrives or the item
     * is cancelled.
     */
    public LiveData<? extends DownloadState> mDownloadStatus;
    /**
     * Key for startDownload, observeDownload and isDownloading. It is set only by setBean, so a
     * bean must be set before any download call.
     */
    public String mDownloadId;
    public MusicItemBean.ListBean mBean;
    /**
     * Installed resource. Once non-null the item counts as downloaded and download returns at
     * once.
     */
    public StickerItem mResource;
    /**
     * Media length in milliseconds, read from the resource's source file. It stays 0 until a
     * resource is set or a download completes.
     */
    public long mDuration;
    public int mCategoryId = 0;

    /**
     * Plain holders with getters and setters; nothing in this class reads them.
     */
    public long starUs;
    public long endUs;

    public MusicItemBean.ListBean getBean() {
        return mBean;
    }

    public void setCategoryId(int categoryId) {
        this.mCategoryId = categoryId;
    }

    public void setStarUs(long starUs) {
        this.starUs = starUs;
    }

    public long getStarUs() {
        return starUs;
    }

    public void setEndUs(long endUs) {
        this.endUs = endUs;
    }

    public long getEndUs() {
        return endUs;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setResource(StickerItem res) {
        // Storing the resource also refreshes mDuration from its source file, so res must not be
        // null.
        mResource = res;
        mDuration = FileUtils.getMediaDurationMs(res.getSourcePath());
    }

    @Override
    public void onChanged(DownloadState status) {
        // cancelDownloading passes null here. Null, failed and paused states all detach this
        // observer, drop the stream and publish -1 so the UI can reset.
        if (status == null || status.isFailed() || status.isPaused()) {
            mDownloadStatus.removeObserver(this);
            mDownloadStatus = null;
            mProgress.setValue(-1f);
        } else if (status.isComplete()) {
            // The completed state's resource is cast to StickerGroup, and its item becomes
            // mResource, which makes isDownloaded true.
            StickerGroup group = (StickerGroup) status.getResource();
            mResource = group.getItem();
            mDownloadStatus.removeObserver(this);
            mDownloadStatus = null;
            mProgress.setValue(1f);
            // Duration is read after mResource is replaced, so it reflects the downloaded file.
            mDuration = FileUtils.getMediaDurationMs(mResource.getSourcePath());
        } else {
            mProgress.setValue(status.getProgress());
        }
    }

    public void setBean(MusicItemBean.ListBean bean) {
        this.mBean = bean;
        this.mDownloadId = String.valueOf(mBean.getRes_id());
    }

    public LiveData<Float> getDownloadingProgress() {
        return mProgress;
    }

    /**
     * Checks three sources in order. A downloaded item is never downloading; an attached stream
     * means yes; otherwise the downloader is asked for a stream under mDownloadId.
     */
    public boolean isDownloading() {
        if (isDownloaded()) {
            return false;
        } else if (mDownloadStatus != null) {
            return true;
        } else { // test is this item downloading
            LiveData<? extends DownloadState> status = mDownloader.observeDownload(mDownloadId);
            if (status != null) {
                DownloadState state = status.getValue();
                // Only a current value reporting isCancelled makes the item adopt that stream. It
                // removes itself before observing so it is registered once, then reports true; any
                // other value reports false.
                if (state != null && state.isCancelled()) {
                    mDownloadStatus = status;
                    mDownloadStatus.removeObserver(this);
                    mDownloadStatus.observeForever(this);
                    return true;
                }
            }
            return false;
        }
    }

    public void cancelDownloading() {
        // Acts only when this item holds a stream and the downloader still lists the id. Routing
        // through onChanged(null) detaches the item and publishes -1.
        if (mDownloadStatus != null && mDownloader.isDownloading(mDownloadId)) {
            onChanged(null);
        }
    }

    public String getName() {
        if (mResource != null) {
            return mResource.getDisplayName();
        } else if (mBean != null) {
            return mBean.getTitle();
        }
        return null;
    }

    public String getCover() {
        if (mResource != null) {
            return "file:///" + mResource.getOwner();
        } else if (mBean != null) {
            return mBean.getThumbnail().getPoster();
        }
        return null;
    }

    public String getPath() {
        if (mResource != null) {
            return mResource.getSourcePath();
        }
        return null;
    }

    public void download(String path) {
        // Returns when there is no bean, the res id is empty, or a resource is already installed.
        if (mBean == null || TextUtils.isEmpty(mBean.getRes_id())) return;
        if (mResource != null) return;
        // An existing stream whose current value isCancelled stays attached, and no new download
        // starts. Otherwise the old observer is removed before a new stream replaces it.
        if (mDownloadStatus != null) {
            DownloadState state = mDownloadStatus.getValue();
            if (state != null && state.isCancelled()) return;
            mDownloadStatus.removeObserver(this);
        }
        ResourceInfo info = generateResourceInstallParams(path);
        // Without install params nothing is started, and the stream is cleared.
        if (info == null) {
            mDownloadStatus = null;
            return;
        }
        mDownloadStatus = mDownloader.startDownload(mDownloadId,
                new DownloadRequest(AppDelegate.getInstance().getContext(), path, null,
                        mBean.getThumbnail().getPoster(), mBean.getTitle(), 2), info);
        // Progress is reset to 0 before observing so the UI shows a started download. Calling
        // removeObserver before observeForever keeps one registration.
        if (mDownloadStatus != null) {
            mProgress.setValue(0.f);
            mDownloadStatus.removeObserver(this);
            mDownloadStatus.observeForever(this);
        }
    }

    public boolean hasResource() {
        return mResource != null;
    }

    /**
     * The res id serves as both the name and the last argument, and the bean as JSON is the tag.
     * The category id and bean source go into a JSON extra map, so setCategoryId must run before
     * download.
     */
    private ResourceInfo generateResourceInstallParams(String path) {
        String name = mBean.getRes_id();
        String tag = JsonUtils.toJson(mBean);
        Map<String, Object> customExtra = new HashMap<>();
        customExtra.put("extra_key_category_id", mCategoryId);
        customExtra.put("extra_key_from_source", mBean.getSource());
        String extra = JsonUtils.toJson(customExtra);
        return ResourceHelper.getInstance().getDataManager().createItem(name, 1, path,
                mBean.getThumbnail().getPoster(), mBean.getTitle(), 1,
                tag, "", extra,
                "2",
                mBean.getRes_id());
    }

    public boolean isDownloaded() {
        return mResource != null;
    }

    /**
     * Returns the resource's own duration string, not mDuration, and null before install.
     */
    public String getDurationStr() {
        if (mResource != null) {
            return mResource.getDuration();
        }
        return null;
    }
}
