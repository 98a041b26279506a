/*
 * Tracks the download of one GIF and republishes its state as a progress LiveData. The values are
 * -1 for a failed, paused or null state, 0 when a download starts, the reported fraction while it
 * runs, and 1 when it is done. The item observes the downloader's state LiveData forever and
 * detaches itself on each end state, storing the finished resource in task. task is also looked up
 * by the GIF's only key at construction and in isReady, and a known task means no download is
 * started.
 */
package app.edit.sticker.gif;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.cydalin.edit.business.giphy.bean.GifDetailBean;

import app.base.AppDelegate;
import app.json.JsonUtils;
import resource.ResourceHelper;
import app.resource.download.DownloadRequest;
import app.resource.download.DownloadManager;
import app.resource.download.DownloadState;
import app.resource.model.ResourceInfo;
import app.resource.model.ResourceManager;
import app.resource.model.ResourceNode;

/**
 * GIF下载项
 */

public class GifDownloadItem implements Observer<DownloadState> {

    public final GifDetailBean gif;
    /**
     * Taken from the hashCode of the download URL, so GIFs with the same URL share one id; a null
     * URL becomes the string "null".
     */
    public final String taskId;
    public final DownloadManager downloader;
    public final MutableLiveData<Float> progress;
    public LiveData<? extends DownloadState> progressSource;

    public ResourceNode task;

    public GifDownloadItem(GifDetailBean gif) {
        this.progress = new MutableLiveData<>();
        this.downloader = ResourceHelper.getInstance().getFormatManager();
        this.gif = gif;
        this.taskId = String.valueOf(String.valueOf(this.gif.getDownloadUrl()).hashCode());
        resolveTask();
    }

    @Override
    public void onChanged(DownloadState downloadState) {
        // Failure, pause and null all stop observation and report -1, which GifViewHolder treats
        // as no progress and hides.
        if (downloadState == null || downloadState.isFailed() || downloadState.isPaused()) {
            this.progressSource.removeObserver(this);
            this.progressSource = null;
            this.progress.setValue(-1f);
            return;
        }

        if (downloadState.isComplete()) {
            // The finished resource is kept, so isReady and startDownload treat this GIF as done.
            this.task = downloadState.getResource();
            this.progressSource.removeObserver(this);
            this.progressSource = null;
            this.progress.setValue(1f);
            return;
        }

        this.progress.setValue(downloadState.getProgress());
    }

    /**
     * 启动下载任务
     *
     * @return {@code true} 执行了下载
     * {@code false} 没有执行下载
     */
    public boolean startDownload() {
        if (this.gif == null || TextUtils.isEmpty(gif.getDownloadUrl())) {
            return false;
        }

        if (task != null) {
            return false;
        }

        if (this.progressSource != null) {
            DownloadState state = this.progressSource.getValue();
            // A current source whose state reports isCancelled is kept as it is and counted as a
            // started download.
            if (state != null && state.isCancelled()) {
                return true;
            }
            // Detached here; the new source is attached further down.
            this.progressSource.removeObserver(this);
        }

        ResourceInfo requestInfo = createRequest();
        if (requestInfo == null) {
            return false;
        }
        this.progressSource = downloader.startDownload(taskId, new DownloadRequest(AppDelegate.getInstance().getContext(),
                gif.getDownloadUrl(), null, gif.getName(), 2), requestInfo);

        if (null != this.progressSource) {
            this.progress.setValue(0f);
            // Removing first leaves one registration even if this item already observes the
            // source. observeForever keeps it attached until onChanged detaches on an end state.
            this.progressSource.removeObserver(this);
            this.progressSource.observeForever(this);
            return true;
        }

        return false;
    }

    /**
     * 是否准备完成
     */
    public boolean isReady() {
        // With no URL there is nothing to download, so the item counts as ready.
        if (isUrlEmpty()) {
            return true;
        }

        if (task != null) {
            return true;
        }

        // Queries the manager again, because the resource may have been stored since construction.
        resolveTask();
        return task != null;
    }

    /**
     * 绑定已存在的下载任务
     */
    public boolean attachExistingTask() {
        // Returns true only when this item ends up observing a source: its current one, or an
        // existing one whose state reports isCancelled. The current one counts until its end is
        // delivered, though the resource may be stored already (isReady).
        if (progressSource != null) {
            return true;
        }

        if (isReady()) {
            return false;
        }

        LiveData<? extends DownloadState> source = downloader.observeDownload(taskId);
        DownloadState state = source == null ? null : source.getValue();
        if (state == null || !state.isCancelled()) {
            return false;
        }
        this.progressSource = source;
        this.progressSource.removeObserver(this);
        this.progressSource.observeForever(this);
        return true;
    }

    public boolean isUrlEmpty() {
        return TextUtils.isEmpty(gif.getDownloadUrl());
    }

    public final ResourceManager getTaskManager() {
        return ResourceHelper.getInstance().getDownloadManager();
    }

    public LiveData<Float> getProgress() {
        return this.progress;
    }

    public final void resolveTask() {
        if (gif == null) {
            return;
        }
        ResourceManager manager = getTaskManager();
        if (manager != null) {
            // A resource that is not found sets task back to null.
            this.task = manager.findResource(gif.getOnlyKey());
        }
    }

    public final ResourceInfo createRequest() {
        String gifId = gif.getGifId();
        String data = JsonUtils.toJson(gif);
        // The request carries the GIF as JSON and its only key, the key that resolveTask and
        // GifCacheManager use to find the stored resource.
        return ResourceHelper.getInstance().getDownloadManager().createItem(
                gifId,
                1,
                gif.getDownloadUrl(),
                null,
                gif.getName(),
                1,
                data,
                "",
                null,
                null,
                gif.getOnlyKey());
    }
}
