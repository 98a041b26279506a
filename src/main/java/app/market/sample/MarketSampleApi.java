/*
 * One lazily made client serves every sample request. getSamples() builds it on first use under
 * the class lock and returns a fresh Retrofit call, which the caller runs. The two configure
 * overrides add signing, headers, the base address and Gson decoding to the base client setup.
 */
package app.market.sample;

import com.cydalin.edit.business.market.bean.MarketSampleBean;

import java.util.List;

import app.market.response.ApiResponse;
import app.net.api.ServerUrls;
import app.network.HeaderInterceptor;
import app.network2.ApiClient;
import net.interceptor.SignInterceptor;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/**
 * The market's sample clips, from the catalog (its address a setting, requests signed as the
 * catalog client signs them).
 */
public final class MarketSampleApi extends ApiClient<MarketSampleApi.Service> {

    public interface Service {
        @GET("api/studioV5_Android/samples")
        Call<ApiResponse<List<MarketSampleBean>>> getSamples();
    }

    private static MarketSampleApi instance;

    private MarketSampleApi() {
        super(Service.class);
    }

    public static synchronized Call<ApiResponse<List<MarketSampleBean>>> getSamples() {
        if (instance == null) {
            instance = new MarketSampleApi();
        }
        return instance.getService().getSamples();
    }

    @Override
    public void configureClient(OkHttpClient.Builder builder) {
        super.configureClient(builder);
        // OkHttp runs application interceptors in the order they are added, so signing sees the
        // request before the header interceptor changes it.
        builder.addInterceptor(new SignInterceptor());
        builder.addInterceptor(new HeaderInterceptor());
    }

    @Override
    public void configureRetrofit(Retrofit.Builder builder) {
        super.configureRetrofit(builder);
        builder.baseUrl(ServerUrls.resolve("https://catalog.example/"));
        // Answers decode through Gson into ApiResponse, whose code tells success.
        builder.addConverterFactory(GsonConverterFactory.create());
    }
}
