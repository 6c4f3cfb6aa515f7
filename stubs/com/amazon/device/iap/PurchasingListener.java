package com.amazon.device.iap;

import com.amazon.device.iap.model.PurchaseResponse;

/** Stand-in for Amazon IAP's listener (see PurchasingService). */
public interface PurchasingListener {
    /**
     * One method here; Amazon's listener declares four.
     */
    void onPurchaseResponse(PurchaseResponse response);
}
