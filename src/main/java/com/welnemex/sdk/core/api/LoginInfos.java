package com.welnemex.sdk.core.api;

import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.algorithm.Encryption;
import com.welnemex.sdk.core.config.ApiConfig;
import com.welnemex.sdk.core.control.SdCardFileHelper;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.SoleIdInfo;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Login, register and bind requests; all of them are answered with a LoginResult.
 * Passwords are sent as their MD5, as AccountApi does.
 */
public class LoginInfos {

    public static final String OPEN_TYPE_GUEST = "guest";
    public static final String OPEN_TYPE_APP_GUEST = "app_guest";

    /**
     * Guest login (the device's uuid), app guest login (the app guest open id kept on the SD card,
     * a new one kept there when none is) or a provider login (open type and the provider's token).
     */
    public static class LoginRequest extends BaseEntity.Request {

        private String openType;
        private String token;
        private String openId;

        public LoginRequest(Context context) {
            // With no flag, this is a guest login that uses the device's uuid.
            this(context, false);
        }

        public LoginRequest(Context context, boolean appGuest) {
            super(context);
            openType = appGuest ? OPEN_TYPE_APP_GUEST : OPEN_TYPE_GUEST;
            if (appGuest) {
                String key = IConfig.getSdkAppGuestOpenIdFileName();
                openId = SdCardFileHelper.getCacheContent(context, key);
                // The open id is made once and saved, so later app guest logins reuse the same
                // open id as long as the file is kept.
                if (TextUtils.isEmpty(openId)) {
                    openId = UUID.randomUUID().toString();
                    SdCardFileHelper.saveCacheContent(context, key, openId);
                }
            } else {
                openId = SoleIdInfo.getUuId(context);
            }
        }

        /**
         * openId is left null here, so buildRequestParams adds no guest token for a provider
         * login.
         */
        public LoginRequest(Context context, String openType, String token) {
            super(context);
            this.openType = openType;
            this.token = token;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap map = super.buildRequestParams();
            map.put(_OPEN_TYPE, openType);
            map.put(_TOKEN, token);
            // Only the guest and app guest logins set openId; the guest token is derived from it.
            if (!TextUtils.isEmpty(openId)) {
                map.put(_GUEST_TOKEN, getGuestToken(openId));
            }
            return map;
        }

        @Override
        public String getRequestUrl() {
            return ApiConfig.getLoginUrl();
        }
    }

    /** Login with account (e-mail) and password. */
    public static class QuickLoginRequest extends BaseEntity.Request {

        protected String userName;
        protected String password;

        public QuickLoginRequest(Context context, String userName, String password) {
            super(context);
            this.userName = userName;
            this.password = password;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap map = super.buildRequestParams();
            map.put(_USER_NAME, userName);
            // An empty or null password is sent as "" and not as the MD5 of "".
            map.put(_PASSWORD, TextUtils.isEmpty(password) ? "" : Encryption.encodeMD5(password));
            return map;
        }

        @Override
        public String getRequestUrl() {
            return ApiConfig.getAccountLoginUrl();
        }
    }

    /** Creates an account (e-mail and password) and logs in with it. */
    public static class RegisterRequest extends QuickLoginRequest {

        /**
         * The same fields as a login; only the URL differs.
         */
        public RegisterRequest(Context context, String userName, String password) {
            super(context, userName, password);
        }

        @Override
        public String getRequestUrl() {
            return ApiConfig.getRegisterUrl();
        }
    }

    /** Binds a provider account to the guest whose session token is guestToken. */
    public static class GuestBindRequest extends LoginRequest {

        private String guestToken;

        public GuestBindRequest(Context context, String openType, String token, String guestToken) {
            super(context, openType, token);
            this.guestToken = guestToken;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap map = super.buildRequestParams();
            // This request's own guestToken; the provider constructor sets no openId, so it is the
            // only value for this key.
            map.put(_GUEST_TOKEN, guestToken);
            return map;
        }

        @Override
        public String getRequestUrl() {
            return ApiConfig.getGuestBindUrl();
        }
    }

    /** Binds an existing account to the guest whose session token is guestToken. */
    public static class SdkBindRequest extends QuickLoginRequest {

        private String guestToken;

        public SdkBindRequest(Context context, String userName, String password, String guestToken) {
            super(context, userName, password);
            this.guestToken = guestToken;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap map = super.buildRequestParams();
            // Added after the user name and password, which are taken from QuickLoginRequest.
            map.put(_GUEST_TOKEN, guestToken);
            return map;
        }

        @Override
        public String getRequestUrl() {
            return ApiConfig.getSdkBindUrl();
        }
    }

    /** Creates an account and binds it to the guest whose session token is guestToken. */
    public static class SignUpBindRequest extends SdkBindRequest {

        /**
         * The same fields as SdkBindRequest; only the URL differs.
         */
        public SignUpBindRequest(Context context, String userName, String password, String guestToken) {
            super(context, userName, password, guestToken);
        }

        @Override
        public String getRequestUrl() {
            return ApiConfig.getSignUpBindUrl();
        }
    }

    /**
     * The logged-in user. User types: 1 account, 2 facebook, 3 google, 4 guest, 5 twitter,
     * 6 wechat, 7 amazon, 8 app guest, 9 naver.
     */
    public static class LoginResult extends BaseEntity.Response {

        private String userId;
        private String token;
        private int userType;
        private String nickName;
        private String bindmail;
        private boolean isAuto;

        public LoginResult(String content) {
            super(content);
        }

        @Override
        protected void parseDataJSON(JSONObject data) {
            // Missing fields give "" for text and 0 for the type; 0 is none of the types listed
            // above.
            userId = data.optString(_USER_ID, "");
            token = data.optString(_TOKEN, "");
            userType = data.optInt("user_type", 0);
            nickName = data.optString("nick_name", "");
            bindmail = data.optString(_BIND_EMAIL, "");
        }

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }

        public int getUserType() {
            return userType;
        }

        public String getNickName() {
            return nickName;
        }

        public String getBindmail() {
            return bindmail;
        }

        /**
         * isAuto is not read from the answer; the caller sets it.
         */
        public void setIsAuto(boolean isAuto) {
            this.isAuto = isAuto;
        }
    }
}
