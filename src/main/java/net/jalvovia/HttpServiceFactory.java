/*
 * Creates a Retrofit service proxy for an interface type. Every call goes through
 * HttpClientManager.buildRetrofit, so each service gets its own newly built client.
 */
package net.jalvovia;

import com.cydalin.message.common.http.bean.CreateOption;

import org.jetbrains.annotations.NotNull;

public final class HttpServiceFactory {

    public static final HttpServiceFactory instance = new HttpServiceFactory();

    private HttpServiceFactory() {
    }


    public final <T> T createService(@NotNull Class<T> service, @NotNull CreateOption option) {
        return HttpClientManager.instance.buildRetrofit(option).create(service);
    }

}
