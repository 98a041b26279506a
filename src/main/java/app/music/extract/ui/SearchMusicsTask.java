/*
 * Background job that loads online music lists and merges them with locally stored music
 * resources. It has two actions, a paged collection listing and a keyword search, and run picks
 * one by the action given at construction. Every remote or local entry is resolved through a
 * caller-owned ArrayMap keyed by id, so repeated loads reuse the same SearchMusicsDataItem
 * instances and keep any local resource already bound. The listing may first post local items as a
 * cached result through onLoaded before the network reply, and the final outcome arrives through
 * onFetched.
 */
package app.music.extract.ui;

import android.util.ArrayMap;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.concurrent.BaseJob;
import app.json.JsonUtils;
import app.evribex.api.MarkCloudClient;
import app.log.LogManager;
import app.resource.sticker.api.StickerGroup;
import app.resource.sticker.api.StickerProvider;
import com.cydalin.edit.business.api.bean.MarkCloudBaseRes;
import com.cydalin.edit.ui.edit.audio.music.activity.bean.MusicItemBean;
import com.cydalin.edit.ui.edit.audio.music.activity.bean.SearchMusicsDataItem;
import retrofit2.Response;
import resource.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取在线音乐列表
 */
public final class SearchMusicsTask extends BaseJob<SearchMusicsTask.SearchMusicsCallback> {
    private static final String TAG = "TAG";

    /**
     * onLoaded receives the early local-only list; onFetched receives the final success flag, the
     * items and, for the listing, the pagination.
     */
    public interface SearchMusicsCallback {
        void onLoaded(List<SearchMusicsDataItem> cached);
        void onFetched(boolean suc, List<SearchMusicsDataItem> value, MusicItemBean.PaginationBean paging);
    }

    /**
     * 请求所有的音频
     */
    private static final int TYPE_CONNECTION = 0;  // 获取连接
    /**
     * 搜索音频
     */
    private static final int TYPE_SEARCH_BY_MUSIC_NAME = TYPE_CONNECTION + 1;

    /**
     * 请求所有的音频-入口
     */
    public static void loadConnections(SearchMusicsCallback callback, ArrayMap<String, SearchMusicsDataItem> map, boolean insertLocal, int pageIndex, int pageSize) {
        // Args are stored in order: 0 map, 1 insertLocal, 2 pageIndex, 3 pageSize.
        // fetchConnections reads them back by these indexes.
        new SearchMusicsTask(callback, TYPE_CONNECTION, map, insertLocal, pageIndex, pageSize).start();
    }

    /**
     * 搜索音频-入口
     */
    public static void loadMusicById(SearchMusicsCallback callback, ArrayMap<String, SearchMusicsDataItem> map, boolean insertLocal, String keyword) {
        // Args are 0 map, 1 insertLocal, 2 keyword; fetchMusicById reads indexes 0 and 2.
        new SearchMusicsTask(callback, TYPE_SEARCH_BY_MUSIC_NAME, map, insertLocal, keyword).start();
    }

    public SearchMusicsTask(SearchMusicsCallback callback, int taskType, Object... params) {
        super(callback, taskType, params);
    }

    /**
     * @param map 映射的列表
     * @param musicId id
     * @return item
     */
    public final SearchMusicsDataItem getOrCreateItem(ArrayMap<String, SearchMusicsDataItem> map, String musicId) {
        // A missing id gets a fresh empty item inserted into the map. The map therefore grows with
        // each new id, and later calls return that same instance.
        SearchMusicsDataItem item = map.get(musicId);
        if (item != null) {
            return item;
        }

        item = new SearchMusicsDataItem();
        map.put(musicId, item);
        return item;
    }

    @Override
    public void deliverResult(@Nullable SearchMusicsCallback callback) {
        super.deliverResult(callback);
        if (callback == null) {
            return;
        }

        int type = getAction();
        // Any other action delivers nothing beyond what the base class does.
        if (type == TYPE_CONNECTION || type == TYPE_SEARCH_BY_MUSIC_NAME) {
            deliverValues(callback);
        }
    }

    @Override
    public void deliverCached(@Nullable SearchMusicsCallback callback, @NonNull Callback cached) {
        super.deliverCached(callback, cached);
        if (callback == null) {
            return;
        }

        // Slot 0 holds the copy of the local list posted by fetchConnections.
        callback.onLoaded((List<SearchMusicsDataItem>) cached.get(0));
    }

    /**
     * Result 0 is the item list and result 1 the pagination, in the order they were passed to
     * setResult.
     */
    public final void deliverValues(SearchMusicsCallback callback) {
        callback.onFetched(isSuccess(),
                (List<SearchMusicsDataItem>) getResult(0),
                (MusicItemBean.PaginationBean) getResult(1));
    }

    @Override
    public void run() {
        switch (getAction()) {
            case TYPE_CONNECTION:
                fetchConnections();
                break;
            case TYPE_SEARCH_BY_MUSIC_NAME:
                fetchMusicById();
                break;
            default:
                break;
        }
    }

