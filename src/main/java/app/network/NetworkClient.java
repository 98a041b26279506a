/*
 * Builds a shared OkHttpClient in init and exposes it through getClient, which returns null until
 * init has run.
 */
package app.network;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import app.base.PackageUtils;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class NetworkClient {

    @SuppressLint("StaticFieldLeak")
    public static Context context;

    public static AuthInterceptor authInterceptor;

    public static OkHttpClient client;

    public static OkHttpClient getClient() {
        return client;
    }

    public static void init(Application application, String deviceNo) {
        // Holds the Application rather than a screen context, since this static field lives as
        // long as the class.
        NetworkClient.context = application;

        String versionName = PackageUtils.getVersionNameOf(context, context.getPackageName());
        int versionCode = PackageUtils.getVersionCodeOf(context, context.getPackageName());

        authInterceptor = new AuthInterceptor(versionName, versionCode, deviceNo);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(15000, TimeUnit.MILLISECONDS);
        builder.readTimeout(10000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(10000, TimeUnit.MILLISECONDS);

        // Added before the logging interceptor, so the logged URL already includes any query
        // parameters this one adds.
        builder.addInterceptor(authInterceptor);

        builder.addInterceptor(new LoggingInterceptor());
        client = builder.build();
    }
}
