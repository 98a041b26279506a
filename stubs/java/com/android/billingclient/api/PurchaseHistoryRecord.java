package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** Part of the billing stand-in (see BillingClient): a past purchase, read from its Play JSON. */
public class PurchaseHistoryRecord {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public PurchaseHistoryRecord(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getPurchaseToken() {
        // Play Billing prefers "token" over "purchaseToken" when both are present; this stub
        // prefers "purchaseToken".
        return json.optString("purchaseToken", json.optString("token"));
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseHistoryRecord. Json: " + originalJson;
    }
}
