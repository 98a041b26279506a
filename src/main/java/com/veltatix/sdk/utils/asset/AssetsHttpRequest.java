/*
 * Fetches asset catalogues and download links over OkHttp, caches list responses on disk, and
 * turns the JSON into AssetsCategory and AssetsItem objects. The constructor builds the Gson
 * instance and the AssetsCache that both loadSync overloads share. Those overloads serve cached
 * text first, then fetch the URL from AssetsRequestBuilder.build() on the calling thread and store
 * the fresh body under that same URL. loadAsync fetches the same kind of list on OkHttp's own
 * threads without touching the cache, and the two download methods POST the builder's body to
 * baseUrl(). parseCategoryList groups items under their categories, parseItemList returns one flat
 * list, and both localise names through isZh().
 */
package com.veltatix.sdk.utils.asset;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.veltatix.sdk.bean.edit.AssetsCategory;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.bean.edit.AssetsType;
import com.veltatix.sdk.utils.Language;
import com.veltatix.sdk.utils.dataInfo.TransitionInfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Http请求类
 * Http request class
 */
public class AssetsHttpRequest {
    /**
     * Log tag for the request errors logged below.
     */
    public static final String TAG = AssetsHttpRequest.class.getSimpleName();
    //无网络
    //No network
    public static final int NO_NETWORK = 0;
    //WIFI网络
    //WIFI network
    public static final int WIFI = 1;
    //流量网络
    //流量network
    public static final int NETWORK = 2;
    /**
     * 设置缓存大小10M
     * Set the cache size 10M
     */
    public static final long CACHE_SIZE = 1024 * 1024 * 10;
    /**
     * 缓存时间
     * Cache time
     */
    public static final int CACHE_TIME = 10;

    /**
     * Shared OkHttp client; when it is null, each request method returns early without contacting
     * the network.
     */
    public OkHttpClient mClient;
    /**
     * Disk cache keyed by the full request URL; both loadSync overloads read it before fetching
     * and overwrite it with each successful body.
     */
    public AssetsCache cache;
    /**
     * Built with the Language adapter so that the lang and language fields in responses
     * deserialise into Language objects.
     */
    public Gson gson;
    /**
     * Kept for later calls: the connectivity checks in loadSync and the locale lookup in isZh()
     * both read it.
     */
    public Context context;

    /**
     * The caller supplies the client, so its connection pool and interceptors come from outside;
     * the rest of the constructor builds gson and the cache directory on the calling thread.
     */
    public AssetsHttpRequest(Context context, OkHttpClient client) {
        this.context = context;
        mClient = client;
        GsonBuilder builder = new GsonBuilder();
        //添加多语言能力 //append multi-language ability
        builder.registerTypeAdapter(Language.class, new Language.LanguageTypeAdapter());
        gson = builder.create();
        // getExternalFilesDir returns null when shared storage is not available, so the cache then
        // falls back to the app's internal files directory.
        File sdDir = context.getExternalFilesDir(null);
        if (sdDir == null) {
            sdDir = context.getFilesDir();
        }
        File cacheFile = new File(sdDir, "cache");
        // Created up front so that AssetsCache receives an existing directory.
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        //构造缓存
        //Constructing a cache
        cache = new AssetsCache(cacheFile, CACHE_SIZE);
    }

    /**
     * 判断网络连接是否可用
     * Determine if internet connection is available
     *
     * @param context 上下文
     *                context
     * @return 是否可用
     * Is it available
     */
    public static boolean checkNetwork(Context context) {
        // 1. 获取网络连接管理对象
        // Get the connectivity manager
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returning false instead of throwing makes callers treat a missing connectivity service
        // as offline.
        if (connectivityManager == null) {
            return false;
        }
        // 2. 获取网络连接管理类中的網路状态对象，检查当前是否有网络连接
        //Get the network state object and check if there is a network connection
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active; isAvailable then filters
        // out networks that exist but cannot be used.
        if (networkInfo != null && networkInfo.isAvailable()) {
            return true;
        } else

            return false;
    }

