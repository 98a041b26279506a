/*
 * Checks purchases against the Google Play Developer API and turns valid ones into VIP status.
 * Each verify method first requests an OAuth access token. Only after that token arrives does it
 * send one asynchronous lookup per PurchaseRecord, all using the same token. Lookups that qualify
 * write the expiry and SKU into PrefsStore, post the expiry on the vip_expiry_time_notify bus and
 * switch VipManager to VIP. The caller's PurchaseCallback is notified when the reply for the last
 * list entry arrives. Retrofit setup, host and timeout come through the ApiClient hooks overridden
 * at the end.
 */
package purchase.google;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydalin.user.iab.bean.GoogleAccsessTokenBean;
import com.cydalin.user.iab.bean.ProductPurchase;
import com.cydalin.user.iab.bean.PurchaseRecord;
import com.cydalin.user.iab.bean.SubscriptionPurchase;

import app.base.AppDelegate;
import com.cydalin.mid.utils.CollectionUtils;
import app.common.FeatureFlags;
import app.common.PrefsStore;
import app.log.LogManager;
import app.net.api.ServerUrls;
import app.network2.ApiClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GooglePurchaseManager extends ApiClient<PurchaseApi> {
    public static final String TAG = "e";

    /**
     * Holder idiom: the single instance is built when this nested class is first initialized, and
     * JVM class initialization runs that only once.
     */
    public static class InstanceHolder {
        public static final GooglePurchaseManager instance = new GooglePurchaseManager();

        public static GooglePurchaseManager get() {
            return instance;
        }
    }

    /**
     * Private, so instances come only from InstanceHolder. It passes PurchaseApi.class, so
     * getService() exposes the calls declared there.
     */
    private GooglePurchaseManager() {
        super(PurchaseApi.class);
    }

    public static GooglePurchaseManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Looks up a one-time product purchase for this app's package name, SKU and purchase token.
     * The request is queued, and its result arrives only through callback.
     */
    public void queryProductPurchase(String skuId, String pchToken, String accessToken, Callback<ProductPurchase> callback) {
        String pkgName = AppDelegate.getInstance().getApplication().getPackageName();
        Call<ProductPurchase> call = getService().getProductPurchase(pkgName, skuId, pchToken, accessToken);
        call.enqueue(callback);
    }

    public void verifyProductPurchases(final List<PurchaseRecord> purchaseDataList, final int vipType, final PurchaseCallback callback) {
        // An empty list sends no request and never calls callback.
        if (CollectionUtils.isEmpty(purchaseDataList)) {
            return;
        }

        // Each lookup needs the access token, so the records are only queried inside this
        // callback's success path.
        fetchAccessToken(new Callback<GoogleAccsessTokenBean>() {
            @Override
            public void onFailure(Call<GoogleAccsessTokenBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<GoogleAccsessTokenBean> call, Response<GoogleAccsessTokenBean> response) {
                // Without a token body no lookup is sent, so callback is not reached either.
                if (!response.isSuccessful() || null == response.body()) {
                    return;
                }

                GoogleAccsessTokenBean responseBody = response.body();
                // All records are queried at once with the same token; the loop does not wait for
                // earlier replies.
                for (int i = 0; i < purchaseDataList.size(); i++) {
                    final PurchaseRecord purchaseData = purchaseDataList.get(i);
                    // Kept as a final local so each anonymous callback can compare its own
                    // position with the last index.
                    final int current = i;
                    queryProductPurchase(purchaseData.getSku(), purchaseData.getPurchaseToken(), responseBody.getAccess_token(), new Callback<ProductPurchase>() {
                        @Override
                        public void onFailure(Call<ProductPurchase> call, Throwable t) {
                        }

                        @Override
                        public void onResponse(Call<ProductPurchase> call, Response<ProductPurchase> response) {
                            if (response.isSuccessful() && null != response.body()) {
                                // A purchase state of 0 counts as purchased; any other state is
                                // only logged.
                                boolean isPurchase = response.body().getPurchaseState() == 0;
                                String skuName = purchaseData.getSku();
                                if (isPurchase) {
                                    // Only SKUs containing pro_permanently grant VIP here; other
                                    // purchased products are just logged.
                                    if (skuName.contains("pro_permanently")) {
                                        // A permanent purchase is recorded with expiry -1, both in
                                        // prefs and on the bus.
                                        PrefsStore.putLong("pro_vip_expire_time", -1L);
                                        PrefsStore.putString("pro_vip_sku_name", skuName);
                                        LiveEventBus.get("vip_expiry_time_notify").post(-1);
                                        VipManager.getInstance().setVip(true);
                                    }
                                    LogManager.debug(TAG, "已购买该一次性商品：" + skuName);
                                } else {
                                    LogManager.debug(TAG, "未购买该一次性商品：" + skuName);
                                }
                            }

                            // This check sits outside the success branch, so the reply for the
                            // last index calls onVerified even if that lookup failed. With three
                            // records, the reply for index 2 makes the call.
                            if (current == (purchaseDataList.size() - 1)) {
                                if (callback != null) {
                                    callback.onVerified();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Same shape as queryProductPurchase, but fetches the subscription record for the SKU and
     * token.
     */
    public void querySubscription(String skuId, String pchToken, String accessToken, Callback<SubscriptionPurchase> callback) {
        String pkgName = AppDelegate.getInstance().getApplication().getPackageName();
        Call<SubscriptionPurchase> call = getService().getSubscription(pkgName, skuId, pchToken, accessToken);
        call.enqueue(callback);
    }

    /**
     * Mirrors verifyProductPurchases, except that any SKU qualifies as long as its expiry lies in
     * the future.
     */
    public void verifySubscriptions(final List<PurchaseRecord> purchaseDataList, final int vipType, final PurchaseCallback callback) {
        if (CollectionUtils.isEmpty(purchaseDataList)) {
            return;
        }

        fetchAccessToken(new Callback<GoogleAccsessTokenBean>() {
            @Override
            public void onFailure(Call<GoogleAccsessTokenBean> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<GoogleAccsessTokenBean> call, Response<GoogleAccsessTokenBean> response) {
                if (!response.isSuccessful() || null == response.body()) {
                    return;
                }

                GoogleAccsessTokenBean responseBody = response.body();
                for (int i = 0; i < purchaseDataList.size(); i++) {
                    final PurchaseRecord purchaseData = purchaseDataList.get(i);
                    final int current = i;
                    querySubscription(purchaseData.getSku(), purchaseData.getPurchaseToken(), responseBody.getAccess_token(), new Callback<SubscriptionPurchase>() {

                        @Override
                        public void onFailure(Call<SubscriptionPurchase> call, Throwable t) {

                        }

                        @Override
                        public void onResponse(Call<SubscriptionPurchase> call, Response<SubscriptionPurchase> response) {
                            if (response.isSuccessful() && null != response.body()) {
                                long expiryTimeMillis = response.body().getExpiryTimeMillis();
                                String skuName = purchaseData.getSku();
                                long currentTime = System.currentTimeMillis();
                                // Active only while the expiry is later than the device clock: an
                                // expiry one hour ahead passes, and one already past changes
                                // nothing. Every active reply overwrites the same prefs keys, so
                                // the last active reply to arrive sets the stored expiry.
                                if (expiryTimeMillis > currentTime) {
                                    PrefsStore.putLong("pro_vip_expire_time", expiryTimeMillis);
                                    PrefsStore.putString("pro_vip_sku_name", skuName);
                                    LiveEventBus.get("vip_expiry_time_notify").post(expiryTimeMillis);
                                    VipManager.getInstance().setVip(true);
                                }
                            }

                            // As with products, the reply for the last index calls onVerified
                            // whatever its outcome.
                            if (current == (purchaseDataList.size() - 1)) {
                                if (callback != null) {
                                    callback.onVerified();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Uses the OAuth refresh-token grant: the client credentials and refresh token go out as query
     * parameters. The access_token returned here is what both lookup methods pass on.
     */
    public void fetchAccessToken(Callback<GoogleAccsessTokenBean> callback) {
        String clientId = "YOUR_CLIENT_ID";
        String refreshToken = "YOUR_REFRESH_TOKEN";
        String clientSecret = "YOUR_CLIENT_SECRET";
        String grantType = "refresh_token";
        Call<GoogleAccsessTokenBean> call = getService().refreshAccessToken(clientId, grantType, clientSecret, refreshToken);
        call.enqueue(callback);
    }

    @Override
    public void configureRetrofit(Retrofit.Builder builder) {
        // Keeps the base class's builder setup, then sets the base URL to the Google APIs host
        // through ServerUrls. It also adds a Gson converter that parses responses into the bean
        // types.
        super.configureRetrofit(builder);
        builder.baseUrl(ServerUrls.resolve("https://www.googleapis.com"));
        GsonConverterFactory gsonConverterFactory = GsonConverterFactory.create();
        builder.addConverterFactory(gsonConverterFactory);
    }

    @Override
    public long getTimeout() {
        // Returns 15 × 1000 to ApiClient, which applies it as the timeout.
        return 1000 * 15L;
    }

    @Override
    public boolean isDebug() {
        // Debug mode follows FeatureFlags.checkFlag() every time it is asked.
        return FeatureFlags.checkFlag();
    }


    /**
     * Carries no result; it only signals that the reply for the last record has come back.
     */
    public interface PurchaseCallback {
        void onVerified();
    }

}
