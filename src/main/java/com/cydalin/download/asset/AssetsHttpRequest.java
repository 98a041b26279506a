/*
 * Fetches asset category and item lists over HTTP with OkHttp and turns the JSON into
 * AssetsCategory and AssetsItem lists. Parsing uses a Gson instance that has a Language adapter,
 * and each raw response body is kept in an AssetsCache keyed by the request URL. The synchronous
 * loaders read that cache first: offline they answer from it alone, while online they deliver a
 * parsed cache hit at once, then fetch and store the fresh body, skipping the network callback
 * once a cache hit has set isCacheLoaded. The asynchronous loaders skip the cache read, enqueue
 * the call and report from OkHttp's callback, but still write the body to the cache. A URL
 * containing the resolved resource-lists endpoint selects the ResourceListResponse format and
 * parseResourceList, and other URLs use AssetsListResponse with parseCategoryList or
 * parseItemList.
 */
package com.cydalin.download.asset;

import com.veltatix.sdk.bean.edit.AssetsType;
import com.veltatix.sdk.utils.asset.AssetsCache;
import com.veltatix.sdk.utils.asset.AssetsDownloadMediaResponse;
import com.veltatix.sdk.utils.asset.AssetsDownloadUrlResponse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cydalin.mid.utils.CollectionUtils;
import app.net.api.ServerUrls;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 网络请求
 */
public class AssetsHttpRequest {

    public static final String TAG = AssetsHttpRequest.class.getSimpleName();

    public static final int CACHE_TIME = 10;

    /**
     * Size limit handed to the AssetsCache constructor: 10 * 1024 * 1024 = 10485760.
     */
    public static final long CACHE_SIZE = 10 * 1024 * 1024;

    /**
     * NO_NETWORK, WIFI and NETWORK are the return codes of checkNetworkType.
     */
    public static final int NO_NETWORK = 0;

    public static final int WIFI = 1;

    public static final int NETWORK = 2;

    /**
     * Used for the locale in isZh, the connectivity checks and the storage directory picked in the
     * constructor.
     */
    public Context context;

    /**
     * Shared by every parse call so that Language fields go through the registered adapter.
     */
    public Gson gson;

    /**
     * Holds raw JSON bodies keyed by the full request URL, so two pages or categories of the same
     * endpoint are cached separately.
     */
    public AssetsCache cache;

    /**
     * May be null; each request method checks it before building a request and returns an empty
     * result instead.
     */
    public OkHttpClient mClient;

    public interface OnCacheLoadListener<T> {
        void onLoadCache(T t);
    }

    /**
     * Builds the parser and the cache once, so every loader of this instance shares the same cache
     * directory and entries.
     */
    public AssetsHttpRequest(Context context, OkHttpClient client) {
        this.context = context;
        this.mClient = client;
        GsonBuilder builder = new GsonBuilder();
        // Without this adapter, Language fields in the responses would be handled by Gson's
        // default reflection instead of LanguageTypeAdapter.
        builder.registerTypeAdapter(Language.class, new Language.LanguageTypeAdapter());
        gson = builder.create();
        File cacheDir;
        // getExternalFilesDir returns null when shared storage is not available, so internal app
        // storage is the fallback.
        File external = context.getExternalFilesDir(null);
        if (external != null) {
            cacheDir = external;
        } else {
            cacheDir = context.getFilesDir();
        }
        // Entries live in a "cache" subdirectory; mkdirs also creates any missing parents before
        // AssetsCache is given the directory.
        cacheDir = new File(cacheDir, "cache");
        if (!cacheDir.exists()){
            cacheDir.mkdirs();
        }
        cache = new AssetsCache(cacheDir, CACHE_SIZE);
    }

    /**
     * Tests the locale's language code with endsWith, so "zh" gives true and "en" gives false; the
     * parsers pass the result to Language.value to choose the localized name.
     */
    public boolean isZh() {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        if (language.endsWith("zh")) {
            return true;
        }
        return false;
    }

