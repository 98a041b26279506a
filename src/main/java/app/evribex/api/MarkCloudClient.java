/*
 * Wraps the Retrofit catalog service in one shared client. The overrides here extend the OkHttp
 * and Retrofit builders with two interceptors, a base URL and a JSON converter. Each public method
 * only fills in request values, such as the static lang code, the country code, the app version
 * code or fixed paging and filter constants. It then returns an unexecuted Call, so callers choose
 * when to execute or enqueue it. Most resource-list methods end in getFilteredResources and differ
 * only in which optional query values they leave null.
 */
package app.evribex.api;

import com.cydalin.edit.business.api.bean.MarkCloudBaseRes;
import com.cydalin.edit.business.api.bean.MarkCloudCategoryListBean;
import com.cydalin.edit.business.api.bean.MarkCloudDetailBean;
import com.cydalin.edit.business.api.bean.MarkCloudDownListBean;
import com.cydalin.edit.business.api.bean.MarkCloudDownReq;
import com.cydalin.edit.business.api.bean.MarkCloudListBean;
import com.cydalin.edit.business.api.bean.MarkCloudMediaDownDetailBean;
import com.cydalin.edit.business.api.bean.MarkCloudPackageBean;
import com.cydalin.edit.ui.edit.audio.music.activity.bean.MusicCollectionsBean;
import com.cydalin.edit.ui.edit.audio.music.activity.bean.MusicItemBean;
import com.cydalin.edit.ui.edit.audio.music.activity.bean.MusicListenBean;
import com.cydalin.edit.ui.edit.audio.music.activity.bean.MusicSafeConfigBean;

import app.base.AppDelegate;
import app.base.PackageUtils;
import app.net.api.ServerUrls;
import app.network.HeaderInterceptor;
import app.network2.ApiClient;
import app.net.json.JsonConverterFactory;
import app.project.LocaleUtils;
import net.interceptor.SignInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.List;

public class MarkCloudClient extends ApiClient<MarkCloudService> {
    /**
     * Each construction overwrites the static lang. Since getInstance returns the holder's single
     * instance, lang normally holds the language code read when that instance was created, and
     * every request method reads it from there.
     */
    public MarkCloudClient() {
        super(MarkCloudService.class);
        lang = LocaleUtils.getLanguageCode();
    }

    public static MarkCloudClient getInstance() {
        // The JVM initializes InstanceHolder on its first access, so this instance is created
        // lazily. Class initialization is thread-safe, so concurrent first calls still share one
        // object.
        return InstanceHolder.get();
    }

    @Override
    public long getTimeout() {
        return 15 * 1000;
    }

    @Override
    public void configureClient(OkHttpClient.Builder builder) {
        // super runs first so the base setup is kept. OkHttp invokes application interceptors in
        // the order they were added, so SignInterceptor handles each request before
        // HeaderInterceptor. Swapping the two lines changes what each of them sees.
        super.configureClient(builder);
        builder.addInterceptor(new SignInterceptor());
        builder.addInterceptor(new HeaderInterceptor());
    }

    @Override
    public void configureRetrofit(Retrofit.Builder builder) {
        super.configureRetrofit(builder);
        // Every relative path in MarkCloudService is resolved against whatever URL
        // ServerUrls.resolve returns for this default.
        builder.baseUrl(ServerUrls.resolve("https://catalog.example/"));
        // Retrofit uses this factory to parse each MarkCloudBaseRes response and to serialize the
        // MarkCloudDownReq bodies of the POST endpoints.
        builder.addConverterFactory(JsonConverterFactory.create());
    }

    public Call<MarkCloudBaseRes<MarkCloudMediaDownDetailBean>> getMediaDownloadDetail(int material_id) {
        MarkCloudDownReq req = new MarkCloudDownReq();
        req.id = material_id;
        // disposeAppSign runs only after the id is assigned, the same order downloadPackage uses
        // after setting both of its fields.
        req.disposeAppSign();
        return getService().getMediaDownloadDetail(req);
    }

    public static class InstanceHolder {
        public static final MarkCloudClient INSTANCE = new MarkCloudClient();

