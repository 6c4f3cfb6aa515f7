package com.welnemex.sdk.core.api.entity;

import android.content.Context;

import com.welnemex.sdk.core.config.ApiConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

import org.json.JSONObject;

/**
 * Security e-mail of the logged-in account: send a code to the address, then bind it with the code.
 */
public class EmailInfos {

    /**
     * Carries the token and the address to send_bind_code; BindSecurityEmailRequest reuses these
     * two fields and parameters.
     */
    public static class SendBindCodeRequest extends BaseEntity.Request {

        protected String token;
        protected String email;

        public SendBindCodeRequest(Context context, String token, String email) {
            super(context);
            this.token = token;
            this.email = email;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap map = super.buildRequestParams();
            map.put(_TOKEN, token);
            map.put(_BIND_EMAIL, email);
            return map;
        }

        @Override
        public String getRequestUrl() {
            return ApiConfig.getSendBindCodeUrl();
        }
    }

    /**
     * The bind request sends the same token and e-mail as the send request, plus the code, to its
     * own URL.
     */
    public static class BindSecurityEmailRequest extends SendBindCodeRequest {

        private String code;

        public BindSecurityEmailRequest(Context context, String token, String email, String code) {
            super(context, token, email);
            this.code = code;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            // The parent adds the token and e-mail first, so all three parameters are sent
            // together.
            RequestParamsMap map = super.buildRequestParams();
            map.put(_CODE, code);
            return map;
        }

        @Override
        public String getRequestUrl() {
            return ApiConfig.getBindSecurityEmailUrl();
        }
    }

    /** type: "2004" code sent, "2005" e-mail bound. */
    public static class EmailResponse extends BaseEntity.Response {

        private String type;

        public EmailResponse(String content) {
            super(content);
        }

        @Override
        protected void parseDataJSON(JSONObject data) {
            // A missing type becomes "" rather than null.
            type = data.optString(_TYPE, "");
        }

        public String getType() {
            return type;
        }
    }
}
