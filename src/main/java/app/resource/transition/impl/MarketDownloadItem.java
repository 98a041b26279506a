/*
 * Tracks one downloadable market resource item: it holds the item's identifiers and beans, starts
 * a download through the DownloadManager taken from ResourceHelper, and observes the returned
 * DownloadState LiveData. startDownload builds a ResourceInfo with buildDownloadParams and
 * registers this object as a forever observer. onChanged turns each state into a progress value
 * and removes the observer again on failure, pause or completion. The progress LiveData carries 0
 * at start, the reported fraction while running, 1 on completion, and -1 on failure, a null state
 * or a pause. marketBean must be set before startDownload, because buildDownloadParams calls
 * marketBean.isFree() directly.
 */
package app.resource.transition.impl;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.cydalin.edit.business.api.bean.MarkCloudPackageBean;
import com.cydalin.edit.business.market.bean.MarketCommonBean;
import com.cydalin.mid.utils.CollectionUtils;

import app.base.AppDelegate;
import app.json.JsonUtils;
import app.resource.download.DownloadManager;
import app.resource.download.DownloadRequest;
import app.resource.download.DownloadState;
import app.resource.model.ResourceInfo;
import app.resource.model.ResourceNode;
import app.resource.transition.api.TransitionGroup;
import app.resource.transition.api.TransitionProvider;
import app.resource.transition.api.TransitionItem;
import resource.ResourceHelper;

import java.util.List;

/**
 * 下载项
 *
 */
public class MarketDownloadItem implements Observer<DownloadState> {

    public String name;
    public String category;
    public String extraInfo;
    public String packageId;
    public String fileUrl;
    public String fileName;
    public String itemId;

    public String targetDir;
    public String downloadKey;
    public String downloadVersion;
    public String requestTag;

    /**
     * Transient, so Java serialization of this item skips the beans; buildDownloadParams turns
     * them into JSON strings for the download instead.
     */
    public transient MarketCommonBean marketBean;
    public transient MarkCloudPackageBean packageBean;

    /**
     * A non-null value is what isDownloaded and getResourcePath test for. It is set by onChanged
     * when a finished group holds an item whose id matches itemId, or from outside through
     * setCurrentItem.
     */
    public transient TransitionItem currentItem;

    /**
     * State stream of the download in flight, or null when none is running; onChanged clears it on
     * every terminal state.
     */
    public transient LiveData<? extends DownloadState> liveData;
    /**
     * Progress values are -1 for failure or pause, 0 at start, the state's fraction while running,
     * and 1 when complete.
     */
    public final transient MutableLiveData<Float> progress = new MutableLiveData<>();
    public final transient DownloadManager downloader;

    /**
     * 构造函数
     *
     * @param name        资源名称
     * @param downloadKey 下载标识
     * @param category    资源分类
     * @param packageId   资源包ID
     * @param fileUrl     资源文件地址
     * @param fileName    资源文件名称
     * @param itemId      资源项ID
     * @param extraInfo   附加信息
     */
    public MarketDownloadItem(String name, String downloadKey, String category, String packageId, String fileUrl, String fileName, String itemId, String extraInfo) {
        this.name = name;
        this.downloadKey = downloadKey;
        this.category = category;
        this.packageId = packageId;
        this.fileUrl = fileUrl;
        this.fileName = fileName;
        this.itemId = itemId;
        this.extraInfo = extraInfo;
        // The manager is fixed for the object's lifetime; every startDownload call goes through
        // it.
        downloader = ResourceHelper.getInstance().getFormatManager();
    }

