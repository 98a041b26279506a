/*
 * Represents one downloadable market filter and tracks its download. startDownload checks that a
 * filter id is set and that no bundle item is selected yet. It then builds a ResourceInfo from the
 * market and package beans via createRequest and hands it to the download manager, and this object
 * observes the returned LiveData forever. onChanged turns each DownloadState into a value on
 * progressLiveData. On completion it picks the downloaded bundle item whose item string equals
 * zipUrl, detaches itself and posts a store-wide notification, after which isSelected and
 * getSelectedKey report the result.
 */
package app.market.filter2;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydalin.edit.business.api.bean.MarkCloudPackageBean;
import com.cydalin.edit.business.market.bean.MarketCommonBean;
import com.cydalin.mid.utils.CollectionUtils;

import app.base.AppDelegate;
import app.json.JsonUtils;
import app.resource.download.DownloadRequest;
import resource.ResourceHelper;
import app.resource.bundle.BundleGroup;
import app.resource.bundle.BundleItem;
import app.resource.download.DownloadManager;
import app.resource.download.DownloadState;
import app.resource.model.ResourceInfo;
import app.resource.model.ResourceNode;
import app.resource.bundle.BundleManager;

import java.util.List;

/**
 * Desc: 滤镜下载单元
 */
public class MarketDownloadItem implements Observer<DownloadState> {

    /**
     * Download state stream of the current download. It is non-null only between a successful
     * startDownload and the terminal state handled in onChanged. These runtime fields are
     * transient, so serializers that honor the modifier leave them out.
     */
    public transient LiveData<? extends DownloadState> downloadLiveData;
    public transient BundleItem selectedItem;
    public transient MarketCommonBean marketBean;
    public transient MarkCloudPackageBean packageBean;
    /**
     * Progress for the UI: 0 when a download starts, the manager's progress while running, 1 on
     * completion, and -1 on failure, pause or a null state.
     */
    public final transient MutableLiveData<Float> progressLiveData = new MutableLiveData<>();

    /**
     * Obtained from ResourceHelper in the no-argument constructor; the other constructor chains to
     * it, so every instance has a manager.
     */
    public final transient DownloadManager downloadManager;
    public String filterId;
    public String resourceId;
    public String keyword;
    public String name;
    public String author;
    public String locale;
    public String language;
    public String zipUrl;
    public String coverUrl;
    public String downloadPath;

    public MarketDownloadItem() {
        this.downloadManager = ResourceHelper.getInstance().getFormatManager();
    }

    // unusedKey 与 unusedValue 未被使用
    public MarketDownloadItem(String name, String unusedKey, String author, String resourceId, String locale, String unusedValue, String zipUrl, String coverUrl) {
        this();
        this.name = name;
        this.author = author;
        this.resourceId = resourceId;
        this.locale = locale;
        this.zipUrl = zipUrl;
        this.coverUrl = coverUrl;
    }

    public void setPackageBean(final MarkCloudPackageBean packageBean) {
        this.packageBean = packageBean;
    }

    public void setMarketBean(final MarketCommonBean marketBean) {
        this.marketBean = marketBean;
    }

    public void setSelectedItem(final BundleItem selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void setDownloadPath(final String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setFilterId(final String filterId) {
        this.filterId = filterId;
    }

    public void setAuthor(final String author) {
        this.author = author;
    }

    public void setZipUrl(final String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public void setLanguage(final String language) {
        this.language = language;
    }

    public MarketCommonBean getMarketBean() {
        return marketBean;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getLocale() {
        return locale;
    }

    public String getSelectedKey() {
        // Null until onChanged matches a downloaded bundle item, so a null key means the filter is
        // not downloaded yet or no archive item matched zipUrl.
        return selectedItem == null ? null : selectedItem.getBundlePath();
    }

    public boolean isSelected() {
        return selectedItem != null;
    }

    public boolean isMissingFilterId() {
        return TextUtils.isEmpty(filterId);
    }

    public LiveData<Float> getProgress() {
        return progressLiveData;
    }

    @Override
    public void onChanged(final DownloadState downloadState) {
        // Terminal non-success states detach this observer first, so no further states reach the
        // item, and then signal -1 so observers of getProgress can reset. Clearing
        // downloadLiveData lets a later startDownload issue a fresh request.
        if (downloadState == null || downloadState.isFailed() || downloadState.isPaused()) {
            downloadLiveData.removeObserver(this);
            downloadLiveData = null;
            progressLiveData.setValue(-1F);
            return;
        }

        // On completion the downloaded group is searched for the archive item whose getItem equals
        // zipUrl. For example, items for urls A and B with zipUrl B selects the second item. If
        // nothing matches, selectedItem stays null and startDownload may run again.
        if (downloadState.isComplete()) {
            final ResourceNode root = downloadState.getResource();
            if (root instanceof BundleGroup) {
                final List<? extends BundleItem> items = ((BundleGroup) root).getArchiveItems();
                if (!CollectionUtils.isEmpty(items)) {
                    for (final BundleItem item : items) {
                        if (item != null && TextUtils.equals(item.getItem(), zipUrl)) {
                            selectedItem = item;
                            break;
                        }
                    }
                }
            }

            downloadLiveData.removeObserver(this);
            downloadLiveData = null;
            progressLiveData.setValue(1F);

            // Notifies other listeners on this event bus key that a filter finished downloading;
            // it is posted after progress has been set to 1.
            LiveEventBus.get("store_filter_notify_downloaded_update").post(true);
            return;
        }

        progressLiveData.setValue(downloadState.getProgress());
    }

    public boolean startDownload() {
        // Preconditions: a filter id is required, and an already selected item counts as
        // downloaded. In both cases the method returns false without touching the manager.
        if (isMissingFilterId()) {
            return false;
        }

        if (selectedItem != null) {
            return false;
        }

        // 判断是否正在下载
        if (downloadLiveData != null) {
            final DownloadState downloadState = downloadLiveData.getValue();
            if (downloadState == null || !downloadState.isCancelled()) {
                downloadLiveData.removeObserver(this);
            } else {
                return true;
            }
        }

        // 校验信息
        final ResourceInfo req = createRequest();
        if (req == null) {
            return false;
        }

        // 下载
        downloadLiveData = downloadManager.startDownload(
                downloadPath,
                new DownloadRequest(AppDelegate.getInstance().getContext(), filterId, keyword, locale, 1),
                req
        );
        // A null LiveData means the manager returned nothing to observe, and false is returned.
        // Calling removeObserver before observeForever keeps this item registered once even if the
        // same LiveData comes back again. observeForever has no lifecycle, so the registration
        // lasts until onChanged removes it.
        if (downloadLiveData != null) {
            progressLiveData.setValue(0F);
            downloadLiveData.removeObserver(this);
            downloadLiveData.observeForever(this);
            return true;
        }

        return false;
    }

    public final ResourceInfo createRequest() {
        // Free items get access 1 and others get 2. Both beans are serialized to JSON and passed,
        // with name, zipUrl and language (given twice), to the source manager. marketBean must be
        // set before this runs.
        final int access = marketBean.isFree() ? 1 : 2;
        final String metadata = JsonUtils.toJson(marketBean);
        final String bizSource = JsonUtils.toJson(packageBean);
        final BundleManager sourceManager = ResourceHelper.getInstance().getSourceManager();

        return sourceManager.createResourceInfo(
                String.valueOf(resourceId),
                access, 1, metadata, "", bizSource, language,
                name, zipUrl, language
        );
    }
}
