/*
 * Mutable display model for one music track, filled from an online search item (bindItem) or a
 * locally stored resource (bindMusicInfo). It can follow a download: attach registers it as a
 * forever observer of a download-state LiveData. onChanged then updates progress, path and
 * readiness, reports to the TrackStateListener, and removes itself once the download ends.
 * Equality and hashing use resId alone, so two items with the same resId count as the same track
 * in lists and sets.
 */
package app.music.extract.ui;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.json.JsonUtils;
import app.resource.download.DownloadState;
import app.resource.sticker.api.StickerGroup;
import app.resource.sticker.api.StickerItem;
import com.cydalin.edit.ui.edit.audio.music.activity.bean.MusicItemBean;
import com.cydalin.edit.ui.edit.audio.music.activity.bean.SearchMusicsDataItem;

import java.util.Objects;

public class MusicTrackItem implements Observer<DownloadState> {
    public String coverUrl;
    public String title;
    public String path;
    public String resId;
    public float progress;  //0-1
    public boolean completed;
    public boolean resourceReady;
    public boolean paused;
    public boolean flagged;
    public String extraText;
    /**
     * Both durations are in milliseconds, and each bind method sets durationMs and
     * playbackDuration to the same value.
     */
    public long durationMs;
    public long offsetMs;
    public long playbackDuration;
    public long elapsedMs;
    public int source;
    public String extra;
    /**
     * clone resets this to 0 on every copy.
     */
    public int cloneCount = 0;
    public int type;
    public String beanJson;

    /**
     * 本地资源专属参数
     */
    public boolean hasResource;

    /**
     * Download-state source being observed; it is null when no observation is active.
     */
    public LiveData liveData;
    public TrackStateListener listener;

    /**
     * Stops observing but keeps the listener, unlike detachListeners.
     */
    public void detachObserver() {
        if (liveData != null) {
            liveData.removeObserver(this);
            liveData = null;
        }
    }

    /**
     * observeForever is not tied to a lifecycle, so the item stays registered until
     * detachObserver, detachListeners or a final download state removes it. The complete flag is
     * stored here and later passed to onStateChanged.
     */
    public void attach(LiveData ld, TrackStateListener l, boolean complete) {
        completed = complete;
        listener = l;
        if (ld != null) {
            this.liveData = ld;
            liveData.observeForever(this);
        }
    }

    public void bindItem(SearchMusicsDataItem src) {
        MusicItemBean.ListBean bean = src.getBean();
        title = bean.getTitle();
        // The bean's duration is treated as seconds, so 42 becomes 42000 ms; a value of 0 leaves
        // both duration fields as they were.
        long duration = bean.getAttributes().getDuration().intValue();
        if (duration != 0) {
            playbackDuration = durationMs = duration * 1000;
        }

        coverUrl = bean.getThumbnail().getPoster();
        source = bean.getSource();
        resId = bean.getRes_id();
        type = bean.getType();
        beanJson = JsonUtils.toJson(bean);

        // When the file already exists locally, its path and cover replace the remote poster and
        // the item is marked ready.
        if (src.hasResource()) {
            path = src.getPath();
            coverUrl = src.getCover();
            hasResource = true;
            resourceReady = true;
        }
    }

    @Override
    public void onChanged(DownloadState downloadState) {
        // A null, failed or paused state ends the subscription with progress reset, and the
        // listener hears onFinished rather than onStateChanged.
        if (downloadState == null || downloadState.isFailed() || downloadState.isPaused()) {
            // 停止订阅
            progress = 0;
            paused = false;

            liveData.removeObserver(this);
            liveData = null;
            if (listener != null) {
                listener.onFinished();
            }

            return;
        }

        if (downloadState.isComplete()) {
            // 1. 设置资源信息
            progress = 1;
            resourceReady = true;
            hasResource = true;
            paused = false;
            StickerGroup group = (StickerGroup) downloadState.getResource();
            // The completed state's resource is cast to StickerGroup, and its item's source path
            // becomes the playable path.
            path = group.getItem().getSourcePath();

            // 2. 移除订阅
            liveData.removeObserver(this);
            liveData = null;

            // 3. 通知完成
            if (listener != null) {
                // This passes the complete flag given to attach, not a download result.
                listener.onStateChanged(completed);
            }
        } else {
            // Any other state counts as in progress: progress is stored and forwarded, and
            // observation continues.
            progress = downloadState.getProgress();
            if (listener != null) {
                listener.onProgress(downloadState.getProgress());
            }
        }
    }

