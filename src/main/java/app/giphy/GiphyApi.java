/*
 * Exposes static calls that each return an unexecuted Retrofit Call for the caller to execute or
 * enqueue. Every call goes through service(), which creates the single instance lazily under a
 * lock and returns its Service. configureRetrofit adds the base address and Gson parsing to the
 * builder it is given. The GIF and sticker variants share one endpoint, chosen by the kind path
 * segment.
 */
package app.giphy;

import com.cydalin.edit.business.giphy.bean.GiphyBaseInfo;
import com.cydalin.edit.business.giphy.bean.GiphySearchBean;

import java.util.ArrayList;

import app.net.api.ServerUrls;
import app.network2.ApiClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The GIF search service (GIFs and stickers: search, trending, by id, trending searches). Its
 * address is a setting (ServerUrls); the API key is a placeholder.
 */
public final class GiphyApi extends ApiClient<GiphyApi.Service> {

    public static final String API_KEY = "YOUR_GIPHY_API_KEY";

    public interface Service {
        /**
         * Kind fills the path with "gifs" or "stickers" as the static methods pass it; limit and
         * offset page the results, so limit 25 with offset 50 asks for the third page of 25.
         */
        @GET("v1/{kind}/search")
        Call<GiphyBaseInfo<ArrayList<GiphySearchBean>>> search(@Path("kind") String kind, @Query("api_key") String key,
                                                               @Query("q") String q, @Query("limit") int limit, @Query("offset") int offset);

        @GET("v1/{kind}/trending")
        Call<GiphyBaseInfo<ArrayList<GiphySearchBean>>> trending(@Path("kind") String kind, @Query("api_key") String key,
                                                                 @Query("limit") int limit, @Query("offset") int offset);

        /**
         * The path is fixed to gifs, unlike search and trending.
         */
        @GET("v1/gifs/{id}")
        Call<GiphyBaseInfo<GiphySearchBean>> byId(@Path("id") String id, @Query("api_key") String key);

        /**
         * The result holds the popular search terms as plain strings, not media beans.
         */
        @GET("v1/trending/searches")
        Call<GiphyBaseInfo<ArrayList<String>>> trendingSearches(@Query("api_key") String key);
    }

    /**
     * Created on first use by service() and only touched inside that synchronized method.
     */
    private static GiphyApi instance;

    private GiphyApi() {
        super(Service.class);
    }

    private static synchronized Service service() {
        if (instance == null) {
            instance = new GiphyApi();
        }
        return instance.getService();
    }

    @Override
    public void configureRetrofit(Retrofit.Builder builder) {
        // The parent's setup runs first; Retrofit refuses to build without a base URL, which is
        // why one is always set here.
        super.configureRetrofit(builder);
        // The default address goes through ServerUrls.resolve, so the host used may come from that
        // setting.
        builder.baseUrl(ServerUrls.resolve("https://api.giphy.com/"));
        // Parses the JSON bodies into the GiphyBaseInfo wrappers declared on Service.
        builder.addConverterFactory(GsonConverterFactory.create());
    }

    public static Call<GiphyBaseInfo<ArrayList<GiphySearchBean>>> searchGifs(String q, int limit, int offset) {
        // Retrofit URL-encodes q as a query parameter, so spaces and symbols in the search text
        // need no escaping here.
        return service().search("gifs", API_KEY, q, limit, offset);
    }

    public static Call<GiphyBaseInfo<ArrayList<GiphySearchBean>>> searchStickers(String q, int limit, int offset) {
        return service().search("stickers", API_KEY, q, limit, offset);
    }

    public static Call<GiphyBaseInfo<ArrayList<GiphySearchBean>>> getTrendingGifs(int limit, int offset) {
        return service().trending("gifs", API_KEY, limit, offset);
    }

    public static Call<GiphyBaseInfo<ArrayList<GiphySearchBean>>> getTrendingStickers(int limit, int offset) {
        return service().trending("stickers", API_KEY, limit, offset);
    }

    public static Call<GiphyBaseInfo<GiphySearchBean>> getGifById(String id) {
        return service().byId(id, API_KEY);
    }

    public static Call<GiphyBaseInfo<ArrayList<String>>> getTrendingSearches() {
        return service().trendingSearches(API_KEY);
    }
}