    public final void fetchConnections() {
        ArrayMap<String, SearchMusicsDataItem> map = (ArrayMap<String, SearchMusicsDataItem>) getArg(0);
        boolean fetchLocal = (boolean) getArg(1);
        int pageIndex = (int) getArg(2);
        int pageSize = (int) getArg(3);

        List<SearchMusicsDataItem> localList = new ArrayList<>();

        StickerProvider dm = ResourceHelper.getInstance().getDataManager();
        // getPriority is used as the count of stored resources, and each index below it is read
        // with getResource.
        final int count = dm.getPriority();
        for (int i = 0; i < count; i++) {
            StickerGroup group = dm.getResource(i);
            // Local entries are keyed by group id, so a remote entry whose res_id equals that id
            // reuses the same item.
            SearchMusicsDataItem item = getOrCreateItem(map, group.getId());
            item.setResource(group.getItem());
            localList.add(item);
        }

        // The cached post is a copy because localList is changed below as remote items are
        // matched.
        if (fetchLocal && !localList.isEmpty()) {
            // 发送本地资源数据
            Callback cached = newCallback();
            cached.put(0, new ArrayList<>(localList));
            postCached(cached);
        }

        try {
            // execute performs the request synchronously and blocks the current thread until the
            // reply arrives.
            Response<MarkCloudBaseRes<MusicItemBean>> ret = MarkCloudClient.getInstance()
                    .getMusicCollectionItems(pageIndex, pageSize).execute();
            // An HTTP failure, an empty body, a server-side failure flag or missing data each end
            // the job with success false and no list.
            if (!ret.isSuccessful()) {
                setResult(false);
                return;
            }

            MarkCloudBaseRes<MusicItemBean> body = ret.body();
            if (body == null) {
                setResult(false);
                return;
            }

            if (!body.isSuc()) {
                LogManager.error(TAG, "getConnections cloud err code == " + body.getCode() + ", msg == " + body.getMessage());
                setResult(false);
                return;
            }

            MusicItemBean data = body.getData();
            if (data == null) {
                LogManager.error(TAG, "getConnections suc but data is null");
                setResult(false);
                return;
            }

            LogManager.debug(TAG, "getConnections = " + JsonUtils.toJson(data));
            List<MusicItemBean.ListBean> result = body.getData().getList();
            MusicItemBean.PaginationBean paging = body.getData().getPagination();

            List<SearchMusicsDataItem> dataItemList = new ArrayList<>();
            if (result != null) {
                for (MusicItemBean.ListBean music : result) {
                    String resId = music.getRes_id();
                    SearchMusicsDataItem item = getOrCreateItem(map, resId);

                    // Matched entries are dropped so that only local tracks absent from this page
                    // remain to be prepended.
                    localList.remove(item);
                    item.setBean(music);
                    // Items not yet bound to a local file are matched against stored resources by
                    // res_id.
                    if (!item.hasResource()) {
                        StickerGroup group = dm.findResource(resId);
                        if (group != null) {
                            item.setResource(group.getItem());
                        }
                    }

                    dataItemList.add(item);
                }
            }

            // append local list to first for not exist.
            if (!localList.isEmpty()) {
                // For example, local A and B with a remote page of B and C gives A, B, C, with
                // unmatched local items placed first.
                dataItemList.addAll(0, localList);
            }

            setResult(true, dataItemList, paging);
        } catch (Exception e) {
            LogManager.error(TAG, "getConnections: err == " + Log.getStackTraceString(e));
            // On an exception the local list is still delivered, minus any entries already matched
            // before the failure.
            setResult(false, localList);
        }
    }

    public final void fetchMusicById() {
        ArrayMap<String, SearchMusicsDataItem> map = (ArrayMap<String, SearchMusicsDataItem>) getArg(0);
        // String concatenation turns the keyword arg into a String for the search call.
        String musicId = "" + getArg(2);

        List<SearchMusicsDataItem> dataItemList = new ArrayList<>();
        StickerProvider dm = ResourceHelper.getInstance().getDataManager();

        // Unlike the listing, the search posts no cached local list and adds no local-only items.
        try {
            Response<MarkCloudBaseRes<MusicItemBean>> ret = MarkCloudClient.getInstance()
                    .searchMusic(musicId).execute();
            if (!ret.isSuccessful()) {
                setResult(false);
                return;
            }

            MarkCloudBaseRes<MusicItemBean> body = ret.body();
            if (body == null) {
                setResult(false);
                return;
            }

            if (!body.isSuc()) {
                LogManager.error(TAG, "getConnections cloud err code == " + body.getCode() + ", msg == " + body.getMessage());
                setResult(false);
                return;
            }

            MusicItemBean data = body.getData();
            if (data == null) {
                LogManager.error(TAG, "getConnections suc but data is null");
                setResult(false);
                return;
            }
            LogManager.debug(TAG, "getConnections = " + JsonUtils.toJson(data));
            List<MusicItemBean.ListBean> result = body.getData().getList();

            if (result != null) {
                for (MusicItemBean.ListBean music : result) {
                    String resId = music.getRes_id();
                    SearchMusicsDataItem item = getOrCreateItem(map, resId);

                    item.setBean(music);
                    if (!item.hasResource()) {
                        StickerGroup group = dm.findResource(resId);
                        if (group != null) {
                            item.setResource(group.getItem());
                        }
                    }

                    dataItemList.add(item);
                }
            }

            // No pagination is stored for the search, only the item list.
            setResult(true, dataItemList);
        } catch (Exception e) {
            LogManager.error(TAG, "getConnections: err == " + Log.getStackTraceString(e));
            setResult(false);
        }
    }

}
