/*
 * Sets up Glide for the app: applyOptions sets the log level and a 100 MB disk cache, manifest
 * module parsing is switched off, and registerComponents hands the registry an
 * OkHttpUrlLoader.Factory, built on the client from HttpClientProvider, for GlideUrl to
 * InputStream loads.
 */
package com.veltatix.sdk.imageload;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.common.net.http.HttpClientProvider;

import h.d.a.p.p.b0.f_2;

import java.io.InputStream;

import okhttp3.OkHttpClient;

@GlideModule
public class MyGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 6 = Log.ERROR
        builder.setLogLevel(6);
        // 1024 * 1024 * 100 = 104,857,600 bytes, passed with the context to the object given to
        // setDiskCache.
        int diskCacheSizeBytes = 1024 * 1024 * 100;
        builder.setDiskCache(new f_2(context, diskCacheSizeBytes));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from also scanning the manifest for module declarations, so
        // only this annotated module configures it.
        return false;
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // The client is fetched once per registration, so image requests use whatever
        // configuration HttpClientProvider gives that client.
        OkHttpClient okHttpClient = HttpClientProvider.getClient();
        registry.b(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));
    }

}
