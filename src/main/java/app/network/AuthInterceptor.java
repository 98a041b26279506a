package app.network;

import android.os.Build;

import j.b0;
import j.d0;
import j.u;
import j.v;
import j.w;

public class AuthInterceptor implements w {

    public final String versionName;

    public final String deviceNo;

    public final String appVersion;

    public String token;

    public AuthInterceptor(String versionName, int versionCode, String deviceNo) {
        this.versionName = versionName;
        this.deviceNo = deviceNo;
        // The version code is sent as its decimal string, e.g. 123 becomes "123".
        appVersion = String.valueOf(versionCode);
    }

    @Override
    public d0 intercept(a_2 chain) {
        b0 request = chain.r();

        // Only the quickedit branch replaces url. Other requests keep their original URL.
        v url = request.h();
        u headers = request.d();
        u builderHeaders;

        // Matched by substring anywhere in the full URL, not by path prefix.
        if (request.h().toString().contains("/public/quickedit/v1/")) {
            // these endpoints take os and app version as query parameters
            v.a_2 builder = url.i();
            builder.b("os", "2");
            builder.b("app_ver", appVersion);

            url = builder.a();

            u.a_2 headersBuilder = headers.e();

            // A null or empty token means no token header is sent. The field is read per request,
            // so changes apply to the next call.
            if (token != null && !token.isEmpty()) {
                headersBuilder.a("token", token);
            }

            builderHeaders = headersBuilder.a();
        } else {

            u.a_2 headersBuilder = headers.e();

            headersBuilder.a("client-type", "13");
            headersBuilder.a("version", versionName);
            headersBuilder.a("device-no", deviceNo);
            headersBuilder.a("lang", "zh_cn");
            headersBuilder.a("pid", "YOUR_PRODUCT_ID");
            headersBuilder.a("m-pid", "YOUR_PRODUCT_ID");
            headersBuilder.a("source", "clipstudio");
            String userAgent;
            try {
                // String concatenation turns a null property into "null". The fallback format is
                // used only if getProperty throws.
                String defaultUserAgent = System.getProperty("http.agent");
                userAgent = defaultUserAgent + "/" + "example_clipstudio_android";
            } catch (Exception e) {
                e.printStackTrace();
                userAgent = String.format("Mozilla/5.0 (Linux; Android %s; %s)/%s", Build.VERSION.RELEASE, Build.MODEL, "example_clipstudio_android");
            }
            headersBuilder.b("User-Agent");
            headersBuilder.a("User-Agent", userAgent);

            headersBuilder.b("product-type");
            headersBuilder.a("product-type", "4");

            if (token != null && !token.isEmpty()) {
                headersBuilder.a("token", token);
            }

            builderHeaders = headersBuilder.a();
        }
        b0.a_2 builder = request.g();
        builder.a(url);
        builder.a(builderHeaders);

        return chain.a(builder.a());
    }
}