        public static MarkCloudClient get() {
            return INSTANCE;
        }
    }

    public Call<MarkCloudBaseRes<MusicItemBean>> getMusicCollectionItems(int id, int page) {
        String countryCode = LocaleUtils.getCountryCode();
        String language = lang;
        // The version code is looked up from the running app's own package name on every call, not
        // cached.
        int versionCode = PackageUtils.getVersionCodeOf(AppDelegate.getInstance().getApplication(), AppDelegate.getInstance().getApplication().getPackageName());
        // Page size is fixed at 50; only the collection id and the page vary.
        return getService().getMusicCollectionItems(id, page, 50, countryCode, language, versionCode);
    }

    public Call<MarkCloudBaseRes<MarkCloudDownListBean>> downloadPackage(int packId, int item_id) {
        MarkCloudDownReq req = new MarkCloudDownReq();
        req.id = packId;
        req.item_id = item_id;
        req.disposeAppSign();
        return getService().downloadPackage(req);
    }


    public Call<MarkCloudBaseRes<MarkCloudPackageBean>> getPackageDetail(String packId, int relateType) {
        int type = 1;
        // relateType 15 or 16 sends relate_type=2 and any other value sends 1. For example,
        // relateType 16 sends 2 and relateType 3 sends 1.
        if (relateType == 15
                || relateType == 16) {
            type = 2;
        }
        return getService().getPackageDetail(packId, type);
    }

    /**
     * Overloads the base getService() by argument count and builds a recommended list call:
     * is_recommend is "1" and no category slug is sent. itemId goes out as the page query value,
     * not as an id.
     */
    public final Call<MarkCloudBaseRes<MarkCloudListBean>> getService(int itemType, int itemId, int pageSize) {
        // Retrofit leaves out @Query parameters whose value is null. So itemType 0 or below drops
        // the type filter entirely, while itemType 7 sends type=7.
        if (itemType <= 0) {
            return getService().getFilteredResources("1", null,
                    null, 2, 31123, lang, itemId, pageSize,
                    LocaleUtils.getCountryCode());
        }

        return getService().getFilteredResources("1", String.valueOf(itemType),
                null, 2, 31123, lang,
                itemId, pageSize, LocaleUtils.getCountryCode());
    }

    /**
     * Same request shape as the recommended variant, but is_recommend is null and therefore
     * omitted, and categoryKey fills category_slug. A null categoryKey drops that filter too.
     */
    public final Call<MarkCloudBaseRes<MarkCloudListBean>> getCategoryResources(int itemType, int itemId, int pageSize, String categoryKey) {
        if (itemType <= 0) {
            return getService().getFilteredResources(null, null,
                    categoryKey, 2, 31123, lang, itemId, pageSize,
                    LocaleUtils.getCountryCode());
        }

        return getService().getFilteredResources(null, String.valueOf(itemType),
                categoryKey, 2, 31123, lang,
                itemId, pageSize, LocaleUtils.getCountryCode());
    }

    /**
     * 素材列表
     *
     * @param page
     * @param per_page
     */
    public Call<MarkCloudBaseRes<MarkCloudListBean>> getResources(int page, int per_page) {
        // getResources(2, 30) becomes getResourceList(15, 2, 30), then getCategoryResources(15, 2,
        // 30, null): page 2, 30 items, no category.
        return getResourceList(15, page, per_page);
    }

    /**
     * 获取推荐素材
     *
     * @param type 素材类型
     */
    public Call<MarkCloudBaseRes<List<MarkCloudDetailBean>>> getRecommendedResources(int type) {
        // per_page is fixed at 20 regardless of the caller.
        return getService().getEditorResources(type, 20);
    }

    /**
     * 获取素材集合列表
     */
    public Call<MarkCloudBaseRes<ArrayList<MusicCollectionsBean>>> getMusicCollections(String recommend_music_id) {
        String countryCode = LocaleUtils.getCountryCode();
        String language = lang;
        int versionCode = PackageUtils.getVersionCodeOf(AppDelegate.getInstance().getApplication(), AppDelegate.getInstance().getApplication().getPackageName());
        // recommend_music_id travels as the type query parameter of the collections endpoint.
        return getService().getMusicCollections(recommend_music_id, countryCode, language, versionCode);
    }

