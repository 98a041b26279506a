/*
 * Configures Glide for the whole app. Modules declared in the manifest are ignored, logging is
 * limited to errors, and disk caching uses 100 MB in internal cache storage. Network image loads
 * for GlideUrl go through the shared OkHttp client from NetworkClient.
 */
package com.cydalin.core.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import app.network.NetworkClient;

import java.io.InputStream;

@GlideModule
public class MyGlideModule extends AppGlideModule {
    //是否支持 清单解析。关闭后所有配置均需要代码中实现
    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false means Glide skips modules declared in the manifest, so all configuration
        // has to live in this class.
        return false;
    }

    /**
     * 设置日志级别与磁盘缓存
     * @param context 上下文
     * @param builder 默认设置构造器
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 1024*1024*100 is 104,857,600 bytes.
        int MIN_DISK_CACHE_SIZE = 1024*1024*100; //100M
        // 6 equals android.util.Log.ERROR, so only errors are logged.
        builder.setLogLevel(6);
        // The disk cache is kept in the app's internal cache directory.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, MIN_DISK_CACHE_SIZE));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry register) {
        //使能okhttp
        register.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(NetworkClient.getClient()));
    }

}
