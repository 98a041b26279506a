/*
 * Tracks the install and download state of one market font. A null bean marks the item invalid,
 * meaning a local or default font that counts as ready at once. For any other item, isReady looks
 * up the installed file by key, and startDownload or resumeDownload attach this object as a
 * forever observer of the download LiveData. onChanged then turns each state into a progress
 * value: -1 when stopped, 0 at start, the reported fraction while running and 1 when done, after
 * which it detaches.
 */
package app.font.detail;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydalin.edit.business.market.bean.MarketCommonBean;

import app.base.AppDelegate;
import app.json.JsonUtils;
import app.resource.download.DownloadManager;
import app.resource.download.DownloadState;
import app.resource.download.DownloadRequest;
import app.resource.model.ResourceInfo;
import app.resource.model.ResourceNode;
import app.resource.plugin.PluginManager;
import resource.ResourceHelper;

public final class FontItem implements Observer<DownloadState> {

    public ResourceNode fontFile;
    public MarketCommonBean marketBean;
    public String onlyKey;
    public boolean invalid;
    public LiveData<? extends DownloadState> downloadLive;
    public MutableLiveData<Float> progress;
    public DownloadManager downloader;

    /**
     * With a null bean, progress and downloader stay null; isReady returns true for such items,
     * which keeps the download paths from being reached.
     */
    public FontItem(MarketCommonBean bean) {
        if (bean == null) {
            invalid = true;
        } else {
            marketBean = bean;
            onlyKey = marketBean.getOnlyKey();
            loadFontFile();
            progress = new MutableLiveData<>();
            downloader = ResourceHelper.getInstance().getFormatManager();
        }
    }

    @Override
    public void onChanged(DownloadState downloadState) {
        // Failure, pause or a null state all end tracking, and -1 makes
        // FontViewHolder.updateProgress show the download icon again.
        if (downloadState == null || downloadState.isFailed() || downloadState.isPaused()) {
            // stop
            downloadLive.removeObserver(this);
            downloadLive = null;
            progress.setValue(-1f);
        } else if (downloadState.isComplete()) {
            // The finished resource is kept so that isReady answers true without another lookup;
            // then an event is posted on the bus key shown.
            fontFile = downloadState.getResource();
            downloadLive.removeObserver(this);
            downloadLive = null;
            progress.setValue(1f);
            LiveEventBus.get("store_filter_notify_downloaded_update").post(true);
        } else {
            progress.setValue(downloadState.getProgress());
        }
    }

    public void setDownloadUrl(String url) {
        marketBean.setDownloadUrl(url);
    }

    /**
     * Returns false when there is nothing to download (invalid item, already installed, no request
     * could be built) or when the downloader gives no LiveData, and true while a download is
     * tracked.
     */
    public boolean startDownload() {
        if (invalid || marketBean == null) {
            return false;
        }
        if (fontFile != null) {
            return false;
        }
        if (downloadLive != null) {
            DownloadState state = downloadLive.getValue();
            if (state != null && state.isCancelled()) {
                // downloading. don't repeat
                return true;
            }
            // Detaches from the previous LiveData before a new one replaces it, so this observer
            // does not stay on two downloads.
            downloadLive.removeObserver(this);
        }
        ResourceInfo request = createRequest();
        if (request == null) {
            return false;
        }
        downloadLive = downloader.startDownload(onlyKey, new DownloadRequest(AppDelegate.getInstance().getAppContext(),
                marketBean.getDownloadUrl(), marketBean.getMd5(), marketBean.getPicture(),
                marketBean.getName(), 1), request);
        if (downloadLive != null) {
            progress.setValue(0f);
            // Removing before observeForever keeps a single registration even if the downloader
            // returns a LiveData this item already observes.
            downloadLive.removeObserver(this);
            downloadLive.observeForever(this);
            return true;
        }
        return false;
    }

    public final ResourceInfo createRequest() {
        String resourceKey = marketBean.getId();
        // pathType is 1 for free fonts and 2 otherwise; the whole bean is also passed along as
        // JSON.
        int pathType = marketBean.isFree() ? 1 : 2;
        String marketJson = JsonUtils.toJson(marketBean);
        PluginManager manage = ResourceHelper.getInstance().getLocaleManager();
        return manage.createItem(resourceKey, pathType, marketBean.getDownloadUrl(), marketBean.getPicture(),
                marketBean.getName(), 1, marketJson, "", marketBean.getPicture(),
                marketBean.getVersion(), marketBean.getOnlyKey());
    }

    public MarketCommonBean getMarketBean() {
        return marketBean;
    }

    public LiveData<Float> getProgress() {
        return progress;
    }

    public boolean isReady() {
        if (invalid) {
            // local or default font
            return true;
        }
        if (fontFile != null) {
            return true;
        }
        loadFontFile();
        return fontFile != null;
    }

    /**
     * Reattaches to a download the downloader still knows by this key. Returns true when a
     * download is being followed and false when the font is ready or no matching download exists.
     */
    public boolean resumeDownload() {
        if (isReady()) {
            // ready. don't need
            return false;
        }
        if (downloadLive != null) {
            // exists
            return true;
        }
        LiveData<? extends DownloadState> live = downloader.observeDownload(onlyKey);
        if (live != null) {
            DownloadState state = live.getValue();
            if (state != null && state.isCancelled()) {
                downloadLive = live;
                downloadLive.removeObserver(this);
                downloadLive.observeForever(this);
                return true;
            }
        }
        return false;
    }

    public boolean isDownloadUrlEmpty() {
        return TextUtils.isEmpty(marketBean.getDownloadUrl());
    }

    /**
     * Overwrites fontFile with whatever the plugin manager finds for the key, which is null when
     * the font is not installed.
     */
    public final void loadFontFile() {
        if (invalid || marketBean == null) {
            return;
        }
        PluginManager manage = ResourceHelper.getInstance().getLocaleManager();
        fontFile = manage.findResource(marketBean.getOnlyKey());
    }
}
