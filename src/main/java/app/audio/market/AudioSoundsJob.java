/*
 * Loads music-market audio lists and item data on one job type, choosing the work by an action
 * code. Each static request method builds a job with its action and arguments and starts it. run()
 * switches on that action to a loader that reads local resource groups or calls the cloud client,
 * then stores its output with setResult. deliverResult switches on the same action to pick the
 * callback method, reading the stored result and, for downloads, the original arguments. When the
 * network, HTTP status or server result fails, a loader returns without calling setResult.
 */
package app.audio.market;

import android.util.Log;

import com.cydalin.edit.business.api.bean.MarkCloudBaseRes;
import com.cydalin.edit.business.api.bean.MarkCloudDetailBean;
import com.cydalin.edit.business.api.bean.MarkCloudDownListBean;
import com.cydalin.edit.business.api.bean.MarkCloudPackageBean;
import com.cydalin.edit.business.market.bean.MarketCommonBean;
import com.cydalin.mid.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.concurrent.BaseJob;
import app.evribex.api.MarkCloudClient;
import app.log.LogManager;
import app.market.MarketMapper;
import resource.ResourceHelper;
import app.resource.overlay.api.OverlayGroup;
import app.resource.overlay.api.OverlayItem;
import retrofit2.Response;

public final class AudioSoundsJob extends BaseJob<AudioSoundsJob.AudioSoundsCallback> {
    public AudioSoundsJob(AudioSoundsCallback callback, int type, Object... args) {
        super(callback, type, args);
    }

    /**
     * 加载上默认数据
     *
     * @param callback 回调
     */
    public static void requestAll(AudioSoundsCallback callback) {
        // Two independent jobs are started, so onCloudListLoaded can be called twice: once with
        // local groups only (isLocal true) and once with the merged cloud and local list (isLocal
        // false).
        new AudioSoundsJob(callback, REQ_LOCAL, true).start();
        new AudioSoundsJob(callback, REQ_CLOUD, false).start();
    }

    /**
     * 下载某个组内的某个项目
     *
     * @param packageId 包原始id
     * @param itemId    项目id
     * @param position  位置
     * @param callback  回调
     */
    public static void requestDownload(String packageId, String itemId, int position, AudioSoundsCallback callback) {
        // Arguments are stored in the order packageId, itemId, position. handleReqItemDownload
        // reads the first two and deliverResult reads the last two, so this order must not change.
        new AudioSoundsJob(callback, REQ_DOWNLOAD, packageId, itemId, position).start();
    }

    /**
     * 加载本地某个音乐包的项目
     *
     * @param itemId   音乐包标识
     * @param callback 回调
     */
    public static void requestItemDownload(String itemId, AudioSoundsCallback callback) {
        new AudioSoundsJob(callback, REQ_ITEM_DOWNLOAD, itemId).start();
    }


    /**
     * 请求某个音乐包的项目
     *
     * @param bean     素材
     * @param callback 回调
     */
    public static void requestPackage(MarketCommonBean bean, AudioSoundsCallback callback) {
        new AudioSoundsJob(callback, REQ_PACKAGE, bean).start();
    }


    @Override
    public void run() {
        // REQ_ITEM_DOWNLOAD runs handleReqLocal and REQ_DOWNLOAD runs handleReqItemDownload. An
        // unknown code does nothing.
        switch (getAction()) {
            case REQ_LOCAL:
                loadLocalList();
                break;
            case REQ_CLOUD:
                loadCloudList();
                break;
            case REQ_PACKAGE:
                handleReqPackage();
                break;
            case REQ_ITEM_DOWNLOAD:
                handleReqLocal();
                break;
            case REQ_DOWNLOAD:
                handleReqItemDownload();
                break;
        }
    }

    /**
     * Both ids are parsed as ints inside the try. A non-numeric id therefore raises
     * NumberFormatException, which is caught and logged, and the job ends without a result.
     */
    public final void handleReqItemDownload() {
        LogManager.error("1718test", "handleReqItemDownload: ");
        final String packageId = (String) getArg(0);
        final String itemId = (String) getArg(1);
        final Response<MarkCloudBaseRes<MarkCloudDownListBean>> response;
        try {
            response = MarkCloudClient
                    .getInstance().downloadPackage(Integer.parseInt(packageId), Integer.parseInt(itemId)).execute();
        } catch (Exception e) {
            LogManager.error("AudioSoundsJob", "handleReqItemDownload: err == " + Log.getStackTraceString(e));
            return;
        }
        // A non-2xx status or a missing body ends the job without a log entry. A body whose
        // isSuc() is false is logged with its code and message.
        if (!response.isSuccessful()) {
            return;
        }
        MarkCloudBaseRes<MarkCloudDownListBean> responseBody = response.body();
        if (responseBody == null) {
            return;
        }
        if (!responseBody.isSuc()) {
            LogManager.error("AudioSoundsJob", "cloud err code == " + responseBody.getCode() + ", msg == " + responseBody.getMessage());
            return;
        }
        final MarkCloudDownListBean downloadItemBean = responseBody.getData();
        // The data is stored without a null check, and deliverResult hands it to onItemDownloaded.
        setResult(true, downloadItemBean);
    }

