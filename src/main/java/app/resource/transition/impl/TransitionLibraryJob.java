/*
 * Background job that loads transition material and package data, choosing its work by action
 * code. Code 1 reads installed groups locally, 2 fetches recommended cloud items and adds recently
 * used ones, 3 fetches the download list of a package item, and 1010 fetches package detail. run
 * does the work and stores a result with setResult, and deliverResult then hands it with isSuccess
 * to the matching Callback method. The static helpers build and start jobs; queryLibrary starts
 * both list jobs on one callback, so onListLoaded can arrive twice, told apart by its action
 * argument. Most network failures return without calling setResult.
 */
package app.resource.transition.impl;

import android.util.Log;
import android.util.SparseArray;

import com.cydalin.edit.business.api.bean.MarkCloudBaseRes;
import com.cydalin.edit.business.api.bean.MarkCloudDetailBean;
import com.cydalin.edit.business.api.bean.MarkCloudDownListBean;
import com.cydalin.edit.business.api.bean.MarkCloudListBean;
import com.cydalin.edit.business.api.bean.MarkCloudPackageBean;
import com.cydalin.edit.business.market.bean.MarketCommonBean;
import com.cydalin.mid.utils.CollectionUtils;

import app.concurrent.BaseJob;
import app.evribex.api.MarkCloudClient;
import app.json.JsonUtils;
import app.log.LogManager;
import app.market.MarketMapper;
import app.resource.transition.api.TransitionGroup;
import app.resource.transition.api.TransitionProvider;
import market.usage.LocalEffect;
import market.usage.MarketUsageManager;
import retrofit2.Response;
import resource.ResourceHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 转场库任务
 *
 */

public class TransitionLibraryJob extends BaseJob<TransitionLibraryJob.Callback> {

    /**
     * Set only by fetchCloudList when its request throws. It stops queryTransitionList from
     * overwriting the false result with a successful list.
     */
    private boolean mCloudFetchFailed;

    /**
     * 构造函数
     *
     * @param callback 回调方法
     * @param jobCode  任务CODE
     * @param params   任务参数
     */
    public TransitionLibraryJob(Callback callback, int jobCode, Object... params) {
        super(callback, false, jobCode, params);
    }

    /**
     * 查询资源包详情
     *
     * @param packageId 资源包ID
     * @param callback  回调接口
     */
    public static void queryPackage(String packageId, Callback callback) {
        new TransitionLibraryJob(callback, 1010, packageId).start();
    }

    /**
     * 查询下载资源列表
     *
     * @param packageId 包ID
     * @param itemId    资源项ID
     * @param callback  回调方法
     */
    public static void queryDownloadList(String packageId, String itemId, Callback callback) {
        new TransitionLibraryJob(callback, 3, packageId, itemId).start();
    }

    /**
     * 查询转场库列表
     *
     * @param callback 回调接口
     */
    public static void queryLibrary(Callback callback) {
        new TransitionLibraryJob(callback, 1).start();
        // The local job (1) and the cloud job (2) run independently and share the callback, so
        // either list may be delivered first.
        new TransitionLibraryJob(callback, 2).start();
    }

    /*******************************************************************************************************************
     * 任务实现
     *******************************************************************************************************************/

    @Override
    public void deliverResult(Callback callback) {
        // The base class runs first; with a null callback nothing further is dispatched.
        super.deliverResult(callback);
        if (callback == null) {
            return;
        }
        switch (getAction()) {
            case 2:
            case 1: {
                // The result is cast without a check, and it may be absent when run returned early
                // without calling setResult.
                callback.onListLoaded(getAction(), isSuccess(), (List<MarketItemWrapper>) getResult(0));
                break;
            }
            case 3: {
                callback.onDownListLoaded(isSuccess(), (MarkCloudDownListBean) getResult(0));
                break;
            }
            case 1010: {
                callback.onPackageLoaded(isSuccess(), (MarkCloudPackageBean) getResult(0));
                break;
            }
        }
    }

    /**
     * 任务逻辑
     */
    @Override
    public void run() {
        switch (getAction()) {
            case 2: {
                queryTransitionList();
                break;
            }
            case 1: {
                loadLocalLibrary();
                break;
            }
            case 1010: {
                queryResPackage();
                break;
            }
            case 3: {
                queryItemDownload();
                break;
            }
        }
    }

