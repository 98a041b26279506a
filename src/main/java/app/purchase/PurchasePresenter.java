package app.purchase;

import android.text.TextUtils;

import d.d.a.a.b_2;
import d.d.a.a.g_2;
import d.d.a.a.i_2;
import d.d.a.a.k_2;
import d.d.a.a.o;

import com.cydalin.mid.utils.CollectionUtils;
import purchase.google.BillingManager;
import purchase.google.VipManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PurchasePresenter extends PurchasePresenterBase {

    public void queryInAppDetails(String type, String product) {
        List<String> skus = new ArrayList<>(Arrays.asList(product));
        BillingManager.getInstance().querySkuDetails(type, skus, (result, skuDetailsList) -> {
                    PurchaseView view = getView();
                    if (view == null) {
                        return;
                    }
                    // response code 0: OK
                    if (result.a() == 0) {
                        view.onInAppDetailsLoaded(true, skuDetailsList);
                    } else {
                        view.onInAppDetailsLoaded(false, skuDetailsList);
                    }
                }
        );
    }

    public void handlePurchases(List<k_2> purchases, o skuDetails) {
        if (CollectionUtils.isEmpty(purchases)) {
            return;
        }
        for (k_2 purchase : purchases) {
            // purchase state 1: purchased
            if (purchase.b() == 1) {
                if ("inapp".equals(skuDetails.f()) && !purchase.g()) {
                    BillingManager.getInstance().consumePurchase(purchase, new i_2() {
                        @Override
                        public void a(g_2 billingResult, String outToken) {

                        }
                    });
                }
                if ("subs".equals(skuDetails.f())) {
                    VipManager.getInstance().setVip(true);
                    if (!purchase.g()) {
                        BillingManager.getInstance().acknowledgePurchase2(purchase, new b_2() {
                            @Override
                            public void a(g_2 billingResult) {
                            }
                        });
                    }
                }
            }
        }
    }

    public void querySubsDetails(String type, String products) {
        if (TextUtils.isEmpty(products)) {
            return;
        }
        List<String> skus = new ArrayList<>(Arrays.asList(products));
        BillingManager.getInstance().querySkuDetails(type, skus, (result, skuDetailsList) -> {
                    PurchaseView view = getView();
                    if (view == null) {
                        return;
                    }
                    if (result.a() == 0) {
                        view.onSubsDetailsLoaded(true, skuDetailsList);
                    } else {
                        view.onSubsDetailsLoaded(false, skuDetailsList);
                    }
                }
        );

    }

    public void queryInAppPurchases(String type, String products) {
        List<String> skus = new ArrayList<>(Arrays.asList(products));
        BillingManager.getInstance().querySkuDetails(type, skus, (result, skuDetailsList) -> {
                    PurchaseView view = getView();
                    if (view == null) {
                        return;
                    }
                    if (result.a() == 0) {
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
        BillingManager.getInstance().querySkuDetails(type, skus, (result, skuDetailsList) -> {
                    PurchaseView view = getView();
                    if (view == null) {
                        return;
                    }
                    if (result.a() == 0) {
                        view.onSubsPurchasesLoaded(true, skuDetailsList);
                    } else {
                        view.onSubsPurchasesLoaded(false, skuDetailsList);
                    }
                }
        );
    }

}
