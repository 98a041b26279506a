/*
 * Rewrites each outgoing request with client identity before passing it on. URLs containing the
 * quick-edit path get os and app_ver query parameters; all other URLs get a fixed set of client
 * headers. Both branches add the token header when one is set. The token field is read on every
 * request, so assigning it affects only later calls.
 */
package app.network;

import android.os.Build;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class AuthInterceptor implements Interceptor {

    public final String versionName;

    public final String deviceNo;

    public final String appVersion;

    public String token;

    public AuthInterceptor(String versionName, int versionCode, String deviceNo) {
        this.versionName = versionName;
        this.deviceNo = deviceNo;
        // The version code as text, sent as app_ver: code 123 becomes "123".
        appVersion = String.valueOf(versionCode);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        HttpUrl url = request.url();
        Headers headers = request.headers();
        Headers builderHeaders;

        if (request.url().toString().contains("/public/quickedit/v1/")) {
            // these endpoints take os and app version as query parameters
            HttpUrl.Builder builder = url.newBuilder();
            builder.addQueryParameter("os", "2");
            builder.addQueryParameter("app_ver", appVersion);

            url = builder.build();

            Headers.Builder headersBuilder = headers.newBuilder();

            // A null or empty token adds no header.
            if (token != null && !token.isEmpty()) {
                headersBuilder.add("token", token);
            }

            builderHeaders = headersBuilder.build();
        } else {

            Headers.Builder headersBuilder = headers.newBuilder();

            headersBuilder.add("client-type", "13");
            headersBuilder.add("version", versionName);
            headersBuilder.add("device-no", deviceNo);
            headersBuilder.add("lang", "zh_cn");
            headersBuilder.add("pid", "YOUR_PRODUCT_ID");
            headersBuilder.add("m-pid", "YOUR_PRODUCT_ID");
            headersBuilder.add("source", "clipstudio");
            String userAgent;
            try {
                String defaultUserAgent = System.getProperty("http.agent");
                // Appends the app tag to the platform's default agent string. The fallback built
                // from Build values is used only if this block throws.
                userAgent = defaultUserAgent + "/" + "example_clipstudio_android";
            } catch (Exception e) {
                e.printStackTrace();
                userAgent = String.format("Mozilla/5.0 (Linux; Android %s; %s)/%s", Build.VERSION.RELEASE, Build.MODEL, "example_clipstudio_android");
            }
            // Removing first makes this value replace any agent the caller set, instead of sitting
            // beside it.
            headersBuilder.removeAll("User-Agent");
            headersBuilder.add("User-Agent", userAgent);

            headersBuilder.removeAll("product-type");
            headersBuilder.add("product-type", "4");

            if (token != null && !token.isEmpty()) {
                headersBuilder.add("token", token);
            }

            builderHeaders = headersBuilder.build();
        }
        // The rebuilt headers replace the request's headers wholesale, which is why both branches
        // start from the original headers.
        Request.Builder builder = request.newBuilder();
        builder.url(url);
        builder.headers(builderHeaders);

        return chain.proceed(builder.build());
    }
}