    @Override
    public MusicTrackItem clone() {
        // The copy takes identity, path, readiness and timing fields. It does not take progress,
        // completed, flagged, extraText, elapsedMs, type, beanJson, liveData or listener, so it
        // starts detached from any download.
        MusicTrackItem destObj = new MusicTrackItem();
        destObj.cloneCount = 0;
        destObj.title = this.title;
        destObj.coverUrl = this.coverUrl;

        destObj.resId = this.resId;
        destObj.path = this.path;
        destObj.hasResource = this.hasResource;
        destObj.resourceReady = this.resourceReady;
        destObj.paused = this.paused;
        destObj.durationMs = this.durationMs;
        destObj.offsetMs = this.offsetMs;
        destObj.playbackDuration = this.playbackDuration;
        destObj.source = this.source;
        destObj.extra = this.extra;

        return destObj;
    }

    /**
     * Fills the item from a stored resource, which is treated as already downloaded.
     */
    public void bindMusicInfo(StickerItem sticker) {
        resId = sticker.getFileName();
        title = sticker.getDisplayName();
        source = sticker.getPriority();
        type = 8;

        // 资源已存在
        hasResource = true;
        resourceReady = true;

        // Duration text is h:m:s or m:s. For example, 1:02:03 gives 3600+120+3 = 3723 s, stored as
        // 3723000 ms, and 03:15 gives 195000 ms. Text without a colon leaves durations unchanged,
        // an empty part adds nothing, and a non-numeric part makes Long.valueOf throw.
        if (!TextUtils.isEmpty(sticker.getDuration()) && sticker.getDuration().contains(":")) {
            // 有时长信息
            String[] timeStrs = sticker.getDuration().split(":");
            long duration = 0;
            if (timeStrs.length == 3) {
                String hour = timeStrs[0];
                if (!TextUtils.isEmpty(hour)) {
                    duration += Long.valueOf(hour) * 3600;
                }

                String minute = timeStrs[1];
                if (!TextUtils.isEmpty(minute)) {
                    duration += Long.valueOf(minute) * 60;
                }

                String second = timeStrs[2];
                if (!TextUtils.isEmpty(second)) {
                    duration += Long.valueOf(second);
                }
            } else {
                String minute = timeStrs[0];
                if (!TextUtils.isEmpty(minute)) {
                    duration += Long.valueOf(minute) * 60;
                }

                String second = timeStrs[1];
                if (!TextUtils.isEmpty(second)) {
                    duration += Long.valueOf(second);
                }
            }

            playbackDuration = durationMs = duration * 1000;
        }

        path = sticker.getSourcePath();
        coverUrl = sticker.getOwner();
    }

    /**
     * The listener is cleared only when an observation was active; with liveData null the listener
     * is kept.
     */
    public void detachListeners() {
        if (liveData != null) {
            liveData.removeObserver(this);
            liveData = null;
            listener = null;
        }

    }

    /**
     * onChanged calls onStateChanged on completion, onProgress while downloading, and onFinished
     * on failure, pause or a null state.
     */
    public interface TrackStateListener {
        void onStateChanged(boolean completed);
        void onProgress(float progress);
        void onFinished();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) {
            return false;
        }

        // The class must match exactly, so a subclass instance never equals a MusicTrackItem.
        if (MusicTrackItem.class != obj.getClass()) {
            return false;
        }

        MusicTrackItem dstItem = (MusicTrackItem) obj;
        // Only resId decides equality, and hashCode hashes the same field so equal items share a
        // hash.
        return resId.equals(dstItem.resId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(resId);
    }
}
