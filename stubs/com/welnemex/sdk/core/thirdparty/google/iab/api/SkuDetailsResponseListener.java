package com.welnemex.sdk.core.thirdparty.google.iab.api;

import java.util.List;

/** Stand-in for the Play billing copy's product details listener (see BillingClient). */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<ProductDetails> skuDetailsList);
}