    /**
     * 查询下载列表
     */
    public final void queryItemDownload() {
        // Both arguments are parsed as ints inside the try block. A non-numeric id throws
        // NumberFormatException, which the same catch logs, and then no result is set.
        Response<MarkCloudBaseRes<MarkCloudDownListBean>> response;
        try {
            MarkCloudClient client = MarkCloudClient.getInstance();
            String packageStr = (String) getArg(0);
            String itemIdStr = (String) getArg(1);
            int packageId = Integer.parseInt(packageStr);
            int itemId = Integer.parseInt(itemIdStr);
            response = client.downloadPackage(packageId, itemId).execute();
        } catch (Exception e) {
            LogManager.error("TransitionLibraryJob", "queryItemDownload: err == " + Log.getStackTraceString(e));
            return;
        }
        if (!response.isSuccessful()) {
            return;
        }
        MarkCloudBaseRes<MarkCloudDownListBean> res = response.body();
        if (res == null) {
            return;
        }
        // A response the cloud marks as unsuccessful is dropped silently, unlike queryResPackage,
        // which logs the cloud code and message.
        if (!res.isSuc()) {
            return;
        }
        setResult(true, res.getData());
    }

    /**
     * 加载本地库
     */
    public final void loadLocalLibrary() {
        // Each installed group's owner JSON is parsed into a MarketCommonBean, and groups whose
        // owner does not parse are skipped. The only-key is replaced with the group name and the
        // picture with the group id. The wrapper's own lookup is then overridden with the group
        // itself. The result is always successful, even when the list is empty.
        TransitionProvider provider = ResourceHelper.getInstance().getResourceManager();
        TransitionGroup group;
        List<? extends TransitionGroup> groups = provider.getResourcesView();
        List<MarketItemWrapper> list = new ArrayList<>();
        if (!CollectionUtils.isEmpty(groups)) {
            Iterator<? extends TransitionGroup> iterator = groups.iterator();
            while (iterator.hasNext()) {
                group = iterator.next();
                MarketCommonBean bean = JsonUtils.fromJson(group.getOwner(), MarketCommonBean.class);
                if (bean == null) {
                    continue;
                }

                bean.setOnlyKey(group.getName());
                bean.setPicture(group.getGroupId());
                MarketItemWrapper wrapper = new MarketItemWrapper(bean);
                wrapper.setInfo(group);

                String language = bean.getLanguage();
                // Only beans without a language take the group's name as their replacement name.
                if (language == null) {
                    bean.setReplaceName(group.getGroupName());
                }

                list.add(wrapper);
            }
        }

        setResult(true, list);
    }

    /**
     * 查询转场包
     */
    public final void queryResPackage() {
        String packageId = (String) getArg(0);
        Response<MarkCloudBaseRes<MarkCloudPackageBean>> response;
        try {
            response = MarkCloudClient.getInstance()
                    .getPackageDetail(packageId, 5).execute();
        } catch (Exception e) {
            LogManager.error("TransitionLibraryJob", "queryResPackage: err == " + Log.getStackTraceString(e));
            return;
        }

        if (!response.isSuccessful()) {
            return;
        }

        MarkCloudBaseRes<MarkCloudPackageBean> res = response.body();
        if (res == null) {
            return;
        }

        // Cloud-level failures are logged with their code and message before returning without a
        // result.
        if (!res.isSuc()) {
            LogManager.error("TransitionLibraryJob",
                    "queryTransitionResPackage: cloud err code == " + res.getCode()
                            + ", message == " + res.getMessage());
            return;
        }

        setResult(true, res.getData());
    }

