package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Billing's client (the app is written against the 3.x API, which no
 * registry serves; 4.x and later dropped Purchase.getSku() and the synchronous queryPurchases).
 * There is no Play Store here: the "store" is {@link PlayStore}, which sells nothing. It answers
 * unpaid: no purchases, no history, and a purchase flow ends without payment. Only a test may put
 * products or purchases into it (its setters are package-private). Answers arrive on the main
 * thread, as the real client delivers them.
 */
public class BillingClient {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({BillingResponseCode.SERVICE_TIMEOUT, BillingResponseCode.FEATURE_NOT_SUPPORTED,
            BillingResponseCode.SERVICE_DISCONNECTED, BillingResponseCode.OK,
            BillingResponseCode.USER_CANCELED, BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingResponseCode.BILLING_UNAVAILABLE, BillingResponseCode.ITEM_UNAVAILABLE,
            BillingResponseCode.DEVELOPER_ERROR, BillingResponseCode.ERROR,
            BillingResponseCode.ITEM_ALREADY_OWNED, BillingResponseCode.ITEM_NOT_OWNED})
    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({SkuType.INAPP, SkuType.SUBS})
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored here; Play Billing's client binds to the Play Store service
        // through it.
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            // Does nothing, and build below does not require it, whereas Play Billing 3.x build
            // throws IllegalArgumentException unless pending purchases were enabled.
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        // Always succeeds on the next main-loop turn, and onBillingServiceDisconnected is never
        // called, unlike Play Billing, whose connection can fail or drop.
        main.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * No payment can be taken here, so the flow ends unpaid, as when the buyer backs out of the
     * store's sheet (USER_CANCELED); only when a test has told the store to pay the next flow does
     * it end with a purchase.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not ready");
        }
        SkuDetails details = params.getSkuDetails();
        Purchase purchase = PlayStore.payFlow(details);
        if (purchase == null) {
            main.post(() -> purchasesUpdatedListener.onPurchasesUpdated(BillingResult.of(BillingResponseCode.USER_CANCELED,
                    "No store here takes payment for " + details.getSku()), null));
            return BillingResult.of(BillingResponseCode.OK, "");
        }
        List<Purchase> bought = new ArrayList<>();
        bought.add(purchase);
        main.post(() -> purchasesUpdatedListener.onPurchasesUpdated(BillingResult.of(BillingResponseCode.OK, ""), bought));
        return BillingResult.of(BillingResponseCode.OK, "");
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        if (ready) {
            for (String sku : params.getSkusList()) {
                SkuDetails details = PlayStore.product(params.getSkuType(), sku);
                if (details != null) {
                    found.add(details);
                }
            }
        }
        BillingResult result = ready ? BillingResult.of(BillingResponseCode.OK, "")
                : BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not ready");
        main.post(() -> listener.onSkuDetailsResponse(result, found));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED, ""), null);
        }
        return new Purchase.PurchasesResult(BillingResult.of(BillingResponseCode.OK, ""), PlayStore.owned(skuType));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        BillingResult result = ready ? BillingResult.of(BillingResponseCode.OK, "")
                : BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not ready");
        // History is built from what the store holds now, so a consumed purchase drops out of it;
        // Play Billing's history keeps the latest purchase of each product even once consumed.
        List<PurchaseHistoryRecord> history = ready ? PlayStore.history(skuType) : null;
        main.post(() -> listener.onPurchaseHistoryResponse(result, history));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        // Acknowledges even while the client is not ready, as consumeAsync below also does, where
        // Play Billing answers SERVICE_DISCONNECTED.
        int code = PlayStore.acknowledge(params.getPurchaseToken()) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        main.post(() -> listener.onAcknowledgePurchaseResponse(BillingResult.of(code, "")));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        int code = PlayStore.consume(token) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        main.post(() -> listener.onConsumeResponse(BillingResult.of(code, ""), token));
    }
}