    /**
     * 判断网络状态
     * Determine network status
     *
     * @param context 上下文
     *                context
     * @return 网络状态
     * network
     * NO_NETWORK     无网络
     * NO_NETWORK
     * WIFI      WIFI网络
     * WIFI      WIFI网络
     * NETWORK        流量网络
     * NETWORK
     */
    public static int checkNetworkType(Context context) {
        // Reuses checkNetwork, so a missing connectivity manager and having no active network both
        // give NO_NETWORK.
        if (!checkNetwork(context)) {
            return NO_NETWORK;
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netinfo = connectivityManager.getActiveNetworkInfo();
            // Only TYPE_WIFI yields WIFI; any other active type, such as mobile data, is reported
            // as NETWORK.
            if (netinfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return WIFI;
            } else {
                return NETWORK;
            }
        }
    }

    /**
     * 获取下载媒体链接
     * Get download media link
     *
     * @param builder 请求体
     *                req body
     * @return 网络请求结果
     * Network request result
     */
    public AssetsDownloadMediaResponse.AssetsDownloadMediaData getDownloadMediaUrl(AssetsRequestBuilder builder) {
        // Null covers every failure here: no client, empty base URL, non-2xx status, empty body,
        // missing data and any exception, so callers cannot tell these cases apart.
        if (mClient == null || TextUtils.isEmpty(builder.baseUrl())) {
            return null;
        }
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(builder.baseUrl());
        // Sends builder.body() as a POST to baseUrl(); build(), getId() and getPage() play no part
        // in this request.
        requestBuilder.post(builder.body());
        Request request = requestBuilder.build();
        //执行请求操作
        //Execute request operation
        Call call = mClient.newCall(request);
        Response response = null;
        try {
            //发起同步请求
            //Initiate synchronous request
            response = call.execute();
            // execute() blocks the calling thread and throws IOException on network failure, which
            // the catch turns into null; isSuccessful means any status from 200 to 299.
            if (response.isSuccessful()) {
                String result = response.body().string();
                //将结果转换成对象返回
                //Convert the result to an object return
                AssetsDownloadMediaResponse downloadUrlResponse = gson.fromJson(result, AssetsDownloadMediaResponse.class);
                // Gson returns null for an empty body, and data stays null when the JSON lacks
                // that key; either case gives null.
                if (downloadUrlResponse == null || downloadUrlResponse.data == null) {
                    return null;
                }
                return downloadUrlResponse.data;
            }
        } catch (Exception e) {
            Log.e(TAG, "getDownloadMediaUrl：", e);
            return null;
        } finally {
            // Runs on every exit, including the returns inside try, so the response is released
            // whichever path is taken.
            close(response);
        }
        // Reached only when the status was not 2xx.
        return null;
    }

