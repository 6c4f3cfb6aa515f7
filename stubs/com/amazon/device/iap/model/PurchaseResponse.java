package com.amazon.device.iap.model;

/** Stand-in for Amazon IAP's purchase answer (see PurchasingService). */
public final class PurchaseResponse {
    public enum RequestStatus {
        SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_PURCHASED, NOT_SUPPORTED
    }

    private final RequestId requestId;
    private final String sku;
    private final RequestStatus requestStatus;

    public PurchaseResponse(RequestId requestId, String sku, RequestStatus requestStatus) {
        this.requestId = requestId;
        this.sku = sku;
        this.requestStatus = requestStatus;
    }

    public RequestId getRequestId() {
        return requestId;
    }

    public String getSku() {
        return sku;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }
}
