/*
 * Background job that loads market filter data, chosen by action code. Code 1 lists locally
 * installed filter bundles, 2 fetches the recommended cloud list plus recently used items missing
 * from it, 3 fetches a download list and 1010 fetches a resource package's details. execute runs
 * the query for the job's action and stores its outcome with setResult, and deliverResult reads
 * the action again to route result 0 to the matching JobCallback method. The static enqueue
 * helpers pass arguments in the order the queries read them with getArg. Network queries run
 * synchronously through Retrofit's execute, and each failed step returns without calling
 * setResult(true, ...).
 */
package app.market.filter2;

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
import app.json.JsonUtils;
import app.log.LogManager;
import app.evribex.api.MarkCloudClient;
import app.market.MarketMapper;
import market.usage.LocalEffect;
import market.usage.MarketUsageManager;
import resource.ResourceHelper;
import app.resource.bundle.BundleGroup;
import app.resource.bundle.BundleManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Desc: 查询滤镜相关数据，支持下面类型：
 * <p>
 * 1. 本地滤镜列表
 * 2. 云端滤镜列表
 * 3. 素材下载列表
 * 1010. 资源包详情
 */
public class MarketFilterJob extends BaseJob<MarketFilterJob.JobCallback> {

    /**
     * Receives job results. List results for codes 1 and 2 both arrive through onListLoaded and
     * are told apart by filterType.
     */
    public interface JobCallback {
        void onListLoaded(int filterType, boolean success, List<MarketItemHolder> items);
        void onDownloadListLoaded(boolean success, MarkCloudDownListBean downloadBean);
        void onPackageLoaded(boolean success, MarkCloudPackageBean packageBean);
    }

    /**
     * No-op implementation so that callers override only the callbacks they need.
     */
    public static class JobCallbackAdapter implements MarketFilterJob.JobCallback {
        @Override
        public void onListLoaded(int filterType, boolean success, List<MarketItemHolder> items) {
            // empty
        }

        @Override
        public void onDownloadListLoaded(boolean success, MarkCloudDownListBean downloadBean) {
            // empty
        }

        @Override
        public void onPackageLoaded(boolean success, MarkCloudPackageBean packageBean) {
            // empty
        }
    }

    public MarketFilterJob(final JobCallback callback, final int filterType, final Object...args) {
        // The filter type is passed to BaseJob as the action that execute and deliverResult switch
        // on; args are read back by index with getArg.
        super(callback, false, filterType, args);
    }

    public static void enqueueResPackage(final String packageId, final JobCallback callback) {
        new MarketFilterJob(callback, 1010, packageId).start();
    }

    public static void enqueueDownloadList(final String type, final String packageId, final JobCallback callback) {
        new MarketFilterJob(callback, 3, type, packageId).start();
    }

    public static void enqueueFilterList(final JobCallback callback) {
        // Starts two independent jobs, so the callback's onListLoaded runs twice, once with type 1
        // and once with type 2, in whatever order they finish.
        new MarketFilterJob(callback, 1).start();
        new MarketFilterJob(callback, 2).start();
    }

    @Override
    public void deliverResult(final JobCallback callback) {
        // Base delivery runs first, and a null callback then ends the routing. Codes other than 1,
        // 2, 3 and 1010 are ignored here, as they are in execute.
        super.deliverResult(callback);

        if (callback == null) {
            return;
        }

        final int filterType = getAction();
        switch (filterType) {
            case 1:
            case 2:
                // The raw List cast relies on queryLocalFilters and queryCloudFilters storing a
                // List of MarketItemHolder as result 0.
                callback.onListLoaded(getAction(), isSuccess(), (List) getResult(0));
                break;
            case 3:
                callback.onDownloadListLoaded(isSuccess(), (MarkCloudDownListBean) getResult(0));
                break;
            case 1010:
                callback.onPackageLoaded(isSuccess(), (MarkCloudPackageBean) getResult(0));
                break;
            default:
                break;
        }
    }

    @Override
    public void execute() {

        final int filterType = getAction();
        switch (filterType) {
            case 1:
                queryLocalFilters();
                break;
            case 2:
                queryCloudFilters();
                break;
            case 3:
                queryItemDownloadList();
                break;
            case 1010:
                queryResPackage();
                break;
            default:
                break;
        }
    }

    public final void queryResPackage() {
        // Arg 0 is the package id given to enqueueResPackage.
        final String packageId = (String) getArg(0);

        final Response<MarkCloudBaseRes<MarkCloudPackageBean>> response;
        try {
            // A thrown error, a non-2xx response, an empty body and an unsuccessful cloud code
            // each end the method early; only the first and the last are logged.
            response = MarkCloudClient.getInstance().getPackageDetail(packageId, 1).execute();
        } catch (Exception e) {
            LogManager.error("MarketFilterJob", "queryResPackage: err == " + Log.getStackTraceString(e));
            return;
        }

        if (!response.isSuccessful()) {
            return;
        }

        final MarkCloudBaseRes<MarkCloudPackageBean> resultResp = response.body();
        if (resultResp == null) {
            return;
        }

        if (!resultResp.isSuc()) {
            final String message = "queryEffectResPackage: cloud err code == " + resultResp.getCode() + ", message == " + resultResp.getMessage();
            LogManager.error("MarketFilterJob", message);
            return;
        }

        setResult(true, resultResp.getData());
    }

