/*
 * Runs effect market queries as BaseJob work keyed by an action code. Code 1 lists locally stored
 * effect packages, 2 fetches recommended packages from the cloud client and tops them up with
 * recently used ones, 3 fetches download details for an item, and 1010 fetches a package's
 * details. run dispatches on the action, and each loader stores its payload with setResult.
 * deliverResult then casts result 0 back to the type that action produces and hands it to the
 * matching Callback method. Most failure paths in the loaders return without calling setResult.
 */
package effect.market.download;

import android.util.Log;
import android.util.SparseArray;

import com.cydalin.edit.business.api.bean.MarkCloudBaseRes;
import com.cydalin.edit.business.api.bean.MarkCloudDetailBean;
import com.cydalin.edit.business.api.bean.MarkCloudDownListBean;
import com.cydalin.edit.business.api.bean.MarkCloudListBean;
import com.cydalin.edit.business.api.bean.MarkCloudPackageBean;
import com.cydalin.edit.business.market.bean.MarketCommonBean;
import com.cydalin.mid.utils.CollectionUtils;

import app.evribex.api.MarkCloudClient;
import app.market.MarketMapper;
import market.usage.LocalEffect;
import market.usage.MarketUsageManager;
import resource.ResourceHelper;
import app.resource.archive.ArchiveGroup;
import app.resource.archive.ArchiveManager;
import app.concurrent.BaseJob;
import app.json.JsonUtils;
import app.log.LogManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class MarketEffectJob extends BaseJob<MarketEffectJob.Callback> {

    /**
     * No-op implementation of all three Callback methods, so a subclass can override only the one
     * it needs.
     */
    public static class EmptyCallback implements Callback {
        @Override
        public void onItemDownloadLoaded(boolean result, MarkCloudDownListBean item) {

        }

        @Override
        public void onResPackageLoaded(boolean result, MarkCloudPackageBean item) {

        }

        @Override
        public void onEffectListLoaded(int type, boolean result, List<EffectGroup> list) {

        }
    }

    public interface Callback {
        void onEffectListLoaded(int requestType, boolean result, List<EffectGroup> list);

        void onItemDownloadLoaded(boolean result, MarkCloudDownListBean item);

        void onResPackageLoaded(boolean result, MarkCloudPackageBean item);
    }

    public MarketEffectJob(MarketEffectJob.Callback callback, int requestType, Object... args) {
        super(callback, false, requestType, args);
    }

    /**
     * Starts two separate jobs with the same callback, so onEffectListLoaded receives the local
     * packages under requestType 1 and the cloud list under 2, told apart by the first argument.
     */
    public static void queryPresetEffects(Callback callback) {
        new MarketEffectJob(callback, 1).start();

        new MarketEffectJob(callback, 2).start();
    }

    public static void queryItemDownload(String itemName, String pack, Callback callback) {
        new MarketEffectJob(callback, 3, itemName, pack).start();
    }

    public static void queryResPackage(String packId, Callback callback) {
        new MarketEffectJob(callback, 1010, packId).start();
    }

    /**
     * Actions other than 1, 2, 3 and 1010 deliver nothing; for the known ones the cast of
     * getResult(0) must match what the corresponding loader stored.
     */
    @Override
    public void deliverResult(MarketEffectJob.Callback mainThreadCallback) {
        super.deliverResult(mainThreadCallback);
        Callback callback = mainThreadCallback;
        if (callback == null) {
            return;
        }
        int requestType = getAction();
        if (requestType == 1 || requestType == 2) {
            callback.onEffectListLoaded(requestType, isSuccess(), (List<EffectGroup>) getResult(0));
        } else if (requestType == 3) {
            callback.onItemDownloadLoaded(isSuccess(), (MarkCloudDownListBean) getResult(0));
        } else if (requestType == 1010) {
            callback.onResPackageLoaded(isSuccess(), (MarkCloudPackageBean) getResult(0));
        }
    }

    @Override
    public void run() {
        int requestType = getAction();
        if (requestType == 1) {
            loadPresetEffects();
        } else if (requestType == 2) {
            loadEffectList();
        } else if (requestType == 3) {
            loadItemDownload();
        } else if (requestType == 1010) {
            loadResPackage();
        }
    }

    /**
     * Arg 0 is the package id. A request exception is logged and ends the job, as do an
     * unsuccessful HTTP response, an empty body and a cloud response whose isSuc is false.
     */
    public final void loadResPackage() {
        String packId = (String) getArg(0);

        Response<MarkCloudBaseRes<MarkCloudPackageBean>> response;
        try {
            response = MarkCloudClient.getInstance().getPackageDetail(packId, 6).execute();
        } catch (Exception e) {
            LogManager.error("MarketEffectJob", "queryResPackage: err == " + Log.getStackTraceString(e));
            return;
        }
        if (!response.isSuccessful()) {
            return;
        }

        MarkCloudBaseRes<MarkCloudPackageBean> entity = response.body();
        if (entity == null) {
            return;
        }
        if (!entity.isSuc()) {
            LogManager.error("MarketEffectJob", "queryEffectResPackage: cloud err code == " + entity.getCode()
                    + ", message == " + entity.getMessage());
            return;
        }

        setResult(true, new Object[]{entity.getData()});
    }

    /**
     * Builds one group per local archive group by parsing the archive's owner string as a
     * MarketCommonBean; an empty archive list still yields a successful empty list.
     */
    public final void loadPresetEffects() {
        ArchiveManager view = ResourceHelper.getInstance().getPackageManager();
        List<EffectGroup> groups = new ArrayList<>();
        List<? extends ArchiveGroup> archives = view.getResourcesView();
        if (!CollectionUtils.isEmpty(archives)) {
            for (ArchiveGroup archive : archives) {
                MarketCommonBean marketBean = JsonUtils.fromJson(archive.getOwner(), MarketCommonBean.class);
                EffectGroup group = new EffectGroup(marketBean);
                // Runs after the constructor's own lookup, so the archive itself replaces whatever
                // findResource returned.
                group.setResult(archive);

                // Beans without a language take the archive's group name as their replacement
                // name.
                if (marketBean != null && marketBean.getLanguage() == null) {
                    marketBean.setReplaceName(archive.getGroupName());
                }

                // The built-in preset group is always listed first
                if ("effect_internal_preset_a".equals(archive.getId())) {
                    groups.add(0, group);
                } else {
                    groups.add(group);
                }
            }
        }
        setResult(true, new Object[]{groups});
    }

    public final void loadItemDownload() {
        Response<MarkCloudBaseRes<MarkCloudDownListBean>> response;
        try {
            // Both args arrive as strings. A non-numeric one, such as an item id of "abc", throws
            // NumberFormatException, which the catch logs and handles just like a network error.
            int itemId = Integer.parseInt((String) getArg(0));
            int packId = Integer.parseInt((String) getArg(1));
            response = MarkCloudClient.getInstance()
                    .downloadPackage(itemId, packId)
                    .execute();
        } catch (Exception e) {
            LogManager.error("MarketEffectJob", "queryItemDownload: err == " + Log.getStackTraceString(e));
            return;
        }
        if (!response.isSuccessful()) {
            return;
        }
        MarkCloudBaseRes<MarkCloudDownListBean> payloadCallback = response.body();
        if (payloadCallback == null) {
            return;
        }

        if (!payloadCallback.isSuc()) {
            return;
        }

        setResult(true, new Object[]{payloadCallback.getData()});
    }

    public final void loadEffectList() {
        SparseArray<EffectGroup> caches = new SparseArray<>();
        List<EffectGroup> groups = new ArrayList<>();

        Response<MarkCloudBaseRes< List<MarkCloudDetailBean>>> response;
        try {
            response = MarkCloudClient.getInstance().getRecommendedResources(6).execute();
        } catch (Exception e) {
            return;
        }

        if (!response.isSuccessful()) {
            return;
        }
        MarkCloudBaseRes<List<MarkCloudDetailBean>> cloudBase = response.body();

        if (cloudBase == null) {
            return;
        }
        if (!cloudBase.isSuc()) {
            LogManager.error("MarketEffectJob", "cloud err code == " + cloudBase.getCode() + ", msg == " + cloudBase.getMessage());
            return;
        }

        // Groups are deduplicated by the hash of their unique key
        List<MarketCommonBean> marketBeans = MarketMapper.toMarketCommonItems(cloudBase.getData());
        // The mapped list is iterated directly, so it must not be null. For keys A, B, A the
        // result holds two groups in first-seen order, and the group for A ends up with the second
        // A bean and a fresh lookup.
        for (MarketCommonBean bean : marketBeans) {
            if (bean == null) {
                continue;
            }

            int hash = bean.getOnlyKey().hashCode();
            EffectGroup oldGroup = caches.get(hash);
            if (oldGroup != null) {
                oldGroup.setMarketBean(bean);
            } else {
                oldGroup = new EffectGroup(bean);
                caches.put(hash, oldGroup);
                groups.add(oldGroup);
            }
        }

        // Recently used effects missing from the list are fetched by id
        ArrayList<LocalEffect> usedItems = MarketUsageManager.getInstance().getUsedItems(6);
        // Each recently used effect whose key hash matches no listed group contributes its item
        // id; matched effects are skipped and do not count toward the limit.
        if (!CollectionUtils.isEmpty(usedItems)) {
            StringBuilder keyword = new StringBuilder();
            int length = 0;
            for (LocalEffect effect : usedItems) {
                // The check runs before each append, so at most 31 ids are collected.
                if (length > 30) {
                    break;
                }
                int pack = effect.getItemOnlyKey().hashCode();
                EffectGroup oldGroup = caches.get(pack);
                if (oldGroup != null) {
                    continue;
                }
                keyword.append(effect.getItemId()).append(",");
                length += 1;
            }
            if (keyword.length() > 0) {
                // Drops the trailing separator, so ids 12 and 34 become "12,34".
                keyword.deleteCharAt(keyword.length() - 1);
                fetchEffectPage(keyword.toString(), groups);
            }
        }

        setResult(true, new Object[]{groups});
    }

    /**
     * Requests page 1 with up to 50 entries for the comma-separated ids and appends one group per
     * returned bean after the recommended ones, without consulting the deduplication cache. An
     * unsuccessful response, an empty body or an empty mapped list leaves the list unchanged.
     */
    public final void fetchEffectPage(String keyword, List<EffectGroup> groups) {
        try {
            Response<MarkCloudBaseRes<MarkCloudListBean>> response =
                    MarkCloudClient.getInstance().getResourcesById(1, 50, keyword).execute();
            if (!response.isSuccessful()) {
                return;
            }
            MarkCloudBaseRes<MarkCloudListBean> base = response.body();
            if (base == null) {
                return;
            }
            if (!base.isSuc()) {
                return;
            }
            ArrayList<MarketCommonBean> marketCommonList = MarketMapper.toMarketCommonList(base.getData());
            if (CollectionUtils.isEmpty(marketCommonList)) {
                return;
            }
            for (MarketCommonBean bean : marketCommonList) {
                EffectGroup group = new EffectGroup(bean);
                groups.add(group);
            }
        } catch (Exception e) {
            setResult(false, new Object[0]);
        }
    }
}
