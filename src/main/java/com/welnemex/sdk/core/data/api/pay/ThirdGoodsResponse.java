package com.welnemex.sdk.core.data.api.pay;

import com.welnemex.sdk.frame.data.entity.BaseEntity;

import org.json.JSONObject;

/** A delivered order: its store product, amount and currency. */
public class ThirdGoodsResponse extends BaseEntity.Response {

    private String productId;
    private String amount;
    private String amountType;

    public ThirdGoodsResponse(String content) {
        super(content);
    }

    @Override
    protected void parseDataJSON(JSONObject data) {
        // An absent key gives an empty string rather than null, so the getters of a parsed
        // response do not return null for a missing field.
        productId = data.optString("third_goods_id", "");
        amount = data.optString("amount", "");
        amountType = data.optString("amount_type", "");
    }

    public String getProductId() {
        return productId;
    }

    public String getAmount() {
        return amount;
    }

    public String getAmountType() {
        return amountType;
    }
}
