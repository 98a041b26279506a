/*
 * Represents one music item of a market package and drives its download, publishing progress as
 * LiveData. An item is built by binding package and market data. After that, either bindSourceItem
 * binds a local archive item, or applyDownloadList sets the URL and download key. startDownload
 * and tryRestoreDownload register this object as a forever observer of the downloader's LiveData.
 * onChanged detaches it when the download fails, pauses or completes; on completion it binds the
 * unpacked local item. progress holds 0 at start, the running value during the download, 1 when
 * done and -1 after failure.
 */
package app.audio.market;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.cydalin.edit.business.api.bean.MarkCloudDownDetailBean;
import com.cydalin.edit.business.api.bean.MarkCloudDownListBean;
import com.cydalin.edit.business.api.bean.MarkCloudPackageBean;
import com.cydalin.edit.business.market.bean.MarketCommonBean;
import com.cydalin.mid.utils.CollectionUtils;

import app.base.AppDelegate;
import app.common.FileUtils;
import app.json.JsonUtils;
import app.resource.download.DownloadRequest;
import resource.ResourceHelper;
import app.resource.download.DownloadManager;
import app.resource.download.DownloadState;
import app.resource.model.ResourceInfo;
import app.resource.overlay.api.OverlayGroup;
import app.resource.overlay.api.OverlayItem;

public final class DownloadableMusicItem implements Observer<DownloadState> {
    public final MutableLiveData<Float> progress = new MutableLiveData<>();
    /**
     * Taken from the format manager at construction. Every download start and lookup goes through
     * it by downloadKey.
     */
    public final DownloadManager downloader;

    public MarkCloudPackageBean packageBean; // 云服务包
    public MarketCommonBean marketBean; // 素材
    public String itemOnlyKey; // 子项唯一值
    public String downloadUrl; // 下载地址
    public String downloadKey;
    public LiveData<? extends DownloadState> downloadLiveData;
    /**
     * Set only on completion. Together with sourceItem it decides isBound, even when the finished
     * child was not found in the group.
     */
    public boolean finished = false;

    public OverlayItem sourceItem;
    public String itemId;
    public String icon;
    public String name;
    public String version;
    public String label;
    public long duration;

    public DownloadableMusicItem() {
        downloader = ResourceHelper.getInstance().getFormatManager();
    }

    /**
     * Only the first detail entry is used. bindPackage must run first, because the key reads
     * marketBean's only key. itemOnlyKey is set just above, so the key uses the new value: market
     * key m1 and item key k2 give m1_k2. A null bean or an empty list changes nothing.
     */
    public void applyDownloadList(MarkCloudDownListBean bean) {
        if (bean != null && !CollectionUtils.isEmpty(bean.items)) {
            MarkCloudDownDetailBean detailBean = bean.items.get(0);
            setItemId("" + detailBean.item_id);
            setIcon(detailBean.icon);
            setItemOnlyKey(detailBean.item_onlyKey);
            setName(bean.getItemName(detailBean.name));
            setVersion(detailBean.version);
            downloadUrl = detailBean.download_url;
            downloadKey = this.marketBean.getOnlyKey() + "_" + itemOnlyKey;
        }
    }

    public void checkDownload() {
        // When a LiveData is still held but the downloader has no running download under the key,
        // this is handled like a null state: the observer is removed and progress becomes -1.
        if (downloadLiveData != null && !downloader.isDownloading(downloadKey)) {
            onChanged(null);
        }
    }

    public void bindPackage(MarkCloudPackageBean packageBean, MarketCommonBean marketBean) {
        this.packageBean = packageBean;
        this.marketBean = marketBean;
        onCategoryKey(this.marketBean.getOnlyKey());
        setLabel(this.marketBean.getId());
    }

    public void onCategoryKey(String categoryKey) {}

    @Override
    public void onChanged(DownloadState downloadState) {
        if (downloadState == null || downloadState.isFailed() || downloadState.isPaused()) {
            downloadLiveData.removeObserver(this);
            downloadLiveData = null;
            progress.setValue(-1f);
        } else if (downloadState.isComplete()) {
            finished = true;
            final OverlayGroup overlayGroup = (OverlayGroup) downloadState.getResource();
            // The child whose key matches itemOnlyKey becomes the source item. If none matches,
            // bindSourceItem ignores the null and only finished marks the item as bound.
            OverlayItem overlayItem = overlayGroup.findChild(itemOnlyKey);
            bindSourceItem(overlayItem);
            downloadLiveData.removeObserver(this);
            downloadLiveData = null;
            progress.setValue(1f);
            if (sourceItem != null) duration = FileUtils.getMediaDurationMs(sourceItem.getAudioPath());
        } else {
            progress.setValue(downloadState.getProgress());
        }
    }

