package com.welnemex.sdk.core.thirdparty.google.iab.api;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Play billing copy's product details query (see BillingClient). */
public class SkuDetailsParams {
    private List<String> skusList = new ArrayList<>();
    private String type;

    public List<String> getSkusList() {
        return skusList;
    }

    public String getType() {
        return type;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList) {
            params.skusList = new ArrayList<>(skusList);
            return this;
        }

        public Builder setType(String type) {
            params.type = type;
            return this;
        }

        public SkuDetailsParams build() {
            return params;
        }
    }
}
