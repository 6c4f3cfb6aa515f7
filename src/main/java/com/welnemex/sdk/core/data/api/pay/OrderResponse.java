package com.welnemex.sdk.core.data.api.pay;

import com.welnemex.sdk.frame.data.entity.BaseEntity;

import org.json.JSONObject;

/** The SDK order the server made: order_sn, starting with its date (yyyyMMdd...). */
public class OrderResponse extends BaseEntity.Response {

    private String order;

    public OrderResponse(String content) {
        super(content);
    }

    @Override
    protected void parseDataJSON(JSONObject data) {
        // A missing order_sn gives "" rather than null.
        order = data.optString("order_sn", "");
    }

    public String getOrder() {
        return order;
    }
}
