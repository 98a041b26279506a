/*
 * Drives the download of one market item and exposes its progress as LiveData. applyDownloadList
 * picks the url, version and variant, and the variant fixes cacheKey as only-key plus "_" plus
 * variant. startDownload then hands a request to DownloadManager and observes the returned
 * LiveData forever. onChanged maps each state to progress: -1 on failure or pause, 0 at start, the
 * fraction while running and 1 when done. loadTask looks up the installed FontItem for the
 * variant, and a found task blocks any new download.
 */
package app.market.cloud;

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
import app.json.JsonUtils;
import app.resource.download.DownloadRequest;
import resource.ResourceHelper;
import app.resource.download.DownloadManager;
import app.resource.download.DownloadState;
import app.resource.font.api.FontGroup;
import app.resource.font.api.FontItem;
import app.resource.model.ResourceInfo;

// 封装对单个资源的下载操作
public final class CloudResourceDownloader implements Observer<DownloadState> {
    public MarketCommonBean item;
    public MarkCloudDownListBean downloadList;
    public MarkCloudPackageBean packageInfo;
    public MutableLiveData<Float> progress;

    public String variant;
    public String cacheKey;
    public String downloadUrl;
    public String remoteVersion;
    public FontItem task;

    public DownloadManager manager;
    public LiveData<? extends DownloadState> data;

    /**
     * A null item leaves item, progress and manager null.
     */
    public CloudResourceDownloader(MarketCommonBean item) {
        if(item == null) {
            return;
        }
        this.item = item;
        progress = new MutableLiveData<>();
        manager = ResourceHelper.getInstance().getFormatManager();
    }

    public FontItem getTask() {
        return task;
    }

    public boolean hasDownloadList() {
        return downloadList != null;
    }

    /**
     * Only the first download entry is used: its url, version and item_onlyKey become downloadUrl,
     * remoteVersion and the variant, and then any running download for the new cache key is picked
     * up. A null or empty list is stored but changes nothing else.
     */
    public void applyDownloadList(MarkCloudDownListBean data) {
        downloadList = data;
        if(downloadList != null && !CollectionUtils.isEmpty(downloadList.items)) {
            MarkCloudDownDetailBean detail = downloadList.items.get(0);
            downloadUrl = detail.download_url;
            remoteVersion = detail.version;

            setVariant(detail.item_onlyKey);

            resumeObserving();
        }
   }

    public void setPackageInfo(MarkCloudPackageBean bean) {
        packageInfo = bean;
    }

    // 映射下载状态
    @Override
    public void onChanged(DownloadState state) {
        // Failure or pause detaches and reports -1. Completion loads the installed task before
        // detaching and reporting 1. Any other state forwards its progress fraction.
        if(state == null || state.isFailed() || state.isPaused()) {
            data.removeObserver(this);
            data = null;
            progress.setValue(-1f);
        } else if(state.isComplete()) {
            loadTask();

            data.removeObserver(this);
            data = null;
            progress.setValue(1f);
        } else {
            progress.setValue(state.getProgress());
        }
    }

    /**
     * Builds the cache key from the item's only-key and the variant, so "abc" and "red" give
     * "abc_red". loadTask keeps an already loaded task, so a new variant does not replace it.
     */
    public void setVariant(String key) {
        variant = key;
        cacheKey = item.getOnlyKey() + "_" + variant;

        loadTask();
    }

    /**
     * Returns true when a download is running or was just started. Returns false when there is no
     * url, the task is already present, no resource info could be built, or the manager returned
     * no LiveData.
     */
    public boolean startDownload() {
        // 下载地址为空
        if(TextUtils.isEmpty(downloadUrl)) {
            return false;
        }

        // 已经下载完成
        if(task != null) {
            return false;
        }

        // 正在下载
        if(data != null) {
            DownloadState state = data.getValue();
            // An existing download whose state reports isCancelled (still running) is kept while the
            // manager still tracks it; a cancelled one, or any other state, is detached and restarted.
            if(state != null && state.isCancelled() && manager.isDownloading(cacheKey)) {
                return true;
            }
            data.removeObserver(this);
        }

        ResourceInfo info = buildRequest();
        if(info == null) {
            return false;
        }

        data = manager.startDownload(
                cacheKey,
                new DownloadRequest(AppDelegate.getInstance().getContext(), downloadUrl, null, null, item.getName(), 1),
                info);

        // 检查下载状态
        if(data != null) {
            progress.setValue(0f);

            // Removing first keeps a single registration of this observer, which stays attached
            // until onChanged detaches it on a failed, paused or complete state.
            data.removeObserver(this);
            data.observeForever(this);

            return true;
        }

        return false;
    }

    public LiveData<Float> getProgress() {
        return progress;
    }

    /**
     * Asks the file manager when no task is cached yet, so a download finished earlier is still
     * found.
     */
    public boolean hasTask() {
        if(task != null) {
            return true;
        }

        loadTask();
        return task != null;
    }

    /**
     * Returns false once the task exists and true while already observing. Otherwise it attaches
     * only to a manager download whose state reports isCancelled, the same state that
     * startDownload keeps.
     */
    public boolean resumeObserving() {
        // 已有下载结果
        if(hasTask()) {
            return false;
        }

        // 已在监听
        if(data != null) {
            return true;
        }

        // 查找已有的下载
        LiveData live = manager.observeDownload(cacheKey);
        if(live != null) {
            DownloadState state = (DownloadState) live.getValue();

            if(state != null && state.isCancelled()) {
                data = live;
                data.removeObserver(this);
                data.observeForever(this);
                return true;
            }
        }

        return false;
    }

    /**
     * Describes the item for the file manager: free items get type 1 and others 2, and the item
     * and packageInfo go in as JSON together with the versions, only-key and variant.
     */
    public final ResourceInfo buildRequest() {
        String onlyKey = item.getId();
        int type = item.isFree()? 1 : 2;
        String base = JsonUtils.toJson(item);
        String pipe = "";
        String type_str = JsonUtils.toJson(packageInfo);

        return ResourceHelper.getInstance().getFileManager().createResourceInfo(
                onlyKey,
                type,
                1,
                base, pipe, type_str,
                item.getVersion(), item.getOnlyKey(), variant, remoteVersion);
    }

    /**
     * Does nothing without an item or when a task is set. Otherwise it finds the installed group
     * by only-key and its child for the current variant, leaving task null if either is missing.
     */
    public final void loadTask() {
        if(item == null || task != null) {
            return;
        }

        FontGroup group = ResourceHelper.getInstance().getFileManager().findResource(item.getOnlyKey());
        if(group == null) {
            task = null;
            return;
        }

        task = group.findChild(variant);
    }
}
