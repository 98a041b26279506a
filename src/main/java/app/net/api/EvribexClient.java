package app.net.api;

import android.os.Handler;
import android.os.Looper;

import com.cydalin.user.market.poster.promotion.bean.PromotionConfig;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.user.api.ResultCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Client of the content server's promotion API: the banner list of the discover tab. Answers come
 * as {code, message, data} and reach the callback on the main thread.
 */
public final class EvribexClient {

    public static final String BANNER_CONFIG_URL = "https://content-api.example/api/Videap_v1/promotion/bannerConfig";

    public static volatile EvribexClient instance;

    public final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final Gson gson = new Gson();

    public static EvribexClient getInstance() {
        if (instance == null) {
            synchronized (EvribexClient.class) {
                if (instance == null) {
                    instance = new EvribexClient();
                }
            }
        }
        return instance;
    }

    public static class Envelope<T> {
        public int code;
        public String message;
        public T data;
    }

    public void fetchBannerConfig(ResultCallback<ArrayList<PromotionConfig>> callback) {
        Type type = new TypeToken<Envelope<ArrayList<PromotionConfig>>>() {
        }.getType();
        Request request = new Request.Builder().url(ServerUrls.resolve(BANNER_CONFIG_URL)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onError(-1, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        int code = response.code();
                        String message = response.message();
                        mainHandler.post(() -> callback.onError(code, message));
                        return;
                    }
                    Envelope<ArrayList<PromotionConfig>> envelope;
                    try {
                        envelope = gson.fromJson(response.body().string(), type);
                    } catch (JsonParseException e) {
                        mainHandler.post(() -> callback.onError(-1, e.getMessage()));
                        return;
                    }
                    if (envelope == null || envelope.code != 0 || envelope.data == null) {
                        int code = envelope == null ? -1 : envelope.code;
                        String message = envelope == null ? "empty response" : envelope.message;
                        mainHandler.post(() -> callback.onError(code, message));
                        return;
                    }
                    mainHandler.post(() -> callback.onSuccess(envelope.data));
                } finally {
                    response.close();
                }
            }
        });
    }
}
