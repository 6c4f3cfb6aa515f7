package com.welnemex.sdk.core.data.api.pay;

import android.text.TextUtils;

import com.welnemex.sdk.frame.data.entity.BaseEntity;

import org.json.JSONObject;

/** The web pay page: the server's pay_url followed by the request's own query string. */
public class ThirdPartyUrlResponse extends BaseEntity.Response {

    private String payUrl;
    private final String webUrlSuffix;

    public ThirdPartyUrlResponse(String content, String webUrlSuffix) {
        super(content);
        this.webUrlSuffix = webUrlSuffix;
    }

    @Override
    protected void parseDataJSON(JSONObject data) {
        payUrl = data.optString("pay_url", "");
    }

    /** Built here, because parseDataJSON runs before the suffix is assigned. */
    public String getPayUrl() {
        // No pay_url means no page: the suffix alone is never returned.
        if (TextUtils.isEmpty(payUrl)) {
            return "";
        }
        // The suffix is appended as is, with no separator added. A null suffix adds nothing.
        return payUrl + (webUrlSuffix == null ? "" : webUrlSuffix);
    }
}