    public final void queryLocalFilters() {
        final BundleManager manager = ResourceHelper.getInstance().getSourceManager();
        final List<MarketItemHolder> items = new ArrayList<>();
        // Each bundle group known to the source manager becomes one holder, kept in the manager's
        // order.
        final List<? extends BundleGroup> resList = manager.getResourcesView();
        if (!CollectionUtils.isEmpty(resList)) {
            for (final BundleGroup item : resList) {
                // The group's owner string is parsed as a MarketCommonBean. If parsing yields
                // null, the holder is still added, with no bean and an empty key.
                final MarketCommonBean marketBean = JsonUtils.fromJson(item.getOwner(), MarketCommonBean.class);
                final MarketItemHolder holder = new MarketItemHolder(marketBean);
                // Overrides the lookup made in the constructor, so the holder points at the exact
                // group it came from.
                holder.setDownloadInfo(item);
                if (marketBean != null) {
                    // Beans with no language get the bundle group's name through setReplaceName.
                    if (marketBean.getLanguage() == null) {
                        marketBean.setReplaceName(item.getGroupName());
                    }
                }

                items.add(holder);
            }
        }

        setResult(true, items);
    }

    public final void queryCloudFilters() {
        // Maps the hashCode of each item's only key to its holder so that duplicates merge. A
        // later bean with the same key replaces the earlier holder's bean but keeps that holder's
        // position in items.
        final SparseArray<MarketItemHolder> extraAssets = new SparseArray<>();
        final List<MarketItemHolder> items = new ArrayList<>();

        // 拉取云端滤镜列表
        final Response<MarkCloudBaseRes<List<MarkCloudDetailBean>>> response;
        try {
            response = MarkCloudClient.getInstance().getRecommendedResources(1).execute();
        } catch (Exception e) {
            return;
        }

        if (!response.isSuccessful()) {
            return;
        }

        final MarkCloudBaseRes<List<MarkCloudDetailBean>> resultResp = response.body();
        if (resultResp == null) {
            return;
        }

        if (!resultResp.isSuc()) {
            final String message = "cloud err code == " + resultResp.getCode() + ", msg == " + resultResp.getMessage();
            LogManager.error("MarketFilterJob", message);
            return;
        }

        for (final MarketCommonBean marketBean : MarketMapper.toMarketCommonItems(resultResp.getData())) {
            if (marketBean == null) {
                continue;
            }

            final int hash = marketBean.getOnlyKey().hashCode();
            final MarketItemHolder holder = extraAssets.get(hash);
            if (holder != null) {
                holder.setMarketBean(marketBean);
            } else {
                final MarketItemHolder itemHolder = new MarketItemHolder(marketBean);
                extraAssets.put(hash, itemHolder);
                items.add(itemHolder);
            }
        }

        // 拉取使用过但云端列表中没有的素材
        final List<LocalEffect> usedItems = MarketUsageManager.getInstance().getUsedItems(1);
        if (!CollectionUtils.isEmpty(usedItems)) {
            final StringBuilder idBuilder = new StringBuilder();
            int count = 0;
            for (final LocalEffect item : usedItems) {
                if (count > 30) {
                    break;
                }

                final MarketItemHolder holder = extraAssets.get(item.getItemOnlyKey().hashCode());
                if (holder != null) {
                    continue;
                }

                idBuilder.append(item.getItemId())
                        .append(",");
                count++;
            }

            if (idBuilder.length() > 0) {
                fetchCloudItems(idBuilder.deleteCharAt(idBuilder.length() - 1).toString(), items);
            }
        }

        setResult(true, items);
    }

    public final void fetchCloudItems(final String ids, final List<MarketItemHolder> items) {
        try {
            // All collected ids go in one request. The returned beans are appended after the cloud
            // list items, without the key-based merge used above.
            final Response<MarkCloudBaseRes<MarkCloudListBean>> response = MarkCloudClient.getInstance().getResourcesById(1, 50, ids).execute();
            if (!response.isSuccessful()) {
                return;
            }

            final MarkCloudBaseRes<MarkCloudListBean> resultResp = response.body();
            if (resultResp == null) {
                return;
            }

            if (!resultResp.isSuc()) {
                return;
            }

            final ArrayList<MarketCommonBean> beans = MarketMapper.toMarketCommonList(resultResp.getData());
            if (CollectionUtils.isEmpty(beans)) {
                return;
            }

            for (final MarketCommonBean bean : beans) {
                items.add(new MarketItemHolder(bean));
            }
        } catch (Exception e) {
            setResult(false);
        }
    }

    public final void queryItemDownloadList() {
        final Response<MarkCloudBaseRes<MarkCloudDownListBean>> response;
        try {
            // Both args are strings parsed to int inside the try. A non-numeric type or package id
            // is therefore logged like a network error, and no result is set.
            response = MarkCloudClient.getInstance()
                    .downloadPackage(Integer.parseInt((String) getArg(0)), Integer.parseInt((String) getArg(1)))
                    .execute();
        } catch (Exception e) {
            LogManager.error("MarketFilterJob", "queryItemDownload: err == " + Log.getStackTraceString(e));
            return;
        }

        if (!response.isSuccessful()) {
            return;
        }

        final MarkCloudBaseRes<MarkCloudDownListBean> resultResp = response.body();
        if (resultResp == null) {
            return;
        }

        if (!resultResp.isSuc()) {
            return;
        }

        setResult(true, resultResp.getData());
    }
}
