package com.welnemex.sdk.core.thirdparty.google.iab.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Play billing copy's product details (billing's SkuDetails), made from the
 * product's JSON (productId, type, price, title, description); toString() is that JSON.
 */
public class ProductDetails {
    private final String originalJson;
    private final JSONObject json;

    public ProductDetails(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getType() {
        return json.optString("type", "inapp");
    }

    public String getTitle() {
        return json.optString("title");
    }

    @Override
    public String toString() {
        return originalJson;
    }
}
