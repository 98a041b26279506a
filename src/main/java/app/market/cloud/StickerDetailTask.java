/*
 * Runs the three network and storage loads behind the sticker detail screen as background jobs and
 * hands each result back through TaskCallback. Each static starter packs an action code and its
 * arguments. execute picks the loader by that code, the loader stores its values with setResult,
 * and deliverResult uses the same code to choose the callback method. Action 0 builds a
 * DownloadGroup from locally installed resources, action 1 fetches the market detail and cloud
 * package and merges them into that group, and action 2 fetches one item's download list.
 */
package app.market.cloud;

import android.text.TextUtils;

import app.concurrent.BaseJob;
import app.evribex.api.MarkCloudClient;
import app.log.LogManager;
import app.market.MarketMapper;
import app.resource.font.api.FontGroup;
import app.resource.font.api.FontItem;
import com.cydalin.edit.business.api.bean.MarkCloudBaseRes;
import com.cydalin.edit.business.api.bean.MarkCloudDetailBean;
import com.cydalin.edit.business.api.bean.MarkCloudDownListBean;
import com.cydalin.edit.business.api.bean.MarkCloudPackageBean;
import com.cydalin.edit.business.market.bean.MarketCommonBean;
import com.cydalin.mid.utils.CollectionUtils;

import retrofit2.Response;
import resource.ResourceHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StickerDetailTask extends BaseJob<StickerDetailTask.TaskCallback> {

    public static final String TAG = "i";

    public StickerDetailTask(TaskCallback callback, int action, Object... args) {
        super(callback, action, args);
    }

    /**
     * Argument order matters: loadPackageDetail reads getArg(0) as the package id and getArg(1) as
     * the group to merge into.
     */
    public static synchronized void startPackageDetail(TaskCallback callback, String packId,
                                                       DownloadGroup group) {
        new StickerDetailTask(callback, 1, packId, group).start();
    }

    /**
     * The first argument is the local resource key that loadLocalGroup looks up; the second is the
     * id given to the new group.
     */
    public static synchronized void startLocalGroup(TaskCallback callback, String packId,
                                                    String variant) {
        new StickerDetailTask(callback, 0, packId, variant).start();
    }

    /**
     * Arguments 0 and 1 must parse as integers in loadDownloadList; position is only carried
     * through to the callback.
     */
    public static synchronized void startDownloadList(TaskCallback callback, String packId,
                                                      String itemId, int position) {
        new StickerDetailTask(callback, 2, packId, itemId, position).start();
    }

    @Override
    public void execute() {
        int action = getAction();
        switch (action) {
            case 0:
                loadLocalGroup();
                break;
            case 1:
                loadPackageDetail();
                break;
            case 2:
                loadDownloadList();
                break;
        }
    }

    @Override
    public void deliverResult(TaskCallback callback) {
        // The base call always runs, but nothing is dispatched when there is no callback.
        super.deliverResult(callback);
        if (callback == null) {
            return;
        }
        int action = getAction();
        switch (action) {
            case 0:
                deliverGroup(callback);
                break;
            case 1:
                deliverPackageDetail(callback);
                break;
            case 2:
                deliverDownloadList(callback);
                break;
        }
    }

    public final void deliverDownloadList(TaskCallback callback) {
        // Passes the item id argument, the position and the list the loader stored at slot 0.
        callback.onDownloadListLoaded((String) getArg(1), (Integer) getArg(2),
                (MarkCloudDownListBean) getResult(0));
    }

    public final void deliverPackageDetail(TaskCallback callback) {
        // On failure after the detail fetch only the detail bean is stored, so the group arrives
        // as null and the presenter keeps its previous one.
        boolean suc = isSuccess();
        if (suc) {
            callback.onDetailLoaded((MarketCommonBean) getResult(0), (DownloadGroup) getResult(1));
        } else {
            callback.onDetailLoaded((MarketCommonBean) getResult(0), null);
        }

    }

    public final void deliverGroup(TaskCallback callback) {
        callback.onGroupLoaded((DownloadGroup) getResult(0));
    }

    public final void loadDownloadList() {
        String packageId = (String) getArg(0);
        String itemId = (String) getArg(1);
        int nPackageId;
        int nItemId;
        // Ids that are not numeric end the job without storing a result.
        try {
            nPackageId = Integer.parseInt(packageId);
            nItemId = Integer.parseInt(itemId);
        } catch (Exception e) {
            return;
        }
        Response<MarkCloudBaseRes<MarkCloudDownListBean>> response;
        try {
            response = MarkCloudClient.getInstance().downloadPackage(nPackageId, nItemId).execute();
        } catch (Exception e) {
            return;
        }
        // An HTTP error, an empty body or a cloud error code each end the job without a result;
        // only the cloud error is logged.
        if (!response.isSuccessful()) {
            return;
        }
        MarkCloudBaseRes<MarkCloudDownListBean> res = response.body();
        if (res == null) {
            return;
        }
        if (!res.isSuc()) {
            LogManager.error(TAG, "cloud err code == " + res.getCode() + ", msg == " + res.getMessage());
            return;
        }
        setResult(true, res.getData());
    }

    public final void loadPackageDetail() {
        String packageId = (String) getArg(0);
        DownloadGroup group = (DownloadGroup) getArg(1);
        if (TextUtils.isEmpty(packageId) || (group == null)) {
            LogManager.error("1718test", "handleActionReqStickerPackageDetail: packId == null || locGroup == null");
            return;
        }

        // The detail lookup uses the group's label, not the package id; without a detail bean
        // nothing is stored and no cloud downloader can be built.
        MarketCommonBean detailBean = fetchMarketDetail(group.getLabel());
        if (detailBean == null) {
            return;
        }
        // The name is written into the group before the package call, so it stays even when that
        // call fails.
        group.setName(detailBean.getName());

        Response<MarkCloudBaseRes<MarkCloudPackageBean>> response;
        try {
            response = MarkCloudClient.getInstance().getPackageDetail(packageId, 2).execute();
        } catch (Exception e) {
            setResult(false, detailBean);
            return;
        }
        if (!response.isSuccessful()) {
            setResult(false, detailBean);
            return;
        }
        MarkCloudBaseRes<MarkCloudPackageBean> res = response.body();
        if (res == null) {
            setResult(false, detailBean);
            return;
        }
        if (!res.isSuc()) {
            LogManager.error(TAG, "cloud err code == " + res.getCode() + ", msg == " + res.getMessage());
            setResult(false, detailBean);
            return;
        }
        MarkCloudPackageBean packageInfo = res.getData();
        // An empty cloud package counts as failure and leaves the group's items untouched.
        if (packageInfo == null || CollectionUtils.isEmpty(packageInfo.items)) {
            setResult(false, detailBean);
            return;
        }
        // Indexes existing items by key in group order; items with an empty key are left out of
        // the merged list, and for duplicate keys the later item wins.
        Map<String, DownloadItem> pending = new LinkedHashMap<>();
        if (group.getSize() > 0) {
            for (int i = 0; i < group.getSize(); i++) {
                DownloadItem item = group.getItem(i);
                if (item == null || TextUtils.isEmpty(item.getKey())) {
                    continue;
                }
                pending.put(item.getKey(), item);
            }
        }
        ArrayList<DownloadItem> newList = new ArrayList<>(packageInfo.items.size());
        for (int i = 0; i < packageInfo.items.size(); i++) {
            MarkCloudPackageBean.MarkCloudPackageItemBean item = packageInfo.items.get(i);
            // Existing items are reused so their downloader and state survive; new ones get a
            // cloud downloader, the item id as saved path and the package info.
            DownloadItem downloadItem = pending.get(item.itemOnlyKey);
            if (downloadItem == null) {
                downloadItem = new DownloadItem(
                        new CloudResourceDownloader(detailBean),
                        item.itemOnlyKey,
                        String.valueOf(packageInfo.packId),
                        item.getLanguageName(),
                        item.thumbnail == null ? null : item.thumbnail.url
                );
                downloadItem.getDownloader().setVariant(item.itemOnlyKey);
                downloadItem.setSavedPath(String.valueOf(item.itemId));
                downloadItem.getDownloader().setPackageInfo(packageInfo);
                downloadItem.setFileName(item.getLanguageName());
            } else {
                // Removing each match leaves in pending only the items the cloud package lacks.
                pending.remove(item.itemOnlyKey);
            }
            newList.add(downloadItem);
        }
        // Local items missing from the cloud package go to the front
        int index = 0;
        // Example: local keys A, B and cloud keys B, C give [B, C], then A goes in at index 0,
        // giving [A, B, C]; several leftovers keep their order at the front.
        for (DownloadItem item : pending.values()) {
            newList.add(index, item);
            index++;
        }
        group.setItems(newList);
        setResult(true, detailBean, group);
    }

    public final void loadLocalGroup() {
        String localKey = (String) getArg(0);
        String packageId = (String) getArg(1);
        // An unknown key ends the job without storing a group.
        FontGroup localGroup = ResourceHelper.getInstance().getFileManager().findResource(localKey);
        if (localGroup == null) {
            return;
        }
        DownloadGroup downloadGroup = new DownloadGroup(packageId,
                localGroup.getName(), localGroup.getGroupName());
        List<? extends FontItem> items = localGroup.getArchiveItems();
        // Local items get no downloader; a group with no archive items is still stored, empty and
        // without a tag.
        if (!CollectionUtils.isEmpty(items)) {
            ArrayList<DownloadItem> itemList = new ArrayList<>();
            for (FontItem item : items) {
                DownloadItem downloadItem = new DownloadItem(null, item.getItem(),
                        item.getGroupOnlyKey(), localGroup.getGroupName(), item.getAssetPath());
                downloadItem.setVersion(item.getFontName());
                downloadItem.setFileName(item.getDisplayName());
                itemList.add(downloadItem);
            }
            downloadGroup.setItems(itemList);
            downloadGroup.setTag(items.get(0).getAssetPath());
        }
        setResult(true, downloadGroup);
    }

    /**
     * Any exception, HTTP failure, empty body or cloud error returns null; otherwise the detail is
     * mapped to the common market bean.
     */
    public final MarketCommonBean fetchMarketDetail(String packId) {
        try {
            Response<MarkCloudBaseRes<MarkCloudDetailBean>> response =
                    MarkCloudClient.getInstance().getResourceDetail(packId)
                            .execute();
            if (!response.isSuccessful()) {
                return null;
            }
            MarkCloudBaseRes<MarkCloudDetailBean> res = response.body();
            if (res == null) {
                return null;
            }
            if (!res.isSuc()) {
                LogManager.error(TAG, "cloud err code == " + res.getCode() + ", msg == " + res.getMessage());
                return null;
            }
            return MarketMapper.toMarketCommon(res.getData());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The presenter implements this; each method matches one action code.
     */
    public interface TaskCallback {

        void onGroupLoaded(DownloadGroup group);

        void onDetailLoaded(MarketCommonBean bean, DownloadGroup group);

        void onDownloadListLoaded(String packId, int packPos, MarkCloudDownListBean bean);
    }
}
