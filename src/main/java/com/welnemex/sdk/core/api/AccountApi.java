/*
 * Builds the account requests for password login, code-and-token login and mail binding, and
 * parses the login reply. Each request first calls super.buildRequestParams(), then adds its own
 * fields to that map and returns an endpoint from ApiConfig. LoginResponse passes the raw reply
 * content to the base constructor and fills token and type in parseDataJSON. The nick name is
 * never read from the reply; only the caller sets it.
 */
package com.welnemex.sdk.core.api;

import android.content.Context;

import com.ixbevia.tools.algorithm.Base64;
import com.ixbevia.tools.algorithm.Encryption;
import com.welnemex.sdk.core.config.ApiConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.GameConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountApi {

    /**
     * Three distinct int codes named for login, bind and token. Any code that compares against
     * them depends on the values staying unique.
     */
    public static final int REQUEST_CODE_LOGIN = 2001;
    public static final int REQUEST_CODE_BIND = 2002;
    public static final int REQUEST_CODE_TOKEN = 2003;

    public static class LoginResponse extends BaseEntity.Response{


        private static final String TYPE_KEY = "type";
        private static final String TOKEN_KEY = "token";

        private String type;

        private String token;

        /**
         * Not parsed from the reply; stays null until setLoginNickName is called.
         */
        private String loginNickName;

        public String getToken() {
            return this.token;
        }

        public String getType() {
            return this.type;
        }
        public LoginResponse(String content) {
            super(content);
        }

        @Override
        protected void parseDataJSON(JSONObject jsonObject){
            // optString with a "" fallback means a reply lacking token or type yields empty
            // strings, never null.
            this.token = jsonObject.optString(TOKEN_KEY,"");
            this.type = jsonObject.optString(TYPE_KEY,"");
        }

        public void setLoginNickName(String nickName) {
             this.loginNickName = nickName;
        }

        public String getLoginNickName() {
            return loginNickName;
        }
    }

    public static class PasswordLoginRequest extends BaseEntity.Request{

        private String password;
        private String token;

        public PasswordLoginRequest(Context context,String password,String token) {
            super(context);

            this.password = password;
            this.token = token;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap requestParamsMap = super.buildRequestParams();

            // The password goes out only in the form returned by Encryption.encodeMD5, never as
            // typed; the token is sent unchanged.
            requestParamsMap.put("password", Encryption.encodeMD5(password));
            requestParamsMap.put("token",token);

            return requestParamsMap;
        }

        @Override
        public String getRequestUrl() {
            return ApiConfig.getPasswordLoginUrl();
        }

    }

    public static class TokenLoginRequest extends BaseEntity.Request{

        private String code;

        private String token;

        public TokenLoginRequest(Context context, String code, String token) {
            super(context);
            this.code = code;
            this.token = token;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap requestParamsMap = super.buildRequestParams();

            requestParamsMap.put("code", code);
            requestParamsMap.put("token", token);

            return requestParamsMap;
        }

        @Override
        public String getRequestUrl() {
            return ApiConfig.getTokenLoginUrl();
        }
    }

    public static class BindMailRequest extends BaseEntity.Request{

        private String mail;

        public BindMailRequest(Context context,String mail) {
            super(context);
            this.mail = mail;
        }

        /**
         * Wraps the address as Base64 of a JSON object {bind_mail, sign}. The sign is the MD5 of
         * the address joined directly to the game client secret, so for address a and secret s it
         * signs the string a+s.
         */
        private String encodeBindMail(String bindMail) {
            //构造sign
            String md5 = Encryption.encodeMD5(bindMail + GameConfig.getGameClientSecret());

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("bind_mail", bindMail);
                jsonObject.put("sign",md5);
                // getBytes() with no argument encodes the JSON text in the platform default
                // charset.
                return Base64.encode(jsonObject.toString().getBytes());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only when building the JSON throws; the request then carries the bare
            // address with no signature.
            return bindMail;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap requestParamsMap = super.buildRequestParams();

            // The encoded address is sent under the key "token", not under a mail key.
            requestParamsMap.put("token",encodeBindMail(this.mail));

            return requestParamsMap;

        }

        @Override
        public String getRequestUrl() {
            return ApiConfig.getBindMailUrl();
        }

    }

}
