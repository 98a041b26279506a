package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the billing stand-in: what the Play Store would hold for this app and its user. It
 * starts, and stays, empty: no products and no purchases. Its setters are package-private, so only
 * a test (placed in this package) can list a product, give the user a purchase or let the next
 * purchase flow be paid.
 */
public final class PlayStore {

    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private static final List<Purchase> purchases = new ArrayList<>();

    private PlayStore() {
    }

    private static boolean payNextFlow;

    static synchronized void clear() {
        products.clear();
        purchases.clear();
        payNextFlow = false;
    }

    /** Lets the next purchase flow end paid (once). */
    static synchronized void payNextFlow() {
        payNextFlow = true;
    }

    /** The purchase a flow for this product ends with, or null when it ends unpaid. */
    static synchronized Purchase payFlow(SkuDetails details) {
        if (!payNextFlow) {
            return null;
        }
        payNextFlow = false;
        try {
            Purchase purchase = new Purchase(new JSONObject()
                    .put("productId", details.getSku())
                    .put("type", details.getType())
                    .put("purchaseToken", java.util.UUID.randomUUID().toString())
                    .put("purchaseState", 0)
                    .put("purchaseTime", System.currentTimeMillis()).toString(), "");
            purchases.add(purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lists a product: the JSON of a Play product (productId, type, price, price_amount_micros...). */
    static synchronized void addProduct(String json) throws JSONException {
        SkuDetails details = new SkuDetails(json);
        products.put(details.getType() + "/" + details.getSku(), details);
    }

    /** Gives the user a purchase: the JSON of a Play purchase (productId, purchaseToken, ...). */
    static synchronized void addPurchase(String skuType, String json) throws JSONException {
        purchases.add(new Purchase(new JSONObject(json).put("type", skuType).toString(), ""));
    }

    static synchronized SkuDetails product(String skuType, String sku) {
        return products.get(skuType + "/" + sku);
    }

    static synchronized List<Purchase> owned(String skuType) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (skuType.equals(purchase.type())) {
                list.add(purchase);
            }
        }
        return list;
    }

    static synchronized List<PurchaseHistoryRecord> history(String skuType) {
        List<PurchaseHistoryRecord> list = new ArrayList<>();
        for (Purchase purchase : owned(skuType)) {
            try {
                list.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return list;
    }

    static synchronized boolean acknowledge(String token) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(token)) {
                purchase.acknowledged = true;
                return true;
            }
        }
        return false;
    }

    static synchronized boolean consume(String token) {
        return purchases.removeIf(purchase -> purchase.getPurchaseToken().equals(token));
    }
}
