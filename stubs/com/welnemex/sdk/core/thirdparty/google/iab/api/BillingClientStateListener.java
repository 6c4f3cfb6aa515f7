package com.welnemex.sdk.core.thirdparty.google.iab.api;

/** Stand-in for the Play billing copy's connection listener (see BillingClient). */
public interface BillingClientStateListener {
    void onBillingSetupFinished(int billingResponseCode);

    void onBillingServiceDisconnected();
}