    // 同步加载资源分类列表
    public void loadAssetsCategorySync(@AssetsType int passedType,
                                       final AssetsRequestBuilder builder,
                                       final AssetsLoadManager.LoadAssetsCallback<List<AssetsCategory>> loadAssetsCallback) {
        // The builder's id and page are echoed back in every callback so the caller can match a
        // result to its request.
        final String categorySlug = builder.getId();
        final int orientation = builder.getPage();
        // With no client or base URL, the loader reports an empty success at once and sends no
        // request.
        if (mClient == null || TextUtils.isEmpty(builder.baseUrl())) {
            loadAssetsCallback.onLoadAssetsSuccess(passedType, categorySlug, orientation, Collections.<AssetsCategory>emptyList());
            return;
        }
        // The built URL is both the request address and the cache key, so the same builder state
        // must produce the same string for a later cache hit.
        final String url = builder.build();
        // Offline with no cached body, this category loader reports a failure, while the item
        // loaders below report an empty success.
        if (!checkNetwork(context)) {
            //无网络离线加载
            String cacheData = cache.get(url);
            if (TextUtils.isEmpty(cacheData)) {
                loadAssetsCallback.onLoadAssetsFailure(passedType, categorySlug, orientation,
                        new Exception("no net work and cache data is empty"));
                return;
            }
            try {
                loadAssetsCallback.onLoadAssetsSuccess(passedType, categorySlug, orientation, parseCategoryList(gson.fromJson(cacheData, AssetsListResponse.class), passedType));
            } catch (Exception e) {
                loadAssetsCallback.onLoadAssetsFailure(passedType, categorySlug, orientation, e);
            }
            return;
        }

        //在线加载
        boolean isCacheLoaded = false;
        // A cached body is shown first so the UI has data before the network round trip finishes.
        String cacheData = cache.get(url);
        if (!TextUtils.isEmpty(cacheData)) {
            List<AssetsCategory> cacheCategories = null;
            try {
                // A cached body that fails to parse is ignored, and the network result is then
                // delivered as if nothing were cached.
                cacheCategories = parseCategoryList(gson.fromJson(cacheData, AssetsListResponse.class), passedType);
            } catch (Exception e) {
                // no-op
            }
            if (cacheCategories != null) {
                isCacheLoaded = true;
                loadAssetsCallback.onLoadAssetsSuccess(passedType, categorySlug, orientation, cacheCategories);
            }
        }

        Request.Builder build = new Request.Builder();
        build.url(url);
        Request request = build.build();
        Call call = mClient.newCall(request);
        Response response = null;
        try {
            response = call.execute();
            if (response.isSuccessful()) {
                String data = response.body().string();
                // The cache is overwritten before parsing, so a body that later fails to parse
                // still replaces the old cached entry.
                cache.update(url, data);
                // When the cached list was already delivered, the fresh body only refreshes the
                // cache for the next call and produces no second callback.
                if (!isCacheLoaded) {
                    loadAssetsCallback.onLoadAssetsSuccess(passedType, categorySlug, orientation, parseCategoryList(gson.fromJson(data, AssetsListResponse.class), passedType));
                }
            } else if (!isCacheLoaded) {
                loadAssetsCallback.onLoadAssetsFailure(passedType, categorySlug, orientation, new IOException("HTTP " + response.code()));
            }
        } catch (Exception e) {
            Log.e(TAG, "loadSync：", e);
            if (!isCacheLoaded) {
                loadAssetsCallback.onLoadAssetsFailure(passedType, categorySlug, orientation, e);
            }
        } finally {
            // response stays null when execute throws, which close tolerates.
            close(response);
        }
    }

