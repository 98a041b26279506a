/*
 * Applies fixed client headers to requests in two roles: as an interceptor on every call, and as
 * an authenticator that retries a rejected request with those headers. withHeaders uses header,
 * which replaces any existing value for each name.
 */
package app.network;

import app.common.LanguageUtils;

import okhttp3.Authenticator;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class HeaderInterceptor implements Authenticator, Interceptor {

    @Override
    public Request authenticate(Route chain, Response response) {
        // rebuilds the failed request with fixed client headers
        Request rebuilt = withHeaders(response.request());
        // If the headers already matched, a retry would repeat the same request, so null makes
        // OkHttp give up instead of looping.
        if (rebuilt.headers().equals(response.request().headers())) {
            return null;
        }
        return rebuilt;
    }

    /**
     * As an interceptor it sets the same headers on every request.
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws java.io.IOException {
        return chain.proceed(withHeaders(chain.request()));
    }

    public Request withHeaders(Request request) {
        Request.Builder requestBuilder = request.newBuilder();
        requestBuilder.header("client-type", "4");
        requestBuilder.header("version", "");
        requestBuilder.header("lang", LanguageUtils.getLanguage());
        requestBuilder.header("user-agent", "com.example.clipapp_-1");
        requestBuilder.header("Connection", "close");
        return requestBuilder.build();
    }
}
