package net.interceptor;

import app.evribex.api.HmacSha256Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs every catalog request: headers app-key, ts (unix seconds) and sign, the HMAC-SHA256,
 * keyed by the app key, of "METHOD\npath\nquery\nts" where query holds the request's query
 * parameters as name=value sorted and joined with '&'.
 */
public class SignInterceptor implements Interceptor {

    public static final String APP_KEY = "YOUR_APP_KEY";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = HmacSha256Util.hmacSha256(plaintext(request.method(), request.url(), ts), APP_KEY);
        return chain.proceed(request.newBuilder()
                .header("app-key", APP_KEY)
                .header("ts", ts)
                .header("sign", sign)
                .build());
    }

    public static String plaintext(String method, HttpUrl url, String ts) {
        List<String> pairs = new ArrayList<>();
        for (String name : url.queryParameterNames()) {
            for (String value : url.queryParameterValues(name)) {
                pairs.add(name + "=" + (value == null ? "" : value));
            }
        }
        Collections.sort(pairs);
        return method + "\n" + url.encodedPath() + "\n" + String.join("&", pairs) + "\n" + ts;
    }
}
