/*
 * Wraps the Naver OAuth login library behind a lazily created singleton that offers setup,
 * interactive login, silent token refresh and logout, each returning early when isClassRun reports
 * the library unusable. init must run first to register the client id and secret from GameConfig
 * with OAuthLogin. startLogin opens the Naver login screen and gets the outcome through
 * LoginHandler, while quickLogin and logOut do their token work on new threads. Results reach the
 * caller through ISDK.Callback as an access token, a cancel or an error.
 */
package com.welnemex.sdk.core.thirdparty.naver;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.google.gson.Gson;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.welnemex.sdk.core.config.AppConfig;
import com.welnemex.sdk.core.dialog.BaseSdkApi;
import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

/**
 * Naver Sdk Api
 */
public class NaverApi extends BaseSdkApi {

    public static final String TAG = NaverApi.class.getSimpleName();

    private static NaverApi instance;

    private NaverApi() {
    }

    /**
     * Double-checked locking: the class lock is taken only while instance is still null, so later
     * calls return without synchronizing.
     */
    public static NaverApi getInstance() {
        if(instance == null) {
            synchronized (NaverApi.class) {
                if(instance == null) {
                    instance = new NaverApi();
                }
            }
        }
        return instance;
    }

    /**
     * Initial the sdk
     */
    public void init(Context context) {
        // super.init() runs before the availability check, so it happens even when the Naver setup
        // below is skipped.
        super.init();
        if(!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }

        BlackLog.showLogD(TAG, "OAuthLogin.getVersion() = " + OAuthLogin.getVersion());
        OAuthLogin.getInstance().init(context,
                GameConfig.getNaverClientId(), GameConfig.getNaverClientSecret(), "Naver Account");
        // Developer logging inside the Naver library follows AppConfig.CONSOLE_DEBUG.
        OAuthLogin.getInstance().showDevelopersLog(AppConfig.CONSOLE_DEBUG);
    }

    @Override
    public boolean isClassRun(StackTraceElement traceElement, Class... classes) {
        try {
            // The classes argument is ignored and OAuthLogin and Gson are always checked; catching
            // NoClassDefFoundError makes an absent library return false instead of throwing into
            // the caller.
            return super.isClassRun(traceElement, OAuthLogin.class, Gson.class);
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(TAG, e.toString());
        }
        return false;
    }

