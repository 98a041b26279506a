/*
 * Declares the catalog's HTTP endpoints for Retrofit. Each method pairs a relative path under the
 * client's base URL with the query parameters or JSON body to send, and returns a Call that runs
 * only when executed or enqueued. MarkCloudClient supplies the argument values, including fixed
 * paging sizes and locale fields, so the interface holds no logic of its own. GET methods carry
 * their inputs as query parameters, which Retrofit omits when null. The two POST methods send a
 * MarkCloudDownReq as the body through the client's JSON converter.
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

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MarkCloudService {
    /**
     * 获取素材简介信息
     *
     * @param id 资源id
     */
    @GET("api/studioV5_Android/resource/detail")
    Call<MarkCloudBaseRes<MarkCloudDetailBean>> getResourceDetail(@Query("id") String id);

    /**
     * 获取音乐试听信息
     *
     * @param id 资源id
     */
    @GET("api/studioV5_Android/music/listen")
    Call<MarkCloudBaseRes<MusicListenBean>> getMusicListenInfo(@Query("res_id") String id, @Query("source") int source, @Query("type") int type
            , @Query("country_code") String country_code, @Query("lang") String lang, @Query("app_ver") int app_ver);

    /**
     * 获取音乐合集内的条目
     *
     * @param id 合集id
     */
    @GET("api/studioV5_Android/coolvox/collection")
    Call<MarkCloudBaseRes<MusicItemBean>> getMusicCollectionItems(@Query("id") int id
            , @Query("page") int page, @Query("per_page") int per_page, @Query("country_code") String country_code, @Query("lang") String lang, @Query("app_ver") int app_ver);


    /**
     * 获取素材包详情
     */
    @GET("api/studioV5_Android/package/detail")
    Call<MarkCloudBaseRes<MarkCloudPackageBean>> getPackageDetail(@Query("pack_id") String recommend_music_id, @Query("relate_type") int relate_type);

    /**
     * 下载包
     */
    @POST("api/studioV5_Android/package/download")
    Call<MarkCloudBaseRes<MarkCloudDownListBean>> downloadPackage(@Body MarkCloudDownReq req);

    /**
     * 获取素材列表
     *
     * @param is_recommend 是否是推荐数据
     * @param type         素材类型
     * @param page         页码
     * @param per_page     每页条数
     * @param category_key 分类
     */

    @GET("api/studioV5_Android/resource/lists")
    Call<MarkCloudBaseRes<MarkCloudListBean>> getFilteredResources(@Query("is_recommend") String is_recommend, @Query("type") String type, @Query("category_slug") String category_key,
                                                                   @Query("field") int app_id, @Query("app_ver") int app_ver, @Query("lang") String lang, @Query("page") int page,
                                                                   @Query("per_page") int per_page, @Query("country_code") String country_code);

    /**
     * The slug value is the id the client receives as recommend_music_id. A null slug is left out
     * of the query entirely, and the response data is parsed as a list of category beans.
     */
    @GET("api/studioV5_Android/category/list")
    Call<MarkCloudBaseRes<List<MarkCloudCategoryListBean>>> getCategoryList(@Query("slug") String slug);

    /**
     * 获取素材列表
     *
     * @param recommend_music_id id
     * @param page               页码
     * @param per_page           每页条数
     */
    @GET("api/studioV5_Android/resource/lists")
    Call<MarkCloudBaseRes<MarkCloudListBean>> getResourceListById(@Query("id") String recommend_music_id, @Query("page") int page, @Query("per_page") int per_page);

    /**
     * 获取素材下载详情
     */
    @POST("api/studioV5_Android/media/download")
    Call<MarkCloudBaseRes<MarkCloudMediaDownDetailBean>> getMediaDownloadDetail(@Body MarkCloudDownReq req);

    /**
     * 获取推荐素材列表
     *
     * @param type     资源类型
     * @param per_page 每页条数
     */
    @GET("api/studioV5_Android/recommendation/editor/resources")
    Call<MarkCloudBaseRes<List<MarkCloudDetailBean>>> getEditorResources(@Query("type") int type, @Query("per_page") int per_page);


    /**
     * 音乐安全配置
     */
    @GET("api/studioV5_Android/coolvox/brush-cfg")
    Call<MarkCloudBaseRes<MusicSafeConfigBean>> getMusicSafeConfig(@Query("country_code") String country_code, @Query("lang") String lang, @Query("app_ver") int versionCode);

    /**
     * 获取音乐合集列表
     *
     * @param type          素材类型(合集)
     * @param country_code  地区
     * @param lang          语言
     * @param audio_version 版本
     */
    @GET("api/studioV5_Android/coolvox/collections")
    Call<MarkCloudBaseRes<ArrayList<MusicCollectionsBean>>> getMusicCollections(@Query("type") String type, @Query("country_code") String country_code, @Query("lang") String lang, @Query("app_ver") int audio_version);

    /**
     * 搜索音乐
     *
     * @param kw       搜索条件
     * @param page     页码
     * @param per_page 每页条数
     * @param lang     语言
     * @param app_ver  版本
     */
    @GET("api/studioV5_Android/coolvox/search")
    Call<MarkCloudBaseRes<MusicItemBean>> searchMusic(@Query("kw") String kw, @Query("page") int page, @Query("per_page") int per_page, @Query("country_code") String country_code
            , @Query("lang") String lang, @Query("app_ver") int app_ver);

}