    /**
     * Copies the local item's id, its asset path as icon, its label as itemOnlyKey, its display
     * name, and its root path as version. It also reads the duration from the audio file. A null
     * item leaves every field as it was.
     */
    public void bindSourceItem(OverlayItem sourceItem) {
        if (sourceItem == null) {
            return;
        }

        this.sourceItem = sourceItem;
        duration = FileUtils.getMediaDurationMs(this.sourceItem.getAudioPath());
        setItemId(sourceItem.getId());
        setIcon(sourceItem.getAssetPath());
        setItemOnlyKey(sourceItem.getLabel());
        setName(sourceItem.getDisplayName());
        setVersion(sourceItem.getRootPath());
    }

    public boolean hasDownloadUrl() {
        return !TextUtils.isEmpty(downloadUrl);
    }

    /**
     * Returns without a URL, when a local file is already bound, or when the held LiveData reports
     * cancelled. Otherwise the old observer is detached before the new download starts.
     */
    public void startDownload() {
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }

        if (sourceItem != null) {
            return;
        }

        if (downloadLiveData != null) {
            final DownloadState state = downloadLiveData.getValue();
            if (state != null && state.isCancelled()) {
                return;
            }
            downloadLiveData.removeObserver(this);
        }

        // 构建下载请求
        ResourceInfo resourceInfo = buildDownloadRequest();
        if (resourceInfo == null) {
            return;
        }

        DownloadRequest downloadInfo = new DownloadRequest(
                AppDelegate.getInstance().getContext(), downloadUrl, null, null, marketBean.getName(),
                1
        );

        // 执行下载
        downloadLiveData = downloader.startDownload(downloadKey, downloadInfo, resourceInfo);
        // Removing before observeForever keeps a single registration if the same LiveData comes
        // back.
        if (downloadLiveData != null) {
            progress.setValue(0f);
            downloadLiveData.removeObserver(this);
            downloadLiveData.observeForever(this);
        }
    }

    public final ResourceInfo buildDownloadRequest() { // 构建下载请求
        final ResourceHelper manager = ResourceHelper.getInstance();
        final String marketId = marketBean.getId();
        final String market = JsonUtils.toJson(marketBean);
        final String dlInfo = JsonUtils.toJson(packageBean);
        return manager.getCloudManager().createResourceInfo(marketId, 1,
                1, market, "", dlInfo, marketBean.getVersion(),
                marketBean.getOnlyKey(), itemOnlyKey, version
        );
    }

    /**
     * Returns false for a bound item and true when this item is already observing. Otherwise it
     * attaches to the downloader's LiveData for downloadKey and returns true, but only if that
     * LiveData's current state reports cancelled.
     */
    public boolean tryRestoreDownload() {
        if (isBound()) {
            return false;
        }
        if (downloadLiveData != null) { return true; }
        LiveData<? extends DownloadState> liveData = downloader.observeDownload(downloadKey);
        if (liveData != null) {
            final DownloadState state = liveData.getValue();
            if (state != null && state.isCancelled()) {
                downloadLiveData = liveData;
                downloadLiveData.removeObserver(this);
                downloadLiveData.observeForever(this);
                return true;
            }
        }
        return false;
    }


    public boolean isBound() {
        return sourceItem != null || finished;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setItemOnlyKey(String itemOnlyKey) {
        this.itemOnlyKey = itemOnlyKey;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    /**
     * Null until a local item is bound; AudioMusicUtils uses this value as the media path.
     */
    public String getSourceKey() {
        return sourceItem != null ? sourceItem.getAudioPath() : null;
    }

    public String getItemId() {
        return itemId;
    }

    public String getSourceDuration(){
        return sourceItem != null ? sourceItem.getDuration() : null;
    }

    public long getDuration() {
        return duration;
    }

    public String getLabel() {
        return label;
    }

    public LiveData<Float> getProgressLiveData() {
        return progress;
    }
}
