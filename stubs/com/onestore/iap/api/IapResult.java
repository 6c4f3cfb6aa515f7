package com.onestore.iap.api;

/** Stand-in for the ONE store IAP SDK's result codes (see PurchaseClient). */
public enum IapResult {
    RESULT_OK(0, "Success"),
    RESULT_USER_CANCELED(1, "User pressed back or canceled a dialog"),
    RESULT_ITEM_NOT_OWNED(9, "Failure to consume since item is not owned"),
    RESULT_ERROR(1001, "Unknown error");

    private final int code;
    private final String description;

    IapResult(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return name() + "(" + code + ", " + description + ")";
    }
}