    // 同步加载资源列表
    public void loadAssetsCategorySync(@AssetsType int passedType, String categorySlug, AssetsRequestBuilder builder,
                                       AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>> loadAssetsCallback) {

        // Same flow as the category loader, but the categorySlug comes from the argument and the
        // result is a flat item list.
        final int orientation = builder.getPage();
        if (mClient == null || TextUtils.isEmpty(builder.baseUrl())) {
            loadAssetsCallback.onLoadAssetsSuccess(passedType, categorySlug, orientation, Collections.<AssetsItem>emptyList());
            return;
        }
        final String url = builder.build();
        // isDoubleInterface picks the response format: a URL containing the resolved
        // resource-lists endpoint is read as ResourceListResponse, and any other URL as
        // AssetsListResponse.
        final boolean isDoubleInterface = url.contains(ServerUrls.resolve("https://resource-api.example/api/v1/resource/lists?"));

        if (!checkNetwork(context)) {
            //无网络离线加载
            String cacheData = cache.get(url);
            // Offline with nothing cached counts as an empty success here, not a failure.
            if (TextUtils.isEmpty(cacheData)) {
                loadAssetsCallback.onLoadAssetsSuccess(passedType, categorySlug, orientation, Collections.<AssetsItem>emptyList());
                return;
            }
            try {
                if(isDoubleInterface){
                    loadAssetsCallback.onLoadAssetsSuccess(passedType, categorySlug, orientation, parseResourceList(gson.fromJson(cacheData, ResourceListResponse.class), categorySlug));
                } else {
                    loadAssetsCallback.onLoadAssetsSuccess(passedType, categorySlug, orientation, parseItemList(gson.fromJson(cacheData, AssetsListResponse.class), categorySlug, passedType));
                }
            } catch (Exception e) {
                loadAssetsCallback.onLoadAssetsFailure(passedType, categorySlug, orientation, e);
            }
            return;
        }

        //在线加载
        boolean isCacheLoaded = false;
        String cacheData = cache.get(url);
        if (!TextUtils.isEmpty(cacheData)) {
            List<AssetsItem> cacheAssets = null;
            try {
                if(!isDoubleInterface){
                    cacheAssets = parseItemList(gson.fromJson(cacheData, AssetsListResponse.class), categorySlug, passedType);
                } else {
                    loadAssetsCallback.onLoadAssetsSuccess(passedType, categorySlug, orientation, parseResourceList(gson.fromJson(cacheData, ResourceListResponse.class), categorySlug));
                }
            } catch (Exception e) {
                // no-op
            }
            if (cacheAssets != null) {
                isCacheLoaded = true;
                loadAssetsCallback.onLoadAssetsSuccess(passedType, categorySlug, orientation, cacheAssets);
            }
        }

        Request.Builder build = new Request.Builder();
        build.url(url);
        Request request = build.build();
        Call call = mClient.newCall(request);
        Response response = null;
        try {
            response = call.execute();
            if (response.isSuccessful()) {
                // body().string() reads the whole body once; the same string feeds both the cache
                // and the parser.
                String data = response.body().string();
                cache.update(url, data);
                if (!isCacheLoaded) {
                    if(isDoubleInterface){
                        loadAssetsCallback.onLoadAssetsSuccess(passedType, categorySlug, orientation, parseResourceList(gson.fromJson(data, ResourceListResponse.class), categorySlug));
                    } else {
                        loadAssetsCallback.onLoadAssetsSuccess(passedType, categorySlug, orientation, parseItemList(gson.fromJson(data, AssetsListResponse.class), categorySlug, passedType));
                    }
                }
            } else if (!isCacheLoaded) {
                loadAssetsCallback.onLoadAssetsFailure(passedType, categorySlug, orientation, new IOException("HTTP " + response.code()));
            }
        } catch (Exception e) {
            Log.e(TAG, "loadSync：", e);
            // Like the other sync loaders, a failure after the cached items were delivered is only
            // logged.
            if (!isCacheLoaded) {
                loadAssetsCallback.onLoadAssetsFailure(passedType, categorySlug, orientation, e);
            }
        } finally {
            close(response);
        }
    }

