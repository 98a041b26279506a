/*
 * Tracks the download and install of one item of a market template package and publishes its
 * progress as LiveData. The published value is -1 on failure, pause or a null state, 0 to 1 while
 * running, and 1 when complete. Set the package bean, resource name and item key (which sets
 * taskKey) before startDownload. cachedTemplate holds the installed item found in the font
 * manager's resources by the market key and itemKey. A non-null cachedTemplate stops new
 * downloads, and a completed task refreshes it before posting 1.
 */
package app.text.template.job;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.cydalin.edit.business.api.bean.MarkCloudPackageBean;
import com.cydalin.edit.business.market.bean.MarketCommonBean;

import app.base.AppDelegate;
import app.json.JsonUtils;
import app.resource.download.DownloadRequest;
import resource.ResourceHelper;
import app.resource.download.DownloadManager;
import app.resource.download.DownloadState;
import app.resource.model.ResourceInfo;
import app.resource.particle.api.ParticleGroup;
import app.resource.particle.api.ParticleItem;

public final class TemplateDownloader implements Observer<DownloadState> {
    public MutableLiveData<Float> progress;
    public ParticleItem cachedTemplate;

    public String itemKey;

    public MarketCommonBean marketBean;
    public MarkCloudPackageBean packageBean;
    public String resourceName;
    public LiveData<? extends DownloadState> liveTask;


    public String taskKey;

    public DownloadManager repository;

    /**
     * With a null bean, progress and repository stay null and startDownload returns false.
     */
    public TemplateDownloader(MarketCommonBean marketBean) {
        if (marketBean != null) {
            this.marketBean = marketBean;
            this.progress = new MutableLiveData<>();
            this.repository = ResourceHelper.getInstance().getFormatManager();
        }
    }

    public void setPackageBean(MarkCloudPackageBean packageBean) {
        this.packageBean = packageBean;
    }

    @Override
    public void onChanged(DownloadState downloadState) {
        // The end of a failed or paused task detaches this observer, so liveTask is null again and
        // a later startDownload may begin anew.
        if (downloadState == null || downloadState.isFailed() || downloadState.isPaused()) {
            liveTask.removeObserver(this);
            liveTask = null;
            progress.setValue(-1F);
        } else if (downloadState.isComplete()) {
            // Refreshing the cache before posting 1 lets progress observers read getCachedTemplate
            // at once. TemplateViewHolder.applyTemplate depends on this.
            refreshCachedTemplate();
            liveTask.removeObserver(this);
            liveTask = null;
            progress.setValue(1F);
        } else {
            progress.setValue(downloadState.getProgress());
        }
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public boolean startDownload() {
        if (marketBean == null || TextUtils.isEmpty(resourceName)) {
            return false;
        }

        if (cachedTemplate != null) {
            return false;
        }

        // An existing task whose state reports isCancelled is kept and counts as started. Any
        // other state detaches this observer, and a new task replaces it.
        if (liveTask != null) {
            DownloadState state = liveTask.getValue();
            if (state != null && state.isCancelled()) {
                return true;
            } else {
                liveTask.removeObserver(this);
            }
        }

        final ResourceInfo extra = buildRequest();
        // Null when no package item matches itemKey.
        if (extra == null) {
            return false;
        }

        DownloadRequest info = new DownloadRequest(AppDelegate.getInstance().getContext(), resourceName, null, null, marketBean.getName(), 1);
        liveTask = repository.startDownload(taskKey, info, extra);
        if (liveTask != null) {
            // Posting 0 first lets views show a starting ring before the first state arrives.
            progress.setValue(0f);

            // Removing first keeps a single registration of this observer.
            liveTask.removeObserver(this);
            liveTask.observeForever(this);
            return true;
        }
        return false;
    }

    /**
     * Needs non-null marketBean and packageBean. Pay state is 1 for free beans and 2 otherwise.
     * The first package item whose itemOnlyKey equals itemKey supplies the item version.
     */
    public final ResourceInfo buildRequest() {
        final String mMarketId = marketBean.getId();
        final int mPayState = marketBean.isFree() ? 1 : 2;
        final String mPackAsJson = JsonUtils.toJson(marketBean);
        final String currentPackageJson = JsonUtils.toJson(packageBean);
        for (MarkCloudPackageBean.MarkCloudPackageItemBean child : packageBean.items) {
            if (child.itemOnlyKey.equals(itemKey)) {
                return ResourceHelper.getInstance().getFontManager().createResourceInfo(mMarketId, mPayState, 1, mPackAsJson, "", currentPackageJson, marketBean.getVersion(), marketBean.getOnlyKey(), itemKey, child.attributes.version);
            }
        }
        return null;
    }

    /**
     * Needs a non-null marketBean. For example, an only key "pack" and item key "a1" give the task
     * key "pack_a1".
     */
    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
        this.taskKey = marketBean.getOnlyKey() + "_" + itemKey;

        refreshCachedTemplate();
    }

    public MarketCommonBean getMarketBean() {
        return marketBean;
    }

    public LiveData<Float> getProgress() {
        return progress;
    }

    public ParticleItem getCachedTemplate() {
        return cachedTemplate;
    }

    /**
     * Re-queries only while nothing is cached, so an install finished elsewhere becomes visible on
     * the next call.
     */
    public boolean hasCachedTemplate() {
        if (cachedTemplate != null) {
            return true;
        }

        refreshCachedTemplate();

        return cachedTemplate != null;
    }

    /**
     * Returns true when a task is observed. Returns false when the item is already cached or no
     * matching task exists. The observed task counts until its end is delivered, though the item
     * may be cached already: the install ends on the download thread before that end reaches the
     * main thread, and the end is what applies the template.
     */
    public boolean attachExistingTask() {
        if (liveTask != null) {
            return true;
        }

        if (hasCachedTemplate()) {
            return false;
        }

        // Looked up by taskKey, so setItemKey must have run. Only a task whose state reports
        // isCancelled is adopted.
        LiveData<? extends DownloadState> job = repository.observeDownload(taskKey);
        if (job != null) {
            DownloadState state = job.getValue();
            if (state != null && state.isCancelled()) {
                this.liveTask = job;

                this.liveTask.removeObserver(this);
                this.liveTask.observeForever(this);

                return true;
            }
        }

        return false;
    }

    public final void refreshCachedTemplate() {
        if (marketBean == null) {
            return;
        }

        // A missing group clears the cache. Otherwise the group's child for itemKey is kept, which
        // may itself be null.
        ParticleGroup temp = ResourceHelper.getInstance().getFontManager().findResource(marketBean.getOnlyKey());
        if (temp == null) {
            cachedTemplate = null;
            return;
        }

        this.cachedTemplate = temp.findChild(itemKey);
    }
}
