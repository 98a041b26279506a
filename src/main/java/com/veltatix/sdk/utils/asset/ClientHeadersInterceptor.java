package com.veltatix.sdk.utils.asset;

import java.io.IOException;

import app.common.LanguageUtils;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Puts the app's client headers (the same ones the newer clients send) on every asset request. */
public class ClientHeadersInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        builder.header("client-type", "4");
        builder.header("lang", LanguageUtils.getLanguage());
        return chain.proceed(builder.build());
    }
}
