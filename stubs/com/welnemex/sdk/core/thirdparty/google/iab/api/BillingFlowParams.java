package com.welnemex.sdk.core.thirdparty.google.iab.api;

/** Stand-in for the Play billing copy's purchase flow parameters (see BillingClient). */
public class BillingFlowParams {
    private String sku;
    private String type;
    private String oldSku;

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getOldSku() {
        return oldSku;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            params.type = type;
            return this;
        }

        public Builder setOldSku(String oldSku) {
            params.oldSku = oldSku;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
