/*
 * Keeps an in-memory list of asset items for each asset type, filled from three sources: preset
 * packages described by config files in the app's assets, package files found under the per-type
 * download directory, and remote listings fetched over HTTP. File and database work runs on a
 * cached thread pool, and results are merged into the cache and handed to callbacks on the main
 * thread through a Handler. mLoadFlags records, per type, whether presets and downloads have
 * already been loaded, so later calls can answer from the cache. Package files are registered with
 * the streaming SDK's asset package manager, and their metadata is kept through the asset DAO. A
 * single shared instance is created by init and returned by getInstance.
 */
package com.veltatix.sdk.utils.asset;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.widget.Toast;

import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.sdk.R;
import com.veltatix.sdk.bean.edit.AspectRatio;
import com.veltatix.sdk.bean.edit.AssetsCategory;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.bean.edit.AssetsType;

import com.veltatix.sdk.db.VideapDatabase;

import app.download.DownloadManager;
import app.video.data.db.dao.AssetDao;
import app.video.editor.data.entity.AssetEntity;
import core.media.util.path.PathUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 资源管理器，包括了（内置，下载，拷贝）
 */

public class AssetsLoadManager implements NvsAssetPackageManager.AssetPackageManagerCallback {
    public final String TAG = AssetsLoadManager.class.getSimpleName();
    public static AssetsLoadManager sInstance;
    /**
     * Maps each asset type to the list shown for it: presets, scanned downloads and items saved at
     * runtime. Only the map is concurrent; each list is a plain ArrayList. The loaders create a
     * type's list before they post work that adds to it, and several merge loops call
     * get(assetType) without a null check because of that.
     */
    public ConcurrentHashMap<Integer, List<AssetsItem>> mAssetsCache = new ConcurrentHashMap<>();
    public Context context;
    /**
     * Worker pool used by runOnWorkThread. awaitWork shuts it down and sets it to null, and the
     * next runOnWorkThread call then builds a fresh pool.
     */
    public ExecutorService mExecutor = Executors.newCachedThreadPool();
    public AssetsHttpRequest mHttpRequest;
    public NvsStreamingContext mStreamingContext;
    public AssetDao mDao;
    /**
     * Every result and cache merge from the loaders is posted through this handler, so it must be
     * bound to the main looper.
     */
    public Handler mMainHandler = new Handler(Looper.getMainLooper());
    public static final String ALL_CATEGORY_NAME = "All";
    public static final String ALL_CATEGORY_SLUG = "All";
    public static final String HOT_CATEGORY_SLUG = "Hot";
    public static final String PRESET_CATEGORY_NAME = "Featured";
    public static final String PRESET_CATEGORY_SLUG = "Preset";
    public static final String STICKER_ANIMATION_TEMPLATE = "D00F5294-C0A8-4F0D-937A-1F458D340792.1.animatedsticker";

    /**
     * Builds the one HTTP client that the class uses. Connect timeout is 20 seconds and read and
     * write timeouts are 50 seconds. Full body logging is added before the caller's interceptor.
     */
    public AssetsLoadManager(Context context, Interceptor interceptor) {
        this.context = context;
        mStreamingContext = NvsStreamingContext.getInstance();
        // The database singleton is opened here, so constructing the manager also opens the asset
        // DAO used by traverse, loadCustomSticker, delete and saveAssetsInfo.
        mDao = VideapDatabase.getInstance(context).assetDao();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(20L, TimeUnit.SECONDS);
        builder.readTimeout(50L, TimeUnit.SECONDS);
        builder.writeTimeout(50L, TimeUnit.SECONDS);
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addInterceptor(loggingInterceptor);
        // OkHttp runs application interceptors in the order they were added, so the logging
        // interceptor sits outside the caller's one. It logs a request before the caller changes
        // it and logs a response after the caller has seen it.
        builder.addInterceptor(interceptor);
        OkHttpClient client = builder.build();
        mHttpRequest = new AssetsHttpRequest(context, client);
    }

    /**
     * Used to initialize the SDK resource management module,
     * you can pass in a custom interceptor to dynamic modify the network request that the SDK needs to request.
     * @param context 上下文
     * @param interceptor 拦截器
     *
     */
    public static void init(Context context, Interceptor interceptor){
        // Only the first call creates the instance; a later call keeps the existing one and
        // ignores its new context and interceptor. Every call still runs the preloads below, and
        // once the flags are set those preloads are answered from the cache.
        if (null == sInstance) {
            sInstance = new AssetsLoadManager(context, interceptor);
        }

        // Warms the cache for seven asset types with no callback. Each call first loads presets
        // and then scans downloads, so both load flags end up set for these types.
        getInstance().loadPresetAndDownload(9);
        getInstance().loadPresetAndDownload(18);
        getInstance().loadPresetAndDownload(19);
        getInstance().loadPresetAndDownload(4);
        getInstance().loadPresetAndDownload(12);
        getInstance().loadPresetAndDownload(2);
        getInstance().loadPresetAndDownload(5);
    }

    /**
     * Loads the downloaded assets, then requests the remote asset categories.
     * @param assetType @see Asset,any type constant
     * @param callback asset load callback
     */
    public void loadNetwork(@AssetsType int assetType, AssetsRequestBuilder assetsRequestBuilder,
                         LoadAssetsCallback<List<AssetsCategory>> callback) {
        assetsRequestBuilder.getId();
        assetsRequestBuilder.getPage();

        // The lambda is the asyncRunnable of loadDownloadAssets. It starts on a worker thread only
        // after downloaded items have been merged into the cache, or at once when downloads are
        // already cached, so the remote merge below sees local items. loadSync runs on that
        // worker, and each callback is posted back to the UI thread.
        loadDownloadAssets(assetType, () -> mHttpRequest.loadSync(assetType, assetsRequestBuilder, new LoadAssetsCallback<List<AssetsCategory>>() {
            @Override
            public void onLoadAssetsFailure(int assetType, String slug, int page, Throwable throwable) {
                runOnUiThread(() -> callback.onLoadAssetsFailure(assetType, slug, page, throwable));
            }

            @Override
            public void onLoadAssetsSuccess(int assetType, String slug, int page, List<AssetsCategory> result) {
                runOnUiThread(() -> {
                // Copies local state onto each remote item whose slug equals a cached item's id:
                // the id, the local and cover paths, download status, duration and version. For
                // example, a cached id "abc" and a remote slug "abc" leave the remote item with
                // the cached local path, so the UI can show it as already present.
                for (AssetsCategory category : result) {
                    List<AssetsItem> list = category.getList();
                    if (list != null && !list.isEmpty()) {
                        for (AssetsItem netAssetItem : list) {
                            for (AssetsItem cacheAsset : mAssetsCache.get(assetType)) {
                                if (cacheAsset.getId().equals(netAssetItem.getSlug())) {
                                    netAssetItem.setId(cacheAsset.getId());
                                    netAssetItem.setLocalPath(cacheAsset.getLocalPath());
                                    netAssetItem.setLocalCoverPath(cacheAsset.getLocalCoverPath());
                                    netAssetItem.setDownloadStatus(cacheAsset.getDownloadStatus());
                                    netAssetItem.setDuration(cacheAsset.getDuration());
                                    netAssetItem.setVersion(cacheAsset.getVersion());
                                }
                            }
                        }
                    }
                }
                // The caller receives the same category list that loadSync produced, edited in
                // place, with the slug and page that loadSync reported.
                callback.onLoadAssetsSuccess(assetType, slug, page, result);
                });
            }
        }), null);
    }

