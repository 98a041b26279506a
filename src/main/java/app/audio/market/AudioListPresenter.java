/*
 * Presenter behind an audio item list: it holds the loaded DownloadableMusicItem list, serves it
 * to rows through MusicListSource, and reports to an optional MusicListFacade view. Package loads
 * and keyword searches go through AudioSoundsJob and return to loadCallback, which replaces the
 * list. Tapping an item triggers a check, a download-address request or a download; the address
 * reply is matched back to its item by position and id. The loading and downloading flags block a
 * second package load or address request while one is pending. addAudio turns an item into a music
 * clip, and openAudio plays a preview whose completion is passed to the view.
 */
package app.audio.market;

import android.media.MediaPlayer;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydalin.edit.R;
import com.cydalin.edit.business.api.bean.MarkCloudDownListBean;
import com.cydalin.edit.business.market.bean.MarketCommonBean;
import com.cydalin.mid.utils.CollectionUtils;

import app.base2.ViewBinder;
import app.common.ResourceUtils;
import app.edit.audio.music.AudioMusicUtils;
import app.clip.edit.ClipEditManager;

import java.util.ArrayList;

public final class AudioListPresenter extends ViewBinder<MusicListFacade> implements MusicListSource, MediaPlayer.OnCompletionListener {

    //音乐列表数据源
    public final ArrayList<DownloadableMusicItem> items = new ArrayList<>();

    //是否正在加载音乐列表
    public boolean loading = false;

    //是否正在下载音乐项目
    public boolean downloading = false;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getTitle(Object item) {
        if (item instanceof DownloadableMusicItem) {
            return ((DownloadableMusicItem) item).getName();
        }
        return null;
    }

    /**
     * 根据资源包代码获取列表
     *
     * @param bean 资源包信息
     */
    public void loadMarketBean(MarketCommonBean bean) {
        // A call made while a package request is pending is ignored; loading is cleared only when
        // a non-search result reaches loadCallback.
        if (loading) return;

        loading = true;
        bean.getOnlyKey();
        AudioSoundsJob.requestPackage(bean, loadCallback);
    }

    /**
     * 点击列表项
     *
     * @param item   列表项
     * @param adjust 列表项位置
     */
    public void onItemClick(Object item, int adjust) {
        if (!(item instanceof DownloadableMusicItem)) return;
        DownloadableMusicItem musicItem = (DownloadableMusicItem) item;
        // Bound items, which rows treat as free, need no download and are ignored.
        if (musicItem.isBound()) return;

        // Three cases. An item that tryRestoreDownload accepts gets checkDownload. One with no
        // download URL triggers an address request, at most one at a time. One that already has a
        // URL starts downloading.
        if (musicItem.tryRestoreDownload()) {
            musicItem.checkDownload();
        } else if (!musicItem.hasDownloadUrl()) {
            if (downloading) return;
            downloading = true;
            // adjust travels with the request so updateItem can find the item again. The row is
            // refreshed so it reflects the pending request, since isDownloaded now answers true.
            AudioSoundsJob.requestDownload(musicItem.getLabel(), musicItem.getItemId(), adjust,
                loadCallback);
            MusicListFacade listView = getView();
            if (listView == null) return;
            listView.notifyItemChange(adjust);
        } else {
            musicItem.startDownload();
        }
    }

    /**
     * 根据关键字请求音乐列表
     *
     * @param keyword 关键字
     */
    public void search(String keyword) {
        // Search results come back through the same callback flagged as search, so they do not
        // clear loading.
        AudioSoundsJob.requestItemDownload(keyword, loadCallback);
    }

    public AudioSoundsJob.AudioSoundsCallback loadCallback = new AudioSoundsJob
        .AudioSoundsCallbackAdapter() {
        @Override
        public void onPackageItemsLoaded(ArrayList<DownloadableMusicItem> items, boolean isSearch) {
            if (!isSearch) {
                loading = false;
            }
            onListLoaded(items, isSearch);
        }

        @Override
        public void onItemDownloaded(String itemId, int position, MarkCloudDownListBean bean) {
            // Cleared before updateItem, so a reply that no longer matches its item still lets the
            // next address request through.
            downloading = false;
            updateItem(itemId, position, bean);
        }
    };

