package com.welnemex.sdk.core.thirdparty.google.iab.api;

/** Stand-in for the Play billing copy's consume listener (see BillingClient). */
public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
