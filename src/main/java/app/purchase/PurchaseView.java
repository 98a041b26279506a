package app.purchase;

import d.d.a.a.o;

import app.base2.BaseView;

import java.util.List;

public interface PurchaseView extends BaseView {

    void onInAppDetailsLoaded(boolean result, List<o> skuDetailsList);

    void onSubsDetailsLoaded(boolean result, List<o> skuDetailsList);

    void onInAppPurchasesLoaded(boolean result, List<o> skuDetailsList);

    void onSubsPurchasesLoaded(boolean result, List<o> skuDetailsList);
}