    /**
     * 查询素材列表
     */
    public final void queryTransitionList() {
        // Keyed by the hashCode of each bean's only-key. A later bean with the same key replaces
        // the bean inside the existing wrapper, so the list keeps the first position but holds the
        // last bean.
        final SparseArray<MarketItemWrapper> queue = new SparseArray<>();

        List<MarketItemWrapper> list = new ArrayList<>();
        Response<MarkCloudBaseRes<List<MarkCloudDetailBean>>> response;
        try {
            response = MarkCloudClient.getInstance().getRecommendedResources(5).execute();
        } catch (Exception e) {
            LogManager.error("TransitionLibraryJob", "queryTransitionList: err == " + Log.getStackTraceString(e));
            return;
        }
        if (!response.isSuccessful()) {
            return;
        }
        MarkCloudBaseRes<List<MarkCloudDetailBean>> res = response.body();
        if (res == null) {
            return;
        }

        if (!res.isSuc()) {
            return;
        }

        //云端素材列表数据
        List<MarketCommonBean> beans = MarketMapper.toMarketCommonItems(res.getData());
        for (MarketCommonBean bean : beans) {
            if (bean == null) {
                continue;
            }
            int key = bean.getOnlyKey().hashCode();

            MarketItemWrapper wrapper = queue.get(key);
            if (wrapper != null) {
                wrapper.setBean(bean);
                continue;
            }

            wrapper = new MarketItemWrapper(bean);
            queue.put(key, wrapper);
            list.add(wrapper);
        }

        // Collects the ids of recently used items that the recommended list lacks. The check runs
        // before each append, so ids at counts 0 to 30 are added and at most 31 ids are sent;
        // skipped duplicates do not count.
        List<LocalEffect> usages = MarketUsageManager.getInstance().getUsedItems(5);
        if (!CollectionUtils.isEmpty(usages)) {
            StringBuilder builder = new StringBuilder();
            int index = 0;
            for (LocalEffect usage : usages) {
                if (index > 30) {
                    break;
                }

                if (queue.get(usage.getItemOnlyKey().hashCode()) != null) {
                    continue;
                }

                builder.append(usage.getItemId()).append(",");
                index++;
            }

            if (builder.length() > 0) {
                // Drops the trailing comma, so ids 12, 34 and 56 become "12,34,56".
                String itemIds = builder.deleteCharAt(builder.length() - 1).toString();
                // Fetched items are appended after the recommended ones and are not added to the
                // queue, so nothing removes duplicates among them.
                fetchCloudList(itemIds, list);
            }
        }
        if (mCloudFetchFailed) {
            return;
        }
        setResult(true, list);
    }


    /**
     * Only an exception marks a failure. Unsuccessful, empty or cloud-rejected responses just
     * return and leave the caller's list as it was, which still counts as a success.
     */
    public final void fetchCloudList(String itemIds, List<MarketItemWrapper> list) {
        try {
            Response<MarkCloudBaseRes<MarkCloudListBean>> response = MarkCloudClient.getInstance()
                    .getResourcesById(1, 50, itemIds).execute();
            if (!response.isSuccessful()) {
                return;
            }
            MarkCloudBaseRes<MarkCloudListBean> res = response.body();
            if (res == null) {
                return;
            }

            if (!res.isSuc()) {
                return;
            }
            //云端素材列表数据
            ArrayList<MarketCommonBean> cloudData = MarketMapper.toMarketCommonList(res.getData());
            if (CollectionUtils.isEmpty(cloudData)) {
                return;
            }
            for (MarketCommonBean itemCloudBean : cloudData) {
                list.add(new MarketItemWrapper(itemCloudBean));
            }
        } catch (Exception e) {
            mCloudFetchFailed = true;
            setResult(false);
        }
    }

    /*******************************************************************************************************************
     * 任务回调方法
     *******************************************************************************************************************/

    public interface Callback {

        /**
         * 资源列表查询完成
         * @param action 任务码
         * @param success 是否查询成功
         * @param list 查询列表
         */
        void onListLoaded(int action, boolean success, List<MarketItemWrapper> list);

        /**
         * 资源项的下载列表
         * @param success 是否查询成功
         * @param list 列表
         */
        void onDownListLoaded(boolean success, MarkCloudDownListBean list);

        /**
         * 包详情查询完成
         * @param success 是否查询完成
         * @param bean 包详情数据
         */
        void onPackageLoaded(boolean success, MarkCloudPackageBean bean);

    }

    /**
     * A no-op implementation, for callers that want to start a job without handling any of its
     * results.
     */
    public static class EmptyCallback implements Callback {

        @Override
        public void onListLoaded(int action, boolean success, List<MarketItemWrapper> list) {

        }

        @Override
        public void onDownListLoaded(boolean success, MarkCloudDownListBean list) {

        }

        @Override
        public void onPackageLoaded(boolean success, MarkCloudPackageBean bean) {

        }
    }
}