    /**
     * 获取下载链接
     * Get a download link
     *
     * @param builder 请求体
     *                req body
     * @return 网络请求结果
     * Network request result
     */
    public List<AssetsDownloadUrlResponse.AssetsDownloadUrlItem> getDownloadUrl(AssetsRequestBuilder builder) {
        // Same flow as getDownloadMediaUrl, but every failure gives an empty immutable list
        // instead of null.
        if (mClient == null || TextUtils.isEmpty(builder.baseUrl())) {
            return Collections.emptyList();
        }
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(builder.baseUrl());
        requestBuilder.post(builder.body());
        Request request = requestBuilder.build();
        //执行请求操作
        //Execute request operation
        Call call = mClient.newCall(request);
        Response response = null;
        try {
            //发起同步请求
            //Initiate synchronous request
            response = call.execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                //将结果转换成对象返回
                //Convert the result to an object return
                AssetsDownloadUrlResponse downloadUrlResponse = gson.fromJson(result, AssetsDownloadUrlResponse.class);
                // A null parse result or a missing data block both become an empty list.
                if (downloadUrlResponse == null ||
                        downloadUrlResponse.data == null) {
                    return Collections.emptyList();
                }
                // data.items is returned as deserialised, without the empty-list substitution used
                // in the other cases.
                return downloadUrlResponse.data.items;
            }
        } catch (Exception e) {
            Log.e(TAG, "getDownloadUrl：", e);
            return Collections.emptyList();
        } finally {
            close(response);
        }
        // Reached only when the status was not 2xx.
        return Collections.emptyList();
    }

    /**
     * Here it closes OkHttp Responses. It skips null and catches ordinary exceptions from close,
     * so cleanup inside the finally blocks does not throw.
     */
    private void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps an AssetsType value to a second integer code through a fixed table. Several inputs
     * share one result: 20, 21 and 22 all give 14, and 12, 30, 31 and 32 all give 10. Any unlisted
     * value, such as 0 or 3, throws IllegalArgumentException.
     */
    public static int convertType(@AssetsType int type) {
        switch (type) {
            case 2:
                return 1;
            case 4:
                return 2;
            case 5:
                return 5;
            case 6:
                return 15;
            case 9:
                return 6;
            case 12:
                return 10;
            case 15:
                return 11;
            case 18:
                return 12;
            case 19:
                return 13;
            case 20:
            case 21:
            case 22:
                return 14;
            case 24:
            case 25:
            case 26:
                return 8;
            case 27:
                return 16;
            case 28:
                return 17;
            case 30:
            case 31:
            case 32:
                return 10;
            default:
                throw (new IllegalArgumentException("Invalid passed type parameter"));
        }
    }

    /**
     * Runs wholly on the calling thread. With no client or base URL it reports an empty success;
     * offline, it reports whatever the cache holds; online, it reports the cached list if it
     * parses, otherwise the network result or a failure. When cached data is delivered, the fresh
     * body only refreshes the cache and reaches callers on a later call. The slug passed back is
     * builder.getId().
     */
    public void loadSync(final @AssetsType int assetsType, AssetsRequestBuilder builder, final AssetsLoadManager.LoadAssetsCallback<List<AssetsCategory>> callback) {
        final String categorySlug = builder.getId();
        final int page = builder.getPage();
        if (mClient == null || TextUtils.isEmpty(builder.baseUrl())) {
            // An unconfigured request counts as a success with no categories, not as a failure.
            callback.onLoadAssetsSuccess(assetsType, categorySlug, page, Collections.EMPTY_LIST);
            return;
        }
        // The full URL from build() is both the GET target and the cache key, so builders that
        // produce the same string share one cache entry.
        String url = builder.build();
        //当前没网络，不能进行网络请求。
        // No network, no network request.
        if (!checkNetwork(context)) {
            // Offline, the cache is the only source: a missing entry gives an empty success, and
            // unparsable text gives a failure.
            String result = cache.get(url);
            // 下面是不同的处理方式
            // 欢迎更改。
            // The following are different treatments
            // Welcome to change.
            if (TextUtils.isEmpty(result)) {
                callback.onLoadAssetsSuccess(assetsType, categorySlug, page, Collections.EMPTY_LIST);
            } else {
                try {
                    AssetsListResponse assetsListResponse = gson.fromJson(result, AssetsListResponse.class);
                    List<AssetsCategory> categoryArrayList = parseCategoryList(assetsListResponse);
                    callback.onLoadAssetsSuccess(assetsType, categorySlug, page, categoryArrayList);
                } catch (Exception e) {
                    callback.onLoadAssetsFailure(assetsType, categorySlug, page, e);
                }
            }
        } else {//当前有网络。 //Current network.
            // 先从缓存中获取
            // Acquired from cache first
            String cacheResult = cache.get(url);
            // Set once cached data has gone out; after that the network step only refreshes the
            // cache, and its errors are logged but not reported.
            boolean gotCacheData = false;
            if (!TextUtils.isEmpty(cacheResult)) {
                List<AssetsCategory> categoryArrayList = null;
                // A corrupt cache entry is ignored here, which leaves gotCacheData false so the
                // network result is delivered instead. parseCategoryList never returns null, so
                // any text that parses counts as a hit, even one that yields an empty list.
                try {
                    AssetsListResponse assetsListResponse = gson.fromJson(cacheResult, AssetsListResponse.class);
                    categoryArrayList = parseCategoryList(assetsListResponse);
                } catch (Exception e) {
                }
                //如果缓存有数据，则先使用缓存中的数据
                //If the cache has data, use the data in the cache.
                if (categoryArrayList != null) {
                    gotCacheData = true;
                    //首先，先拿缓存数据刷新
                    //First, take the cached data to refresh first
                    callback.onLoadAssetsSuccess(assetsType, categorySlug, page, categoryArrayList);
                }
            }
            //创建一个Request请求
            //Create a Request request
            Request.Builder requestBuilder = new Request.Builder();
            //发送具体的网络请求
            //Send specific network requests
            requestBuilder.url(url);
            String response = null;
            Response httpResponse = null;
            Request request = requestBuilder.build();
            //执行请求操作
            //Execute request operation
            Call call = mClient.newCall(request);

            try {
                //发起同步请求
                //Initiate synchronous request
                httpResponse = call.execute();
                // A non-2xx status leaves the cache untouched and, only when no cached data went
                // out, is reported as an IOException such as "HTTP 404".
                if (httpResponse.isSuccessful()) {
                    // The raw body is stored before parsing, so the next call reads this text from
                    // the cache whether or not parsing below succeeds.
                    response = httpResponse.body().string();
                    //更新缓存数据
                    //Update cache data
                    cache.update(url, response);
                    //在首次请求时已经返回了缓存中的数据了，就不要再触发回调了
                    // The data in the cache has been returned when the first request,
                    //do not trigger the callback
                    if (!gotCacheData) {
                        AssetsListResponse assetsListResponse = gson.fromJson(response, AssetsListResponse.class);
                        List<AssetsCategory> categoryList = parseCategoryList(assetsListResponse);
                        callback.onLoadAssetsSuccess(assetsType, categorySlug, page, categoryList);
                    }

                } else if (!gotCacheData) {
                    callback.onLoadAssetsFailure(assetsType, categorySlug, page, new IOException("HTTP " + httpResponse.code()));
                }
            } catch (Exception e) {
                // Catches network errors and parse errors of the fresh body alike.
                Log.e(TAG, "loadSync：", e);
                //如果本地有缓存数据是不需要理会这个异常的
                //If there is cache data on the local need not pay attention to this exception
                if (!gotCacheData) {
                    callback.onLoadAssetsFailure(assetsType, categorySlug, page, e);
                }
            } finally {
                // Closing releases the connection even when the body was never read, as on non-2xx
                // responses.
                close(httpResponse);
            }
        }
    }

    /**
     * Unlike loadSync, it neither checks connectivity nor touches the cache, and it returns
     * without any callback when the client or base URL is missing. The slug comes from the
     * categorySlug parameter, not builder.getId(). Both callback methods run on an OkHttp
     * background thread, so the callback must post any UI work back itself.
     */
    public void loadAsync(final @AssetsType int assetsType, final String categorySlug, AssetsRequestBuilder builder, final AssetsLoadManager.LoadAssetsCallback<List<AssetsCategory>> callback) {
        if (mClient == null || TextUtils.isEmpty(builder.baseUrl())) {
            return;
        }
        final int page = builder.getPage();
        //创建一个Request请求
        //Create a Request request
        Request.Builder requestBuilder = new Request.Builder();
        //发送具体的网络请求
        //Send specific network requests
        requestBuilder.url(builder.build());
        Request request = requestBuilder.build();
        //执行请求操作
        //Execute request operation
        Call call = mClient.newCall(request);

        //发起异步请求
        //Initiate an asynchronous request
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Called for connection failures, timeouts and cancellation; there is no response
                // here to close.
                callback.onLoadAssetsFailure(assetsType, categorySlug, page, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A 2xx body is parsed and grouped; an exception from the JSON or from the success
                // callback is reported as a failure instead.
                if (response.isSuccessful()) {
                    String result = null;
                    try {
                        result = response.body().string();
                        AssetsListResponse assetsListResponse = gson.fromJson(result, AssetsListResponse.class);
                        List<AssetsCategory> categoryList = parseCategoryList(assetsListResponse);
                        callback.onLoadAssetsSuccess(assetsType, categorySlug, page, categoryList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onLoadAssetsFailure(assetsType, categorySlug, page, e);
                    }
                } else {
                    callback.onLoadAssetsFailure(assetsType, categorySlug, page, new IOException("HTTP " + response.code()));
                }
                // Closed after the callback has run, on both branches.
                close(response);
            }
        });
    }

    /**
     * 加载分类网络结果
     * Load Class Network Results
     *
     * @param response 网络结果
     *                 Network results
     * @return 数据赋值的列表
     * Data-assigned list
     */
    private List<AssetsCategory> parseCategoryList(AssetsListResponse response) {
        // Computes isZh() once per call and never returns null; a missing response or data block
        // gives an empty list.
        if (response == null || response.data == null) {
            return Collections.emptyList();
        }
        boolean zh = isZh();
        List<AssetsListResponse.Category> responseCategories = response.data.categories;
        // Without categories, all items go into one synthetic category. Four items would give one
        // category with slug and name "All", total 4 and selected 1; its items get that slug and
        // name but no category ID.
        if (responseCategories == null || responseCategories.isEmpty()) {

            //没有分类时，把所有素材放进一个"All"分类
            //Without categories, put all items into a single "All" category
            List<AssetsListResponse.Item> items = response.data.list;
            if (items != null && items.size() > 0) {
                AssetsCategory category = new AssetsCategory();
                category.setSlug("All");
                category.setName("All");
                category.setTotal(response.data.list.size());
                category.setSelected(1);
                List<AssetsItem> itemList = new ArrayList<>(response.data.list.size());
                for (AssetsListResponse.Item item : response.data.list) {
                    AssetsItem it = new AssetsItem();
                    it.setId(String.valueOf(item.id));
                    it.setSlug(item.slug);
                    Language language = item.language;
                    // Language.translate receives the raw name and the zh flag; without a Language
                    // object the raw name is used as is.
                    it.setName(null == language ? item.name : language.translate(item.name, zh));
                    List<String> thumbNailList = item.thumbnailUrl;
                    if (thumbNailList != null && thumbNailList.size() > 0) {
                        // Only the first thumbnail becomes the cover; with none, the cover is left
                        // unset.
                        it.setCoverUrl(item.thumbnailUrl.get(0));
                    }
                    it.setFilterMode(TransitionInfo.TRANSITIONMODE_PACKAGE);
                    it.setCategorySlug("All");
                    it.setCategoryName("All");
                    // Version text such as "2.0" becomes 2 through convertVersion.
                    it.setRemoteVersion(convertVersion(item.version));
                    itemList.add(it);
                }
                category.setList(itemList);
                List<AssetsCategory> categories = new ArrayList<>(1);
                categories.add(category);
                return categories;
            }
            // Also reached when there are no categories and the item list is null or empty.
            return Collections.emptyList();
        }
        // Maps each category ID to its built category so items find their parent without a scan.
        // If two categories share an ID, the later one receives the items, but both stay in the
        // returned list.
        SparseArray<AssetsCategory> categoryMap = new SparseArray<>(responseCategories.size());
        List<AssetsCategory> categories = new ArrayList<>(responseCategories.size());
        AssetsCategory hotCategory = null;
        for (AssetsListResponse.Category responseCategory : response.data.categories) {
            // Categories with a total of 0 or less are left out, and so are their items, because
            // the lookup below then finds no parent for them.
            if (responseCategory.total <= 0) {
                continue;
            }
            AssetsCategory category = new AssetsCategory();
            category.setId(responseCategory.id);
            category.setSlug(responseCategory.slug);

            Language getLanguage = responseCategory.lang;
            category.setName(null == getLanguage ? responseCategory.title : getLanguage.translate(responseCategory.title, zh));
            category.setIcon(responseCategory.icon);
            category.setTotal(responseCategory.total);
            category.setSelected(responseCategory.selected);
            categoryMap.put(responseCategory.id, category);
            categories.add(category);
            // Matched by exact, case-sensitive slug; if several categories have the slug Hot, the
            // last one wins.
            if ("Hot".equals(responseCategory.slug)) {
                hotCategory = category;
            }
        }
        List<AssetsListResponse.Item> items = response.data.list;
        // With no item list, the categories are returned with no items attached.
        if (items == null) {
            return categories;
        }
        for (AssetsListResponse.Item item : items) {
            AssetsItem it = new AssetsItem();
            it.setId(String.valueOf(item.id));
            it.setSlug(item.slug);
            Language language = item.language;
            it.setName(null == language ? item.name : language.translate(item.name, zh));
            List<String> thumbNailList = item.thumbnailUrl;
            if (thumbNailList != null && thumbNailList.size() > 0) {
                it.setCoverUrl(item.thumbnailUrl.get(0));
            }
            // An item whose category_id matches no kept category is built and then dropped.
            AssetsCategory category = categoryMap.get(item.categoryId);
            if (category == null) {
                continue;
            }
            it.setCategoryId(category.getId());
            it.setCategorySlug(category.getSlug());
            it.setCategoryName(category.getName());
            it.setFilterMode(TransitionInfo.TRANSITIONMODE_PACKAGE);
            it.setRemoteVersion(convertVersion(item.version));
            // A new list is attached only when the category has none yet.
            List<AssetsItem> itemList = category.getList();
            if (itemList == null) {
                itemList = new ArrayList<>();
                category.setList(itemList);
            }
            itemList.add(it);

            // check if is recommend
            if (item.isRecommended == 1 && hotCategory != null && category != hotCategory && hotCategory.isSelected()) {
                List<AssetsItem> hotList = hotCategory.getList();
                // setList after the add attaches a newly created list to Hot.
                if (hotList == null) {
                    hotList = new ArrayList<>();
                }
                hotList.add(it);
                hotCategory.setList(hotList);
            }
        }
        return categories;
    }

    /**
     * 转换成版本信息
     * Convert to version information
     *
     * @param version 版本（原有为1.0,2.0...）
     *                current version number
     * @return 返回的是数字
     * Returned is a number
     */
    private int convertVersion(String version) {
        // Null or empty text gives 1. Otherwise the part before the first dot is parsed: "2.0"
        // gives 2 and "3" gives 3. Text like "v1" throws NumberFormatException and also falls back
        // to 1.
        if (TextUtils.isEmpty(version)) {
            return 1;
        }
        try {
            return Integer.parseInt(version.split("\\.", 2)[0]);
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * 解析列表
     * Parsing list
     *
     * @param response     网络列表
     *                     Network list
     * @param categorySlug 类别标签
     *                     Category label
     * @return 赋值之后的子列表
     * assigned sub-list
     */
    private List<AssetsItem> parseItemList(AssetsListResponse response, String categorySlug) {
        // Flattens the response into one list without grouping. Every item gets the passed
        // categorySlug, takes its category ID from the item itself, and also carries the recommend
        // flag and lock mode that parseCategoryList does not copy. Never returns null.
        if (response == null || response.data == null) {
            return Collections.emptyList();
        }
        List<AssetsListResponse.Item> responseItems = response.data.list;
        if (responseItems == null || responseItems.isEmpty()) {
            return Collections.emptyList();
        }

        boolean zh = isZh();
        List<AssetsItem> assetsItems = new ArrayList<>();
        for (AssetsListResponse.Item item : response.data.list) {
            AssetsItem assetsItem = new AssetsItem();
            assetsItem.setId(String.valueOf(item.id));
            assetsItem.setSlug(item.slug);
            Language language = item.language;
            assetsItem.setName(null == language ? item.name : language.translate(item.name, zh));
            List<String> thumbNailList = item.thumbnailUrl;
            if (thumbNailList != null && thumbNailList.size() > 0) {
                assetsItem.setCoverUrl(thumbNailList.get(0));
            }
            assetsItem.setIsRecommend(item.isRecommended);
            assetsItem.setCategoryId(item.categoryId);
            assetsItem.setCategorySlug(categorySlug);
            assetsItem.setFilterMode(TransitionInfo.TRANSITIONMODE_PACKAGE);
            assetsItem.setRemoteVersion(convertVersion(item.version));
            assetsItem.setLockMode(item.lockMode);
            assetsItems.add(assetsItem);
        }
        return assetsItems;
    }

    /**
     * Reads the current configuration locale on every call. A language code of "zh" gives true and
     * "en" gives false; only the language part is checked, so every Chinese region counts.
     */
    public boolean isZh() {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Generic single-method listener that receives a cached value of type T.
     */
    public interface OnCacheLoadListener<T> {
        void onLoadCache(T cache);
    }

    /**
     * Same flow as the category overload, but it parses with parseItemList, so the callback
     * receives a flat item list tagged with categorySlug. That parameter, not builder.getId(), is
     * also the slug passed back.
     */
    public void loadSync(final @AssetsType int assetsType, final String categorySlug, final AssetsRequestBuilder builder, final AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>> callback) {
        final int page = builder.getPage();
        if (mClient == null || TextUtils.isEmpty(builder.baseUrl())) {
            // An unconfigured request counts as a success with no items.
            callback.onLoadAssetsSuccess(assetsType, categorySlug, page, Collections.emptyList());
            return;
        }
        // Cache key and GET target, as in the category overload.
        String url = builder.build();
        //当前没网络，不能进行网络请求。
        // No network, no network request.
        if (!checkNetwork(context)) {
            // Offline: a missing entry gives an empty success, and unparsable text gives a
            // failure.
            String result = cache.get(url);
            // 下面是不同的处理方式
            // 欢迎更改。
            // The following are different treatments
            // Welcome to change.
            if (TextUtils.isEmpty(result)) {
                callback.onLoadAssetsSuccess(assetsType, categorySlug, page, Collections.emptyList());
            } else {
                try {
                    AssetsListResponse assetsListResponse = gson.fromJson(result, AssetsListResponse.class);
                    List<AssetsItem> categoryItemArrayList = parseItemList(assetsListResponse, categorySlug);
                    callback.onLoadAssetsSuccess(assetsType, categorySlug, page, categoryItemArrayList);
                } catch (Exception e) {
                    //解析失败，这里需要返回一个失败信息。
                    //Parsing failed, here need to return a error message.
                    callback.onLoadAssetsFailure(assetsType, categorySlug, page, e);
                }
            }
        } else {
            //当前有网络。
            // 先从缓存中获取
            // Current network.
            // Acquired from cache first
            String cacheResult = cache.get(url);
            // Once true, network results only refresh the cache, and network errors are only
            // logged.
            boolean gotCacheData = false;
            if (!TextUtils.isEmpty(cacheResult)) {
                List<AssetsItem> assetsItemList = null;
                // parseItemList never returns null, so cached text that parses counts as a hit
                // even when it holds no items; a corrupt entry is ignored and the network result
                // is delivered.
                try {
                    AssetsListResponse assetsListResponse = gson.fromJson(cacheResult, AssetsListResponse.class);
                    assetsItemList = parseItemList(assetsListResponse, categorySlug);
                } catch (Exception e) {
                }
                if (assetsItemList != null) {
                    gotCacheData = true;
                    //首先，拿缓存数据刷新
                    //First, take the cached data to refresh first
                    callback.onLoadAssetsSuccess(assetsType, categorySlug, page, assetsItemList);
                }
            }
            //创建一个Request请求
            //Create a Request request
            Request.Builder requestBuilder = new Request.Builder();
            //发送具体的网络请求
            //Send specific network requests
            requestBuilder.url(url);
            String response = null;
            Response httpResponse = null;
            Request request = requestBuilder.build();
            //执行请求操作
            //Execute request operation
            Call call = mClient.newCall(request);
            try {
                //发起同步请求
                //Initiate synchronous request
                httpResponse = call.execute();
                // A non-2xx status is reported as "HTTP" plus the code only when nothing came from
                // the cache.
                if (httpResponse.isSuccessful()) {
                    // The body is cached before parsing, so the next call reads it from the cache
                    // even if parsing here throws.
                    response = httpResponse.body().string();
                    //更新缓存数据
                    //Update cache data
                    cache.update(url, response);
                    //在首次请求时已经返回了缓存中的数据了，就不要再触发回调了
                    // The data in the cache has been returned when the first request,
                    //do not trigger the callback
                    if (!gotCacheData) {
                        AssetsListResponse assetsListResponse = gson.fromJson(response, AssetsListResponse.class);
                        List<AssetsItem> categoryList = parseItemList(assetsListResponse, categorySlug);
                        callback.onLoadAssetsSuccess(assetsType, categorySlug, page, categoryList);
                    }
                } else if (!gotCacheData) {
                    callback.onLoadAssetsFailure(assetsType, categorySlug, page, new IOException("HTTP " + httpResponse.code()));
                }
            } catch (Exception e) {
                Log.e(TAG, "loadSync：", e);
                // Errors after cached data was delivered are only logged.
                if (!gotCacheData) {
                    callback.onLoadAssetsFailure(assetsType, categorySlug, page, e);
                }
            } finally {
                // Releases the connection on every path, including non-2xx responses whose body
                // was never read.
                close(httpResponse);
            }
        }
    }
}
