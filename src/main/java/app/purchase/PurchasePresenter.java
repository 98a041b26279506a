/*
 * Bridges BillingManager to a PurchaseView. Four query methods look up details for one product id
 * and pass a success flag with the returned list to the matching view callback, dropping the
 * result when no view is attached. handlePurchases acts on completed purchases: it consumes
 * unacknowledged in-app items and, for subscriptions, turns VIP on and acknowledges them.
 */
package app.purchase;

import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import com.cydalin.mid.utils.CollectionUtils;
import purchase.google.BillingManager;
import purchase.google.VipManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PurchasePresenter extends PurchasePresenterBase {

    public void queryInAppDetails(String type, String product) {
        // Arrays.asList wraps the one id into a single-entry list; with no empty check here, a
        // null or empty id is sent as that entry.
        List<String> skus = new ArrayList<>(Arrays.asList(product));
        BillingManager.getInstance().querySkuDetails(type, skus, (result, skuDetailsList) -> {
                    PurchaseView view = getView();
                    if (view == null) {
                        return;
                    }
                    // response code 0: OK
                    if (result.getResponseCode() == 0) {
                        view.onInAppDetailsLoaded(true, skuDetailsList);
                    } else {
                        view.onInAppDetailsLoaded(false, skuDetailsList);
                    }
                }
        );
    }

    /**
     * Every purchase is judged by the one skuDetails type passed in, so skuDetails must be
     * non-null whenever purchases is non-empty.
     */
    public void handlePurchases(List<Purchase> purchases, SkuDetails skuDetails) {
        if (CollectionUtils.isEmpty(purchases)) {
            return;
        }
        for (Purchase purchase : purchases) {
            // purchase state 1: purchased
            if (purchase.getPurchaseState() == 1) {
                // "inapp" and "subs" are the billing library's product-type strings; an
                // unacknowledged in-app purchase is consumed so it can be bought again.
                if ("inapp".equals(skuDetails.getType()) && !purchase.isAcknowledged()) {
                    BillingManager.getInstance().consumePurchase(purchase, new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String outToken) {

                        }
                    });
                }
                if ("subs".equals(skuDetails.getType())) {
                    // VIP is turned on for every purchased subscription, acknowledged or not,
                    // before any acknowledgement result arrives. Example: two purchased
                    // subscriptions, one already acknowledged, set VIP twice and send one
                    // acknowledgement.
                    VipManager.getInstance().setVip(true);
                    if (!purchase.isAcknowledged()) {
                        BillingManager.getInstance().acknowledgePurchase(purchase, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            }
                        });
                    }
                }
            }
        }
    }

    public void querySubsDetails(String type, String products) {
        // A null or empty id returns here with no view callback, so the view is never told.
        if (TextUtils.isEmpty(products)) {
            return;
        }
        List<String> skus = new ArrayList<>(Arrays.asList(products));
        BillingManager.getInstance().querySkuDetails(type, skus, (result, skuDetailsList) -> {
                    PurchaseView view = getView();
                    if (view == null) {
                        return;
                    }
                    if (result.getResponseCode() == 0) {
                        view.onSubsDetailsLoaded(true, skuDetailsList);
                    } else {
                        view.onSubsDetailsLoaded(false, skuDetailsList);
                    }
                }
        );

    }

    public void queryInAppPurchases(String type, String products) {
        // Also calls querySkuDetails; it differs from queryInAppDetails only in the view callback
        // it reports to, and likewise has no empty check.
        List<String> skus = new ArrayList<>(Arrays.asList(products));
        BillingManager.getInstance().querySkuDetails(type, skus, (result, skuDetailsList) -> {
                    PurchaseView view = getView();
                    if (view == null) {
                        return;
                    }
                    if (result.getResponseCode() == 0) {
                        view.onInAppPurchasesLoaded(true, skuDetailsList);
                    } else {
                        view.onInAppPurchasesLoaded(false, skuDetailsList);
                    }
                }
        );
    }

    public void querySubsPurchases(String type, String products) {
        if (TextUtils.isEmpty(products)) {
            return;
        }
        List<String> skus = new ArrayList<>(Arrays.asList(products));
        // Same lookup as querySubsDetails, reported to onSubsPurchasesLoaded instead.
        BillingManager.getInstance().querySkuDetails(type, skus, (result, skuDetailsList) -> {
                    PurchaseView view = getView();
                    if (view == null) {
                        return;
                    }
                    if (result.getResponseCode() == 0) {
                        view.onSubsPurchasesLoaded(true, skuDetailsList);
                    } else {
                        view.onSubsPurchasesLoaded(false, skuDetailsList);
                    }
                }
        );
    }

}
