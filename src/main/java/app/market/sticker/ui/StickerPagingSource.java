/*
 * Holds the paged list of StickerDownloader items for one keyword or ordered listing, and drives
 * StickerListJob to fill it. refresh requests the first page and replaces the list, while loadMore
 * requests page pageIndex and appends to it. The loading flag lets only one request run at a time.
 * Job callbacks clear that flag before reporting to the bound StickerListController.
 */
package app.market.sticker.ui;

import android.text.TextUtils;

import com.cydalin.mid.utils.CollectionUtils;

import app.base2.ViewBinder;
import app.log.LogManager;

import java.util.ArrayList;

public final class StickerPagingSource extends ViewBinder<StickerListController> implements
        StickerDataSource, StickerListJob.StickerListCallback {

    public static final String TAG = "h";

    public final ArrayList<StickerDownloader> items;
    public final String keyword;
    public final int stickerType;
    public final boolean descending;

    /**
     * Set when a request is enqueued and cleared in both job callbacks. While it is set, refresh
     * and loadMore do nothing.
     */
    public boolean loading = false;
    public boolean hasLoaded = false;
    public boolean lastSucceeded = false;
    /**
     * Next page for loadMore. It starts at 2 because refresh always fetches page 1.
     */
    public int pageIndex;
    public int lastLoadCount = 0;

    public StickerPagingSource(String keyword, boolean descending, int type) {
        this.items = new ArrayList<>();
        this.keyword = keyword;
        this.descending = descending;
        this.pageIndex = 2;
        this.stickerType = type;
    }

    @Override
    public void onStickersLoaded(boolean result, ArrayList<StickerDownloader> stickers) {
        loading = false;
        lastLoadCount = 0;
        lastSucceeded = result;
        if (null != stickers && !stickers.isEmpty()) {
            hasLoaded = true;
            ++pageIndex;
            lastLoadCount = stickers.size();
            items.addAll(stickers);
        }
        StickerListController controller = getView();
        // With no bound controller the items are still stored; only the notification is skipped.
        if (null == controller) {
            return;
        }
        controller.onLoadMoreFinished(lastSucceeded, lastLoadCount);
    }

    @Override
    public void onStickersAppended(boolean result, ArrayList<StickerDownloader> stickers) {
        if (result) {
            items.clear();
            items.addAll(stickers);
            resetPageIndex();
            hasLoaded = true;
        }
        loading = false;
        lastSucceeded = result;
        StickerListController controller = getView();
        if (null == controller) {
            return;
        }
        controller.onRefreshFinished(!lastSucceeded, null);
    }

    public boolean isLoaded() {
        return hasLoaded;
    }

    public void loadMore() {
        if (loading) {
            return;
        }
        loading = true;
        // An empty list has no first page yet, so page 1 is requested. A successful non-empty
        // result then moves pageIndex to 2.
        if (items.isEmpty()) {
            pageIndex = 1;
        }
        // An empty or null keyword selects the ordered listing with the descending flag; otherwise
        // the keyword request is used.
        if (TextUtils.isEmpty(keyword)) {
            StickerListJob.enqueue(this, stickerType, pageIndex, descending);
        } else {
            StickerListJob.enqueue(this, stickerType, pageIndex, keyword);
        }
    }

    public void refresh() {
        if (loading) {
            return;
        }
        loading = true;
        if (TextUtils.isEmpty(keyword)) {
            StickerListJob.enqueue(this, stickerType, descending);
        } else {
            StickerListJob.enqueue(this, stickerType, keyword);
        }
    }

    public final void resetPageIndex() {
        pageIndex = 2;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions, including negative ones, return null instead of throwing.
        if (CollectionUtils.isEmpty(items)) {
            return null;
        }
        return position >= 0 && position < items.size()
                ? items.get(position) : null;
    }

    //以下方法入参item：是 {@link StickerDownloader>
    @Override
    public boolean isFree2(Object item) {
        return 1 == getStatus(item);
    }

    @Override
    public String getPicture2(Object item) {
        if (item instanceof StickerDownloader) {
            return ((StickerDownloader) item).getBean().getPicture();
        }
        return null;
    }

    @Override
    public int getRemainingFreeTime(Object item) {
        if (item instanceof StickerDownloader) {
            return ((StickerDownloader) item).getBean().getRemainingTimeForFree();
        }
        return 0;
    }

    @Override
    public String getName2(Object item) {
        if (item instanceof StickerDownloader) {
            return ((StickerDownloader) item).getBean().getName();
        }
        return null;
    }

    public void clearFreeTime(Object item) {
        if (item instanceof StickerDownloader) {
            ((StickerDownloader) item).getBean().setLimitedFreeTime(-1);
        }
    }

    /**
     * Status 4 means ready. An item that is not yet ready gets 0 if it is free and 3 if it is not.
     * isReady may look up the download task again, so this can reach the file manager. Anything
     * that is not a StickerDownloader gets 0.
     */
    public int getStatus(Object item) {
        if (item instanceof StickerDownloader) {
            StickerDownloader target = (StickerDownloader) item;
            if (target.getBean().isFree()) {
                LogManager.debug(TAG, "free sticker--> id=" + target.getBean().getId()
                    + " \nname=" + target.getBean().getName()
                    + " \nsku=" + target.getBean().getAndroid_purchase_id());
                return target.isReady() ? 4 : 0;
            } else {
                return target.isReady() ? 4 : 3;
            }
        }
        return 0;
    }

    public String getId2(Object item) {
        if (item instanceof StickerDownloader) {
            return ((StickerDownloader) item).getBean().getId();
        }
        return null;
    }

    public String getOnlyKey2(Object item) {
        if (item instanceof StickerDownloader) {
            return ((StickerDownloader) item).getBean().getOnlyKey();
        }
        return null;
    }

    public int getType2(Object item) {
        if (item instanceof StickerDownloader) {
            return ((StickerDownloader) item).getBean().getType();
        }
        return 0;
    }
}
