package app.network;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import app.base.PackageUtils;

import j.z;

import java.util.concurrent.TimeUnit;

public class NetworkClient {

    @SuppressLint("StaticFieldLeak")
    public static Context context;

    public static AuthInterceptor authInterceptor;

    public static void init(Application application, String deviceNo) {
        // Keeps the Application instance, so this static field never holds an Activity. Call init
        // before anything reads context or authInterceptor.
        NetworkClient.context = application;

        String versionName = PackageUtils.getVersionNameOf(context, context.getPackageName());
        int versionCode = PackageUtils.getVersionCodeOf(context, context.getPackageName());

        // Kept static so callers can set the token later. That instance reads the token on every
        // request.
        authInterceptor = new AuthInterceptor(versionName, versionCode, deviceNo);

        z.a_2 builder = new z.a_2();

        // Durations are in milliseconds: 15000 is 15 s and 10000 is 10 s.
        builder.a(15000, TimeUnit.MILLISECONDS);
        builder.b(10000, TimeUnit.MILLISECONDS);
        builder.c(10000, TimeUnit.MILLISECONDS);

        builder.a(authInterceptor);

        builder.a(new LoggingInterceptor());
        builder.a();
    }
}