    public LiveData<Float> getProgress() {
        return progress;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getName() {
        return name;
    }

    public void setTargetDir(String targetDir) {
        this.targetDir = targetDir;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getCategory() {
        return category;
    }

    public MarketCommonBean getMarketBean() {
        return marketBean;
    }

    public String getItemId() {
        return itemId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setPackageBean(MarkCloudPackageBean packageBean) {
        this.packageBean = packageBean;
    }

    public void setMarketBean(MarketCommonBean marketBean) {
        this.marketBean = marketBean;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setDownloadKey(String downloadKey) {
        this.downloadKey = downloadKey;
    }

    public boolean isDownloadKeyEmpty() {
        return TextUtils.isEmpty(downloadKey);
    }

    public boolean isDownloaded() {
        return currentItem != null;
    }

    public String getResourcePath() {
        return currentItem == null ? null : currentItem.getDataDirectory();
    }

    public void setCurrentItem(TransitionItem currentItem) {
        this.currentItem = currentItem;
    }

    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }

    /**
     * Returns false when the key is empty, the item is already downloaded, no ResourceInfo is
     * built, or the manager returns no LiveData. If the previous stream's state is cancelled, it
     * returns true without starting anything and keeps its existing observer. LiveData.setValue
     * and observeForever must run on the main thread, so this method must too.
     */
    public boolean startDownload() {
        if (isDownloadKeyEmpty()) {
            return false;
        }

        if (isDownloaded()) {
            return false;
        }

        LiveData<? extends DownloadState> liveData = this.liveData;
        if (liveData != null) {
            DownloadState state = liveData.getValue();
            if (state != null && state.isCancelled()) {
                return true;
            }
            // Detaches from the old stream before it is replaced, so the old stream can no longer
            // push progress into this item.
            liveData.removeObserver(this);
        }

        ResourceInfo info = buildDownloadParams();
        if (info == null) {
            return false;
        }

        DownloadRequest detail = new DownloadRequest(
                AppDelegate.getInstance().getContext(),
                downloadKey,
                downloadVersion,
                fileUrl,
                1);

        this.liveData = downloader.startDownload(requestTag, detail, info);
        if (this.liveData != null) {
            progress.setValue(0f);
            // Removing first keeps this object registered only once, even if the manager hands
            // back the same LiveData instance again.
            this.liveData.removeObserver(this);
            this.liveData.observeForever(this);
            return true;
        }
        return false;
    }

    /**
     * 构造下载参数
     *
     * @return 下载参数
     */
    public final ResourceInfo buildDownloadParams() {
        // Free items map to 1 and all others to 2. Each call serializes both beans fresh, so later
        // bean changes show up in the next request.
        int purchase = marketBean.isFree() ? 1 : 2;
        String marketData = JsonUtils.toJson(marketBean);
        String packageData = JsonUtils.toJson(packageBean);

        TransitionProvider manager = ResourceHelper.getInstance().getResourceManager();
        // String.valueOf on a String argument uses the Object overload, so a null packageId
        // becomes the text "null" rather than throwing.
        String groupKey = String.valueOf(packageId);
        String groupName = targetDir;
        return manager.createResourceInfo(groupKey, purchase, 1, marketData, "", packageData, targetDir, name, itemId, groupName);
    }

    @Override
    public void onChanged(DownloadState info) {

        // A null state is handled like a failure: the observer is removed, the stream is dropped,
        // and progress becomes -1.
        if (info == null || info.isFailed() || info.isPaused()) {
            liveData.removeObserver(this);
            liveData = null;
            progress.setValue(-1f);
            return;
        }

        if (info.isComplete()) {
            ResourceNode group = info.getResource();
            if (group instanceof TransitionGroup) {
                List<? extends TransitionItem> items = ((TransitionGroup) group).getArchiveItems();
                if (!CollectionUtils.isEmpty(items)) {
                    //筛选出与当前项ID一致的Transition
                    TransitionItem currentItem = null;
                    for (TransitionItem item : items) {
                        // TextUtils.equals treats two nulls as equal, so an item with a null id
                        // matches when itemId is also null.
                        if (item != null && TextUtils.equals(item.getItem(), itemId)) {
                            currentItem = item;
                            break;
                        }
                    }

                    // If no item matches, currentItem keeps its previous value. Progress still
                    // goes to 1, but isDownloaded can stay false.
                    if (currentItem != null) {
                        this.currentItem = currentItem;
                    }
                }
            }

            liveData.removeObserver(this);
            liveData = null;
            progress.setValue(1f);
            return;
        }

        // For states that are neither terminal nor complete, only the progress value is forwarded
        // and the observer stays attached.
        progress.setValue(info.getProgress());
    }
}
