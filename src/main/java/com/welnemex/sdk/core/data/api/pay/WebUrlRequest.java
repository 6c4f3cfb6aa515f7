package com.welnemex.sdk.core.data.api.pay;

import android.content.Context;

import com.welnemex.sdk.core.config.ApiConfig;
import com.welnemex.sdk.core.data.model.IabPayData;

/**
 * Asks for a web (third-party) pay page for the purchase. The page gets the order as the signed
 * query string of this request (getWebUrlSuffix), made once.
 */
public class WebUrlRequest extends PurchaseRequest {

    private String webUrlSuffix;

    public WebUrlRequest(Context context, IabPayData payData) {
        super(context, payData, null);
    }

    public String getWebUrlSuffix() {
        // Built on the first call and cached, so every later call returns the same string even if
        // the request's parameters change afterwards.
        if (webUrlSuffix == null) {
            webUrlSuffix = getEncodedRequestParams();
        }
        return webUrlSuffix;
    }

    @Override
    public String getRequestUrl() {
        return ApiConfig.getPayWebUrl();
    }
}
