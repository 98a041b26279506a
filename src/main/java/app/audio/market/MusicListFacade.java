/*
 * Acts as the list's view model. UI queries and actions are forwarded to an AudioListPresenter,
 * and the presenter's view callbacks are relayed to whichever AudioListView is currently held. The
 * presenter is attached in the constructor, so getPresenter is ready in every method. Callbacks
 * that arrive while no view is held are dropped, not queued.
 */
package app.audio.market;

import androidx.lifecycle.LiveData;

import com.cydalin.edit.business.market.bean.MarketCommonBean;

import app.base2.BaseLiveViewModel;

/**
 * 音频列表门户
 */
public final class MusicListFacade extends BaseLiveViewModel<AudioListView, AudioListPresenter>
        implements AudioListView, MusicListSource {
    public MusicListFacade() {
        attachPresenter(new AudioListPresenter());
    }

    @Override
    public int getCount() {
        return getPresenter().getCount();
    }

    @Override
    public String getTitle(Object item) {
        return getPresenter().getTitle(item);
    }

    public void bindBean(MarketCommonBean bean) {
        getPresenter().loadMarketBean(bean);
    }

    /**
     * Passes the clicked item and its index to the presenter's onItemClick.
     */
    public void bindItem(Object itemData, int index) {
        getPresenter().onItemClick(itemData, index);
    }

    public void setKeyword(String keyword) {
        getPresenter().search(keyword);
    }

    @Override
    public boolean isDownloaded(Object item) {
        return getPresenter().isDownloaded(item);
    }

    @Override
    public boolean isFree(Object item) {
        return getPresenter().isFree(item);
    }

    @Override
    public String getCover(Object item) {
        return getPresenter().getCover(item);
    }

    @Override
    public String getPath(Object item) {
        return getPresenter().getPath(item);
    }

    @Override
    public Object getItem(int position) {
        return getPresenter().getItem(position);
    }

    @Override
    public LiveData<Float> getProgress(Object item) {
        return getPresenter().getProgress(item);
    }

    /**
     * Returns whatever the presenter's addAudio returns for this item.
     */
    public boolean isSelected(Object item) {
        return getPresenter().addAudio(item);
    }

    public void selectItem(Object item) {
        getPresenter().openAudio(item);
    }

    @Override
    public void notifyItemChange(int position) {
        // currentValue may be null while no view is held, so each relay checks it before calling.
        AudioListView view = currentValue();
        if (view != null) {
            view.notifyItemChange(position);
        }
    }

    @Override
    public void onLoadFinished(boolean success) {
        AudioListView view = currentValue();
        if (view != null) {
            view.onLoadFinished(success);
        }
    }

    @Override
    public void onMusicCompletion() {
        AudioListView view = currentValue();
        if (view != null) {
            view.onMusicCompletion();
        }
    }
}
