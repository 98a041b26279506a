/*
 * Loads filter assets through the shared AssetsLoadManager singleton and passes every result to
 * the attached AssetsView. Preset items arrive as one flat list. They are bucketed into categories
 * by case-insensitive name, then turned into FilterGroupItem lists for the view. Remote categories
 * and per-category items are forwarded unchanged. Downloads wrap a DownloadListener that reports
 * each stage under the caller's taskId. Each asynchronous callback checks getView() first, so
 * results that arrive while no view is present are dropped.
 */
package asset.presenter;

import com.cydalin.download.asset.AssetsCategory;
import com.cydalin.download.asset.AssetsItem;
import com.cydalin.download.asset.AssetsLoadManager;
import com.cydalin.edit.ui.edit.filter.bean.FilterGroupItem;
import com.cydalin.edit.ui.edit.filter.bean.FilterItem;

import app.common.ColorUtils;
import app.download.DownloadListener;
import app.download.DownloadTask;
import app.download.request.AssetDownloadHandler;
import app.download.request.ResourceRequestBuilder;
import asset.contract.AssetsPresenter;

import java.util.ArrayList;
import java.util.List;

public class AssetsPresenterImpl extends AssetsPresenter {

    /**
     * 获取预置素材：the filters shipped in the app's assets, one group per preset category
     */
    public void loadPresets() {
        AssetsLoadManager.getInstance().loadPreset(1, new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {

            @Override
            public void onLoadAssetsSuccess(int type, String key, int page, List<AssetsItem> items) {
                if (getView() == null) {
                    return;
                }
                // Categories are rebuilt from scratch on every load, and the first item seen for a
                // name fixes that category's display name and slug.
                List<AssetsCategory> categories = new ArrayList<>();
                for (AssetsItem item : items) {
                    // The lookup lowercases only the stored names, so the key must be lowercased
                    // here. For example, items in 'Film' and 'film' land in one category named
                    // 'Film'.
                    AssetsCategory category = findCategoryByName(item.getCategoryName().toLowerCase(), categories);
                    if (category == null) {
                        category = new AssetsCategory();
                        category.setName(item.getCategoryName());
                        category.setSlug(item.getCategorySlug());
                        category.setList(new ArrayList<>());
                        categories.add(category);
                    }
                    category.getList().add(item);
                    // Total follows the list length after each add, so every preset category
                    // reaches buildFilterGroups with total > 0 and real items, never placeholders.
                    category.setTotal(category.getList().size());
                }
                List<FilterGroupItem> groups = buildFilterGroups(categories);
                // buildFilterGroups returns null for an empty preset list, so an empty list is
                // sent instead and the view never receives null.
                getView().callQueryPresetListSuccess(groups == null ? new ArrayList<>() : groups);
            }

            @Override
            public void onLoadAssetsFailure(int type, String key, int page, Throwable t) {
            }
        });
    }

    /**
     * 获取远程分类数据
     */
    public void loadCategories() {
        ResourceRequestBuilder builder = new ResourceRequestBuilder();
        builder.setType(1);
        AssetsLoadManager.getInstance().loadNetwork(1, builder, new AssetsLoadManager.LoadAssetsCallback<List<AssetsCategory>>() {

            @Override
            public void onLoadAssetsSuccess(int type, String key, int page, List<AssetsCategory> categories) {
                if (getView() == null) {
                    return;
                }
                // The list is passed on as received, including any 'hot' category that
                // buildFilterGroups would drop.
                getView().callQueryRemoteCategorySuccess(categories);
            }

            @Override
            public void onLoadAssetsFailure(int type, String key, int page, Throwable t) {
                if (getView() == null) {
                    return;
                }

                // Only the throwable's toString text reaches the view, not the exception object.
                getView().callQueryRemoteCategoryFailed(t.toString());
            }
        });
    }

    /**
     * 获取远程分类下的数据
     */
    public void loadCategoryItems(final String category) {
        ResourceRequestBuilder builder = new ResourceRequestBuilder();
        builder.setType(1);
        builder.setCategory(category);
        AssetsLoadManager.getInstance().loadAssetsByCategory(1, builder, new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {

            @Override
            public void onLoadAssetsSuccess(int type, String name, int page, List<AssetsItem> data) {
                if (getView() == null) {
                    return;
                }
                // The requested category string is echoed back as categoryNameForSensor; the
                // callback's own name argument is not used.
                getView().callQueryRemoteCategoryListByCategoryIdSuccess(data, category);
            }

            @Override
            public void onLoadAssetsFailure(int type, String name, int page, Throwable t) {

            }
        });
    }

