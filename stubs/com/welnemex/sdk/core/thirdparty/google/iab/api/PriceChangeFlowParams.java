package com.welnemex.sdk.core.thirdparty.google.iab.api;

/** Stand-in for the Play billing copy's price change parameters (see BillingClient). */
public class PriceChangeFlowParams {
    private ProductDetails skuDetails;

    public ProductDetails getSkuDetails() {
        return skuDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final PriceChangeFlowParams params = new PriceChangeFlowParams();

        public Builder setSkuDetails(ProductDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public PriceChangeFlowParams build() {
            return params;
        }
    }
}
