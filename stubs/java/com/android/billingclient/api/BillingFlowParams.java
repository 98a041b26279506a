package com.android.billingclient.api;

/** Part of the billing stand-in (see BillingClient): what to buy. */
public class BillingFlowParams {
    private SkuDetails skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        /**
         * Play Billing throws here when no SkuDetails was set; this stub doesn't.
         */
        public BillingFlowParams build() {
            return params;
        }
    }
}