    /**
     * Every group in the cloud manager's resource view becomes a MusicItemInfo, in the view's
     * order. An empty view still gives a result: an empty list.
     */
    public final void loadLocalList() {
        List<? extends OverlayGroup> groups = ResourceHelper.getInstance().getCloudManager()
                .getResourcesView();
        ArrayList<MusicItemInfo> list = new ArrayList<>(groups.size());
        for (OverlayGroup group : groups) { // 本地数据
            list.add(new MusicItemInfo(group));
        }
        setResult(true, list);
    }

    public final void loadCloudList() {
        final Response<MarkCloudBaseRes<List<MarkCloudDetailBean>>> response;
        try {
            response = MarkCloudClient
                    .getInstance().getRecommendedResources(17).execute();
        } catch (Exception e) {
            LogManager.error("AudioSoundsJob", "loadCloudList: err == " + Log.getStackTraceString(e));
            return;
        }
        if (!response.isSuccessful()) {
            return;
        }
        final MarkCloudBaseRes<List<MarkCloudDetailBean>> body = response.body();

        if (body == null) {
            return;
        } else if (!body.isSuc()) {
            LogManager.error("AudioSoundsJob", "cloud err code == " + body.getCode() + ", msg == " + body.getMessage());
            return;
        }

        List<MarkCloudDetailBean> list = body.getData();
        // When CollectionUtils reports the cloud list empty, the job ends without a result, so
        // this action never reports local groups on their own.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        // 添加云数据
        final ArrayList<MusicItemInfo> result = new ArrayList<>(list.size());
        // Cloud entries come first, in the order MarketMapper returns them. Their only keys are
        // recorded so that local groups with the same name are skipped below; the map value only
        // marks presence.
        final List<MarketCommonBean> marketItems = MarketMapper.toMarketCommonItems(list);
        final Map<String, Object> cloudIdMap = new HashMap<>(marketItems.size());
        for (MarketCommonBean musicItem : marketItems) {
            result.add(new MusicItemInfo(musicItem));
            cloudIdMap.put(musicItem.getOnlyKey(), "cloud"); // 存储标识
        }

        // 添加本地数据
        final ResourceHelper manager = ResourceHelper.getInstance();
        final List<? extends OverlayGroup> groups = manager.getCloudManager().getResourcesView();
        // Example: cloud keys A and B with local groups B, internal_sound_effect_old and C give
        // internal_sound_effect_old, A, B, C. B is taken from the cloud entry, and the special
        // group goes to index 0 unless a cloud key matches its name.
        for (OverlayGroup group : groups) { // 本地数据
            if (cloudIdMap.get(group.getName()) != null) {
                continue;
            }
            final MusicItemInfo itemInfo = new MusicItemInfo(group);
            if ("internal_sound_effect_old".equals(group.getName())) {
                result.add(0, itemInfo);
            } else {
                result.add(itemInfo);
            }
        }
        setResult(true, result);
    }

    /**
     * Builds one DownloadableMusicItem per cloud item, keyed by itemOnlyKey. A local archive item
     * whose label matches a key is bound to that item. An archive item with no match is appended
     * after all cloud items, bound to the package and its local file. If two cloud items share a
     * key, only the later one is reachable through the map.
     */
    public final void handleReqPackage() {
        final List<DownloadableMusicItem> musicItems; // 音乐信息
        final MarketCommonBean marketCommonBean = (MarketCommonBean) getArg(0);
        final Response<MarkCloudBaseRes<MarkCloudPackageBean>> response;
        try {
            response = MarkCloudClient.getInstance()
                    .getPackageDetail(marketCommonBean.getPackageId(), 17).execute();
        } catch (Exception e) {
            LogManager.error("AudioSoundsJob", "handleReqPackage: err == " + Log.getStackTraceString(e));
            return;
        }
        if (!response.isSuccessful()) { return; }
        final MarkCloudBaseRes<MarkCloudPackageBean> baseRes = response.body();
        if (baseRes == null) {
            return;
        }
        if (!baseRes.isSuc()) {
            LogManager.error("AudioSoundsJob", "handleReqPackage: cloud err code == " + baseRes.getCode()
                    + ", message == " + baseRes.getMessage());
            return;
        }
        final MarkCloudPackageBean packageBean = baseRes.getData();
        // A package with no items ends the job without a result, even when local archive items
        // exist.
        if (CollectionUtils.isEmpty(packageBean.items)) {
            LogManager.error("AudioSoundsJob", "handleReqPackage: items null");
            return;
        }
        musicItems = new ArrayList<>(packageBean.items.size());

        final HashMap<String, DownloadableMusicItem> sourceItems = new HashMap<>();
        for (MarkCloudPackageBean.MarkCloudPackageItemBean itemBean : packageBean.items) {
            final DownloadableMusicItem musicItem = new DownloadableMusicItem();
            musicItem.bindPackage(packageBean, marketCommonBean);
            musicItem.setItemId("" + itemBean.itemId);
            musicItem.setIcon(itemBean.thumbnail.url);
            musicItem.setName(itemBean.getLanguageName());
            musicItem.setItemOnlyKey(itemBean.itemOnlyKey);
            musicItems.add(musicItem);
            sourceItems.put(itemBean.itemOnlyKey, musicItem);
        }

        final ResourceHelper manager = ResourceHelper.getInstance();
        // If no local group is found for the bean's only key, every item stays unbound and only
        // cloud items are returned.
        final OverlayGroup overlayGroup = manager.getCloudManager().findResource(marketCommonBean.getOnlyKey());
        if (overlayGroup != null) {
            for (OverlayItem archiveItem : overlayGroup.getArchiveItems()) {
                final DownloadableMusicItem musicItem = sourceItems.get(archiveItem.getLabel());
                if (musicItem != null) {
                    musicItem.bindSourceItem(archiveItem);
                } else { // 添加未给包内的项目
                    final DownloadableMusicItem item = new DownloadableMusicItem();
                    item.bindPackage(packageBean, marketCommonBean);
                    item.bindSourceItem(archiveItem);
                    musicItems.add(item);
                }
            }
        }

        setResult(true, musicItems);
    }

