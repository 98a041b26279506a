package app.purchase.api;

import com.cydalin.user.market.bean.AuditBean;
import com.cydalin.user.market.bean.SkuBean;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import app.net.api.EvribexClient;
import app.net.api.ServerUrls;
import app.user.api.ResultCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Client of the content server's purchase settings: the plan lists the Pro page offers and the
 * audit switches. Answers come as {code, message, data} and reach the callback on the main thread.
 */
public final class MarketApiClient {

    public static final String SKU_LIST_URL = "https://content-api.example/api/Videap_v1/purchase/skuConfig";
    public static final String AUDIT_URL = "https://content-api.example/api/Videap_v1/purchase/audit";

    private MarketApiClient() {
    }

    public static Request<ArrayList<SkuBean>> fetchSkuList() {
        return new Request<>(SKU_LIST_URL, new TypeToken<EvribexClient.Envelope<ArrayList<SkuBean>>>() {
        }.getType());
    }

    public static Request<ArrayList<AuditBean>> fetchAudit() {
        return new Request<>(AUDIT_URL, new TypeToken<EvribexClient.Envelope<ArrayList<AuditBean>>>() {
        }.getType());
    }

    /** One GET of the content server, sent by enqueue. */
    public static final class Request<T> {
        private final String url;
        private final Type envelopeType;

        Request(String url, Type envelopeType) {
            this.url = url;
            this.envelopeType = envelopeType;
        }

        public void enqueue(ResultCallback<T> callback) {
            EvribexClient client = EvribexClient.getInstance();
            okhttp3.Request request = new okhttp3.Request.Builder().url(ServerUrls.resolve(url)).build();
            client.client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    client.mainHandler.post(() -> callback.onError(-1, e.getMessage()));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        EvribexClient.Envelope<T> envelope = response.isSuccessful()
                                ? client.gson.fromJson(response.body().string(), envelopeType) : null;
                        if (envelope == null || envelope.code != 0) {
                            int code = envelope == null ? response.code() : envelope.code;
                            String message = envelope == null ? response.message() : envelope.message;
                            client.mainHandler.post(() -> callback.onError(code, message));
                            return;
                        }
                        client.mainHandler.post(() -> callback.onSuccess(envelope.data));
                    } catch (JsonParseException e) {
                        client.mainHandler.post(() -> callback.onError(-1, e.getMessage()));
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