    // 资源分类列表异步加载
    public void loadAssetsCategoryAsync(final @AssetsType int assetsType, final String categorySlug, final AssetsRequestBuilder builder, final AssetsLoadManager.LoadAssetsCallback<List<AssetsCategory>> loadAssetsCallback) {
        // Unlike the sync loaders, a missing client or base URL returns without invoking the
        // callback at all.
        if (mClient == null || TextUtils.isEmpty(builder.baseUrl())) {
            return;
        }
        final int page = builder.getPage();
        Request.Builder request = new Request.Builder();
        request.url(builder.build());
        Request build = request.build();
        Call call = mClient.newCall(build);
        // enqueue runs the request on OkHttp's dispatcher threads, so both callbacks below run off
        // the caller's thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                loadAssetsCallback.onLoadAssetsFailure(assetsType, categorySlug, page, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        // The cache key is rebuilt from the builder when the response arrives; it
                        // matches the requested URL only if the builder was not changed after
                        // enqueue.
                        String url = builder.build();
                        String data = response.body().string();
                        cache.update(url, data);
                        loadAssetsCallback.onLoadAssetsSuccess(assetsType, categorySlug, page, parseCategoryList(gson.fromJson(data, AssetsListResponse.class), assetsType));
                    } else {
                        loadAssetsCallback.onLoadAssetsFailure(assetsType, categorySlug, page, new IOException("HTTP " + response.code()));
                    }
                } catch (IOException | RuntimeException e) {
                    loadAssetsCallback.onLoadAssetsFailure(assetsType, categorySlug, page, e);
                } finally {
                    // The response is closed on every path, including after a failure callback.
                    close(response);
                }
            }
        });
    }

    // 资源列表异步加载
    public void loadAssetsItemAsync(final @AssetsType int assetsType, final String categorySlug, final AssetsRequestBuilder builder, final AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>> loadAssetsCallback) {
        // Same as the category async loader, except that the rebuilt URL also decides which
        // response format to parse.
        if (mClient == null || TextUtils.isEmpty(builder.baseUrl())) {
            return;
        }
        final int page = builder.getPage();
        Request.Builder request = new Request.Builder();
        request.url(builder.build());
        Request build = request.build();
        Call call = mClient.newCall(build);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                loadAssetsCallback.onLoadAssetsFailure(assetsType, categorySlug, page, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        String url = builder.build();
                        String data = response.body().string();
                        cache.update(url, data);
                        // Same endpoint test as isDoubleInterface in the sync loaders, applied to
                        // the rebuilt URL.
                        if(url.contains(ServerUrls.resolve("https://resource-api.example/api/v1/resource/lists?"))){
                            ResourceListResponse resourceList = gson.fromJson(data, ResourceListResponse.class);
                            loadAssetsCallback.onLoadAssetsSuccess(assetsType, categorySlug, page, parseResourceList(resourceList, categorySlug));
                        } else {
                            AssetsListResponse assetsList = gson.fromJson(data, AssetsListResponse.class);
                            loadAssetsCallback.onLoadAssetsSuccess(assetsType, categorySlug, page, parseItemList(assetsList, categorySlug, assetsType));
                        }
                    } else {
                        loadAssetsCallback.onLoadAssetsFailure(assetsType, categorySlug, page, new IOException("HTTP " + response.code()));
                    }
                } catch (IOException | RuntimeException e) {
                    loadAssetsCallback.onLoadAssetsFailure(assetsType, categorySlug, page, e);
                } finally {
                    close(response);
                }
            }
        });
    }

    // 同步加载资源列表
    public void loadAssetsItemSync(@AssetsType int assetsType, AssetsRequestBuilder builder, AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>> loadAssetsCallback) {
        // This loader has no slug or page of its own: every callback reports "all" and page 0, and
        // the same "all" slug is stamped on each parsed item.
        if (mClient == null || TextUtils.isEmpty(builder.baseUrl())) {
            loadAssetsCallback.onLoadAssetsSuccess(assetsType, "all", 0, Collections.<AssetsItem>emptyList());
            return;
        }
        String url = builder.build();
        final boolean isDoubleInterface = url.contains(ServerUrls.resolve("https://resource-api.example/api/v1/resource/lists?"));
        if (!checkNetwork(context)) {
            //无网络离线加载
            String cacheData = cache.get(url);
            if (TextUtils.isEmpty(cacheData)) {
                loadAssetsCallback.onLoadAssetsSuccess(assetsType, "all", 0, Collections.<AssetsItem>emptyList());
                return;
            }
            try {
                if(isDoubleInterface){
                    loadAssetsCallback.onLoadAssetsSuccess(assetsType, "all", 0, parseResourceList(gson.fromJson(cacheData, ResourceListResponse.class), "all"));
                } else {
                    loadAssetsCallback.onLoadAssetsSuccess(assetsType, "all", 0, parseItemList(gson.fromJson(cacheData, AssetsListResponse.class), "all", assetsType));
                }
            } catch (Exception e) {
                loadAssetsCallback.onLoadAssetsFailure(assetsType, "all", 0, e);
            }
            return;
        }

        //在线加载
        boolean isCacheLoaded = false;
        /*********优先加载本地缓存*******/
        String cacheData = cache.get(url);
        // The cache hit is parsed with the same format choice as the network body, and a parse
        // failure leaves isCacheLoaded false.
        if (!TextUtils.isEmpty(cacheData)) {
            List<AssetsItem> cacheAssets = null;
            try {
                if(isDoubleInterface){
                    cacheAssets = parseResourceList(gson.fromJson(cacheData, ResourceListResponse.class), "all");
                } else {
                    cacheAssets = parseItemList(gson.fromJson(cacheData, AssetsListResponse.class), "all", assetsType);
                }

            } catch (Exception e) {
                // no-op
            }
            if (cacheAssets != null) {
                isCacheLoaded = true;
                loadAssetsCallback.onLoadAssetsSuccess(assetsType, "all", 0, cacheAssets);
            }
        }

        //加载网络数据
        Request.Builder build = new Request.Builder();
        build.url(url);
        Request request = build.build();
        Call call = mClient.newCall(request);
        Response response = null;
        try {
            response = call.execute();
            if (response.isSuccessful()) {
                String data = response.body().string();
                // The fresh body always replaces the cached one, even when only the cached list is
                // reported.
                cache.update(url, data);
                if (!isCacheLoaded) {
                    if(isDoubleInterface){
                        loadAssetsCallback.onLoadAssetsSuccess(assetsType, "all", 0, parseResourceList(gson.fromJson(data, ResourceListResponse.class), "all"));
                    } else {
                        loadAssetsCallback.onLoadAssetsSuccess(assetsType, "all", 0, parseItemList(gson.fromJson(data, AssetsListResponse.class), "all", assetsType));
                    }
                }
            } else if (!isCacheLoaded) {
                loadAssetsCallback.onLoadAssetsFailure(assetsType, "all", 0, new IOException("HTTP " + response.code()));
            }
        } catch (Exception e) {
            Log.e(TAG, "loadSync：", e);
            if (!isCacheLoaded) {
                loadAssetsCallback.onLoadAssetsFailure(assetsType, "all", 0, e);
            }
        } finally {
            close(response);
        }
    }


    /**
     * Accepts null, so finally blocks can pass a response that was never created; close errors are
     * printed and swallowed.
     */
    private void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports true only when a ConnectivityManager exists and its active NetworkInfo is non-null
     * and available.
     */
    public static boolean checkNetwork(Context context) {
        boolean hasNetwork = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                hasNetwork = true;
            }
        }

        return hasNetwork;
    }

    public static int checkNetworkType(Context context) {
        // Any active network type other than TYPE_WIFI, such as mobile, maps to NETWORK.
        if (!checkNetwork(context)) return NO_NETWORK;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return WIFI;
        } else {
            return NETWORK;
        }
    }

    // 资源分类列表数据转换
    private List<AssetsCategory> parseCategoryList(AssetsListResponse resp, @AssetsType int assetsType) {
        // A missing response or data object gives an empty list, not an error.
        if (resp == null || resp.data == null) return Collections.emptyList();
        boolean isZh = isZh();

        List<AssetsListResponse.Category> respList = resp.data.categories;
        // Flat shape: with no categories, every item goes into one synthetic "All" category, so
        // three items give one category with total 3 and a three-item list.
        if (respList == null || respList.isEmpty()) {
            List<AssetsListResponse.Item> items = resp.data.list;
            if (items == null || items.isEmpty()) {
                return Collections.emptyList();
            }
            AssetsCategory flatCategory = new AssetsCategory();
            flatCategory.setSlug("All");
            flatCategory.setName("All");
            flatCategory.setTotal(resp.data.list.size());
            // The synthetic category is marked selected with the value 1.
            flatCategory.setSelected(1);
            List<AssetsItem> categoryItems = new ArrayList<>(resp.data.list.size());
            for (AssetsListResponse.Item entry : resp.data.list) {
                AssetsItem assetsItem = new AssetsItem();
                assetsItem.setId(String.valueOf(entry.id));
                assetsItem.setSlug(entry.slug);
                // Without language data the raw name is used; otherwise Language.value picks the
                // name using isZh.
                assetsItem.setName(entry.language == null ? entry.name : entry.language.value(entry.name, isZh));
                // Type 9 takes its cover from the url of the first previewUrl entry, and all other
                // types take the first thumbnailUrl string; empty lists leave the cover unset.
                if (assetsType == 9) {
                    if (entry.previewUrl != null && entry.previewUrl.size() > 0) {
                        assetsItem.setCoverUrl(entry.previewUrl.get(0).url);
                    }
                } else {
                    if (entry.thumbnailUrl != null && entry.thumbnailUrl.size() > 0) {
                        assetsItem.setCoverUrl(entry.thumbnailUrl.get(0));
                    }
                }
                // Items in the flat shape get no category id, only the "All" slug and name.
                assetsItem.setFilterMode(TransitionInfo.TRANSITIONMODE_PACKAGE);
                assetsItem.setCategorySlug("All");
                assetsItem.setCategoryName("All");
                assetsItem.setRemoteVersion(convertVersion(entry.version));
                assetsItem.setLockMode(entry.lockMode);
                categoryItems.add(assetsItem);
            }
            flatCategory.setList(categoryItems);
            List<AssetsCategory> flatCategoryList = new ArrayList<>(1);
            flatCategoryList.add(flatCategory);
            return flatCategoryList;
        }

        // 资源列表转换处理
        AssetsCategory recommend = null;
        // idMap maps each category's int id to its AssetsCategory so that items can be attached by
        // categoryId in one pass.
        SparseArray<AssetsCategory> idMap = new SparseArray<>(respList.size());
        List<AssetsCategory> categories = new ArrayList<>(respList.size());
        for (AssetsListResponse.Category category : respList) {
            AssetsCategory assetsCategory = new AssetsCategory();
            assetsCategory.setId(category.id);
            assetsCategory.setPid(category.pid);
            assetsCategory.setListOrder(category.listOrder);
            assetsCategory.setSlug(category.slug);
            assetsCategory.setName(category.lang == null ? category.title : category.lang.value(category.title, isZh));
            assetsCategory.setIcon(category.icon);
            assetsCategory.setTotal(category.total);
            assetsCategory.setSelected(category.selected);
            idMap.put(category.id, assetsCategory);
            categories.add(assetsCategory);
            // The category whose slug is exactly "Hot" becomes the recommend target; if several
            // match, the last one wins.
            if ("Hot".equals(category.slug)) {
                // 热门推荐
                recommend = assetsCategory;
            }
        }

        // 资源数据列表处理
        List<AssetsListResponse.Item> respItems = resp.data.list;
        // Categories are returned in response order, even with no item list.
        if (respItems == null) return categories;

        for (AssetsListResponse.Item item : respItems) {
            AssetsItem assetsItem = new AssetsItem();
            assetsItem.setId(String.valueOf(item.id));
            assetsItem.setSlug(item.slug);
            assetsItem.setName(item.language == null ? item.name : item.language.value(item.name, isZh));
            if (assetsType == 9) {
                if (item.previewUrl != null && item.previewUrl.size() > 0) {
                    assetsItem.setCoverUrl(item.previewUrl.get(0).url);
                }
            } else {
                if (item.thumbnailUrl != null && item.thumbnailUrl.size() > 0) {
                    assetsItem.setCoverUrl(item.thumbnailUrl.get(0));
                }
            }

            // Items whose categoryId matches no category are dropped, and this happens before they
            // are added to any list.
            AssetsCategory category = idMap.get(item.categoryId);
            if (category == null) continue;
            assetsItem.setCategoryId(category.getId());
            assetsItem.setCategoryIds(item.categoryIds);
            assetsItem.setCategorySlug(category.getSlug());
            assetsItem.setCategoryName(category.getName());
            assetsItem.setFilterMode(TransitionInfo.TRANSITIONMODE_PACKAGE);
            assetsItem.setRemoteVersion(convertVersion(item.version));
            assetsItem.setLockMode(item.lockMode);

            // The item list is created on first use, so a category that no item matches keeps
            // whatever list it had before.
            List<AssetsItem> resultList = category.getList();
            if (resultList == null) {
                resultList = new ArrayList<>();
                category.setList(resultList);
            }
            resultList.add(assetsItem);

            // Example: with Hot (id 1, selected) and Stickers (id 2), an item with categoryId 2
            // and isRecommended 1 goes into the Stickers list and the same AssetsItem instance is
            // also added to Hot; an item already in Hot is not added twice.
            if (item.isRecommended == 1 && recommend != null && category != recommend && recommend.isSelected()) {
                // 添加热门推荐
                List<AssetsItem> recommendItems = recommend.getList();
                if (recommendItems == null) {
                    recommendItems = new ArrayList<>();
                }
                recommendItems.add(assetsItem);
                recommend.setList(recommendItems);
            }
        }

        return categories;
    }

    // 资源列表数据转换
    private List<AssetsItem> parseItemList(AssetsListResponse response, String catSlug, @AssetsType int passedType) {
        // The empty list is returned for a missing response, data or item list.
        if (response == null || response.data == null) return Collections.emptyList();

        List<AssetsListResponse.Item> items = response.data.list;
        if (items == null || items.isEmpty()) return Collections.emptyList();

        boolean isZh = isZh();
        List<AssetsItem> assetsItems = new ArrayList<>();
        for (AssetsListResponse.Item item : response.data.list) {
            AssetsItem assetsItem = new AssetsItem();
            assetsItem.setId(String.valueOf(item.id));
            assetsItem.setSlug(item.slug);
            assetsItem.setName(item.language == null ? item.name : item.language.value(item.name, isZh));
            if (passedType == 9) {
                if (item.previewUrl != null && item.previewUrl.size() > 0) {
                    assetsItem.setCoverUrl(item.previewUrl.get(0).url);
                }
            } else {
                if (item.thumbnailUrl != null && item.thumbnailUrl.size() > 0) {
                    assetsItem.setCoverUrl(item.thumbnailUrl.get(0));
                }
            }

            // Unlike parseCategoryList, this copies isRecommended and the raw categoryId from each
            // item, while the slug always comes from catSlug.
            assetsItem.setIsRecommend(item.isRecommended);
            assetsItem.setCategoryId(item.categoryId);
            assetsItem.setCategorySlug(catSlug);
            assetsItem.setFilterMode(TransitionInfo.TRANSITIONMODE_PACKAGE);
            assetsItem.setRemoteVersion(convertVersion(item.version));
            assetsItem.setLockMode(item.lockMode);
            assetsItems.add(assetsItem);
        }
        return assetsItems;
    }

    // 资源列表数据转换
    private List<AssetsItem> parseResourceList(ResourceListResponse response, String catSlug) {
        // Reads the nested data.data array of the resource-list format; a missing or empty array
        // gives an empty list.
        if (response == null || response.data == null) return Collections.emptyList();

        List<ResourceListResponse.Resource> items = response.data.data;
        if (items == null || items.isEmpty()) return Collections.emptyList();

        boolean isZh = isZh();
        List<AssetsItem> assetsItems = new ArrayList<>();
        for (ResourceListResponse.Resource item : response.data.data) {
            AssetsItem assetsItem = new AssetsItem();
            assetsItem.setId(String.valueOf(item.id));
            assetsItem.setSlug(item.slug);
            assetsItem.setName(item.language == null ? item.name : item.language.value(item.name, isZh));
            // The first thumbnailDetail entry supplies both the cover URL and its aspect, and such
            // items get cover type 1.
            if (!CollectionUtils.isEmpty(item.thumbnailDetail)) {
                assetsItem.setCoverUrl(item.thumbnailDetail.get(0).url);
                assetsItem.setCoverAspect(item.thumbnailDetail.get(0).aspect);
                assetsItem.setCoverType(1);
            }
            // The first highlightThumb string becomes the separate thumbnail cover URL.
            if (!CollectionUtils.isEmpty(item.highlightThumb)) {
                assetsItem.setCoverUrlThumbnail(item.highlightThumb.get(0));
            }


            assetsItem.setCategoryId(item.categoryId);
            assetsItem.setCategorySlug(catSlug);
            assetsItem.setFilterMode(TransitionInfo.TRANSITIONMODE_PACKAGE);
            assetsItem.setRemoteVersion(convertVersion(item.version));
            assetsItem.setLockMode(item.lockMode);
            assetsItem.setCornerMarkType(item.subscriptCfg.type);
            assetsItem.setCornerMarkStartTime(item.subscriptCfg.startTime);
            assetsItem.setCornerMarkEndTime(item.subscriptCfg.endTime);
            assetsItems.add(assetsItem);
        }
        return assetsItems;
    }

    /**
     * Maps 4 to 2 and returns 1, 5, 6 and 9 unchanged; any other value throws
     * IllegalArgumentException.
     */
    @SuppressLint("SwitchIntDef")
    public static int convertType(@AssetsType int type) {
        switch (type) {
            case 1:
                return 1;
            case 4:
                return 2;

            case 5:
                return 5;
            case 6:
                return 6;
            case 9:
                return 9;
            default:
                throw new IllegalArgumentException("Invalid passed type parameter");
        }
    }

    /**
     * Keeps only the major number: "2.3.1" splits into "2" and "3.1" and gives 2, while empty,
     * null or non-numeric input such as "v2" gives 1.
     */
    private int convertVersion(String verStr) {
        if (TextUtils.isEmpty(verStr)) return 1;
        try {
            // 取主版本号
            String[] parts = verStr.split("\\.", 2);
            return Integer.parseInt(parts[0]);
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Posts builder.body() to baseUrl rather than to the built URL, and returns the data object.
     * It returns null for no client, an empty base URL, a non-2xx status, an exception or a body
     * without data.
     */
    public AssetsDownloadMediaResponse.AssetsDownloadMediaData getDownloadMediaUrl(AssetsRequestBuilder builder) {
        if (mClient == null || TextUtils.isEmpty(builder.baseUrl())) {
            return null;
        }
        Request.Builder request = new Request.Builder();
        request.url(builder.baseUrl());
        request.post(builder.body());
        Request build = request.build();
        Call call = mClient.newCall(build);
        Response response = null;
        try {
            response = call.execute();
            // Neither download helper reads or writes the cache, so each call always goes to the
            // network.
            if (response.isSuccessful()) {
                AssetsDownloadMediaResponse downloadUrlResponse = gson.fromJson(response.body().string(), AssetsDownloadMediaResponse.class);
                if (downloadUrlResponse != null && downloadUrlResponse.data != null) {
                    return downloadUrlResponse.data;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getDownloadMediaUrl：", e);
        } finally {
            close(response);
        }
        return null;
    }

    /**
     * Same POST flow as getDownloadMediaUrl, but it returns data.items and gives an empty list on
     * every failure path.
     */
    public List<AssetsDownloadUrlResponse.AssetsDownloadUrlItem> getDownloadUrl(AssetsRequestBuilder builder) {
        if (mClient == null || TextUtils.isEmpty(builder.baseUrl())) {
            return Collections.emptyList();
        }
        Request.Builder request = new Request.Builder();
        request.url(builder.baseUrl());
        request.post(builder.body());
        Request build = request.build();
        Call call = mClient.newCall(build);
        Response response = null;
        try {
            response = call.execute();
            if (response.isSuccessful()) {
                AssetsDownloadUrlResponse downloadUrlResponse = gson.fromJson(response.body().string(), AssetsDownloadUrlResponse.class);
                if (downloadUrlResponse != null && downloadUrlResponse.data != null) {
                    return downloadUrlResponse.data.items;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getDownloadUrl：", e);
        } finally {
            close(response);
        }
        return Collections.emptyList();
    }
}
