package com.onestore.iap.api;

/** Stand-in for the ONE store IAP SDK's purchase data (see PurchaseClient). */
public class PurchaseData {
    private String orderId;
    private String packageName;
    private String productId;
    private long purchaseTime;
    private String purchaseId;
    private String developerPayload;
    private String signature;
    private String purchaseData;

    public static Builder builder() {
        return new Builder();
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getProductId() {
        return productId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getSignature() {
        return signature;
    }

    /** The purchase's original JSON. */
    public String getPurchaseData() {
        return purchaseData;
    }

    @Override
    public String toString() {
        return "PurchaseData: " + purchaseData;
    }

    public static class Builder {
        private final PurchaseData data = new PurchaseData();

        public Builder orderId(String orderId) {
            data.orderId = orderId;
            return this;
        }

        public Builder packageName(String packageName) {
            data.packageName = packageName;
            return this;
        }

        public Builder productId(String productId) {
            data.productId = productId;
            return this;
        }

        public Builder purchaseTime(long purchaseTime) {
            data.purchaseTime = purchaseTime;
            return this;
        }

        public Builder purchaseId(String purchaseId) {
            data.purchaseId = purchaseId;
            return this;
        }

        public Builder developerPayload(String developerPayload) {
            data.developerPayload = developerPayload;
            return this;
        }

        public Builder signature(String signature) {
            data.signature = signature;
            return this;
        }

        public Builder purchaseData(String purchaseData) {
            data.purchaseData = purchaseData;
            return this;
        }

        public PurchaseData build() {
            return data;
        }
    }
}