    /**
     * 获取素材详情
     *
     * @param id 资源id
     */
    public Call<MarkCloudBaseRes<MarkCloudDetailBean>> getResourceDetail(String id) {
        return getService().getResourceDetail(id);
    }

    public Call<MarkCloudBaseRes<MusicListenBean>> getMusicListenInfo(String res_id, int res_type, int audio_type) {
        String countryCode = LocaleUtils.getCountryCode();
        String language = lang;
        int versionCode = PackageUtils.getVersionCodeOf(AppDelegate.getInstance().getApplication(), AppDelegate.getInstance().getApplication().getPackageName());
        // res_type is sent as the source query value and audio_type as type, alongside the same
        // country, language and version values used by the other music calls.
        return getService().getMusicListenInfo(res_id, res_type, audio_type, countryCode, language, versionCode);
    }

    /**
     * 获取素材列表
     *
     * @param type     资源类型
     * @param itemSize 每页条数
     */
    public Call<MarkCloudBaseRes<MarkCloudListBean>> getResourceList(int type, int itemId, int itemSize) {
        // With a null category, both category_slug and is_recommend are omitted from the query.
        return getCategoryResources(type, itemId, itemSize, null);
    }

    /**
     * 获取素材列表
     *
     * @param type         资源类型
     * @param pageSize     每页条数
     * @param category_key 分类
     */
    public Call<MarkCloudBaseRes<MarkCloudListBean>> getResourceListByCategory(int type,
                                                                               int itemId, int pageSize, String category_key) {
        // Same as calling getCategoryResources directly: pageSize maps to per_page and itemId to
        // page.
        return getCategoryResources(type, itemId, pageSize, category_key);
    }

    /**
     * 获取音乐安全配置
     */
    public Call<MarkCloudBaseRes<MusicSafeConfigBean>> getMusicSafeConfig() {
        String countryCode = LocaleUtils.getCountryCode();
        String language = lang;
        int versionCode = PackageUtils.getVersionCodeOf(AppDelegate.getInstance().getApplication(), AppDelegate.getInstance().getApplication().getPackageName());
        return getService().getMusicSafeConfig(countryCode, language, versionCode);
    }

    public Call<MarkCloudBaseRes<MusicItemBean>> searchMusic(String kw) {
        String countryCode = LocaleUtils.getCountryCode();
        String language = lang;
        int versionCode = PackageUtils.getVersionCodeOf(AppDelegate.getInstance().getApplication(), AppDelegate.getInstance().getApplication().getPackageName());
        // Always requests page 1 with 20 results, so only the first page of matches is reachable
        // through this method.
        return getService().searchMusic(kw, 1, 20, countryCode, language, versionCode);
    }


    public Call<MarkCloudBaseRes<MarkCloudListBean>> getResourcesById(int page, int per_page, String id) {
        // The argument order differs from the interface: page and per_page come first here, while
        // id comes first in the service method.
        return getService().getResourceListById(id, page, per_page);
    }

    public Call<MarkCloudBaseRes<List<MarkCloudCategoryListBean>>> getCategoryList(String recommend_music_id) {
        // The id is sent as the slug query value of the category-list endpoint.
        return getService().getCategoryList(recommend_music_id);
    }

    /**
     * 列表数据
     *
     * @param itemType 资源类型
     * @param itemId
     * @param pageSize
     */
    public Call<MarkCloudBaseRes<MarkCloudListBean>> getResourceListDefault(int itemType, int itemId, int pageSize) {
        // Unlike getResourceList, this goes through the recommended variant, so is_recommend=1 is
        // sent and no category slug.
        return getService(itemType, itemId,
                pageSize);
    }

    /**
     * Static and shared by all instances. In this class it is assigned only in the constructor, so
     * it is null until a client is built and does not follow later locale changes by itself.
     */
    public static String lang;
}
