/*
 * Stand-in for com.nhn.android.naverlogin.OAuthLogin (Naver login SDK). No Naver account behind it:
 * a login signs in as the user that a run or a test names with setSignInUser, with an access token
 * made from that name and the client id given to init (Base64url of "name:clientId"; the refresh
 * token likewise from the client secret); with no user named it fails with the "user_cancel" error.
 * The tokens are kept in memory; the handler is answered on the main thread.
 */
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.nhn.android.naverlogin.data.OAuthErrorCode;
import com.nhn.android.naverlogin.data.OAuthLoginState;

import java.nio.charset.StandardCharsets;

public class OAuthLogin {
    private static final OAuthLogin INSTANCE = new OAuthLogin();
    private static final long TOKEN_LIFETIME_SECONDS = 3600;
    private static volatile String user;

    private String clientId;
    private String clientSecret;
    private String signedIn;
    private String accessToken;
    private String refreshToken;
    private long expiresAt;
    private OAuthErrorCode lastError = OAuthErrorCode.NONE;

    public static String getVersion() {
        return "4.2.6";
    }

    public static OAuthLogin getInstance() {
        return INSTANCE;
    }

    /** Run or test only: the Naver user who signs in (null = the user cancels); ends the current session. */
    public static void setSignInUser(String name) {
        user = name;
        INSTANCE.logoutAndDeleteToken(null);
    }

    public synchronized void init(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public void showDevelopersLog(boolean show) {
    }

    public void startOauthLoginActivity(Activity activity, final OAuthLoginHandler handler) {
        final String name = user;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean success = name != null && !name.isEmpty();
                synchronized (OAuthLogin.this) {
                    if (success) {
                        signedIn = name;
                        refreshToken = token(name, clientSecret);
                        issueAccessToken();
                    } else {
                        lastError = OAuthErrorCode.CLIENT_USER_CANCEL;
                    }
                }
                handler.run(success);
            }
        });
    }

    /** Blocking in the real SDK: a new access token from the stored refresh token, or null. */
    public synchronized String refreshAccessToken(Context context) {
        if (refreshToken == null) {
            lastError = OAuthErrorCode.NO_REFRESH_TOKEN;
            return null;
        }
        issueAccessToken();
        return accessToken;
    }

    private void issueAccessToken() {
        accessToken = token(signedIn, clientId);
        expiresAt = System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS;
        lastError = OAuthErrorCode.NONE;
    }

    public synchronized String getAccessToken(Context context) {
        return accessToken;
    }

    public synchronized String getRefreshToken(Context context) {
        return refreshToken;
    }

    public synchronized long getExpiresAt(Context context) {
        return expiresAt;
    }

    public synchronized String getTokenType(Context context) {
        return accessToken != null ? "bearer" : null;
    }

    public synchronized OAuthLoginState getState(Context context) {
        if (clientId == null) {
            return OAuthLoginState.NEED_INIT;
        }
        return accessToken != null ? OAuthLoginState.OK : OAuthLoginState.NEED_LOGIN;
    }

    /** Ends the session on this device; the refresh token stays. */
    public synchronized void logout(Context context) {
        accessToken = null;
        expiresAt = 0;
    }

    public synchronized boolean logoutAndDeleteToken(Context context) {
        logout(context);
        refreshToken = null;
        signedIn = null;
        return true;
    }

    public synchronized OAuthErrorCode getLastErrorCode(Context context) {
        return lastError;
    }

    public synchronized String getLastErrorDesc(Context context) {
        return lastError.getDesc();
    }

    private static String token(String name, String key) {
        return Base64.encodeToString((name + ":" + key).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
