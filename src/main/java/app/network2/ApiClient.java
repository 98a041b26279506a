/*
 * Builds an OkHttp client and a Retrofit service from overridable hooks in a fixed order:
 * configureClient, then configureRetrofit, then initService. Because the hooks run inside the
 * constructor, a subclass's overrides run before its own fields are initialised.
 */
package app.network2;

import app.common.FeatureFlags;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

/**
 * Wrapper around creating retrofit service
 *
 * @param <S> retrofit service interface
 */
public class ApiClient<S> {
    /**
     * Field initialisers run before the constructor body, so this builder exists when
     * configureClient is called.
     */
    public final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    public final Retrofit.Builder retrofitBuilder;
    public S service;

    public ApiClient() {
        configureClient(clientBuilder);
        retrofitBuilder = new Retrofit.Builder();
        // The base hook is empty; a subclass has to set a base URL here, or Retrofit's build in
        // initService throws.
        configureRetrofit(retrofitBuilder);
    }

    /**
     * Only this constructor creates the service; after the no-argument one, getService returns
     * null until initService runs.
     */
    public ApiClient(final Class<S> serviceClass) {
        this();
        initService(serviceClass);
    }

    public final S getService() {
        return service;
    }

    public long getTimeout() {
        return 60000;
    }

    public boolean isDebug() {
        return FeatureFlags.checkFlag();
    }

    public void configureLogging(HttpLoggingInterceptor logging) {
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
    }

    public void configureClient(OkHttpClient.Builder builder) {
        final long timeout = getTimeout();
        builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(timeout, TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeout, TimeUnit.MILLISECONDS);

        // isDebug defers to FeatureFlags.checkFlag, which returns false, so no logging interceptor
        // is added.
        if (isDebug()) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            configureLogging(logging);
            builder.addInterceptor(logging);
        }
    }

    public void configureRetrofit(Retrofit.Builder builder) {

    }

    public void initService(Class<S> serviceClass) {
        Retrofit.Builder retrofitBuilder = this.retrofitBuilder;
        retrofitBuilder.client(clientBuilder.build());
        this.service = retrofitBuilder.build().create(serviceClass);
    }

}