    /**
     * The normally logout method, the user will need to login to the account manually
     * @param act   the activity
     */
    public void logOut(final Activity act) {
        if(!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        BlackLog.showLogD(TAG, "logOut() ");
        final String accessToken = OAuthLogin.getInstance().getAccessToken(act);

        // With no stored access token the method returns without starting a thread or running the
        // local logout.
        if(TextUtils.isEmpty(accessToken)) {
            return;
        }

        // Token deletion runs on a new thread so the caller is not blocked while it waits.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (OAuthLogin.getInstance().logoutAndDeleteToken(act)) {
                    BlackLog.showLogD(TAG, "logOut logoutAndDeleteToken -> success");
                } else {
                    BlackLog.showLogE(TAG, "logOut logoutAndDeleteToken -> errorCode:" + OAuthLogin.getInstance().getLastErrorCode(act) + " errorDesc:" + OAuthLogin.getInstance().getLastErrorDesc(act));
                }
                // The local logout runs whether or not the token deletion succeeded.
                OAuthLogin.getInstance().logout(act);
            }
        }).start();
    }

    /**
     * To get the authenticate info
     */
    public void quickLogin(final Activity act, final ISDK.Callback<String> callback) {
        if(!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if(callback != null)
                callback.onError(ErrorCodes.SDK_NOT_AVAILABLE);
            return;
        }
        BlackLog.showLogD(TAG, "quickLogin() called in the thread " + Thread.currentThread().getId());
        // The callback runs on the worker thread, not the caller's thread, so any UI work in it
        // has to be posted to the main thread.
        if (act != null && callback != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // refreshAccessToken uses the stored session; an empty result is reported as
                    // ACCESS_TOKEN_EMPTY instead of a success.
                    String accessToken = OAuthLogin.getInstance().refreshAccessToken(act);
                    if(TextUtils.isEmpty(accessToken)) {
                        callback.onError(ErrorCodes.ACCESS_TOKEN_EMPTY);
                    } else {
                        callback.onSuccess(accessToken);
                    }
                }
            }).start();
        } else {
            // With a null activity or callback nothing is called back.
            BlackLog.showLogE(TAG, "quickLogin() called with null arguments");
        }
    }

    /**
     * To start login to naver
     * @param activity  parent activity
     * @param callback  to notify the login is ok<br>
     *                  or it will notify BUT the the object is null or error occur
     */
    public void startLogin(final Activity activity, final ISDK.Callback<String> callback) {
        if(!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if(callback != null)
                callback.onError(ErrorCodes.SDK_NOT_AVAILABLE);
            return;
        }
        BlackLog.showLogD(TAG, "startLogin() called in the thread " + Thread.currentThread().getId());
        if (activity != null && callback != null) {
            // The handler keeps the activity as its context so it can read the tokens stored by
            // the login.
            OAuthLogin.getInstance().startOauthLoginActivity(activity, new LoginHandler(activity, callback));
        } else {
            BlackLog.showLogE(TAG, "startLogin() called with null arguments");
        }
    }

    /**
     * Handles the result of the Naver login activity
     */
    private static class LoginHandler extends OAuthLoginHandler {

        private Context context;
        private ISDK.Callback<String> callback;

        LoginHandler(Context context, ISDK.Callback<String> callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void run(boolean success) {
            BlackLog.showLogI(TAG, "LoginHandler run -> success = " + success);
            if (callback != null) {
                // Even when the login reports success, an empty access token is passed on as an
                // ACCESS_TOKEN_EMPTY error.
                if (success) {
                    String accessToken = OAuthLogin.getInstance().getAccessToken(context);
                    String refreshToken = OAuthLogin.getInstance().getRefreshToken(context);
                    long expiresAt = OAuthLogin.getInstance().getExpiresAt(context);
                    String tokenType = OAuthLogin.getInstance().getTokenType(context);
                    String state = OAuthLogin.getInstance().getState(context).toString();
                    // tokens are secrets, only their presence is logged
                    BlackLog.showLogI(TAG, "LoginHandler -> accessToken=" + (TextUtils.isEmpty(accessToken) ? "<empty>" : "<hidden>")
                            + ", refreshToken=" + (TextUtils.isEmpty(refreshToken) ? "<empty>" : "<hidden>") +
                            ", expiresAt=" + expiresAt + ", tokenType=" + tokenType + ", state=" + state);
                    if (TextUtils.isEmpty(accessToken)) {
                        callback.onError(ErrorCodes.ACCESS_TOKEN_EMPTY);
                    } else {
                        callback.onSuccess(accessToken);
                    }

                } else {
                    String errorCode = OAuthLogin.getInstance().getLastErrorCode(context).getCode();
                    String errorCodeDesc = OAuthLogin.getInstance().getLastErrorCode(context).getDesc();
                    String errorDesc = OAuthLogin.getInstance().getLastErrorDesc(context);

                    BlackLog.showLogE(TAG, "LoginHandler -> errorCode=" + errorCode + ", errorCodeDesc=" + errorCodeDesc + ", errorDesc=" + errorDesc);
                    // Failures map by error code: "activity_is_single_task" produces no callback
                    // at all, "user_cancel" becomes onCancel, and any other code, including null,
                    // becomes onError with -5600 and a message joining the code and description.
                    if (!"activity_is_single_task".equals(errorCode)) {
                        if ("user_cancel".equals(errorCode)) {
                            callback.onCancel();
                        } else {
                            callback.onError(new ErrorInfo(-5600, "ErrorCode:" + errorCode + " -> " + errorDesc));
                        }
                    }
                }
            }
        }
    }
}
