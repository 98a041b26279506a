/*
 * Sits between the presenter and the screen. The constructor attaches a new presenter, user
 * actions are forwarded to it, and its notifications go to the callbacks currently observed, if
 * any.
 */
package app.market.cloud;

import app.base2.BaseLiveViewModel;

public final class StickerDetailView extends BaseLiveViewModel<StickerDetailCallbacks,
        StickerDetailPresenter> implements StickerDetailCallbacks, DownloadMarker {

    public StickerDetailView() {
        attachPresenter(new StickerDetailPresenter());
    }

    public void bind(String packId, String onlyKey, String groupKey) {
        getPresenter().bind(packId, onlyKey, groupKey);
    }

    public boolean handleItemClick(String itemKey, int packPos) {
        return getPresenter().handleItemClick(itemKey, packPos);
    }

    public void download(DownloadItem item, int position) {
        getPresenter().download(item, position);
    }

    public void onDestroy() {
        getPresenter().onDestroy();
    }

    @Override
    public void onDataChanged(DownloadGroup group) {
        // With no callbacks observing, the change is dropped.
        StickerDetailCallbacks callbacks = currentValue();
        if (callbacks == null) {
            return;
        }
        callbacks.onDataChanged(group);
    }

    @Override
    public void onItemDataChange(int packPos) {
        StickerDetailCallbacks callbacks = currentValue();
        if (callbacks == null) {
            return;
        }
        callbacks.onItemDataChange(packPos);
    }
}
