/*
 * Connects a sticker list screen to a StickerPagingSource held as its presenter. Load and refresh
 * results reported here are forwarded to the currently attached StickerLoadListener, and dropped
 * when none is attached. Every data-source query, and the refresh and loadMore commands, are
 * passed straight to the presenter.
 */
package app.market.sticker.ui;

import app.base2.BaseLiveViewModel;

public final class StickerListController
        extends BaseLiveViewModel<StickerLoadListener, StickerPagingSource>
        implements StickerLoadListener, StickerDataSource {

    /**
     * The paging source is built from the same keyword, order flag and type. It is attached here,
     * before any delegate method can call getPresenter().
     */
    public StickerListController(String keyword, boolean descending, int type) {
        attachPresenter(new StickerPagingSource(keyword, descending, type));
    }

    @Override
    public void onLoadMoreFinished(boolean result, int count) {
        // The listener is read at call time, so results that arrive after it is detached are
        // discarded.
        StickerLoadListener listener = currentValue();
        if (null == listener) {
            return;
        }
        listener.onLoadMoreFinished(result, count);
    }

    @Override
    public void onRefreshFinished(boolean result, String msg) {
        StickerLoadListener listener = currentValue();
        if (null == listener) {
            return;
        }
        listener.onRefreshFinished(result, msg);
    }

    @Override
    public int getCount() {
        return getPresenter().getCount();
    }

    //item：是 {@link StickerDownloader>
    @Override
    public Object getItem(int position) {
        return getPresenter().getItem(position);
    }

    //以下方法入参item：是 {@link StickerDownloader>
    @Override
    public boolean isFree2(Object item) {
        return getPresenter().isFree2(item);
    }

    @Override
    public int getRemainingFreeTime(Object item) {
        return getPresenter().getRemainingFreeTime(item);
    }

    /**
     * Marks the item's limited free time as ended by setting it to -1 on its bean.
     */
    public void clearFreeTime(Object item) {
        getPresenter().clearFreeTime(item);
    }

    @Override
    public String getPicture2(Object item) {
        return getPresenter().getPicture2(item);
    }

    @Override
    public String getName2(Object item) {
        return getPresenter().getName2(item);
    }

    public String getId(Object item) {
        return getPresenter().getId2(item);
    }

    public String getOnlyKey(Object item) {
        return getPresenter().getOnlyKey2(item);
    }

    public int getType(Object item) {
        return getPresenter().getType2(item);
    }

    public boolean isLoaded() {
        return getPresenter().isLoaded();
    }

    public void refresh() {
        getPresenter().refresh();
    }

    public void loadMore() {
        getPresenter().loadMore();
    }
}