    /**
     * Converts categories into display groups in input order, one FilterGroupItem per kept
     * category. Returns null for null or empty input, and an empty list when every category is
     * skipped. A category with real items gets one FilterItem per asset. A category that only
     * carries a count gets that many blank placeholders, which FilterAdapter2.bindAssetItems later
     * fills in place.
     */
    public List<FilterGroupItem> buildFilterGroups(List<AssetsCategory> categories) {
        if (categories == null || categories.isEmpty()) {
            return null;
        }

        // Palette slot for the current group. It starts at 3 and advances once per emitted group,
        // so skipped categories use no slot: with categories [A, hot, B], A gets palette 3 and B
        // gets palette 4.
        int color = 3;
        List<FilterGroupItem> groupItems = new ArrayList<>();
        for (AssetsCategory category : categories) {
            List<FilterItem> filterItems = new ArrayList<>();
            // Null entries and categories reporting no items are left out entirely.
            if (category == null || category.getTotal() <= 0) {
                continue;
            }

            // The 'hot' category is excluded whatever its letter case.
            if (category.getName().toLowerCase().equals("hot")) {
                continue;
            }

            if (category.getList() != null && !category.getList().isEmpty()) {
                for (int i = 0; i < category.getList().size(); i++) {
                    FilterItem item = new FilterItem();
                    AssetsItem assetsItem = category.getList().get(i);
                    item.setRemoteVersion(assetsItem.getRemoteVersion());
                    // The version field is seeded from the remote version as well, so the two
                    // start equal.
                    item.setVersion(assetsItem.getRemoteVersion());
                    item.setIsPreset(assetsItem.isPreset());
                    item.setGroupId(assetsItem.getCategorySlug());
                    item.setGroupName(assetsItem.getCategoryName());
                    item.setFilterMode(FilterItem.FILTERMODE_BUNDLE);
                    item.setFilterName(assetsItem.getName());
                    item.setPackageId(assetsItem.getId());
                    item.setLocalPath(assetsItem.getLocalPath());
                    item.setImageUrl(assetsItem.getCoverUrl());
                    item.setLocalImagePath(assetsItem.getLocalCoverPath());
                    item.setLockMode(assetsItem.getLockMode());
                    // Every item in a group shares that group's palette colour.
                    item.setBackgroundColor(ColorUtils.getPaletteColor(color));
                    filterItems.add(item);
                }
            } else {
                // 分类下暂无素材列表时按总数生成占位项
                for (int i = 0; i < category.getTotal(); i++) {
                    // Placeholders carry only group id, group name and colour. With no package id
                    // they render as blank tiles in FilterAdapter2 until bindAssetItems writes
                    // asset data into them.
                    FilterItem item = new FilterItem();
                    item.setIsPreset(false);
                    item.setGroupId(category.getSlug());
                    item.setGroupName(category.getName());
                    item.setBackgroundColor(ColorUtils.getPaletteColor(color));
                    filterItems.add(item);
                }
            }

            color++;

            FilterGroupItem groupItem = new FilterGroupItem(category.getName(), filterItems);
            groupItems.add(groupItem);
        }
        return groupItems;
    }

    /**
     * 根据名称查找分类数据
     */
    public AssetsCategory findCategoryByName(String categoryName, List<AssetsCategory> categories) {
        if (categories == null || categories.isEmpty()) {
            return null;
        }
        // Linear search that returns the first category whose lowercased name equals categoryName,
        // or null. The argument itself is not lowercased, so callers must pass it in lowercase.
        for (AssetsCategory category : categories) {
            if (category == null) {
                continue;
            }

            if (category.getName().toLowerCase().equals(categoryName)) {
                return category;
            }
        }
        return null;
    }

    /**
     * 下载素材
     */
    public void downloadAsset(int taskId, String id, String destPath, String category) {
        // Each event is forwarded with the taskId captured from the method arguments, not with
        // data from the DownloadTask, so the view identifies downloads by its own ids.
        DownloadListener<AssetsItem> downloadListener = new DownloadListener<AssetsItem>() {
            @Override
            public void onDownloading(DownloadTask task, int percent) {
                if (getView() == null) {
                    return;
                }
                getView().callDownloading(taskId, percent);
            }

            @Override
            public void onDownloadStart(DownloadTask task) {
                if (getView() == null) {
                    return;
                }
                getView().callDownloadStart(taskId);
            }

            @Override
            public void onDownloadPending(DownloadTask task) {
                if (getView() == null) {
                    return;
                }
                // A pending download is reported to the view as started, so the view has no
                // separate queued state.
                getView().callDownloadStart(taskId);
            }

            @Override
            public void onDownloadComplete(DownloadTask task, AssetsItem item) {
                if (getView() == null) {
                    return;
                }

                getView().callDownloadComplete(taskId, item);
            }

            @Override
            public void onDownloadError(DownloadTask task, Throwable t) {
                if (getView() == null) {
                    return;
                }

                getView().callDownloadError(taskId, t);
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                if (getView() == null) {
                    return;
                }

                getView().callDownloadCanceled(taskId);
            }
        };

        // The handler bundles asset id, destination path, category and listener, and
        // AssetsLoadManager runs it.
        AssetDownloadHandler downloadHandler = new AssetDownloadHandler(1, id, destPath, category, downloadListener);
        // The concurrent task limit is reapplied before each download request rather than once at
        // setup.
        AssetsLoadManager.getInstance().setMaxDownloadTasks(20);
        AssetsLoadManager.getInstance().download(1, downloadHandler);
    }
}
