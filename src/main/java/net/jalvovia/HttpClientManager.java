package net.jalvovia;

import android.os.Handler;
import android.os.Looper;

import com.cydalin.message.common.http.bean.CreateOption;

import net.jalvovia.listener.UnauthorizedListener;
import app.core.message.common.logging.MessageLogger;

import j.b0;
import j.d0;
import j.w;
import j.z;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import n.s;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds HTTP clients from a CreateOption and turns 401 responses into a main-thread unauthorized
 * callback.
 */
public final class HttpClientManager {

    public static final HttpClientManager instance = new HttpClientManager();

    /**
     *  当前的默认的未授权监听器
     */
    public static UnauthorizedListener unauthorizedListener;

    private HttpClientManager() {
    }

    public static final class HeaderInterceptor implements w {

        @NotNull
        public final CreateOption option;

        public HeaderInterceptor(@NotNull CreateOption option) {
            this.option = option;
        }

        @NotNull
        @Override
        public d0 intercept(@NotNull w.a_2 chain) throws IOException {
            b0.a_2 builder = chain.r().g();

            // A null header map adds nothing, and entries with null values are skipped.
            if (this.option.getHeader() != null) {
                for (String key : this.option.getHeader().keySet()) {
                    String value = (String) this.option.getHeader().get(key);
                    if (value != null) {
                        builder.b(key, value);
                    }
                }
            }

            b0 request = builder.a();
            try {
                d0 response = chain.a(request);
                // 报告http 的状态码
                HttpClientManager.instance.reportStatusCode(response.j());
                MessageLogger.instance.debug(
                        "req result:" + request.h() + "#" + response.j()
                );
                return response;
            } catch (Exception e) {
                MessageLogger.instance.error(
                        "req error:" + request.h() + ",error:" + e
                );
                // Logged, then rethrown so the caller still sees the failure.
                throw e;
            }
        }
    }

    public static final class HttpLogger implements j.j0.a_2.b_2 {
        @Override
        public void a(@NotNull String message) {
            MessageLogger.instance.debug(message);
        }
    }

    @Nullable
    public final UnauthorizedListener getUnauthorizedListener() {
        return unauthorizedListener;
    }


    @NotNull
    public final z buildOkHttpClient(@NotNull CreateOption option) {
        z.a_2 builder = new z.a_2();
        builder.a(new HttpClientManager.HeaderInterceptor(option));

        // Values are in seconds. Zero or negative timeouts leave the builder's defaults.
        if (option.getConnectTimeOut() > 0) {
            builder.a(option.getConnectTimeOut(), TimeUnit.SECONDS);
        }
        if (option.getReadTimeOut() > 0) {
            builder.b(option.getReadTimeOut(), TimeUnit.SECONDS);
        }
        if (option.getWriteTimeOut() > 0) {
            builder.c(option.getWriteTimeOut(), TimeUnit.SECONDS);
        }

        // Full body logging happens only when isDebug is set.
        if (option.isDebug()) {
            j.j0.a_2 logging = new j.j0.a_2(new HttpClientManager.HttpLogger());
            logging.a(j.j0.a_2.a_3.BODY);
            builder.a(logging);
        }

        z client = builder.a();
        return client;
    }

    public final void reportStatusCode(int code) {
        if (401 == code) {
            this.notifyUnauthorized();
        }
    }


    /**
     * Posts to the main looper, so it can be called from any thread and listeners may touch UI.
     */
    public final void notifyUnauthorized() {
        (new Handler(Looper.getMainLooper())).post(UnauthorizedNotifier.instance);
    }

    @NotNull
    public final s buildRetrofit(@NotNull CreateOption option) {
        s.b_2 build = new s.b_2();
        build.a(this.buildOkHttpClient(option));
        build.a(option.getBaseUrl());
        build.a(n.v.a.a_2.a());
        s retrofit = build.a();
        return retrofit;
    }

}
