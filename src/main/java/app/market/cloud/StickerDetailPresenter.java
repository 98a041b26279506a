/*
 * Drives a sticker pack detail screen by chaining background jobs and passing their results to the
 * attached view. bind stores the three keys and starts the local group load. onGroupLoaded then
 * requests the cloud detail with groupKey, and onDetailLoaded keeps the merged group and pushes it
 * to the view. A tap on an item starts its download at once when the downloader already holds a
 * list; otherwise it first fetches that list, and onDownloadListLoaded applies it and starts the
 * download. Each load replaces the shared group field, and item lookups read it.
 */
package app.market.cloud;

import app.base2.ViewBinder;
import app.log.LogManager;
import app.sticker.edit.StickerClipManager;
import com.cydalin.edit.business.api.bean.MarkCloudDownListBean;
import com.cydalin.edit.business.market.bean.MarketCommonBean;
import com.cydalin.mid.utils.CollectionUtils;

public final class StickerDetailPresenter extends ViewBinder<StickerDetailView>
        implements DownloadMarker, StickerDetailTask.TaskCallback {

    public String packId;
    public String onlyKey;
    public String groupKey;
    public DownloadGroup group;

    public void onDestroy() {

    }

    public final void prepareDetail(MarketCommonBean bean) {

    }

    @Override
    public void onDetailLoaded(MarketCommonBean detailBean, DownloadGroup downloadGroup) {
        // A failed cloud detail delivers a null group, so the previous group is kept and the view
        // still shows the local items.
        if (downloadGroup != null) {
            this.group = downloadGroup;
        }
        prepareDetail(detailBean);
        StickerDetailView view = getView();
        if (view == null) {
            return;
        }
        view.onDataChanged(group);
    }

    @Override
    public void onDownloadListLoaded(String packId, int packPos, MarkCloudDownListBean bean) {
        StickerDetailView view = getView();
        DownloadItem item = group.getItem(packPos);
        if (item == null || item.getDownloader() == null) {
            if (view != null) {
                view.onItemDataChange(packPos);
            }
            return;
        }
        // An empty or missing list leaves the item idle; in both branches the row is told to
        // redraw.
        if (bean != null && !CollectionUtils.isEmpty(bean.items)) {
            item.getDownloader().applyDownloadList(bean);
            // 开始下载任务
            item.getDownloader().startDownload();
            if (view != null) {
                view.onItemDataChange(packPos);
            }
        } else {
            if (view != null) {
                view.onItemDataChange(packPos);
            }
        }
    }

    @Override
    public void onGroupLoaded(DownloadGroup downloadGroup) {
        this.group = downloadGroup;
        StickerDetailView view = getView();
        if (view == null) {
            LogManager.error("1718test", "onLoaded:presenter==null");
            return;
        }
        // With no local group, an empty one built from packId and onlyKey still gives the detail
        // request a group to merge into; the view is told only about a real local group.
        if (this.group == null) {
            this.group = new DownloadGroup(packId, onlyKey, null);
        } else {
            view.onDataChanged(group);
        }
        LogManager.error("1718test", "onLoaded: reqStickDetail");
        StickerDetailTask.startPackageDetail(this, groupKey, this.group);
    }

    public void bind(String packId, String onlyKey, String groupKey) {
        this.packId = packId;
        this.onlyKey = onlyKey;
        this.groupKey = groupKey;
        refresh();
    }

    public boolean handleItemClick(String itemKey, int packPos) {
        StickerDetailView view = getView();
        if (view == null || group == null) {
            return false;
        }
        DownloadItem item = group.getItem(packPos);
        if (item == null) {
            return false;
        }
        if (item.getDownloader() == null) {
            return false;
        }

        if (item.getDownloader().hasDownloadList()) {
            boolean suc = item.getDownloader().startDownload();
            view.onItemDataChange(packPos);
            return suc;
        } else {
            // The list arrives later through onDownloadListLoaded, so true here means only that
            // the request was sent.
            StickerDetailTask.startDownloadList(this, packId, itemKey, packPos);
        }
        return true;
    }

    public void download(DownloadItem item, int position) {
        StickerClipManager.getInstance().setSticker(true, item, group, position);
    }

    public final void refresh() {
        LogManager.error("1718test", "refresh: mOnlyKey == " + onlyKey);
        StickerDetailTask.startLocalGroup(this, onlyKey, packId);
    }
}
