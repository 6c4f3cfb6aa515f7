package com.amazon.device.iap.model;

import java.util.UUID;

/** Stand-in for Amazon IAP's request id (see PurchasingService). */
public final class RequestId {
    private final String id = UUID.randomUUID().toString();

    @Override
    public String toString() {
        return id;
    }
}
