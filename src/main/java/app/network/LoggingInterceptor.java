/*
 * Logs each request's URL under the "NetTrace" tag, then its response code, final URL and elapsed
 * milliseconds.
 */
package app.network;

import app.log.LogManager;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        long t1 = System.currentTimeMillis();

        LogManager.debug("NetTrace", "Sending request: " + request.url());

        // If this throws, the exception propagates and no response line is logged.
        Response response = chain.proceed(request);

        long t2 = System.currentTimeMillis();

        LogManager.debug("NetTrace", "Received response[" + response.code() + "]: " + response.request().url() + ", spent: " + (t2 - t1));

        return response;
    }
}
