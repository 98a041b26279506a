/*
 * Wraps one market music entry (MusicItemBean.ListBean) together with its installed StickerItem,
 * once there is one, and tracks that entry's download. download builds a ResourceInfo from the
 * bean and starts the download through the format manager, observing the returned LiveData with no
 * lifecycle. onChanged turns each DownloadState into a value in mProgress and, on completion,
 * stores the installed item and the duration measured from its file. Name, cover and duration come
 * from the installed resource when there is one and fall back to the bean. setBean must run before
 * download or isDownloading, since it sets the download id both of them use.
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

public final class AudioMusicsDataItem implements Observer<DownloadState> {
    /**
     * Progress for observers: 0 when a download starts, the state's progress while it runs, 1 on
     * completion and -1 when it is stopped, failed or paused.
     */
    public final MutableLiveData<Float> mProgress = new MutableLiveData<>();

    /**
     * Set once the item is installed; hasResource and isDownloaded both report only whether this
     * is non-null.
     */
    public StickerItem mResource;
    public MusicItemBean.ListBean mBean;
    public final DownloadManager mDownloader = ResourceHelper.getInstance().getFormatManager();

    public long mDuration;
    public String mDownloadId;
    /**
     * Non-null while this item observes a download; onChanged clears it when the download ends.
     */
    public LiveData<? extends DownloadState> mDownloadStatus;

    public long starUs;
    public long endUs;

    public int fromSource;
    public int mCategoryId;

    private ResourceInfo generateResourceInstallParams(String savePath) {
        // Builds the install record: the whole bean is serialized to JSON as the source, and the
        // category id and the bean's source go into a separate JSON extra map.
        String resId = mBean.getRes_id();
        String source = JsonUtils.toJson(mBean);

        HashMap<String, Object> extraMap = new HashMap<>();
        extraMap.put("extra_key_category_id", mCategoryId);
        extraMap.put("extra_key_from_source", mBean.getSource());
        String extra = JsonUtils.toJson(extraMap);

        return ResourceHelper.getInstance().getDataManager().createItem(
                resId, 1, savePath, mBean.getThumbnail().getPoster(), mBean.getTitle(),
                1, source, "", extra, "2", mBean.getRes_id());
    }

    public void cancelDownloading() {
        // Only a download that is running is cancelled; passing null takes onChanged's stop
        // branch, which detaches the observer and publishes -1.
        if (mDownloadStatus != null && mDownloader.isDownloading(mDownloadId)) {
            onChanged(null);
        }
    }

    public void download(String savePath) {
        // Nothing is downloaded without a bean id, and an item that is already installed is not
        // downloaded again.
        if (mBean == null || TextUtils.isEmpty(mBean.getRes_id())) {
            return;
        }

        if (mResource != null) {
            return;
        }

        if (mDownloadStatus != null) {
            DownloadState state = mDownloadStatus.getValue();
            if (state != null && state.isCancelled()) {
                return;
            }
            // The old status stops feeding this item before a new download replaces it.
            mDownloadStatus.removeObserver(this);
        }

        ResourceInfo info = generateResourceInstallParams(savePath);
        // Without an install record no download starts, and any earlier status is forgotten.
        if (info == null) {
            mDownloadStatus = null;
            return;
        }

        mDownloadStatus = mDownloader.startDownload(mDownloadId,
                new DownloadRequest(AppDelegate.getInstance().getContext(), savePath, null,
                        mBean.getThumbnail().getPoster(), mBean.getTitle(), 2)
                , info);

        // Removing before adding keeps a single registration even if the downloader returns the
        // same LiveData again; because observeForever has no lifecycle, onChanged must remove the
        // observer itself when the download ends.
        if (mDownloadStatus != null) {
            mProgress.setValue(0f);
            mDownloadStatus.removeObserver(this);
            mDownloadStatus.observeForever(this);
        }
    }

    public MusicItemBean.ListBean getBean() {
        return mBean;
    }

    public String getCover() {
        if (mResource != null) {
            // An installed item's cover is a file URI built from its owner path; otherwise the
            // bean's poster is used.
            return "file:///" + mResource.getOwner();
        }

        if (mBean != null) {
            return mBean.getThumbnail().getPoster();
        }

        return null;
    }

    public LiveData<Float> getDownloadingProgress() {
        return mProgress;
    }

    public long getDuration() {
        // A measured duration wins; otherwise the bean's duration is multiplied by 1000, so 30
        // gives 30000, in step with the millisecond value measured from the file.
        if (mDuration > 0) {
            return mDuration;
        }
        if (getBean() == null) {
            return 0;
        }
        if (getBean().getAttributes() == null) {
            return 0;
        }
        return getBean().getAttributes().getDuration() * 1000;
    }

    public String getDurationStr() {
        if (mResource != null) {
            return mResource.getDuration();
        }
        return null;
    }

    public long getEndUs() {
        return endUs;
    }

    public int getFromSource() {
        return fromSource;
    }

    public String getName() {
        if (mResource != null) {
            return mResource.getDisplayName();
        }
        if (mBean != null) {
            return mBean.getTitle();
        }
        return null;
    }

    public String getPath() {
        if (mResource != null) {
            return mResource.getSourcePath();
        }
        return null;
    }

    public long getStarUs() {
        return starUs;
    }

    public boolean hasResource() {
        return mResource != null;
    }

    public boolean isDownloaded() {
        return mResource != null;
    }

    public boolean isDownloading() {
        // Installed items never count as downloading, and an item that holds an observed status
        // always does.
        if (isDownloaded()) {
            return false;
        }
        if (mDownloadStatus != null) {
            return true;
        }
        LiveData<? extends DownloadState> liveData = mDownloader.observeDownload(mDownloadId);
        if (liveData != null) {
            DownloadState state = liveData.getValue();
            if (state != null && state.isCancelled()) {
                mDownloadStatus = liveData;
                mDownloadStatus.removeObserver(this);
                mDownloadStatus.observeForever(this);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onChanged(DownloadState state) {
        // A null, failed or paused state ends observation and publishes -1.
        if (state == null || state.isFailed() || state.isPaused()) {
            mDownloadStatus.removeObserver(this);
            mDownloadStatus = null;
            mProgress.setValue(-1f);
            return;
        }

        if (state.isComplete()) {
            // On completion the state's resource is cast to StickerGroup; its item becomes the
            // installed resource and its file's duration is measured.
            StickerGroup resource = (StickerGroup) state.getResource();
            mResource = resource.getItem();
            mDownloadStatus.removeObserver(this);
            mDownloadStatus = null;
            mProgress.setValue(1f);
            mDuration = FileUtils.getMediaDurationMs(mResource.getSourcePath());
            return;
        }

        mProgress.setValue(state.getProgress());
    }

    public void setBean(MusicItemBean.ListBean bean) {
        mBean = bean;
        // The bean's res_id also serves as the download id used to start and look up downloads.
        mDownloadId = String.valueOf(mBean.getRes_id());
    }

    public void setCategoryId(int categoryId) {
        mCategoryId = categoryId;
    }

    public void setEndUs(long endUs) {
        this.endUs = endUs;
    }

    public void setFromSource(int from) {
        fromSource = from;
    }

    public void setResource(StickerItem item) {
        mResource = item;
        // The measured duration is cut down to whole seconds, e.g. 12345 ms becomes 12000.
        mDuration = FileUtils.getMediaDurationMs(mResource.getSourcePath()) / 1000L * 1000L;
    }

    public void setStarUs(long starUs) {
        this.starUs = starUs;
    }
}
