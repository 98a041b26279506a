/*
 * Builds product and purchase JSON from plain arguments and hands it to the PlayStore class, so a
 * test can clear the store, list products, queue purchases and let the next purchase flow pay
 * without writing JSON itself.
 */
package com.android.billingclient.api;

import org.json.JSONException;

/** A test's hand on the billing stand-in's store: list products, give the user a purchase. */
public final class PlayStoreTesting {
    private PlayStoreTesting() {
    }

    public static void clear() {
        PlayStore.clear();
    }

    /**
     * priceMicros goes in unquoted as a number, such as 990000 for "$0.99"; the currency is always
     * USD.
     */
    public static void addProduct(String skuType, String sku, String price, long priceMicros) throws JSONException {
        PlayStore.addProduct("{\"productId\":\"" + sku + "\",\"type\":\"" + skuType + "\",\"price\":\"" + price
                + "\",\"price_amount_micros\":" + priceMicros + ",\"price_currency_code\":\"USD\"}");
    }

    public static void payNextFlow() {
        PlayStore.payNextFlow();
    }

    public static void addPurchase(String skuType, String sku, String token, boolean acknowledged) throws JSONException {
        // purchaseState is always 0, purchaseTime is the current clock and acknowledged is written
        // as a bare true or false.
        PlayStore.addPurchase(skuType, "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token
                + "\",\"purchaseState\":0,\"purchaseTime\":" + System.currentTimeMillis()
                + ",\"acknowledged\":" + acknowledged + "}");
    }
}
