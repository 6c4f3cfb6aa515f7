package com.welnemex.sdk.core.thirdparty.google.iab.api;

/** Stand-in for the Play billing copy's price change listener: 0 confirmed, 1 cancelled. */
public interface PriceChangeConfirmationListener {
    void onPriceChangeConfirmationResult(int responseCode);
}
