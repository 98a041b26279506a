/*
 * Loads template effect categories from the network and turns them into a tree of groups,
 * collections and items. It also downloads single assets and keeps each item's applied flag in
 * step with the effect clips held by SollaRenManager. queryGroupList loads the categories, builds
 * the tree on an IO thread through toGroups and buildGroups, and passes the groups to the view on
 * the main thread. buildSections flattens that tree into one section per collection.
 * queryLastAdjustItem looks in the tree for the item whose slug was applied last.
 * refreshAppliedState re-marks the adapter's items and clears the selection when the selected
 * item's clip has been deleted.
 */
package app.sollaren.presenter;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.cydalin.download.asset.AssetsCategory;
import com.cydalin.download.asset.AssetsItem;
import com.cydalin.download.asset.AssetsLoadManager;
import com.cydalin.edit.ui.edit.sollaren.bean.SollaRenCollection;
import com.cydalin.edit.ui.edit.sollaren.bean.SollaRenGroup;
import com.cydalin.edit.ui.edit.sollaren.bean.SollaRenItem;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.utils.CollectionUtils;

import app.log.LogManager;
import app.base2.SimpleObserver;
import app.download.DownloadListener;
import app.download.DownloadTask;
import app.download.request.AssetDownloadHandler;
import app.download.request.ResourceRequestBuilder;
import app.template.effect.adjust.SollaRenListAdapter;
import app.template.effect.adjust.EffectSection;
import template.effect.presenter.TemplateDownloadPresenterBase;
import app.timeline.sollaren.SollaRenManager;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SollaRenGroupPresenter extends TemplateDownloadPresenterBase {
    public void queryGroupList() {
        ResourceRequestBuilder request = new ResourceRequestBuilder();
        // The type 9 set here is the same one passed to loadNetwork and, in downloadItem, to
        // AssetDownloadHandler and download.
        request.setType(9);
        request.selectAll();
        AssetsLoadManager.getInstance().loadNetwork(9, request, new AssetsLoadManager.LoadAssetsCallback<List<AssetsCategory>>() {
            @Override
            public void onLoadAssetsSuccess(int type, String idPrefix, int tab, List<AssetsCategory> data) {
                if (getView() == null) {
                    return;
                }
                // With null or empty data the error is only logged, and the view gets neither a
                // success nor a failure callback.
                if (CollectionUtils.isEmpty(data)) {
                    LogManager.error("SollaRenPresenter", "queryGroupList(), data is null");
                    return;
                }
                // buildGroups sorts the received category list in place, and here that work runs
                // off the main thread.
                Observable.create((ObservableOnSubscribe<List<SollaRenGroup>>) emitter -> {
                    emitter.onNext(toGroups(SollaRenGroupPresenter.this, data));
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<List<SollaRenGroup>>() {
                    @Override
                    public void onNext(List<SollaRenGroup> sollaRenGroupList) {
                        if (getView() == null) {
                            return;
                        }
                        getView().callQueryGroupListSuccess(sollaRenGroupList);
                    }
                });
            }

            @Override
            public void onLoadAssetsFailure(int type, String idPrefix, int tab, Throwable e) {
                LogManager.error("SollaRenPresenter", "queryGroupList(), onLoadAssetsFailure error: " + e.toString());
                if (getView() == null) {
                    return;
                }
                getView().callQueryGroupListFailed(e.toString());
            }
        });
    }

    public final List<SollaRenGroup> buildGroups(List<AssetsCategory> categoryList) {
        ArrayMap<Integer, SollaRenGroup> groupMap = new ArrayMap<>();
        final ArrayMap<Integer, SollaRenCollection> collectionMap = new ArrayMap<>();
        // Sorts the caller's list in place by ascending listOrder, so every later loop walks
        // categories in that order.
        Collections.sort(categoryList, (o1, o2) -> o1.listOrder - o2.listOrder);

        // Lookup by category id, used to copy name, pid and icon onto a collection the first time
        // an asset refers to that id.
        ArrayMap<Integer, AssetsCategory> categories = new ArrayMap<>();
        for(AssetsCategory cate: categoryList) {
            categories.put(cate.getId(), cate);
        }

        for(AssetsCategory cate: categoryList) {
            if (CollectionUtils.isEmpty(cate.getList())) {
                continue;
            }
            for(AssetsItem item: cate.getList()) {
                // 将ts 归到 collection中
                int[] categoryIds = item.getCategoryIds();
                // An asset listed under several category ids yields one SollaRenItem per id,
                // each with its own uuid and collection.
                for(int i = 0; i < categoryIds.length; i++) {
                    SollaRenItem effectItem = new SollaRenItem();
                    effectItem.setSollaRenName(item.getName());
                    effectItem.setPackageId(item.getId());
                    effectItem.setPackageSlug(item.getSlug());
                    effectItem.setLocalPath(item.getLocalPath());
                    effectItem.setLocalImagePath(item.getLocalCoverPath());
                    effectItem.setImageUrl(item.getCoverUrl());
                    effectItem.setLockMode(item.getLockMode());
                    // A temporary index that is overwritten by the per-group renumbering further
                    // down for every group that is kept.
                    effectItem.setSourceIndex(i);
                    effectItem.setSourceTab(cate.getName());

                    // The first asset that refers to a category id creates that id's collection,
                    // and later assets with the same id are appended to it.
                    SollaRenCollection collection = collectionMap.get(categoryIds[i]);
                    if (collection == null) {
                        collection = new SollaRenCollection();
                        collection.setName(categories.get(categoryIds[i]).getName());
                        collection.setPid(categories.get(categoryIds[i]).getPid());
                        collection.setId(categoryIds[i]);
                        collection.setCoverPath(categories.get(categoryIds[i]).getIcon());
                        collectionMap.put(categoryIds[i], collection);
                    }
                    // Each copy gets its own uuid, so one asset placed in two collections yields
                    // two distinct items.
                    effectItem.randomUuid();
                    effectItem.setSollaRenCollection(collection);
                    collection.getSollaRenItemList().add(effectItem);
                }
            }
        }
        // 不属于collection的分类生成group
        for(AssetsCategory cate: categoryList) {
            // A category becomes a collection if any asset refers to its id, and a group
            // otherwise, so it is never both.
            if (collectionMap.containsKey(cate.getId())) {
                continue;
            }
            // If the same id occurs twice in the list, the first group built for it is kept.
            SollaRenGroup group = groupMap.get(cate.getId());
            if (group != null) {
                continue;
            }
            group = new SollaRenGroup();
            group.setId(cate.getId());
            group.setName(cate.getName());
            groupMap.put(cate.getId(), group);
        }
        // 将collection 组装到group中
        for(AssetsCategory cate: categoryList) {
            if (collectionMap.containsKey(cate.getId())) {
                // A collection is attached to the group whose id equals the collection category's
                // pid. Collections join in listOrder, so categories with pid 1 and listOrder 0 and
                // 1 give group 1 the collections in that order.
                SollaRenGroup group = groupMap.get(cate.getPid());
                SollaRenCollection collection = collectionMap.get(cate.getId());
                collection.setSollaRenGroup(group);
                collection.setParentName(group.getName());
                group.getSollaRenCollectionList().add(collection);
            }
        }
        // 转为列表
        List<SollaRenGroup> groupList = new ArrayList<>();
        // Groups are read in ArrayMap index order, which for Integer keys is ascending id, not
        // listOrder.
        for(int i = 0; i < groupMap.size(); i++) {
            // Groups with no collections are left out of the result.
            if (CollectionUtils.isEmpty(groupMap.valueAt(i).getSollaRenCollectionList())) {
                continue;
            }
            SollaRenGroup group = groupMap.valueAt(i);
            // The index runs across all collections of the group; collections of 2 and 3 items get
            // indexes 0,1 and then 2,3,4.
            int index = 0;
            for(SollaRenCollection col: group.getSollaRenCollectionList()) {
                for(SollaRenItem item: col.getSollaRenItemList()) {
                    item.setSourceMainTab(group.getName());
                    item.setSourceIndex(index++);
                }
            }
            groupList.add(group);
        }
        return groupList;
    }

    public void downloadItem(int position, SollaRenItem item) {
        // Every download callback is forwarded to the view with the list position and item, and
        // pending is reported exactly like start.
        AssetDownloadHandler handler = new AssetDownloadHandler(9,
                item.getPackageId(), null, item.getSollaRenName(), new DownloadListener<AssetsItem>(){
            @Override
            public void onDownloadStart(DownloadTask task) {
                if (getView() == null) {
                    return;
                }
                getView().callDownloadStart(position, item);
            }

            @Override
            public void onDownloadPending(DownloadTask task) {
                if (getView() == null) {
                    return;
                }
                getView().callDownloadStart(position, item);
            }

            @Override
            public void onDownloading(DownloadTask task, int percent) {
                if (getView() == null) {
                    return;
                }
                getView().callDownloading(position, percent, item);
            }

            @Override
            public void onDownloadError(DownloadTask task, Throwable cause) {
                if (getView() == null) {
                    return;
                }
                getView().callDownloadError(position, cause, item);
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                if (getView() == null) {
                    return;
                }
                getView().callDownloadCanceled(position, item);
            }

            @Override
            public void onDownloadComplete(DownloadTask task, AssetsItem result) {
                if (getView() == null) {
                    return;
                }
                getView().callDownloadComplete(position, result, item);
            }
        });
        // Sets the manager's maximum download task count to 1 on every call, before this handler
        // is enqueued.
        AssetsLoadManager.getInstance().setMaxDownloadTasks(1);
        AssetsLoadManager.getInstance().download(9, handler);
    }

    /**
     * 刷新模板一级分类下，所有已使用的模板标志
     */
    public void refreshAppliedState(SollaRenListAdapter adapter, boolean deleteClip) {
        // Both subscribe and observe are on the main thread, so the adapter and its items are
        // changed on the UI thread.
        Observable.create((ObservableOnSubscribe<List<SollaRenItem>>) emitter -> {
            /**
             * 刷新被使用的模板
             */
            List<SollaRenItem> beans = adapter.getAllItems();
            SollaRenItem selectItem = adapter.getSelectedItem();
            for(SollaRenItem item: beans) {
                // An item is applied when at least one effect clip's id equals its package slug.
                if (isSollaRenInUse(item.getPackageSlug())) {
                    item.setApplied(true);
                } else {
                    item.setApplied(false);
                    // The selection is cleared only during a delete, and only when the selected
                    // item's slug no longer has a clip. Once selectItem is null, later items skip
                    // this branch.
                    if (deleteClip && selectItem != null && TextUtils.equals(selectItem.getPackageSlug(), item.getPackageSlug())) {
                        // 如果模板要被删除了，则取消选中
                        adapter.setSelectPosition(-1, false, false);
                        SollaRenManager.getInstance().setLastAppliedSlug(null);
                        selectItem = null;
                    }
                }

                // 判断集合内有没有应用过模板
                SollaRenCollection collection = item.getSollaRenCollection();
                if (collection != null) {
                    // Rechecked once for each item, so a collection with several items is checked
                    // several times.
                    collection.checkIsApplied();
                }
            }
            emitter.onNext(beans);
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<List<SollaRenItem>>() {
            @Override
            public void onNext(List<SollaRenItem> beans) {
                // A single full refresh after all flags are set.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Matches clips of any type by id, the same test as hasClipWithSollaRen in the adjust
     * presenter.
     */
    public final boolean isSollaRenInUse(String slug) {
        if (TextUtils.isEmpty(slug)) {
            return false;
        }
        // 取所有符合的片段
        List<Clip> clips = SollaRenManager.getInstance().getEffectClips();
        if (CollectionUtils.isEmpty(clips)) {
            return false;
        }
        List<Clip> filterResult = new ArrayList<>();
        for(Clip c: clips) {
            if (TextUtils.equals(c.getSollaRenId(), slug)) {
                filterResult.add(c);
            }
        }
        return !CollectionUtils.isEmpty(filterResult);
    }

    /**
     * Produces one section per collection, in group order and then collection order, each carrying
     * that collection's item list.
     */
    public List<EffectSection<SollaRenCollection, SollaRenItem>> buildSections(List<SollaRenGroup> data) {
        List<EffectSection<SollaRenCollection, SollaRenItem>> datas = new ArrayList<>();
        for (SollaRenGroup groupBean : data) {
            for (SollaRenCollection collectionBean: groupBean.getSollaRenCollectionList()) {
                datas.add(new EffectSection<SollaRenCollection, SollaRenItem>(collectionBean, collectionBean.getSollaRenItemList(), true));
            }
        }
        return datas;
    }

    public void queryLastAdjustItem(List<SollaRenGroup> data) {
        Observable.create((ObservableOnSubscribe<SollaRenItem>) emitter -> {
            String slug = SollaRenManager.getInstance().getLastAppliedSlug();
            SollaRenItem item = null;
            if(!TextUtils.isEmpty(slug)) {
                for(SollaRenGroup group: data) {
                    for(SollaRenCollection collectionBean: group.getSollaRenCollectionList()) {
                        for(SollaRenItem itemBean: collectionBean.getSollaRenItemList()) {
                            if (TextUtils.equals(slug, itemBean.getPackageSlug())) {
                                item = itemBean;
                                // break leaves only the item loop, so the scan goes on, and a
                                // later item with the same slug in another collection replaces
                                // this one.
                                break;
                            }
                        }
                    }
                }
            }
            // With no saved slug or no match, the view gets an empty SollaRenItem rather
            // than null.
            if(item == null) {
                item = new SollaRenItem();
            }
            emitter.onNext(item);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<SollaRenItem>() {
            @Override
            public void onNext(SollaRenItem defSelectItem) {
                if (getView() == null) {
                    return;
                }
                // The view always receives an item; an empty item stands for no previous
                // selection.
                getView().callGetLastAdjustSollaRenItemSuccess(defSelectItem);
            }
        });
    }

    /**
     * Static entry used by queryGroupList inside its emitter lambda.
     */
    public static List<SollaRenGroup> toGroups(SollaRenGroupPresenter presenter, List<AssetsCategory> categoryList) {
        // Delegates to the instance method buildGroups of the given presenter.
        return presenter.buildGroups(categoryList);
    }
}
