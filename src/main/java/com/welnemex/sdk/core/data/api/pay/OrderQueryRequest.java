package com.welnemex.sdk.core.data.api.pay;

import android.content.Context;

import com.welnemex.sdk.core.config.ApiConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

/** Asks whether an SDK order was delivered, and for its goods and amount. */
public class OrderQueryRequest extends BaseEntity.Request {

    private String orderId;
    private String productId;

    public OrderQueryRequest(Context context, String orderId) {
        // third_goods_id is sent as null with this constructor.
        this(context, orderId, null);
    }

    public OrderQueryRequest(Context context, String orderId, String productId) {
        super(context);
        this.orderId = orderId;
        this.productId = productId;
    }

    @Override
    public RequestParamsMap buildRequestParams() {
        RequestParamsMap map = super.buildRequestParams();
        // The same order_sn key the order creation returns.
        map.put("order_sn", orderId);
        map.put("third_goods_id", productId);
        return map;
    }

    @Override
    public String getRequestUrl() {
        return ApiConfig.getOrderQueryUrl();
    }
}
