/*
 * Tracks the download of one named item inside an effect package and exposes the outcome as a
 * progress LiveData and a resolved ArchiveItem. startDownload builds a ResourceInfo from the
 * market and package beans via createRequest, asks the format manager's DownloadManager for a
 * LiveData of DownloadState, and registers the task itself as a forever observer. onChanged turns
 * each state into a progress value. On completion it picks the archive entry whose item equals
 * itemName and stores it as currentItem. Once currentItem is set, hasItem, getItemUrl and getName
 * read from it, and further startDownload calls return false.
 */
package effect.market.download;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.cydalin.edit.business.api.bean.MarkCloudPackageBean;
import com.cydalin.edit.business.market.bean.MarketCommonBean;
import com.cydalin.mid.utils.CollectionUtils;

import app.resource.download.DownloadRequest;
import resource.ResourceHelper;
import app.resource.archive.ArchiveGroup;
import app.resource.archive.ArchiveItem;
import app.resource.download.DownloadManager;
import app.resource.download.DownloadState;
import app.resource.model.ResourceInfo;
import app.resource.archive.ArchiveManager;
import app.resource.model.ResourceNode;
import app.base.AppDelegate;
import app.json.JsonUtils;

import java.util.List;

public class EffectDownloadTask implements Observer<DownloadState> {
    public String categoryId;
    public String groupKey;

    public String getEffectId() {
        return effectId;
    }

    public String effectId;

    public String itemName;
    public String defaultName;

    public String searchKey;
    public String resourceId;
    public String resourceType;
    public String cloudUrl;

    public String locale;
    /**
     * Progress reported to observers: 0 when a download starts, the state's own progress while
     * running, 1 on completion and -1 on a null, failed or paused state. It is transient like the
     * fields below, so serializers that honour the modifier skip this runtime state.
     */
    public transient final MutableLiveData<Float> progress = new MutableLiveData<>();
    /**
     * Fetched once per task from ResourceHelper's format manager when the task is constructed.
     */
    public transient final DownloadManager repository = ResourceHelper.getInstance().getFormatManager();
    /**
     * Source of download states for the active download; non-null only between a successful
     * startDownload and the terminal state handled in onChanged, which detaches and clears it.
     */
    public transient LiveData<? extends DownloadState> liveData;
    public transient ArchiveItem currentItem;
    public transient MarketCommonBean marketBean;
    public transient MarkCloudPackageBean packageBean;

    public EffectDownloadTask() {
    }

    public EffectDownloadTask(String groupKey, String type, String locale, String effectId,
                              String categoryId, String itemUrl, String itemName, String defaultName) {
        this.groupKey = groupKey;
        this.locale = locale;
        this.effectId = effectId;
        this.categoryId = categoryId;
        this.itemName = itemName;
        this.defaultName = defaultName;
    }

    public void setPackageBean(MarkCloudPackageBean packageBean) {
        this.packageBean = packageBean;
    }

    public void setMarketBean(MarketCommonBean marketBean) {
        this.marketBean = marketBean;
    }

    /**
     * Each terminal outcome detaches this observer and clears liveData before publishing progress,
     * so a later startDownload begins from a clean state; intermediate states only forward their
     * progress.
     */
    @Override
    public void onChanged(DownloadState state) {
        if (state == null || state.isFailed() || state.isPaused()) {
            liveData.removeObserver(this);
            liveData = null;
            progress.setValue(-1F);
            return;
        }

        if (state.isComplete()) {
            ResourceNode resource = state.getResource();
            ArchiveItem item = null;
            // Only an ArchiveGroup result is searched, and the first non-null entry whose item
            // equals itemName wins; TextUtils.equals treats two nulls as equal, so a null itemName
            // matches an entry with a null item.
            if (resource instanceof ArchiveGroup) {
                List<? extends ArchiveItem> items = ((ArchiveGroup) resource).getArchiveItems();
                if (!CollectionUtils.isEmpty(items)) {
                    for (ArchiveItem candidate : items) {
                        if (candidate != null && TextUtils.equals(candidate.getItem(), itemName)) {
                            item = candidate;
                            break;
                        }
                    }
                }
            }

            // The previous item is kept when no matching entry was found
            if (item != null) {
                currentItem = item;
            }
            liveData.removeObserver(this);
            liveData = null;
            progress.setValue(1F);
        } else {
            progress.setValue(state.getProgress());
        }
    }

    public void setItem(ArchiveItem item) {
        currentItem = item;
    }

    public void setSearchKey(String key) {
        searchKey = key;
    }

    /**
     * Returns false without downloading when resourceId is empty, when an item is already
     * resolved, when createRequest yields null or when the manager returns no LiveData. marketBean
     * must be set first, since createRequest calls isFree on it directly.
     */
    public boolean startDownload() {
        if (isResourceIdEmpty()) {
            return false;
        }
        if (currentItem != null) {
            return false;
        }
        // A previous download whose state is cancelled is left in place and reported as started;
        // any other previous source is detached before a new request replaces it.
        if (liveData != null) {
            DownloadState state = liveData.getValue();
            if (state != null && state.isCancelled()) {
                return true;
            }
            liveData.removeObserver(this);
        }

        ResourceInfo request = createRequest();
        if (request == null) {
            return false;
        }

        DownloadRequest resource = new DownloadRequest(
                AppDelegate.getInstance().getContext(), resourceId, resourceType, categoryId, 1);
        liveData = repository.startDownload(searchKey, resource, request);
        if (liveData == null) {
            return false;
        }
        progress.setValue(0F);
        // Removing first keeps this task from being registered twice on the same LiveData.
        liveData.removeObserver(this);
        liveData.observeForever(this);
        return true;
    }

    public final ResourceInfo createRequest() {
        // A free market bean maps to account type 1 and any other bean to 2; both beans are passed
        // on as JSON strings.
        boolean enabledFree = marketBean.isFree();
        int accountType = enabledFree ? 1 : 2;
        String market = JsonUtils.toJson(marketBean);
        String extra = JsonUtils.toJson(packageBean);
        ArchiveManager manager = ResourceHelper.getInstance().getPackageManager();
        return manager.createResourceInfo(String.valueOf(effectId), accountType, 1,
                market, "", extra, cloudUrl, groupKey, itemName, cloudUrl);
    }

    public boolean hasItem() {
        return currentItem != null;
    }

    public String getItemUrl() {
        return currentItem == null ? null : currentItem.getArchivePath();
    }

    /**
     * Prefers the resolved item's non-empty display name; before resolution, or when that name is
     * blank, defaultName is returned.
     */
    public String getName() {
        if (currentItem != null && !TextUtils.isEmpty(currentItem.getDisplayName())) {
            return currentItem.getDisplayName();
        }
        return defaultName;
    }

    public LiveData<Float> getProgress() {
        return progress;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public String getItemName() {
        return itemName;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setCloudUrl(String cloudUrl) {
        this.cloudUrl = cloudUrl;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getLocale() {
        return locale;
    }

    public MarketCommonBean getMarketBean() {
        return marketBean;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public ArchiveItem getItem() {
        return currentItem;
    }

    public boolean isResourceIdEmpty() {
        return TextUtils.isEmpty(resourceId);
    }
}
