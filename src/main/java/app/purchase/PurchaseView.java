/*
 * Callbacks that PurchasePresenter invokes from billing query results, each with a success flag,
 * true only for response code 0, and the returned details list.
 */
package app.purchase;

import com.android.billingclient.api.SkuDetails;

import app.base2.BaseView;

import java.util.List;

public interface PurchaseView extends BaseView {

    void onInAppDetailsLoaded(boolean result, List<SkuDetails> skuDetailsList);

    void onSubsDetailsLoaded(boolean result, List<SkuDetails> skuDetailsList);

    void onInAppPurchasesLoaded(boolean result, List<SkuDetails> skuDetailsList);

    void onSubsPurchasesLoaded(boolean result, List<SkuDetails> skuDetailsList);
}
