package com.android.billingclient.api;

/** Part of the billing stand-in (see BillingClient): the purchase token to act on. */
public class AcknowledgePurchaseParams {
    private String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            // Returns even with no token set, where Play Billing's build throws
            // IllegalArgumentException.
            return params;
        }
    }
}
