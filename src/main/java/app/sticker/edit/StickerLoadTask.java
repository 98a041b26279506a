/*
 * Loads the sticker group list for the picker in two passes, each run as a BaseJob action. load
 * starts a local pass that lists groups from the file provider. When that result is delivered, a
 * cloud pass is started and the local list is passed to the listener right away. The cloud pass
 * merges the same local groups with recommended cloud packs and recently used items. On delivery
 * it calls the listener again with the merged list, or with null when the job did not succeed, so
 * a callback normally receives two calls.
 */
package app.sticker.edit;

import android.util.ArrayMap;
import android.util.Log;

import com.cydalin.edit.business.api.bean.MarkCloudBaseRes;
import com.cydalin.edit.business.api.bean.MarkCloudDetailBean;
import com.cydalin.edit.business.market.bean.MarketLanguageBean;
import com.cydalin.mid.utils.CollectionUtils;

import app.concurrent.BaseJob;
import app.log.LogManager;
import app.evribex.api.MarkCloudClient;
import app.market.cloud.DownloadGroup;
import market.usage.LocalEffect;
import market.usage.MarketUsageManager;
import app.resource.font.api.FontGroup;
import app.resource.font.api.FontItem;
import app.resource.font.api.FontProvider;
import resource.ResourceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public final class StickerLoadTask extends BaseJob<StickerLoadTask.StickerListCallback> {
    public static final String TAG = "j";

    /**
     * Group name of the hot sticker group, which both passes move to the front of the list.
     */
    private static final String HOT_BACKEND = "internal_sticker_hot_2";

    public interface StickerListCallback {
        void onLoadAllStickerList(List<DownloadGroup> list);
    }

    public StickerLoadTask(StickerListCallback listener, int action, Object... params) {
        super(listener, action, params);
    }

    /**
     * Only the local pass is started here. The cloud pass is started from deliverResult once the
     * local result is delivered.
     */
    public static synchronized void load(StickerListCallback callback) {
        new StickerLoadTask(callback, ACTION_LOAD_LOCAL).start();
    }

    @Override
    public void deliverResult(StickerListCallback listener) {
        super.deliverResult(listener);

        if (null == listener) {
            return;
        }

        // ACTION_LOAD_LOCAL has no break, so after starting the cloud task, control falls into the
        // next case and delivers the local result through the same success check.
        switch (getAction()) {
            case ACTION_LOAD_LOCAL: {
                new StickerLoadTask(listener, ACTION_LOAD_CLOUD).start();
            }
            case ACTION_LOAD_CLOUD: {
                if (isSuccess()) {
                    // The result is the list that the pass which ran passed to setResult.
                    listener.onLoadAllStickerList((List<DownloadGroup>) getResult(0));
                } else {
                    listener.onLoadAllStickerList(null);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void run() {
        switch (getAction()) {
            case ACTION_LOAD_LOCAL:
                loadLocalList();
                break;
            case ACTION_LOAD_CLOUD:
                loadMergedList();
                break;
            default:
                break;
        }
    }

    private static final int ACTION_LOAD_LOCAL = 0;
    private static final int ACTION_LOAD_CLOUD = 1;

    /**
     * Builds the list in this order: cloud recommendations (a hot match is placed first), recently
     * used stickers, the hot local group at index 0 if it is still unplaced, and then every local
     * group not yet placed. localMap holds the unplaced local groups keyed by name. localGroupIds
     * records every local name and cloud slug so that known used items are not added twice. The
     * result is marked successful even when the cloud request fails.
     */
    public final void loadMergedList() {
        FontProvider fileAsset = ResourceHelper.getInstance().getFileManager();
        // The provider's getPriority value is used as the number of groups to read by index.
        int groupCount = fileAsset.getPriority();
        List<DownloadGroup> list = new ArrayList<>(groupCount);
        List<DownloadGroup> local = new ArrayList<>(groupCount);
        ArrayMap<String, DownloadGroup> localMap = new ArrayMap<>(groupCount);
        HashMap<String, String> localGroupIds = new HashMap<>();
        for (int i = 0; i < groupCount; i++) {
            FontGroup fontGroup = fileAsset.getResource(i);
            if (null == fontGroup) {
                continue;
            }
            List<? extends FontItem> items = fontGroup.getArchiveItems();
            // Groups without archive items are skipped, and the first item's asset path becomes
            // the group's icon tag.
            if (null == items || items.isEmpty()) {
                continue;
            }

            DownloadGroup item = new DownloadGroup(fontGroup.getId(), fontGroup.getName(), fontGroup.getGroupName());
            item.setTag(items.get(0).getAssetPath());
            localMap.put(fontGroup.getName(), item);
            localGroupIds.put(fontGroup.getName(), fontGroup.getName());
            local.add(item);
        }

        Response<MarkCloudBaseRes<List<MarkCloudDetailBean>>> httpResponse = null;
        try {
            // Retrofit's execute is a blocking call, so this pass waits for the response. Any
            // exception is logged and leaves httpResponse null, which skips the cloud merge just
            // as a failed response or empty data does.
            httpResponse = MarkCloudClient.getInstance().getRecommendedResources(2).execute();
        } catch (Exception e) {
            LogManager.error(TAG, "handleActionCloud: err == " + Log.getStackTraceString(e));
        }

        if (null != httpResponse && httpResponse.isSuccessful()
                && null != httpResponse.body() && !CollectionUtils.isEmpty(httpResponse.body().getData())) {
            List<MarkCloudDetailBean> responseList = httpResponse.body().getData();
            for (int i = 0; i < responseList.size(); i++) {
                final MarkCloudDetailBean detailBean = responseList.get(i);
                localGroupIds.put(detailBean.slug, detailBean.slug);
                // Only the first thumbnail URL is used as the icon, and an empty list gives a null
                // icon.
                String iconUri = CollectionUtils.isEmpty(detailBean.thumbnail_url) ? null : detailBean.thumbnail_url.get(0);

                // When a slug matches a local group name, that local group takes the cloud icon,
                // pack id and id instead of a duplicate entry being added.
                DownloadGroup item = localMap.get(detailBean.slug);
                if (null != item) {
                    item.setTag(iconUri);
                    item.setCoverUrl(detailBean.pack_id);
                    item.setLabel(detailBean.id);

                    if (HOT_BACKEND.equals(item.getGroupId())) {
                        list.add(0, item);

                        if (item.getLabel().equals(detailBean.id)) {

                        }
                    } else {

                        list.add(item);
                    }

                    localMap.remove(item.getGroupId());
                } else {
                    // A cloud-only pack gets a new group whose display name is looked up in the
                    // item's language data.
                    MarketLanguageBean marketLanguageBean = new MarketLanguageBean(detailBean.language);
                    DownloadGroup cloud = new DownloadGroup(detailBean.id, detailBean.slug, marketLanguageBean.getValue(detailBean.name));
                    cloud.setTag(iconUri);
                    cloud.setCoverUrl(detailBean.pack_id);
                    list.add(cloud);
                }
            }
        }

        ArrayList<LocalEffect> usedStickerList = MarketUsageManager.getInstance().getUsedItems(2);
        if (!CollectionUtils.isEmpty(usedStickerList)) {
            // The bound i <= 30 reads indices 0 through 30, so at most 31 used items are checked.
            // For example, 50 used items still give only 31 checks.
            for (int i = 0; i < usedStickerList.size() && i <= 30; i++) {
                LocalEffect localEffect = usedStickerList.get(i);

                // A used item whose key matches an unplaced local group reuses that group. An
                // unknown key gets a new group with a null group name. A key already seen as a
                // local name or cloud slug is skipped.
                DownloadGroup item = localMap.get(localEffect.getItemOnlyKey());
                if (null != item) {
                    item.setTag(localEffect.getItemIcon());
                    item.setCoverUrl(localEffect.getItemPackageId());
                    list.add(item);
                    localMap.remove(item.getGroupId());
                } else if (null == localGroupIds.get(localEffect.getItemOnlyKey())) {
                    item = new DownloadGroup(localEffect.getItemId(), localEffect.getItemOnlyKey(), null);
                    item.setTag(localEffect.getItemIcon());
                    item.setCoverUrl(localEffect.getItemPackageId());
                    list.add(item);
                }
            }
        }

        // This is the last insertion at index 0, so this group ends up ahead of any hot cloud
        // match added earlier.
        DownloadGroup hotStickerItem = localMap.get(HOT_BACKEND);
        if (null != hotStickerItem) {
            list.add(0, hotStickerItem);
            localMap.remove(hotStickerItem.getGroupId());
        }

        // The remaining local groups are appended in localMap's iteration order.
        for (int i = 0; i < localMap.size(); i++) {
            list.add(localMap.valueAt(i));
        }
        setResult(true, list);
    }

    /**
     * Lists every provider group that has archive items, moving the hot group to index 0 and
     * keeping the rest in provider order.
     */
    public final void loadLocalList() {
        FontProvider fileAsset = ResourceHelper.getInstance().getFileManager();
        int groupCount = fileAsset.getPriority();
        List<DownloadGroup> list = new ArrayList<>(groupCount);
        for (int i = 0; i < groupCount; i++) {
            FontGroup fontGroup = fileAsset.getResource(i);
            if (null == fontGroup) {
                continue;
            }
            List<? extends FontItem> items = fontGroup.getArchiveItems();
            if (null == items || items.isEmpty()) {
                continue;
            }

            DownloadGroup item = new DownloadGroup(fontGroup.getId(), fontGroup.getName(), fontGroup.getGroupName());
            item.setTag(items.get(0).getAssetPath());
            if (HOT_BACKEND.equals(fontGroup.getName())) {
                list.add(0, item);
            } else {
                list.add(item);
            }
        }
        setResult(true, list);
    }
}
