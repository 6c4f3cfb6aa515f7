package com.welnemex.sdk.core.data.api.pay;

import android.content.Context;

import com.welnemex.sdk.core.config.ApiConfig;

/**
 * A notice about a purchase on its way: code "1" is the first notice of a paid order, other codes
 * report a failure (client codes such as -6006, or the server's state) with its message.
 */
public class ServerNotifyRequest extends PayResult {

    private String stateCode;
    private String errorMsg;

    public ServerNotifyRequest(Context context, String orderId, String originalJson, String signature,
                               String stateCode, String errorMsg) {
        // The four-argument constructor makes the pay type always "google". The params also carry
        // order_sn, purchase_data and signature.
        super(context, orderId, originalJson, signature);
        this.stateCode = stateCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public RequestParamsMap buildRequestParams() {
        RequestParamsMap map = super.buildRequestParams();
        // Sent as text, so negative client codes go as "-6006" and the like.
        map.put(_CODE, stateCode);
        map.put(_MSG, errorMsg);
        return map;
    }

    @Override
    public String getRequestUrl() {
        // The log URL, not PayResult's notify URL, so these notices never count as the delivery
        // notify.
        return ApiConfig.getPayNotifyLogUrl();
    }
}
