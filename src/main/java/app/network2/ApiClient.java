package app.network2;

import app.common.FeatureFlags;

import j.z;

import java.util.concurrent.TimeUnit;

import n.s;

/**
 * Wrapper around creating retrofit service
 *
 * @param <S> retrofit service interface
 */
public class ApiClient<S> {
    public final z.a_2 clientBuilder = new z.a_2();
    public final s.b_2 retrofitBuilder;
    public S service;

    /**
     * Runs both configure hooks from the constructor, so a subclass override runs before that
     * subclass's own fields are initialised. The overrides shown return constants only.
     */
    public ApiClient() {
        configureClient(clientBuilder);
        retrofitBuilder = new s.b_2();
        configureRetrofit(retrofitBuilder);
    }

    /**
     * The service is created last, after both hooks have filled the builders.
     */
    public ApiClient(final Class<S> serviceClass) {
        this();
        initService(serviceClass);
    }

    public final S getService() {
        return service;
    }

    /**
     * Milliseconds. configureClient applies this value in all three timeout calls.
     */
    public long getTimeout() {
        return 60000;
    }

    public boolean isDebug() {
        return FeatureFlags.checkFlag();
    }

    public void configureLogging(j.j0.a_2 logging) {
        logging.a(j.j0.a_2.a_3.BODY);
    }

    public void configureClient(z.a_2 builder) {
        final long timeout = getTimeout();
        builder.c(timeout, TimeUnit.MILLISECONDS);
        builder.b(timeout, TimeUnit.MILLISECONDS);
        builder.a(timeout, TimeUnit.MILLISECONDS);

        if (isDebug()) {
            j.j0.a_2 logging = new j.j0.a_2();
            configureLogging(logging);
            builder.a(logging);
        }
    }

    public void configureRetrofit(s.b_2 builder) {

    }

    /**
     * The service is created from the builders' state at this call, so make any builder changes
     * before calling it.
     */
    public void initService(Class<S> serviceClass) {
        s.b_2 retrofitBuilder = this.retrofitBuilder;
        retrofitBuilder.a(clientBuilder.a());
        this.service = retrofitBuilder.a().a(serviceClass);
    }

}
