package com.onestore.iap.api;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the ONE store IAP SDK's product detail, made from its JSON (productId, type, price, title); toString() is that JSON. */
public class ProductDetail {
    private final String originalJson;
    private final JSONObject json;

    public ProductDetail(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getType() {
        return json.optString("type", "inapp");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public String getTitle() {
        return json.optString("title");
    }

    @Override
    public String toString() {
        return originalJson;
    }
}