    /**
     * 列表加载完成
     */
    public final void onListLoaded(ArrayList<DownloadableMusicItem> list, boolean replace) {
        MusicListFacade listView = getView();
        if (listView == null) return;

        // A null or empty result keeps the current items and reports failure; any non-empty result
        // replaces them all.
        if (CollectionUtils.isEmpty(list)) {
            listView.onLoadFinished(false);
            return;
        }

        items.clear();
        items.addAll(list);
        listView.onLoadFinished(true);
    }

    /**
     * 更新单项数据
     *
     * @param itemId   被更新项目唯一标识
     * @param position 当前数据索引
     * @param bean     从服务器获取到的资源
     */
    public final void updateItem(String itemId, int position, MarkCloudDownListBean bean) {
        MusicListFacade view = getView();
        if (view == null) return;

        // The position was captured when the request was made; out-of-range positions are dropped,
        // as are positions now holding an item with a different itemId.
        if (position >= 0 && position < items.size()
            && TextUtils.equals(items.get(position).getItemId(), itemId)) {
            DownloadableMusicItem item = items.get(position);
            // The server bean fills in the download data before startDownload, then the row is
            // redrawn.
            item.applyDownloadList(bean);
            item.startDownload();
            view.notifyItemChange(position);
        }
    }

    @Override
    public boolean isDownloaded(Object item) {
        // True for an item that tryRestoreDownload accepts, and for every item while an address
        // request is pending.
        return (item instanceof DownloadableMusicItem
            && ((DownloadableMusicItem) item).tryRestoreDownload())
            || downloading;
    }

    @Override
    public boolean isFree(Object item) {
        // Free means bound; rows show the add button only for these.
        return item instanceof DownloadableMusicItem
            && ((DownloadableMusicItem) item).isBound();
    }

    @Override
    public String getCover(Object item) {
        return item instanceof DownloadableMusicItem
            ? ((DownloadableMusicItem) item).getIcon() : null;
    }

    @Override
    public String getPath(Object item) {
        // Rows display this value, the item's source duration text, as their description.
        return item instanceof DownloadableMusicItem
            ? ((DownloadableMusicItem) item).getSourceDuration() : null;
    }

    @Override
    public Object getItem(int position) {
        // No bounds check is made; callers pass positions below getCount.
        return items.get(position);
    }

    @Override
    public LiveData<Float> getProgress(Object item) {
        return item instanceof DownloadableMusicItem
            ? ((DownloadableMusicItem) item).getProgressLiveData() : null;
    }

    /**
     * 添加音频
     *
     * @param item 音频项
     */
    public boolean addAudio(Object item) {
        if (!(item instanceof DownloadableMusicItem)) return false;
        DownloadableMusicItem musicSource = (DownloadableMusicItem) item;
        String uri = musicSource.getSourceKey();
        long duration = musicSource.getDuration();
        // Items without a source key or with a non-positive duration return false, and nothing is
        // posted.
        if (TextUtils.isEmpty(uri) || duration <= 0) return false;

        // The undo and recent-music entries are recorded only when the clip is created, but the
        // dialog-hide event is posted and true returned either way.
        if (AudioMusicUtils.createMusicClip(uri, duration)) {
            ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.edit_operation_add_Acoustics));
            AudioMusicUtils.recordRecentMusic(AudioMusicUtils.toMediaResourceInfo(musicSource));
        }

        LiveEventBus.get("hide_audio_music_dialog").post(null);
        return true;
    }

    /**
     * 打开音频播放预览
     *
     * @param item 音频项
     */
    public void openAudio(Object item) {
        if (item instanceof DownloadableMusicItem) {
            // The presenter is the completion listener, so onCompletion runs when the preview
            // ends.
            AudioMusicUtils.playPreview(((DownloadableMusicItem) item).getSourceKey(),
                    this);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        MusicListFacade listView = getView();
        // A completion is dropped if no view is attached.
        if (listView != null) {
            listView.onMusicCompletion();
        }
    }
}