    /**
     * Loads the preset assets first, then the downloaded ones.
     * @param assetType @see Asset,any type constant
     */
    public void loadPresetAndDownload(@AssetsType int assetType) {
        // Passing a null callback only fills the cache, which is how init uses it.
        loadPresetAndDownload(assetType, null);
    }
    /**
     * @param assetType @see Asset,any type constant
     */
    public void loadPreset(@AssetsType int assetType, LoadAssetsCallback<List<AssetsItem>> callback) {
        if (null == mAssetsCache) {
            return;
        }
        loadPresetAssets(assetType, callback);
    }

    /**
     * Loads the preset assets first, then the downloaded ones.
     * @param assetType @see Asset,any type constant
     * @param callback asset load callback
     */
    public void loadPresetAndDownload(@AssetsType int assetType, LoadAssetsCallback<List<AssetsItem>> callback) {
        if (null == mAssetsCache) {
            return;
        }

        // Runs the preset load and then the download scan, so both flags are set for the type when
        // this finishes.
        loadPresetAssets(assetType, new LoadAssetsCallback<List<AssetsItem>>() {
            @Override
            public void onLoadAssetsFailure(int assetType, String slug, int page, Throwable throwable) {
                if (callback != null) {
                    callback.onLoadAssetsFailure(assetType, slug, page, throwable);
                }
            }

            @Override
            public void onLoadAssetsSuccess(int assetType, String slug, int page, List<AssetsItem> builtinList) {
                loadDownloadAssets(assetType, null, new LoadAssetsCallback<List<AssetsItem>>() {
                    @Override
                    public void onLoadAssetsFailure(int assetType, String slug, int page, Throwable throwable) {
                        if (callback != null) {
                            callback.onLoadAssetsFailure(assetType, slug, page, throwable);
                        }
                    }

                    @Override
                    public void onLoadAssetsSuccess(int assetType, String slug, int page, List<AssetsItem> downLoadList) {
                        if (callback != null) {
                            // Reports the whole cached list for the type (presets, downloads and
                            // anything saved before), not just downLoadList, and always as page 1.
                            callback.onLoadAssetsSuccess(assetType, slug, 1, mAssetsCache.get(assetType));
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads the preset assets as one category, then the downloaded and the remote ones.
     * @param assetType @see Asset,any type constant
     * @param callback asset load callback
     */
    public void loadPresetAndNetwork(@AssetsType int assetType, AssetsRequestBuilder assetsRequestBuilder, LoadAssetsCallback<List<AssetsCategory>> callback) {
        // The request's slug and page are captured here, because the final callback reports them
        // rather than the values loadSync passes back.
        String requestCategorySlug = assetsRequestBuilder.getId();
        int requestPage = assetsRequestBuilder.getPage();
        loadPresetAssets(assetType, new LoadAssetsCallback<List<AssetsItem>>() {
            @Override
            public void onLoadAssetsFailure(int assetType, String slug, int page, Throwable throwable) {
                callback.onLoadAssetsFailure(assetType, slug, page, throwable);
            }

            @Override
            public void onLoadAssetsSuccess(int assetType, String slug, int page, List<AssetsItem> builtinList) {
                // Wraps the presets in one synthetic category: id 0, slug "Preset", name
                // "Featured", marked selected, with total set to the number of presets.
                List<AssetsCategory> result = new ArrayList<>(1);
                AssetsCategory category = new AssetsCategory();
                category.setId(0);
                category.setSlug(PRESET_CATEGORY_SLUG);
                category.setSelected(1);
                category.setName(PRESET_CATEGORY_NAME);
                category.setTotal(builtinList.size());
                category.setList(builtinList);
                result.add(category);
                // The caller gets a first success right away with the preset category and a second
                // one later with the remote categories, so the callback must handle two calls.
                // This first call carries the preset slug and page 1 from loadPresetAssets.
                callback.onLoadAssetsSuccess(assetType, slug, page, result);
                loadDownloadAssets(assetType, () -> mHttpRequest.loadSync(assetType, assetsRequestBuilder, new LoadAssetsCallback<List<AssetsCategory>>() {
                    @Override
                    public void onLoadAssetsFailure(int assetType, String slug, int page, Throwable throwable) {
                        runOnUiThread(() -> callback.onLoadAssetsFailure(assetType, slug, page, throwable));
                    }

                    @Override
                    public void onLoadAssetsSuccess(int assetType, String slug, int page, List<AssetsCategory> result) {
                        // A null remote result produces no second callback at all.
                        if (result != null) {
                            runOnUiThread(() -> {
                            for (AssetsCategory category : result) {
                                List<AssetsItem> list = category.getList();
                                if (list != null && !list.isEmpty()) {
                                    for (AssetsItem netAssetItem : list) {
                                        for (AssetsItem cacheAsset : mAssetsCache.get(assetType)) {
                                            if (cacheAsset.getId().equals(netAssetItem.getSlug())) {
                                                netAssetItem.setId(cacheAsset.getId());
                                                netAssetItem.setLocalPath(cacheAsset.getLocalPath());
                                                netAssetItem.setLocalCoverPath(cacheAsset.getLocalCoverPath());
                                                netAssetItem.setDownloadStatus(cacheAsset.getDownloadStatus());
                                                netAssetItem.setDuration(cacheAsset.getDuration());
                                                netAssetItem.setVersion(cacheAsset.getVersion());
                                            }
                                        }
                                    }
                                }
                            }

                            // The request's own category slug and page are reported here, not
                            // those from loadSync.
                            callback.onLoadAssetsSuccess(assetType, requestCategorySlug, requestPage, result);
                            });
                        }
                    }
                }), null);
            }
        });
    }

    /**
     * Like loadPresetAndNetwork, but returns the assets without categories.
     * @param assetType @see Asset,any type constant
     * @param callback asset load callback
     */
    public void loadNoCategoryAssets(@AssetsType int assetType, AssetsRequestBuilder assetsRequestBuilder, LoadAssetsCallback<List<AssetsItem>> callback) {
        String requestCategorySlug = assetsRequestBuilder.getId();
        int requestPage = assetsRequestBuilder.getPage();
        // Same two-phase delivery as loadPresetAndNetwork: the flat preset list comes first, then
        // the remote page for the requested category.
        loadPresetAssets(assetType, new LoadAssetsCallback<List<AssetsItem>>() {
            @Override
            public void onLoadAssetsFailure(int assetType, String slug, int page, Throwable throwable) {
                callback.onLoadAssetsFailure(assetType, slug, page, throwable);
            }

            @Override
            public void onLoadAssetsSuccess(int assetType, String slug, int page, List<AssetsItem> builtinList) {
                callback.onLoadAssetsSuccess(assetType, slug, page, builtinList);
                // Uses the loadSync overload that takes a category slug and returns a flat item
                // list instead of categories.
                loadDownloadAssets(assetType, () -> mHttpRequest.loadSync(assetType, requestCategorySlug, assetsRequestBuilder, new LoadAssetsCallback<List<AssetsItem>>() {
                    @Override
                    public void onLoadAssetsFailure(int assetType, String slug, int page, Throwable throwable) {
                        runOnUiThread(() -> callback.onLoadAssetsFailure(assetType, slug, page, throwable));
                    }

                    @Override
                    public void onLoadAssetsSuccess(int assetType, String slug, int page, List<AssetsItem> list) {
                        if (list != null) {
                            runOnUiThread(() -> {
                            for (AssetsItem item : list) {
                                // Each remote item is given the requested type before the merge,
                                // so the items the caller gets back carry it.
                                item.setAssetType(assetType);
                                for (AssetsItem cacheItem : mAssetsCache.get(assetType)) {
                                    if (cacheItem.getId().equals(item.getSlug())) {
                                        item.setId(cacheItem.getId());
                                        item.setLocalPath(cacheItem.getLocalPath());
                                        item.setLocalCoverPath(cacheItem.getLocalCoverPath());
                                        item.setDownloadStatus(cacheItem.getDownloadStatus());
                                        item.setDuration(cacheItem.getDuration());
                                        item.setVersion(cacheItem.getVersion());
                                    }
                                }
                            }

                            callback.onLoadAssetsSuccess(assetType, requestCategorySlug, requestPage, list);
                            });
                        }

                    }
                }), null);
            }
        });
    }
    /**
     * Has no preset phase: downloads are merged into the cache first, then one remote page for the
     * category slug is fetched and matched against the cache.
     */
    public void loadAssetsByCategory(@AssetsType int assetType, AssetsRequestBuilder assetsRequestBuilder,
                                     LoadAssetsCallback<List<AssetsItem>> callback) {
        String slug = assetsRequestBuilder.getId();
        assetsRequestBuilder.getPage();
        loadDownloadAssets(assetType, () -> mHttpRequest.loadSync(assetType, slug, assetsRequestBuilder, new LoadAssetsCallback<List<AssetsItem>>() {
            @Override
            public void onLoadAssetsFailure(int assetType, String slug, int page, Throwable throwable) {
                runOnUiThread(() -> callback.onLoadAssetsFailure(assetType, slug, page, throwable));
            }

            @Override
            public void onLoadAssetsSuccess(int assetType, String slug, int page, List<AssetsItem> result) {
                runOnUiThread(() -> {
                for (AssetsItem netAssetItem : result) {
                    for (AssetsItem cacheAsset : mAssetsCache.get(assetType)) {
                        // For type 9, every cached item is switched to bundle filter mode on each
                        // pass, the same step getPresetAssets takes.
                        if (assetType == 9) {
                            cacheAsset.setFilterMode(AssetsItem.FILTERMODE_BUNDLE);
                        }
                        if (cacheAsset.getId().equals(netAssetItem.getSlug())) {
                            netAssetItem.setId(cacheAsset.getId());
                            netAssetItem.setLocalPath(cacheAsset.getLocalPath());
                            netAssetItem.setLocalCoverPath(cacheAsset.getLocalCoverPath());
                            netAssetItem.setDownloadStatus(cacheAsset.getDownloadStatus());
                            netAssetItem.setDuration(cacheAsset.getDuration());
                            netAssetItem.setVersion(cacheAsset.getVersion());
                        }
                    }
                }
                callback.onLoadAssetsSuccess(assetType, slug, page, result);
                });
            }
        }), null);
    }

    public void loadCustomSticker(LoadAssetsCallback<List<AssetsItem>> callback) {
        // Flag value 1 means an earlier load for custom stickers finished. The cached list is then
        // returned at once, on the caller's thread rather than through the handler.
        if (mLoadFlags.get(AssetsType.ASSET_CUSTOM_STICKER, 0) == 1) {
            callback.onLoadAssetsSuccess(AssetsType.ASSET_CUSTOM_STICKER, null, 1, mAssetsCache.get(AssetsType.ASSET_CUSTOM_STICKER));
            return;
        }

        runOnWorkThread(() -> {

            List<AssetsItem> loaded = new ArrayList<>();
            // The DAO query runs on the worker thread because it is a blocking database read.
            List<AssetEntity> entityList = mDao.getAssetsByType(AssetsType.ASSET_CUSTOM_STICKER);
            if (entityList != null) {
                // Walks the query result from last to first, so the loaded order is the reverse of
                // the order the DAO returns.
                for (int i = entityList.size() - 1; i>=0; i--) {
                    AssetEntity entity = entityList.get(i);
                    // Drops rows whose file is gone. With a target caf path set, that file must
                    // exist; without one, the local path must exist. For example, an entry with
                    // caf path "/x/a.caf" that is missing is skipped even if its image still
                    // exists.
                    if ((!TextUtils.isEmpty(entity.getTargetCafPath()) && !new File(entity.getTargetCafPath()).exists())
                            || (TextUtils.isEmpty(entity.getTargetCafPath()) && !new File(entity.getLocalPath()).exists())) {
                        continue;
                    }

                    AssetsItem item = new AssetsItem();
                    item.setId(entity.getId());
                    item.setAssetType(entity.getType());
                    item.setLocalPath(entity.getLocalPath());
                    item.setCoverUrl(entity.getCoverPath());
                    item.setTargetCafPath(entity.getTargetCafPath());
                    item.setTemplateId(entity.getTemplateId());

                    loaded.add(item);
                }
            }


            // The merge runs on the main thread. findAsset skips ids already in the cache, such as
            // stickers that saveCustomSticker added before this load ran.
            runOnUiThread(() -> {
                List<AssetsItem> cache = mAssetsCache.get(AssetsType.ASSET_CUSTOM_STICKER);
                if (cache == null) {
                    cache = new ArrayList<>();
                    mAssetsCache.put(AssetsType.ASSET_CUSTOM_STICKER, cache);
                }
                for (AssetsItem item : loaded) {
                    if (findAsset(AssetsType.ASSET_CUSTOM_STICKER, item.getId()) == null) {
                        cache.add(item);
                    }
                }
                // Sets the value to exactly 1 instead of OR-ing bits, which is the value the fast
                // path above checks for.
                mLoadFlags.put(AssetsType.ASSET_CUSTOM_STICKER, 1);
                callback.onLoadAssetsSuccess(AssetsType.ASSET_CUSTOM_STICKER, null, 1, cache);
            });
        });

    }

    /**
     * Left empty: the install methods in this class act on the return code of installAssetPackage
     * and upgradeAssetPackage directly.
     */
    @Override
    public void onFinishAssetPackageInstallation(String assetPackageId, String assetPackageFilePath, int assetPackageType, int error) {

    }

    @Override
    public void onFinishAssetPackageUpgrading(String assetPackageId, String assetPackageFilePath, int assetPackageType, int error) {

    }

    /**
     * Each call creates a new item with a random UUID id. Its local path, cover path and cover URL
     * all point at the same image, and the template id links it to the installed sticker package.
     * The item goes into the cache at once, on the caller's thread, at index 0 so it is listed
     * first. The database write happens later on RxJava's io scheduler.
     */
    public void saveCustomSticker(String localPath, String targetCafPath, String templateId, Consumer consumer) {
        AssetsItem item = new AssetsItem();
        item.setId(UUID.randomUUID().toString());
        item.setAssetType(AssetsType.ASSET_CUSTOM_STICKER);
        item.setLocalPath(localPath);
        item.setLocalCoverPath(localPath);
        item.setCoverUrl(localPath);
        item.setTargetCafPath(targetCafPath);
        item.setTemplateId(templateId);

        List<AssetsItem> list = mAssetsCache.get(AssetsType.ASSET_CUSTOM_STICKER);
        if (list == null) {
            list = new ArrayList<>(2);
            mAssetsCache.put(AssetsType.ASSET_CUSTOM_STICKER, list);
        }
        list.add(0, item);

        Observable.create((ObservableOnSubscribe<Object>) e -> {
            saveAssetsInfo(item);
            e.onNext(item);
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer, consumer);
    }

    public void installCustomSticker(String localPath, String targetCafPath, Consumer consumer) {
        StringBuilder id = new StringBuilder();
        // Installs a fixed template package from the app's assets, with overwrite set to true. The
        // package id written into id becomes the sticker's template id.
        int ret = mStreamingContext.getAssetPackageManager().installAssetPackage("assets:/E14FEE65-71A0-4717-9D66-3397B6C11223.5.animatedsticker", null, 3, true, id);
        // Only return codes 0 and 2 lead to saving. Any other code returns without calling the
        // consumer.
        if (ret == 0
             || ret == 2) {
            saveCustomSticker(localPath, targetCafPath, id.toString(), consumer);
        }
    }

    /**
     * Copies an item into a database entity and inserts it. The entity's cover comes from the
     * local cover path, and its version comes from getRemoteVersion, not getVersion. The insert
     * runs on whatever thread calls this: install and saveCustomSticker move it to worker threads,
     * while saveMediaAssets calls it directly.
     */
    public void saveAssetsInfo(AssetsItem item) {
        AssetEntity entity = new AssetEntity();
        entity.setId(item.getId());
        entity.setType(item.getAssetType());
        entity.setName(item.getName());
        entity.setLocalPath(item.getLocalPath());
        entity.setCoverPath(item.getLocalCoverPath());
        entity.setTargetCafPath(item.getTargetCafPath());
        entity.setTemplateId(item.getTemplateId());
        entity.setAspectRatio(item.getAspectRatio());
        entity.setVersion(item.getRemoteVersion());
        entity.setDuration(item.getDuration());
        mDao.insertAsset(entity);
    }

    public String installCustomSticker() {
        // Installs the same template package as the other installCustomSticker, through
        // installAssets with type 12. Returns the package id, or null when installation fails.
        return installAssets("assets:/E14FEE65-71A0-4717-9D66-3397B6C11223.5.animatedsticker", 12);
    }


    /**
     * Install the contents of the asset file package
     * @param localPath asset path
     * @param assetType asset type
     * @return returns the installed resource ID that can be used for the SDK interface
     */
    public String installAssets(String localPath, @AssetsType int assetType) {
        NvsAssetPackageManager assetPackageManager = mStreamingContext.getAssetPackageManager();
        if (assetPackageManager == null) {
            return null;
        }
        // Registers this object as the package manager's callback before each install; the
        // callback methods here are empty.
        assetPackageManager.setCallbackInterface(this);
        if (null == localPath) {
            return null;
        }
        // The slug is the file name up to its first dot. For example,
        // "assets:/sticker/abc.1.animatedsticker" gives the name "abc.1.animatedsticker" and the
        // slug "abc". A name that starts with a dot gives an empty slug, so the method returns
        // null.
        String name = localPath.substring(localPath.lastIndexOf("/") + 1);
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        String slug = name.split("\\.")[0];
        if (TextUtils.isEmpty(slug)) {
            return null;
        }
        // Fonts are not installed as packages; the file slug is returned as their id.
        if (assetType == AssetsType.ASSET_FONT) {
            return slug;
        }

        StringBuilder id = new StringBuilder();
        // Installs with overwrite set to true. Return codes 0 and 2 both count as success and
        // return the package id the manager wrote into id; any other code returns null.
        int ret = assetPackageManager.installAssetPackage(localPath, null, AssetsItem.getPackageType(assetType), true, id);
        if (ret != 0
                && ret != 2) {
            return null;
        }
        return id.toString();
    }

    /**
     * Delete a certain resource
     * @param assetType resource type
     * @param slug resource slug (see ) @AssetsItem
     */
    public void delete(@AssetsType int assetType, String slug, Consumer<Object> consumer) {
        // Runs on the io scheduler. It looks up the item by id, removes it from the cached list
        // and from the database, then emits it on the main thread.
        ObservableOnSubscribe<Object> observable = new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                List<AssetsItem> list = mAssetsCache.get(assetType);
                // With no cached list or an empty slug it returns without onNext or onComplete, so
                // the consumer is never called.
                if (list == null || list.isEmpty() || TextUtils.isEmpty(slug)) {
                    return;
                }

                AssetsItem tempAsset = null;
                for (AssetsItem item : list) {
                    if (slug.equals(item.getId())) {
                        tempAsset = item;
                        break;
                    }
                }

                if (tempAsset != null) {
                    list.remove(tempAsset);
                    mDao.deleteAsset(assetType, slug);
                    emitter.onNext(tempAsset);
                }
                // If nothing matched, only onComplete fires, which the two-consumer subscribe
                // ignores, so the consumer is not called.
                emitter.onComplete();
            }
        };
        Observable.create(observable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer, consumer);
    }

    /**
     * Installs the supported packages found in a directory and reports the one with the given id
     * @param assetType resource type
     * @param path directory of the packages
     * @param id id of the package to report
     */
    public void install(@AssetsType int assetType, String path, String id, Consumer<AssetsItem> consumer) {
        // The directory is listed on the caller's thread. An empty or unreadable directory returns
        // without calling the consumer.
        File currentFile = new File(path);
        File[] files = currentFile.listFiles();
        if (null == files || 0 == files.length) {
            return;
        }

        // Installs every supported file in the directory on the main thread, but only the file
        // whose installed id equals the given id is cached and passed to the consumer. The others
        // are still installed, and a fresh install is still saved to the database.
        runOnUiThread(() -> {

            for (File file : files) {
                String itemPath = file.getAbsolutePath();
                if (!checkSupportedFile(assetType, itemPath)) {
                    continue;
                }

                int lastSlashIndex = itemPath.lastIndexOf("/");
                String name = itemPath.substring(lastSlashIndex + 1);
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                String slug = name.split("\\.")[0];
                if (TextUtils.isEmpty(slug)) {
                    continue;
                }

                AssetsItem item = new AssetsItem();
                item.setAssetType(assetType);
                item.setId(slug);
                item.setPreset(false);
                item.setLocalPath(itemPath);
                // The cover is an image file with the same slug next to the package, looked up by
                // getLocalCoverPath.
                item.setLocalCoverPath(getLocalCoverPath(currentFile, slug));
                item.setName(name);
                // Marks the item with download status 8 and progress 100, the same values the
                // preset loader sets.
                item.setDownloadStatus(8);
                item.setProgress(100);
                // install replaces the item id with the package id from the SDK, so the id
                // argument is compared against that package id, not against the file name.
                if (install(item, assetType, true) && TextUtils.equals(item.getId(), id)) {
                    AssetsItem cacheItem = findAsset(assetType, item.getId());
                    if (cacheItem == null) {
                        mAssetsCache.get(assetType).add(item);
                    } else if (cacheItem.getVersion() < item.getVersion()) {
                        cacheItem.copyAsset(item);
                    }
                    try {
                        // An exception from the consumer is printed and swallowed, so the loop
                        // goes on with the rest of the files.
                        consumer.accept(item);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Returns true when installAssetPackage returns 0 or 2 and false otherwise. On success, the
     * item's id becomes the SDK package id, and its version and supported aspect ratio are read
     * back from the manager.
     */
    public boolean install(AssetsItem item, @AssetsType int assetType, boolean overwrite) {
        NvsAssetPackageManager assetPackageManager = mStreamingContext.getAssetPackageManager();

        // A null manager, a null item or an empty local path fails without touching the SDK.
        if (null == assetPackageManager || item == null || TextUtils.isEmpty(item.getLocalPath())) {
            return false;
        }
        assetPackageManager.setCallbackInterface(this);

        StringBuilder id = new StringBuilder();
        int packageType = AssetsItem.getPackageType(assetType);
        int ret = assetPackageManager.installAssetPackage(item.getLocalPath(), null, packageType, overwrite, id);
        if (ret == 0) {
            item.setId(id.toString());
            item.setVersion(assetPackageManager.getAssetPackageVersion(item.getId(), packageType));
            item.setAspectRatio(assetPackageManager.getAssetPackageSupportedAspectRatio(item.getId(), packageType));
            // Only return code 0 saves the item to the database. The write runs on a worker thread
            // because this method runs on the main thread inside the loaders.
            runOnWorkThread(() -> saveAssetsInfo(item));
        } else if (ret == 2) {
            item.setId(id.toString());
            item.setVersion(assetPackageManager.getAssetPackageVersion(item.getId(), packageType));
            item.setAspectRatio(assetPackageManager.getAssetPackageSupportedAspectRatio(item.getId(), packageType));
            // For return code 2, the version inside the file is compared with the installed one.
            // For example, installed 2 and file 3 trigger an upgrade, and the item takes version 3
            // only if the upgrade returns 0; otherwise it keeps version 2.
            int fileVersion = assetPackageManager.getAssetPackageVersionFromAssetPackageFilePath(item.getLocalPath());
            if (fileVersion > item.getVersion()) {
                // The upgrade passes false for the flag that the install calls set to true.
                ret = assetPackageManager.upgradeAssetPackage(item.getLocalPath(), null, packageType, false, id);
                if (ret == 0) {
                    item.setVersion(fileVersion);
                }
            }

        } else {
            return false;
        }
        // Graffiti items also get a description read from the video fx package, using the package
        // id.
        if (assetType == AssetsType.ASSET_GRAFFITI) {
            item.setDescription(assetPackageManager.getVideoFxAssetPackageDescription(id.toString()));
        }
        return true;
    }

    /**
     * Looks beside the package for a cover named after the slug, trying .png, .webp, .jpg and .gif
     * in that order. The first file that exists wins, and null is returned when none exists.
     */
    private String getLocalCoverPath(File currentFile, String slug) {
        String cover = null;
        File file = new File(currentFile, slug + ".png");
        if (file.exists()) {
            cover = file.getPath();
        } else {
            file = new File(currentFile, slug + ".webp");
            if (file.exists()) {
                cover = file.getPath();
            } else {
                file = new File(currentFile, slug + ".jpg");
                if (file.exists()) {
                    cover = file.getPath();
                } else {
                    file = new File(currentFile, slug + ".gif");
                    if (file.exists()) {
                        cover = file.getPath();
                    }
                }
            }
        }
        return cover;
    }

    /**
     * Treats aspect ratios as bit masks and keeps an item when it shares any bit with the request.
     * For example, an item with 0b0011 passes a request of 0b0010 but not one of 0b0100. Null or
     * empty input returns null, not an empty list.
     */
    private List<AssetsItem> filter(@AspectRatio int aspectRatio, List<AssetsItem> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        List<AssetsItem> filterList = new ArrayList<>();
        for (AssetsItem item : list) {
            if ((item.getAspectRatio() & aspectRatio) == 0) {
                continue;
            }
            filterList.add(item);
        }
        return filterList;
    }

    /**
     * A type with no cache list has no asset. Matches on id, which after installation is the SDK
     * package id.
     */
    private AssetsItem findAsset(@AssetsType int assetType, String slug) {
        // Linear scan that returns the first match. It calls equals on each cached item's id, so
        // every item put in the cache needs a non-null id.
        List<AssetsItem> list = mAssetsCache.get(assetType);
        for (int i=0; list != null && i < list.size(); i++) {
            AssetsItem asset = list.get(i);
            if (asset.getId().equals(slug)) {
                return asset;
            }
        }
        return null;
    }

    public static AssetsLoadManager getInstance() {
        // Stays null until init has run.
        return sInstance;
    }

    /**
     * Fills the cache with presets for one type and reports only the preset items. Built-in
     * transitions are added synchronously, the config file is parsed on a worker thread, and
     * packages are installed and merged on the main thread.
     */
    private void loadPresetAssets(@AssetsType int assetType, LoadAssetsCallback<List<AssetsItem>> callback) {
        List<AssetsItem> list = mAssetsCache.get(assetType);
        int loadFlags = mLoadFlags.get(assetType, 0);
        // Checking for 1 or 3 means the preset bit is set; value 2 alone (downloads only) still
        // reloads presets. The cached list must also be non-empty to take this shortcut.
        if ((loadFlags == 1 || loadFlags == 3) && null != list && list.size() > 0) {
            runOnUiThread(() -> callback.onLoadAssetsSuccess(assetType, PRESET_CATEGORY_SLUG, 1, getPresetAssets(assetType)));
            return;
        }

        if (null == list) {
            list = new ArrayList<>();
            mAssetsCache.put(assetType, list);
        }

        // Built-in transitions go into the cache before any config parsing, so the early returns
        // below already include them.
        loadBuiltinAssets(assetType);

        // Without an AssetManager, it reports whatever presets are cached and leaves the flag
        // unset, so a later call tries again.
        if (context.getAssets() == null) {
            runOnUiThread(() -> callback.onLoadAssetsSuccess(assetType, PRESET_CATEGORY_SLUG, 1, getPresetAssets(assetType)));
            return;
        }

        runOnWorkThread(() -> {
            String assetDir = getAssetsPresetDir(assetType);
            List<ConfigFileParser.ConfigInfo> configInfoList = ConfigFileParser.parse(context, assetDir);
            // A missing or empty config list also returns the cached presets without setting the
            // preset bit.
            if (null == configInfoList || configInfoList.isEmpty()) {
                runOnUiThread(() -> callback.onLoadAssetsSuccess(assetType, PRESET_CATEGORY_SLUG, 1, getPresetAssets(assetType)));
                return;
            }

            boolean isChines = isZh();
            final List<AssetsItem> presetItems = new ArrayList<>(configInfoList.size());
            for (ConfigFileParser.ConfigInfo config : configInfoList) {
                String itemPath = "assets:/" + assetDir + File.separator + config.fileName;

                AssetsItem asset = new AssetsItem();
                asset.setAssetType(assetType);
                asset.setId(config.uuid);
                // The Chinese name is used only when the device language is Chinese and the config
                // gives a non-empty Chinese name; otherwise the default name is used.
                asset.setName(isChines && !TextUtils.isEmpty(config.zhCNName) ? config.zhCNName : config.name);
                asset.setLocalPath(itemPath);
                asset.setCategorySlug(PRESET_CATEGORY_SLUG);
                asset.setCategoryName(PRESET_CATEGORY_NAME);
                asset.setLocalCoverPath("file:///android_asset/" + assetDir + File.separator + config.coverPath);
                asset.setCoverUrl(asset.getLocalCoverPath());
                asset.setAspectRatio(config.aspectRatio);
                asset.setPreset(true);
                asset.setDownloadStatus(8);
                asset.setProgress(100);
                asset.setFilterMode(AssetsItem.FILTERMODE_BUNDLE);
                presetItems.add(asset);
            }
            runOnUiThread(() -> {
                if (presetItems != null && presetItems.size() > 0) {
                    for (AssetsItem item : presetItems) {
                        // fonts and audio are used directly and are not installed as packages
                        boolean ret = assetType == AssetsType.ASSET_FONT || assetType == AssetsType.ASSET_MUSIC_MUSIC || assetType == AssetsType.ASSET_MUSIC_SOUND ? true : install(item, assetType, true);
                        if (ret) {
                            // Presets from an earlier load are matched by id. After installation
                            // that id is the package id, so reloading replaces an entry only when
                            // its version rises.
                            AssetsItem cacheItem = findAsset(assetType, item.getId());
                            if (cacheItem == null) {
                                mAssetsCache.get(assetType).add(item);
                            } else if (cacheItem.getVersion() < item.getVersion()) {
                                cacheItem.copyAsset(item);
                            }

                        }
                    }
                }
                // OR-ing in bit 1 keeps bit 2 if a download scan already finished.
                mLoadFlags.put(assetType, mLoadFlags.get(assetType, 0) | 1);
                callback.onLoadAssetsSuccess(assetType, PRESET_CATEGORY_SLUG, 1, getPresetAssets(assetType));
            });
        });
    }

    /**
     * Only the video transition type gets built-in items. Of the SDK's built-in transition names,
     * only "Dip To Black" and "Dip To White" are added, each with a localized name and a drawable;
     * every other name is skipped. The cached list is assumed to exist, because loadPresetAssets
     * creates it before calling this.
     */
    private void loadBuiltinAssets(@AssetsType int assetType) {
        if (assetType == AssetsType.ASSET_VIDEO_TRANSITION) {
            List<AssetsItem> list = mAssetsCache.get(assetType);
            NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
            if (streamingContext == null) {
                return;
            }

            int IDRES_TRANSITION_DIP_TO_BLACK = R.drawable.transition_basic_black;
            int IDRES_TRANSITION_DIP_TO_WHITE = R.drawable.transition_basic_white;
            String transition_dip_to_black = context.getResources().getString(R.string.transition_basic_black);
            String transition_dip_to_white = context.getResources().getString(R.string.transition_basic_white);
            List<String> builtinTransitionNames = streamingContext.getAllBuiltinVideoTransitionNames();
            for (int i = 0; i < builtinTransitionNames.size(); i++) {
                String builtinTransitionName = builtinTransitionNames.get(i);
                // an earlier load put it in the cache already
                if (findAsset(assetType, builtinTransitionName) != null) {
                    continue;
                }
                AssetsItem asset = new AssetsItem();
                if (TextUtils.equals(builtinTransitionName, "Dip To Black")) {
                    asset.setName(transition_dip_to_black);
                    asset.setImageResId(IDRES_TRANSITION_DIP_TO_BLACK);
                } else if (TextUtils.equals(builtinTransitionName, "Dip To White")) {
                    asset.setName(transition_dip_to_white);
                    asset.setImageResId(IDRES_TRANSITION_DIP_TO_WHITE);
                } else {
                    continue;
                }
                // Built-in transitions use the SDK name as both slug and id, so later loads find
                // them through findAsset and do not add them twice.
                asset.setFilterMode(AssetsItem.FILTERMODE_BUILTIN);
                asset.setSlug(builtinTransitionName);
                asset.setId(builtinTransitionName);
                asset.setCategorySlug(PRESET_CATEGORY_SLUG);
                asset.setCategoryName(PRESET_CATEGORY_NAME);
                asset.setPreset(true);
                asset.setDownloadStatus(8);
                asset.setProgress(100);
                list.add(asset);
            }
        }
    }

    /**
     * Load state per asset type: loadPresetAssets sets bit 1 and loadDownloadAssets sets bit 2, so 1 means
     * presets are cached, 2 means downloads are cached and 3 means both. Type 50 is set to 1
     * directly by loadCustomSticker.
     */
    public SparseIntArray mLoadFlags = new SparseIntArray();
    /**
     * Scans the download directory for one type, installs what it finds and merges it into the
     * cache, then starts asyncRunnable (if any) on a worker thread. The fast path needs the
     * download bit and a non-empty list. It reports the whole cached list, while the slow path
     * reports only the newly scanned items.
     */
    private void loadDownloadAssets(@AssetsType int assetType, Runnable asyncRunnable, LoadAssetsCallback<List<AssetsItem>> callback) {
        List<AssetsItem> list = mAssetsCache.get(assetType);

        int loadFlags = mLoadFlags.get(assetType, 0);
        if ((loadFlags == 2 || loadFlags == 3) && null != list && list.size() > 0) {
            if (asyncRunnable != null) {
                runOnWorkThread(asyncRunnable);
            }
            if (callback != null) {
                runOnUiThread(() -> callback.onLoadAssetsSuccess(assetType, null, 1, mAssetsCache.get(assetType)));
            }
            return;
        }

        if (null == list) {
            list = new ArrayList<>();
            mAssetsCache.put(assetType, list);
        }



        // The directory walk and the per-file DAO lookups in traverse run on the worker thread;
        // installing and merging happen afterwards on the main thread.
        runOnWorkThread(() -> {
            List<AssetsItem> downLoadList = new ArrayList<>();
            try {
                String path = getAssetDownloadDir(assetType);
                File file = new File(path);
                if (file.exists()) {
                    traverse(assetType, file, true, downLoadList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            runOnUiThread(() -> {
                if (downLoadList != null && downLoadList.size() > 0) {
                    for (AssetsItem item : downLoadList) {
                        boolean ret = assetType == AssetsType.ASSET_FONT || assetType == AssetsType.ASSET_MUSIC_MUSIC || assetType == AssetsType.ASSET_MUSIC_SOUND ? true : install(item, assetType, true);

                        if (ret) {
                            AssetsItem cacheItem = findAsset(assetType, item.getId());
                            if (cacheItem == null) {
                                mAssetsCache.get(assetType).add(item);
                            } else if (cacheItem.getVersion() < item.getVersion()) {
                                cacheItem.copyAsset(item);
                            }

                        }
                    }
                }

                // OR-ing in bit 2 keeps the preset bit.
                mLoadFlags.put(assetType, mLoadFlags.get(assetType, 0) | 2);

                // asyncRunnable starts only after the merge, so a remote request inside it can
                // match its items against downloaded ones.
                if (asyncRunnable != null) {
                    runOnWorkThread(asyncRunnable);
                }

                if (callback != null) {
                    callback.onLoadAssetsSuccess(assetType, null, 1, downLoadList);
                }
            });
        });
    }

    /**
     * Returns a new list holding the preset items of the cached list. If the type has no cached
     * items, it returns Collections.emptyList(), which cannot be added to. For type 9 it also sets
     * bundle filter mode on every cached item it visits, not only on presets.
     */
    private List<AssetsItem> getPresetAssets(@AssetsType int assetType) {
        List<AssetsItem> list = mAssetsCache.get(assetType);
        if (list != null && !list.isEmpty()) {
            List<AssetsItem> presetList = new ArrayList<>();
            for (AssetsItem assetItem : list) {
                if (assetType == 9) {
                    assetItem.setFilterMode(AssetsItem.FILTERMODE_BUNDLE);
                }
                if (assetItem.isPreset()) {
                    presetList.add(assetItem);
                }
            }
            return presetList;
        }
        return Collections.emptyList();
    }

    /**
     * Gives each asset type its subfolder inside the app's assets, from which loadPresetAssets
     * reads the config. A type missing from the switch gets null.
     */
    private String getAssetsPresetDir(@AssetsType int assetType) {
        switch (assetType) {
            case 1: return "theme";
            case 4: return "sticker";
            case 12: return "customsticker";
            case 32: return "stickeranimation/period";
            case 30: return "stickeranimation/in";
            case 31: return "stickeranimation/out";
            case 5: return "transition";
            case 16: return "compoundcaption";
            case 3: return "captionstyle";
            case 20: return "captionanimation/combination";
            case 21: return "captionanimation/in";
            case 22: return "captionanimation/out";
            case 18: return "captionrichword";
            case 19: return "captionbubble";
            case 2: return "filter";
            case 9: return "particle";
            case 6: return "font";
            case 24: return "animation/in";
            case 25: return "animation/out";
            case 29: return "graffiti";
            case 15: return "msarface";
            case 26: return "animation/company";
        }

        return null;
    }

    /**
     * Decides by file extension whether a file belongs to a type. The check is case-sensitive, so
     * "a.TTF" is not a font. Any type not listed falls back to ".videofx". Types 27 and 28 accept
     * .mp3, .flac, .aac and .m4a.
     */
    private boolean checkSupportedFile(@AssetsType int assetType, String path) {
        boolean result = false;
        switch (assetType) {
            case 1:
                result = path.endsWith(".theme");
                break;
            case 4:
            case 12:
                result = path.endsWith(".animatedsticker");
                break;
            case 15:
                result = path.endsWith(".arscene");
                break;
            case 3:
                result = path.endsWith(".captionstyle");
                break;
            case 20:
                result = path.endsWith(".captionanimation");
                break;
            case 21:
                result = path.endsWith(".captioninanimation");
                break;
            case 22:
                result = path.endsWith(".captionoutanimation");
                break;
            case 18:
                result = path.endsWith(".captionrenderer");
                break;
            case 19:
                result = path.endsWith(".captioncontext");
                break;
            case 14:
                result =  path.endsWith(".bundle");
                break;
            case 16:
                result = path.endsWith(".compoundcaption");
                break;
            case 8:
            case 10:
                result = path.endsWith(".capturescene");
                break;
            case 11:
            case 13:
                result = path.endsWith(".zip");
                break;
            case 6:
                result = path.endsWith(".ttf") || path.endsWith(".otf");
                break;
            case 5:
                result = path.endsWith(".videotransition");
                break;
            case 30:
                result = path.endsWith(".animatedstickerinanimation");
                break;
            case 31:
                result = path.endsWith(".animatedstickeroutanimation");
                break;
            case 32:
                result = path.endsWith(".animatedstickeranimation");
                break;
            case 27:
            case 28:
                result = path.endsWith(".mp3")
                        || path.endsWith(".flac")
                        || path.endsWith(".aac")
                        || path.endsWith(".m4a");
                break;
            default: result = path.endsWith(".videofx");
                break;
        }
        return result;
    }

    /**
     * Walks the download directory recursively and turns each supported file into an item whose id
     * is the file name up to its first dot. An unsupported entry that is a directory is searched
     * with level1Check set to false. Files in nested folders take that folder's name as their
     * category, while top-level files get none. For example, ".../cute/abc.animatedsticker" gives
     * category "cute" and id "abc".
     */
    private void traverse(@AssetsType int assetType, File currentFile, boolean level1Check, List<AssetsItem> list) {
        File[] files = currentFile.listFiles();
        if (null == files || 0 == files.length) {
            return;
        }

        for (File file : files) {
            String path = file.getAbsolutePath();
            if (!checkSupportedFile(assetType, path)) {
                if (file.isDirectory()) {
                    traverse(assetType, file, false, list);
                }

                continue;
            }

            int lastSlashIndex = path.lastIndexOf("/");
            String name = path.substring(lastSlashIndex + 1);
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            String slug = name.split("\\.")[0];
            if (TextUtils.isEmpty(slug)) {
                continue;
            }

            AssetsItem item = new AssetsItem();
            item.setAssetType(assetType);
            item.setId(slug);
            item.setLocalPath(path);
            item.setPreset(false);
            item.setFilterMode(AssetsItem.FILTERMODE_PACKAGE);
            item.setCategorySlug(level1Check ? null : currentFile.getName());
            item.setCategoryName(level1Check ? null : currentFile.getName());
            // A database row for the slug supplies the name, aspect ratio, size, cover, version
            // and duration, and sets status 8. A non-empty category slug in the row overrides the
            // folder name. A file with no row gets status 1.
            AssetEntity entity = mDao.getAsset(slug, assetType);
            if (null != entity) {
                item.setName(entity.getName());
                if (!TextUtils.isEmpty(entity.getCategorySlug())) {
                    item.setCategorySlug(entity.getCategorySlug());
                }
                item.setAspectRatio(entity.getAspectRatio());
                item.setRemotePackageSize(entity.getRemotePackageSize());
                item.setCoverUrl(entity.getCoverPath());
                item.setLocalCoverPath(entity.getCoverPath());
                item.setVersion(entity.getVersion());
                item.setDuration(entity.getDuration());
                item.setDownloadStatus(8);
            } else {
                item.setDownloadStatus(1);
            }
            list.add(item);
        }
    }

    private String getAssetDownloadDir(@AssetsType int assetType) {
        // This is also the target folder passed to the download adapter, so files fetched by
        // download are the ones loadDownloadAssets later scans.
        return PathUtils.getAssetDownloadPath(context, assetType);
    }

    public String getZipDownloadDir() {
        return PathUtils.getZipDownloadPath();
    }

    /**
     * Query whether resources are being downloaded
     * @param assetType type
     * @param slug assets slug (see ) @AssetsItem
     * @return true or false
     */
    public boolean checkDownloading(@AssetsType int assetType, String slug) {
        // Only the slug is checked against the download queue; assetType plays no part.
        return DownloadManager.getInstance().isQueued(slug);
    }

    /**
     * download asset resources
     * @param assetType resource type
     * @param downloadAdapter Download callback listener (see) @AssetsItem
     */
    public void download(@AssetsType int assetType, DownloadAdapter<AssetsHttpRequest> downloadAdapter) {
        // With no network it shows a short toast and returns without notifying the adapter.
        if (!AssetsHttpRequest.checkNetwork(context)) {
            Toast.makeText(context, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        // The adapter gets the shared zip folder and the per-type asset folder, then downloads
        // through the shared request object with its configured client.
        downloadAdapter.setPath(getZipDownloadDir(), getAssetDownloadDir(assetType));
        downloadAdapter.download(mHttpRequest);
    }

    /**
     * Finds a cached asset by its local path, or by its template id and target caf path.
     * @param assetType resource type
     * @param templateId template id of the asset, may be null
     * @param path The local path of the resource @AssetsItem. getLocalPath
     * @return (see) @AssetsItem
     */
    public AssetsItem findAssetsByPath(@AssetsType int assetType, String templateId, String path) {
        // Matches either on the local path, or, when templateId is non-null, on the template id
        // together with the target caf path. The second case lets a custom sticker be found by its
        // caf path. An empty path or an empty cache returns null.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        List<AssetsItem> list = mAssetsCache.get(assetType);
        if (list == null || list.size() == 0) {
            return null;
        }
        for (AssetsItem item : list) {
            if (path.equals(item.getLocalPath())
                    || (templateId != null && templateId.equals(item.getTemplateId())
                    && path.equals(item.getTargetCafPath()))) {
                return item;
            }
        }
        return null;
    }

    /**
     * Records a media file, such as audio, as an asset. The slug (the file name up to its first
     * dot) is the id, and the duration is supplied by the caller. A new id is added to the cache;
     * an existing one is replaced only when its version is lower. The database insert runs on the
     * calling thread, so the caller should not be on the main thread.
     */
    public AssetsItem saveMediaAssets(@AssetsType int assetType, String localPath, long duration) {
        String name = localPath.substring(localPath.lastIndexOf("/") + 1);
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        String slug = name.split("\\.")[0];
        if (TextUtils.isEmpty(slug)) {
            return null;
        }

        AssetsItem item = new AssetsItem();
        item.setId(slug);
        item.setName(name);
        item.setAssetType(assetType);
        item.setLocalPath(localPath);
        item.setCoverUrl(localPath);
        item.setDuration(duration);

        AssetsItem cacheItem = findAsset(assetType, slug);
        if (cacheItem == null) {
            List<AssetsItem> list = mAssetsCache.get(assetType);
            if (list == null) {
                list = new ArrayList<>(2);
                mAssetsCache.put(assetType, list);
            }
            list.add(item);
        } else if (cacheItem.getVersion() < item.getVersion()) {
            cacheItem.copyAsset(item);
        }

        saveAssetsInfo(item);

        return item;
    }

    /**
     * Always posts, even when already on the main thread, so the runnable runs on a later loop
     * pass and never inline. The handler is rebuilt if it was set to null.
     */
    final void runOnUiThread(Runnable runnable) {
        if (null == mMainHandler) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        mMainHandler.post(runnable);
    }

    /** Stops taking work and waits up to timeoutMs for the running loads and installs to end. */
    public void awaitWork(long timeoutMs) {
        // Reads the field once so that a concurrent reset does not change which pool is shut down.
        ExecutorService executor = mExecutor;
        if (executor == null) {
            return;
        }
        executor.shutdown();
        try {
            executor.awaitTermination(timeoutMs, java.util.concurrent.TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that callers up the stack can still see the
            // interruption.
            Thread.currentThread().interrupt();
        }
        // Clearing the field lets a later runOnWorkThread call create a fresh pool instead of
        // submitting to a shut-down one.
        mExecutor = null;
    }

    private void runOnWorkThread(Runnable runnable) {
        // Recreates the pool when awaitWork has cleared it, so loads after awaitWork still run.
        if (null == mExecutor) {
            mExecutor = Executors.newCachedThreadPool();
        }
        mExecutor.execute(runnable);
    }

    /**
     * Query whether is Chinese
     * @return true or false
     */
    public boolean isZh() {
        // Reads the language of the current resource configuration; a language code such as "zh"
        // satisfies the check below.
        Locale locale = context.getResources().getConfiguration().locale;
        String currentLanguage = locale.getLanguage();
        return currentLanguage.endsWith("zh");
    }

    /**
     * The loaders here invoke it through runOnUiThread, except on loadCustomSticker's cached path,
     * which calls it directly on the caller's thread. Some loaders call onLoadAssetsSuccess twice,
     * first with presets and then with remote data.
     */
    public interface LoadAssetsCallback<T> {
        void onLoadAssetsFailure(@AssetsType int assetType, String slug, int page, Throwable throwable);
        void onLoadAssetsSuccess(@AssetsType int assetType, String slug, int page, T result);
    }
}
