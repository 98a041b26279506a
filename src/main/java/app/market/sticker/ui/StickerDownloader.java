/*
 * Wraps one market item bean and tracks whether its resource is available locally. Setting a bean
 * looks up an existing task in the file manager by the bean's only-key, and isReady reports
 * availability, retrying that lookup when needed. As a LiveData observer of download state, it
 * turns each state into a progress value. That value is -1 on failure or pause, 1 on completion,
 * and the reported progress otherwise. It stops observing once a final state arrives.
 */
package app.market.sticker.ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.cydalin.edit.business.market.bean.MarketCommonBean;

import resource.ResourceHelper;
import app.resource.download.DownloadState;
import app.resource.model.ResourceNode;

public final class StickerDownloader implements Observer<DownloadState> {

    public MarketCommonBean bean;
    public ResourceNode task;

    public final MutableLiveData<Float> progress = new MutableLiveData<>();
    public LiveData<? extends DownloadState> progressLiveData;

    public StickerDownloader(MarketCommonBean bean) {
        ResourceHelper.getInstance().getFormatManager();
        setBean(bean);
    }

    public MarketCommonBean getBean() {
        return bean;
    }

    /**
     * A null bean is ignored, and the previous bean stays in place.
     */
    public void setBean(MarketCommonBean bean) {
        if (null == bean) {
            return;
        }
        this.bean = bean;
        String key = String.valueOf(this.bean.getOnlyKey());
        startDownload();
    }

    @Override
    public void onChanged(DownloadState downloadState) {
        if (null == downloadState || downloadState.isFailed() || downloadState.isPaused()) {
            //下载失败，移除原来的监听
            progressLiveData.removeObserver(this);
            progressLiveData = null;
            progress.setValue(-1f);
        } else if (downloadState.isComplete()) {
            // 下载完成 则移除原来的监听
            task = downloadState.getResource();
            progressLiveData.removeObserver(this);
            progressLiveData = null;
            progress.setValue(1f);
        } else {
            progress.setValue(downloadState.getProgress());
        }
    }

    /**
     * Items that need no download are always ready. Otherwise, a missing task triggers one more
     * lookup before the answer is given.
     */
    public boolean isReady() {
        if (!bean.isNeedDownload()) {
            return true;
        } else {
            if (null != task) {
                return true;
            }
            startDownload();
            return null != task;
        }
    }

    public final void startDownload() {
        if (null == bean) {
            return;
        }
        // Only looks up the task for the bean's only-key and stores whatever the file manager
        // returns, which may be null.
        task = ResourceHelper.getInstance().getFileManager().getTask(bean.getOnlyKey());
    }
}
