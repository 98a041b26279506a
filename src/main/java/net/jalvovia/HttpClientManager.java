/*
 * Builds Retrofit instances from a CreateOption. The OkHttp client gets a HeaderInterceptor that
 * adds the option's headers and checks every response code, optional timeouts and, in debug mode,
 * body logging; then the base URL and a Gson converter are added. A 401 response makes
 * reportStatusCode post UnauthorizedNotifier to the main thread, which calls the static
 * unauthorizedListener if one is set. Network failures are logged and rethrown unchanged.
 */
package net.jalvovia;

import android.os.Handler;
import android.os.Looper;

import com.cydalin.message.common.http.bean.CreateOption;

import net.jalvovia.listener.UnauthorizedListener;
import app.logging.WgpLogger;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HttpClientManager {

    public static final HttpClientManager instance = new HttpClientManager();

    /**
     *  当前的默认的未授权监听器
     */
    public static UnauthorizedListener unauthorizedListener;

    private HttpClientManager() {
    }

    public static final class HeaderInterceptor implements Interceptor {

        @NotNull
        public final CreateOption option;

        public HeaderInterceptor(@NotNull CreateOption option) {
            this.option = option;
        }

        @NotNull
        @Override
        public Response intercept(@NotNull Interceptor.Chain chain) throws IOException {
            // header() replaces any header of the same name already on the request. Entries with
            // null values are skipped, and a null header map adds nothing.
            Request.Builder builder = chain.request().newBuilder();

            if (this.option.getHeader() != null) {
                for (String key : this.option.getHeader().keySet()) {
                    String value = this.option.getHeader().get(key);
                    if (value != null) {
                        builder.header(key, value);
                    }
                }
            }

            Request request = builder.build();
            try {
                Response response = chain.proceed(request);
                // 报告http 的状态码
                HttpClientManager.instance.reportStatusCode(response.code());
                WgpLogger.INSTANCE.debug(
                        "req result:" + request.url() + "#" + response.code()
                );
                return response;
            } catch (Exception e) {
                WgpLogger.INSTANCE.error(
                        "req error:" + request.url() + ",error:" + e
                );
                // Rethrown after logging, so the caller still gets the original failure.
                throw e;
            }
        }
    }

    public static final class HttpLogger implements HttpLoggingInterceptor.Logger {
        @Override
        public void log(@NotNull String message) {
            WgpLogger.INSTANCE.debug(message);
        }
    }

    @Nullable
    public final UnauthorizedListener getUnauthorizedListener() {
        return unauthorizedListener;
    }


    @NotNull
    public final OkHttpClient buildOkHttpClient(@NotNull CreateOption option) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new HttpClientManager.HeaderInterceptor(option));

        // A timeout of zero or less keeps OkHttp's default of 10 seconds for that phase.
        if (option.getConnectTimeOut() > 0) {
            builder.connectTimeout(option.getConnectTimeOut(), TimeUnit.SECONDS);
        }
        if (option.getReadTimeOut() > 0) {
            builder.readTimeout(option.getReadTimeOut(), TimeUnit.SECONDS);
        }
        if (option.getWriteTimeOut() > 0) {
            builder.writeTimeout(option.getWriteTimeOut(), TimeUnit.SECONDS);
        }

        // Added after HeaderInterceptor, so this logger sits inside it in the chain and the
        // requests it logs already carry the option's headers. BODY level writes full headers and
        // bodies through WgpLogger.debug.
        if (option.isDebug()) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpClientManager.HttpLogger());
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logging);
        }

        return builder.build();
    }

    public final void reportStatusCode(int code) {
        // Only status 401 leads to a notification; every other code is ignored here.
        if (401 == code) {
            this.notifyUnauthorized();
        }
    }


    /**
     * Responses arrive on OkHttp worker threads, so posting to the main looper moves the listener
     * call to the main thread, where it runs later. Each 401 posts one run.
     */
    public final void notifyUnauthorized() {
        (new Handler(Looper.getMainLooper())).post(UnauthorizedNotifier.instance);
    }

    @NotNull
    public final Retrofit buildRetrofit(@NotNull CreateOption option) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(this.buildOkHttpClient(option));
        // Retrofit rejects a base URL whose path does not end in "/" by throwing
        // IllegalArgumentException.
        builder.baseUrl(option.getBaseUrl());
        builder.addConverterFactory(GsonConverterFactory.create());
        // Every call builds a new OkHttpClient and Retrofit; nothing is cached between calls.
        return builder.build();
    }

}
