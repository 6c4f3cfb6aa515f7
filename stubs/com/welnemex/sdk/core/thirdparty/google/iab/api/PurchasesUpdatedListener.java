package com.welnemex.sdk.core.thirdparty.google.iab.api;

import java.util.List;

/** Stand-in for the Play billing copy's purchase result listener (see BillingClient). */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