    /**
     * Lists a local group's archive items without any cloud data. Each item is tagged with the
     * group name as category key and the group id as label. A missing group ends the job without a
     * result.
     */
    public final void handleReqLocal() {
        final String id = (String) getArg(0);
        final OverlayGroup overlayGroup = ResourceHelper.getInstance().getCloudManager().findResource(id);
        if (overlayGroup == null) { // 组数据不存在
            return;
        }
        final ArrayList<DownloadableMusicItem> items = new ArrayList<>(overlayGroup.getKind());
        for (OverlayItem archiveItem : overlayGroup.getArchiveItems()) {
            final DownloadableMusicItem item = new DownloadableMusicItem();
            item.bindSourceItem(archiveItem);
            item.onCategoryKey(overlayGroup.getName());
            item.setLabel(overlayGroup.getId());
            items.add(item);
        }

        setResult(true, items);
    }

    @Override
    public void deliverResult(AudioSoundsCallback callback) {
        super.deliverResult(callback);
        if (callback == null) { return; }
        switch (getAction()) {
            case REQ_LOCAL:
                callback.onCloudListLoaded((ArrayList<MusicItemInfo>) getResult(0), true);
                break;
            case REQ_CLOUD:
                callback.onCloudListLoaded((ArrayList<MusicItemInfo>) getResult(0), false);
                break;
            case REQ_PACKAGE:
                callback.onPackageItemsLoaded((ArrayList<DownloadableMusicItem>) getResult(0), false);
                break;
            case REQ_ITEM_DOWNLOAD:
                callback.onPackageItemsLoaded((ArrayList<DownloadableMusicItem>) getResult(0), true);
                break;
            case REQ_DOWNLOAD:
                callback.onItemDownloaded((String) getArg(1), (Integer) getArg(2), (MarkCloudDownListBean) getResult(0));
                break;
        }
    }

    /**
     * Every callback is a no-op, so a caller can override only the methods it needs.
     */
    public static class AudioSoundsCallbackAdapter implements AudioSoundsCallback {
        @Override
        public void onCloudListLoaded(ArrayList<MusicItemInfo> dataList, boolean isLocal) { }

        @Override
        public void onPackageItemsLoaded(ArrayList<DownloadableMusicItem> dataList, boolean isLocal) { }

        @Override
        public void onItemDownloaded(String packageId, int position, MarkCloudDownListBean data) { }
    }

    /**
     * isLocal is true only for REQ_LOCAL and REQ_ITEM_DOWNLOAD results, which come from local
     * resources alone.
     */
    public interface AudioSoundsCallback {
        void onCloudListLoaded(ArrayList<MusicItemInfo> dataList, boolean isLocal);
        void onPackageItemsLoaded(ArrayList<DownloadableMusicItem> musicItems, boolean isLocal);
        void onItemDownloaded(String packageId, int position, MarkCloudDownListBean data);
    }

    /**
     * The codes must stay distinct, because run and deliverResult both switch on them.
     */
    private static final int REQ_DOWNLOAD = 4; // 请求下载
    private static final int REQ_ITEM_DOWNLOAD = 3; // 本地某个音乐包的项目
    private static final int REQ_PACKAGE = 2; // 请求某个音乐包
    private static final int REQ_CLOUD = 1; // 请求云端数据
    private static final int REQ_LOCAL = 0; // 请求本地数据
}
