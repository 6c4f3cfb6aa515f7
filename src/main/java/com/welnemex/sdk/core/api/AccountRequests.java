package com.welnemex.sdk.core.api;

import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.algorithm.Encryption;
import com.welnemex.sdk.core.config.ApiConfig;
import com.welnemex.sdk.core.data.model.UserSession;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

import org.json.JSONObject;

/**
 * Take-over (account inheritance) requests: linking providers to the logged-in user, the take-over
 * id and password, and importing an account on another device.
 */
public class AccountRequests {

    /** Carries the logged-in user (id and session token), taken when the request is made. */
    public static abstract class SessionRequest extends BaseEntity.Request {

        private String userId;
        private String sessionToken;

        public SessionRequest(Context context) {
            super(context);
            // The user is read once here, so a logout after construction does not change a request
            // already made.
            userId = UserSession.getInstance().getUserId();
            sessionToken = UserSession.getInstance().getToken();
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap map = super.buildRequestParams();
            map.put(_USER_ID, userId);
            // The session token is sent under the _GUEST_TOKEN key.
            map.put(_GUEST_TOKEN, sessionToken);
            return map;
        }
    }

    /** Links a provider account to the logged-in user. */
    public static class OuterLoginRequest extends SessionRequest {

        private String loginType;
        private String token;

        public OuterLoginRequest(Context context, String loginType, String token) {
            super(context);
            this.loginType = loginType;
            this.token = token;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap map = super.buildRequestParams();
            map.put(_OPEN_TYPE, loginType);
            map.put(_TOKEN, token);
            return map;
        }

        @Override
        public String getRequestUrl() {
            return ApiConfig.getOuterBindUrl();
        }
    }

    /** Unlinks a provider account from the logged-in user. */
    public static class OuterLogoutRequest extends SessionRequest {

        private String loginType;

        public OuterLogoutRequest(Context context, String loginType) {
            super(context);
            this.loginType = loginType;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap map = super.buildRequestParams();
            map.put(_OPEN_TYPE, loginType);
            return map;
        }

        @Override
        public String getRequestUrl() {
            return ApiConfig.getOuterUnbindUrl();
        }
    }

    /**
     * Asks for the take-over state of the logged-in user; it sends only the session values.
     */
    public static class ConnectionStateRequest extends SessionRequest {

        public ConnectionStateRequest(Context context) {
            super(context);
        }

        @Override
        public String getRequestUrl() {
            return ApiConfig.getTakeOverStateUrl();
        }
    }

    public static class ConnectionStateResult extends BaseEntity.Response {

        private String takeOverUserName;
        private boolean connectTwitter;

        public ConnectionStateResult(String content) {
            super(content);
        }

        @Override
        protected void parseDataJSON(JSONObject data) {
            // A missing name becomes "", never null.
            takeOverUserName = data.optString("take_over_user_name", "");
            // Only the value 1 means linked; 0, any other number or a missing field all give
            // false.
            connectTwitter = data.optInt("is_connect_twitter", 0) == 1;
        }

        public String getTakeOverUserName() {
            return takeOverUserName;
        }

        public boolean isConnectTwitter() {
            return connectTwitter;
        }
    }

    /** Sets (first time) or checks the take-over password; answered with the take-over id. */
    public static class PasswordCheckRequest extends SessionRequest {

        private String password;

        public PasswordCheckRequest(Context context, String password) {
            super(context);
            this.password = password;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap map = super.buildRequestParams();
            // Only the MD5 is sent; a null password is hashed as "".
            map.put(_PASSWORD, Encryption.encodeMD5(password));
            return map;
        }

        @Override
        public String getRequestUrl() {
            return ApiConfig.getTakeOverAccountUrl();
        }
    }

    /**
     * Answer to the password check: the take-over id and the MD5 of the password the server keeps.
     */
    public static class AccountCheckResult extends BaseEntity.Response {

        private String userName;
        private String password;

        public AccountCheckResult(String content) {
            super(content);
        }

        @Override
        protected void parseDataJSON(JSONObject data) {
            userName = data.optString(_USER_NAME, "");
            password = data.optString(_PASSWORD, "");
        }

        public String getUserName() {
            return userName;
        }

        /** The server answers the MD5 of the take-over password it keeps. */
        public boolean isEqualsOfPassword(String typedPassword) {
            // An empty stored hash never matches. Case is ignored because encodeMD5 gives
            // lowercase digits and the server's may differ.
            return !TextUtils.isEmpty(password) && password.equalsIgnoreCase(Encryption.encodeMD5(typedPassword));
        }
    }

    /** Imports the account of a take-over id and password. */
    public static class AccountImportRequest extends BaseEntity.Request {

        private String token;
        private String code;

        public AccountImportRequest(Context context, String token, String code) {
            super(context);
            this.token = token;
            this.code = code;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap map = super.buildRequestParams();
            map.put(_TOKEN, token);
            // An empty code is sent as "" and not as the MD5 of "", so the server can tell that no
            // code was given.
            map.put(_CODE, TextUtils.isEmpty(code) ? "" : Encryption.encodeMD5(code));
            return map;
        }

        @Override
        public String getRequestUrl() {
            return ApiConfig.getAccountImportUrl();
        }
    }

    /** Imports the account that a provider account is linked to. */
    public static class OuterImportRequest extends BaseEntity.Request {

        private String loginType;
        private String token;

        public OuterImportRequest(Context context, String loginType, String token) {
            super(context);
            this.loginType = loginType;
            this.token = token;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap map = super.buildRequestParams();
            map.put(_OPEN_TYPE, loginType);
            map.put(_TOKEN, token);
            return map;
        }

        @Override
        public String getRequestUrl() {
            return ApiConfig.getOuterImportUrl();
        }
    }

    /** The imported account: its session token and the app guest open id that now logs into it. */
    public static class AccountTokenInfo extends BaseEntity.Response {

        private String appOpenId;
        private String token;

        public AccountTokenInfo(String content) {
            super(content);
        }

        @Override
        protected void parseDataJSON(JSONObject data) {
            // Missing fields become "", never null.
            appOpenId = data.optString("app_open_id", "");
            token = data.optString(_TOKEN, "");
        }

        public String getAppOpenId() {
            return appOpenId;
        }

        public String getToken() {
            return token;
        }
    }
}
