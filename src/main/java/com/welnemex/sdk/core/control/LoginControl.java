/*
 * Drives SDK login and logout across a saved account, guest, app-guest and several third-party
 * identity providers. Public static entry points clear the role tracker and error reporter, then
 * hand off to a fresh LoginExecutor that runs the provider's sign-in flow, turns the provider
 * result into a login request and sends it through RequestDispatcher. A server success goes to
 * handleLoginSuccess, which fills UserSession, saves user data and sends the login reports before
 * the caller's callback gets the token. A failure goes through onModelFail, which shows feedback,
 * reports the error and calls the callback's onError. The static loginAttempted flag is shared by
 * canAutoLogin and tryAutoLogin, so only the first of those checks in the process can approve an
 * automatic login.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.content.Context;

import com.ixbevia.tools.algorithm.Base64;
import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.core.api.ConfigApi.LoginTypeRequest;
import com.welnemex.sdk.core.api.ConfigApi.LoginTypeResponse;
import com.welnemex.sdk.core.api.LoginInfos.LoginRequest;
import com.welnemex.sdk.core.api.LoginInfos.LoginResult;
import com.welnemex.sdk.core.api.LoginInfos.QuickLoginRequest;
import com.welnemex.sdk.core.data.model.RoleTracker;
import com.welnemex.sdk.core.data.model.UserSession;
import com.welnemex.sdk.core.thirdparty.amazon.AmazonApi;
import com.welnemex.sdk.core.thirdparty.facebook.FacebookApi;
import com.welnemex.sdk.core.thirdparty.google.GoogleApi;
import com.welnemex.sdk.core.thirdparty.naver.NaverApi;
import com.welnemex.sdk.core.thirdparty.twitter.TwitterApi;
import com.welnemex.sdk.core.thirdparty.wechat.WechatApi;
import com.welnemex.sdk.core.ui.dialog.AccountDialog;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginControl {

    /**
     * Takes the provider name as its only argument, so "Facebook" gives "User cancels Facebook
     * login"; each provider's onCancel path builds its error message with it.
     */
    public static final String CANCEL_LOGIN_FORMAT = "User cancels %1$s login";

    /**
     * Set to true by the first canAutoLogin call, or by the first tryAutoLogin call whose type
     * matches, and never reset here. After that, both checks return false for the rest of the
     * class's lifetime.
     */
    private static boolean loginAttempted = false;

    /**
     * Asks the server which login types are open and writes the answer into the static
     * SdkConfig.LoginTypeFlags fields, which other code reads. The request runs asynchronously, so
     * the flags keep their previous values until onSuccess runs. onError and onCancel are empty,
     * so a failed request changes no flag.
     */
    public static void fetchLoginTypes(Context context) {
        LoginTypeRequest request = new LoginTypeRequest(context);
        BlackLog.showLogD("getLoginType is called");
        RequestDispatcher.getInstance().execute(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String obj) {
                LoginTypeResponse response = new LoginTypeResponse(obj);
                // Flags are copied only from a successful response. Otherwise the current values
                // are just logged at info level, so earlier or default settings stay in force.
                if(response.isSuccess()) {
                    SdkConfig.LoginTypeFlags.FACEBOOK = response.isOpenFacebook();
                    SdkConfig.LoginTypeFlags.GOOGLE = response.isOpenGoogle();
                    SdkConfig.LoginTypeFlags.TWITTER = response.isOpenTwitter();
                    SdkConfig.LoginTypeFlags.NAVER = response.isOpenNaver();
                    SdkConfig.LoginTypeFlags.GUEST = response.isOpenGuest();
                    SdkConfig.LoginTypeFlags.WECHAT = response.isOpenWechat();
                    SdkConfig.LoginTypeFlags.AMAZON = response.isOpenAmazon();
                    BlackLog.showLogD("LoginType -> Facebook:" + SdkConfig.LoginTypeFlags.FACEBOOK
                            + " Google:" + SdkConfig.LoginTypeFlags.GOOGLE
                            + " Twitter:" + SdkConfig.LoginTypeFlags.TWITTER
                            + " Naver:" + SdkConfig.LoginTypeFlags.NAVER
                            + " Guest:" + SdkConfig.LoginTypeFlags.GUEST
                            + " Wechat:" + SdkConfig.LoginTypeFlags.WECHAT
                            + " Amazon:" + SdkConfig.LoginTypeFlags.AMAZON);
                } else {
                    BlackLog.showLogI("LoginType -> Facebook:" + SdkConfig.LoginTypeFlags.FACEBOOK
                            + " Google:" + SdkConfig.LoginTypeFlags.GOOGLE
                            + " Twitter:" + SdkConfig.LoginTypeFlags.TWITTER
                            + " Naver:" + SdkConfig.LoginTypeFlags.NAVER
                            + " Guest:" + SdkConfig.LoginTypeFlags.GUEST
                            + " Wechat:" + SdkConfig.LoginTypeFlags.WECHAT
                            + " Amazon:" + SdkConfig.LoginTypeFlags.AMAZON);
                }

                // Disable login types whose third-party library is not available
                StackTraceElement e = Thread.currentThread().getStackTrace()[2];
                if(!GoogleApi.getInstance().isClassRun(e)) {
                    BlackLog.showLogW("GoogleApiLogin -> false , So chang to No Open Google");
                    SdkConfig.LoginTypeFlags.GOOGLE = false;
                }
                if(!FacebookApi.getInstance().isClassRun(e)) {
                    BlackLog.showLogW("FacebookApiLogin -> false , So chang to No Open Facebook");
                    SdkConfig.LoginTypeFlags.FACEBOOK = false;
                }
                if(!TwitterApi.getInstance().isClassRun(e)) {
                    BlackLog.showLogW("TwitterApiLogin -> false , So chang to No Open Twitter");
                    SdkConfig.LoginTypeFlags.TWITTER = false;
                }
                if(!NaverApi.getInstance().isClassRun(e)) {
                    BlackLog.showLogW("NaverApiLogin -> false , So chang to No Open Naver");
                    SdkConfig.LoginTypeFlags.NAVER = false;
                }
                if(!AmazonApi.getInstance().isClassRun(e)) {
                    BlackLog.showLogW("AmazonApiLogin -> false , So chang to No Open Amazon");
                    SdkConfig.LoginTypeFlags.AMAZON = false;
                }
                if(!WechatApi.getInstance().isClassRun(e)) {
                    BlackLog.showLogW("WechatApiLogin -> false , So chang to No Open Wechat");
                    SdkConfig.LoginTypeFlags.WECHAT = false;
                }
            }

            @Override
            public void onError(ErrorInfo error) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Reads the saved user type and approves it only on the first call of this or a matching
     * tryAutoLogin. Types 1, 2, 3, 4, 5 and 9 qualify; any other type returns false but still uses
     * up the one attempt. For example, with saved type 2 the first call returns true, and a later
     * doFacebookLogin then sees tryAutoLogin(act, 2) return false and runs the full provider
     * sign-in.
     */
    public static boolean canAutoLogin(Context context) {
        int loginType = AccountUtils.getUserType(context);
        if(!loginAttempted) {
            loginAttempted = true;
            switch (loginType) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 9:
                    return true;
            }
        }
        return false;
    }

    /**
     * Clears role tracking and error reporting before showing the account dialog, the same reset
     * loginWithType does, so each new login starts without leftovers from the last one.
     */
    public static void showAccountLoginDialog(Activity activity, final ISDK.Callback<String> callback){
        RoleTracker.getInstance().clear();
        ErrorReporter.reset();
        AccountDialog.getInstance(activity).setCallbackAndStart(callback).show();
    }

    /**
     * CASE 1) App Guest 일 경우 Account 등록 창을 띄운다.
     * CASE 2) 그 외 Login Callback에 Fail 처리를 리턴한다.
     */
    public static void showLoginPrompt(Activity activity, final ISDK.Callback<String> callback) {
        // The check reads the in-memory UserSession type, not the saved preference, so it reflects
        // the current login. With a null callback the non-guest case reports nothing.
        if(4 == UserSession.getInstance().getUserType()) {
            AccountDialog.getInstance(activity).registerCallback(callback).show();
        } else {
            if(callback != null) {
                callback.onError(ErrorCodes.NOT_APP_GUEST);
            }
        }
    }

    /**
     * Returns true only once per process, and only when the saved user type equals the type the
     * caller is about to log in with. The provider login methods use this to choose the quick
     * (silent) flow over the interactive one. The flag is shared with canAutoLogin, so a call to
     * canAutoLogin first makes this return false.
     */
    public static boolean tryAutoLogin(Context context, int loginType) {
        int userLoginType = AccountUtils.getUserType(context);
        if(!loginAttempted && userLoginType == loginType) {
            loginAttempted = true;
            return true;
        }
        return false;

    }

    /**
     * Signs out of the provider that matches the user type saved on the device. Only the SDK's
     * copy of that type is read, so a stale saved type signs out the wrong provider or none.
     */
    public static void logout(Activity activity) {
        int type = AccountUtils.getUserType(activity);
        logoutByUserType(activity, type);
    }

    /**
     * Only provider-backed types 2, 3, 5 and 9 have a provider sign-out. Any other type, such as
     * 1, 4, 6 or 7, falls through with no action, and no local session data is cleared here.
     */
    public static void logoutByUserType(Activity activity, int type) {
        CustomLog.showLogI("LoginControl -> logout userType:"+type);
        switch(type) {
            case 2:
                FacebookApi.getInstance().logOut();
                break;
            case 3:
                GoogleApi.getInstance().logOut(activity);
                break;
            case 5:
                TwitterApi.getInstance().logOut();
                break;
            case 9:
                NaverApi.getInstance().logOut(activity);
                break;
        }
    }

    /**
     * Turns a login-type name into the numeric type (the reverse of getLoginTypeName for these
     * four) and delegates. "account", "guest", "wechat", "amazon" and unknown names do nothing,
     * and a null name throws a NullPointerException from the String switch.
     */
    public static void logoutByLoginType(Activity activity, String loginType) {
        CustomLog.showLogI("LoginControl -> logout loginType:"+loginType);
        switch(loginType){
            case "facebook":
                logoutByUserType(activity, 2);
                break;
            case "google":
                logoutByUserType(activity, 3);
                break;
            case "twitter":
                logoutByUserType(activity, 5);
                break;
            case "naver":
                logoutByUserType(activity, 9);
                break;
        }
    }

    /**
     * Starts an interactive login for the named type. Each branch builds a new LoginExecutor, so
     * concurrent logins do not share executor fields.
     */
    public static void loginWithType(Activity activity, String name, ISDK.Callback<String> callback) {
        RoleTracker.getInstance().clear();
        ErrorReporter.reset();
        switch(name) {
            case "facebook":
                new LoginExecutor().doFacebookLogin(activity, callback);
                break;
            case "google":
                new LoginExecutor().doGoogleLogin(activity, callback);
                break;
            case "twitter":
                new LoginExecutor().doTwitterLogin(activity, callback);
                break;
            case "naver":
                new LoginExecutor().doNaverLogin(activity, callback);
                break;
            case "account":
                AccountDialog.getInstance(activity).loginWithCallback(callback).show();
                break;
            // Unknown names fall into the guest branch. The wechat and amazon cases below still
            // match their own names, because a Java switch picks a case by label, not by order.
            case "guest":
            default:
                new LoginExecutor().doGuestLogin(activity, callback);
                break;
            case "wechat":
                new LoginExecutor().doWechatLogin(activity, callback);
                break;
            case "amazon":
                new LoginExecutor().doAmazonLogin(activity, callback);
                break;
        }
    }

    /**
     * Resets tracking and error state only for automatic logins; a manual quick login keeps the
     * state built up so far. Wechat and amazon have no quick variant and run the same flow as
     * loginWithType, while "account" re-sends the saved credentials.
     */
    public static void quickLoginWithType(Activity activity, String name, ISDK.Callback<String> callback, boolean isAutoLogin) {
        if(isAutoLogin) {
            RoleTracker.getInstance().clear();
            ErrorReporter.reset();
        }
        switch(name) {
            case "facebook":
                new LoginExecutor().doFacebookQuickLogin(activity, callback);
                break;
            case "google":
                new LoginExecutor().doGoogleQuickLogin(activity, callback);
                break;
            case "twitter":
                new LoginExecutor().doTwitterQuickLogin(activity, callback);
                break;
            case "naver":
                new LoginExecutor().doNaverQuickLogin(activity, callback);
                break;
            case "account":
                new LoginExecutor().doSdkQuickLogin(activity, callback);
                break;
            case "guest":
            default:
                new LoginExecutor().doGuestLogin(activity, callback);
                break;
            case "wechat":
                new LoginExecutor().doWechatLogin(activity, callback);
                break;
            case "amazon":
                new LoginExecutor().doAmazonLogin(activity, callback);
                break;
        }
    }

    /**
     * Maps a numeric user type to the names used by loginWithType and quickLoginWithType. Types 4
     * and 8 and any unlisted number all return "guest", so the mapping cannot be reversed for
     * those values.
     */
    public static String getLoginTypeName(int loginType) {
        if (loginType == 1)
            return "account";
        else if (loginType == 2)
            return "facebook";
        else if (loginType == 3)
            return "google";
        else if (loginType == 5)
            return "twitter";
        else if (loginType == 6)
            return "wechat";
        else if (loginType == 7)
            return "amazon";
        else if (loginType == 9)
            return "naver";
        return "guest";
    }

    public static void loginAppGuest(final Activity act, final ISDK.Callback<String> callback) {
        // This runs before ErrorReporter.reset, so whatever it records survives that reset.
        ErrorReporter.prepare(act);
        RoleTracker.getInstance().clear();
        ErrorReporter.reset();
        // When term-popup control is on, the first app-guest login must pass a terms prompt.
        // Acceptance is stored in preferences, so later logins skip the prompt.
        if(GameConfig.getAppGuestTermPopupControl()) {
            boolean isRead = PreferenceStore.getBoolean(act, "App_User_Read_Trem_Confirm", false);
            if(isRead) {
                new LoginExecutor().doAppGuestLogin(act, callback);
            } else {
                PromptDialog.getInstance(act).showActionWithCallback("prompt_app_user_terms", new ISDK.Callback<String>() {
                    @Override
                    public void onSuccess(String obj) {
                        // The flag is saved before the login request starts, so the prompt is not
                        // shown again even if this login then fails.
                        PreferenceStore.putBoolean(act, "App_User_Read_Trem_Confirm", true);
                        new LoginExecutor().doAppGuestLogin(act, callback);
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        if(callback != null) {
                            callback.onError(error);
                        }
                    }

                    // Cancelling the prompt neither stores the flag nor calls the caller's
                    // callback.
                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        } else {
            // With popup control off, no preference is read or written and the app-guest login
            // starts at once.
            new LoginExecutor().doAppGuestLogin(act, callback);
        }
    }

    /**
     * Holds the state of one login attempt: activity, callback and optional saved credentials. The
     * asynchronous handlers read these fields later, so every do*Login method sets all four before
     * any network or provider call. A new instance is made per attempt, and a quick-login redirect
     * reuses the same instance and sets the fields again.
     */
    private static class LoginExecutor {

        private final String blank = "";

        private Activity activity;

        private String accountName;
        private String accountSecret;
        /**
         * Receives the server token on success or the ErrorInfo on failure; every use checks it
         * for null.
         */
        private ISDK.Callback<String> callback;

        /**
         * Sends the prepared request and routes the outcome. A body the server marks unsuccessful,
         * a transport error and a cancel all end in onModelFail, and a cancel is reported as
         * REQUEST_CANCELED.
         */
        private void executeLogin(BaseEntity.Request loginRequest) {
            BlackLog.showLogD(blank, "executeLogin() is called");
            RequestDispatcher.getInstance().execute(loginRequest, new ISDK.Callback<String>() {
                @Override
                public void onSuccess(String body) {
                    LoginResult response = new LoginResult(body);
                    if (response.isSuccess()) {
                        onModelSuccess(response);
                    } else {
                        onModelFail(response.getError());
                    }
                }

                @Override
                public void onError(ErrorInfo error) {
                    onModelFail(error);
                }

                @Override
                public void onCancel() {
                    onModelFail(ErrorCodes.REQUEST_CANCELED);
                }
            });
        }

        /**
         * handleLoginSuccess runs before the callback, so UserSession and saved data are already
         * filled when the caller gets the token.
         */
        public void onModelSuccess(LoginResult response) {
            handleLoginSuccess(activity, response, accountName, accountSecret);
            if (callback != null)
                callback.onSuccess(response.getToken());
        }

        /**
         * Picks user feedback from the error state: an empty response shows a network-error toast,
         * a cancel is only logged, state 102 opens the invalid-credentials prompt, and anything
         * else toasts the error message. After that, finishLoginFlow(false) leaves the session in
         * place, the callback gets the error, and the error is reported.
         */
        public void onModelFail(ErrorInfo resultInfo) {
            if (ErrorCodes.RESPONSE_EMPTY.getState() == resultInfo.getState()) {
                BlackLog.showLogE("response is null");
                CustomLog.Toast(activity, R.string.vsdk_network_error);
            } else if (ErrorCodes.REQUEST_CANCELED.getState() == resultInfo.getState()) {
                BlackLog.showLogE("user cancel the task");
            } else if (102 == resultInfo.getState()) {
                PromptDialog.getInstance(activity).showAction("invalid_username_or_password").show();
            } else {
                CustomLog.Toast(activity, resultInfo.getMsg());
            }
            finishLoginFlow(false);
            if (callback != null) {
                callback.onError(resultInfo);
            }
            ErrorReporter.report(activity, resultInfo);

        }

        /**
         * Plain guest login needs no provider step, so it clears the credentials and sends the
         * default LoginRequest at once.
         */
        public void doGuestLogin(Activity act, ISDK.Callback<String> callback) {
            BlackLog.showLogD(blank, "doGuestLogin() is called");
            this.activity = act;
            this.callback = callback;
            this.accountName = null;
            this.accountSecret = null;
            LoginRequest loginRequest = new LoginRequest(act);
            executeLogin(loginRequest);
        }

        /**
         * Same as doGuestLogin except that the request is built with the boolean constructor set
         * to true. loginAppGuest is the only caller shown.
         */
        public void doAppGuestLogin(Activity act, ISDK.Callback<String> callback) {
            BlackLog.showLogD(blank, "doAppGuestLogin() is called");
            this.activity = act;
            this.callback = callback;
            this.accountName = null;
            this.accountSecret = null;
            LoginRequest loginRequest = new LoginRequest(act, true);
            executeLogin(loginRequest);
        }

        /**
         * If this is the one approved automatic Facebook login, the silent quick flow runs instead
         * of the interactive one. Otherwise the provider dialog runs and its access token becomes
         * a "facebook" login request.
         */
        public void doFacebookLogin(final Activity act, final ISDK.Callback<String> callback) {
            BlackLog.showLogD(blank, "doFacebookLogin() is called");
            this.activity = act;
            this.callback = callback;
            this.accountName = null;
            this.accountSecret = null;
            if(tryAutoLogin(act, 2)) {
                doFacebookQuickLogin(act, callback);
            } else {
                FacebookApi.getInstance().startLogin(act, new ISDK.Callback<AccessToken>() {
                    @Override
                    public void onSuccess(AccessToken obj) {
                        String token = obj.getToken();
                        LoginRequest loginRequest = new LoginRequest(act, "facebook", token);
                        executeLogin(loginRequest);
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        // Provider errors and cancels share code -1003 and differ only in message,
                        // which is the error's toString or "Null" when none was given.
                        onModelFail(new ErrorInfo(-1003, (error != null) ? error.toString() : "Null"));
                    }

                    @Override
                    public void onCancel() {
                        // A stale session is logged out and the login is retried after a short delay
                        if (FacebookApi.getInstance().isLogin()) {
                            FacebookApi.getInstance().logOut();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(1000);
                                        doFacebookLogin(act, callback);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        } else {
                            onModelFail(new ErrorInfo(-1003, String.format(CANCEL_LOGIN_FORMAT, "Facebook")));
                        }
                    }
                });
            }
        }

        /**
         * Silent Facebook login that reuses an existing provider session. A null AccessToken is
         * sent as an empty token string rather than failing locally, so the server decides the
         * result.
         */
        public void doFacebookQuickLogin(Activity act, final ISDK.Callback<String> callback) {
            BlackLog.showLogD(blank, "doFacebookQuickLogin() is called");
            this.activity = act;
            this.callback = callback;
            this.accountName = null;
            this.accountSecret = null;
            FacebookApi.getInstance().quickLogin(act, new ISDK.Callback<AccessToken>() {
                @Override
                public void onSuccess(AccessToken obj) {
                    String token = (obj!=null)?obj.getToken():"";
                    LoginRequest loginRequest = new LoginRequest(act, "facebook", token);
                    executeLogin(loginRequest);
                }

                @Override
                public void onError(ErrorInfo error) {
                    onModelFail(new ErrorInfo(-1003, (error != null) ? error.toString() : "Null"));
                }

                @Override
                public void onCancel() {
                    onModelFail(new ErrorInfo(-1003, String.format(CANCEL_LOGIN_FORMAT, "Facebook")));
                }
            });
        }

        /**
         * Google counterpart of doFacebookLogin. The account's ID token is what goes to the
         * server, and errors and cancels use code -1004.
         */
        public void doGoogleLogin(final Activity act, final ISDK.Callback<String> callback) {
            BlackLog.showLogD(blank, "doGoogleLogin() is called");
            this.activity = act;
            this.callback = callback;
            this.accountName = null;
            this.accountSecret = null;
            if(tryAutoLogin(act, 3)) {
                doGoogleQuickLogin(act, callback);
            } else {
                GoogleApi.getInstance().startLogin(act, new ISDK.Callback<GoogleSignInAccount>() {
                    @Override
                    public void onSuccess(GoogleSignInAccount obj) {
                        String token = obj.getIdToken();
                        LoginRequest loginRequest = new LoginRequest(act, "google", token);
                        executeLogin(loginRequest);
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        onModelFail(new ErrorInfo(-1004, (error != null) ? error.toString() : "Null"));
                    }

                    @Override
                    public void onCancel() {
                        onModelFail(new ErrorInfo(-1004, String.format(CANCEL_LOGIN_FORMAT, "Google")));
                    }
                });
            }
        }

        /**
         * Reached only through doGoogleLogin's auto-login branch or quickLoginWithType. It sends
         * the ID token of the account the provider returns silently.
         */
        public void doGoogleQuickLogin(Activity act, final ISDK.Callback<String> callback) {
            BlackLog.showLogD(blank, "doGoogleQuickLogin() is called");
            this.activity = act;
            this.callback = callback;
            this.accountName = null;
            this.accountSecret = null;
            GoogleApi.getInstance().quickLogin(act, new ISDK.Callback<GoogleSignInAccount>() {
                @Override
                public void onSuccess(GoogleSignInAccount account) {
                    String token = account.getIdToken();
                    LoginRequest loginRequest = new LoginRequest(act, "google", token);
                    executeLogin(loginRequest);

                }

                @Override
                public void onError(ErrorInfo error) {
                    onModelFail(new ErrorInfo(-1004, (error != null) ? error.toString() : "Null"));
                }

                @Override
                public void onCancel() {
                    onModelFail(new ErrorInfo(-1004, String.format(CANCEL_LOGIN_FORMAT, "Google")));
                }
            });
        }

        /**
         * Twitter gives a token and a secret instead of one string, so both are packed into a JSON
         * object and Base64-encoded into the single token field. For example, token "t" and secret
         * "s" become {"oauth_token":"t","oauth_secret":"s"}, whose bytes are encoded. A null auth
         * token fails locally with -1007 and makes no request.
         */
        public void doTwitterLogin(final Activity act, final ISDK.Callback<String> callback) {
            BlackLog.showLogD(blank, "doTwitterLogin() is called");
            this.activity = act;
            this.callback = callback;
            this.accountName = null;
            this.accountSecret = null;
            if(tryAutoLogin(act, 5)) {
                doTwitterQuickLogin(act, callback);
            } else {
                TwitterApi.getInstance().startLogin(act, new ISDK.Callback<TwitterAuthToken>() {
                    @Override
                    public void onSuccess(TwitterAuthToken obj) {
                        if (obj != null) {
                            String token = null;
                            JSONObject tokenJson = new JSONObject();
                            try {
                                tokenJson.put("oauth_token", obj.token);
                                tokenJson.put("oauth_secret", obj.secret);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // getBytes() with no argument uses the platform default charset, which
                            // on Android is UTF-8.
                            token = Base64.encode(tokenJson.toString().getBytes());
                            LoginRequest loginRequest = new LoginRequest(act, "twitter", token);
                            executeLogin(loginRequest);
                        } else {
                            onModelFail(new ErrorInfo(-1007, "TwitterAuthToken is null"));
                        }
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        onModelFail(new ErrorInfo(-1007, (error != null) ? error.toString() : "Null"));
                    }

                    @Override
                    public void onCancel() {
                        onModelFail(new ErrorInfo(-1007, String.format(CANCEL_LOGIN_FORMAT, "Twitter")));
                    }
                });
            }
        }

        /**
         * Silent variant that builds the same Base64 JSON token as doTwitterLogin from the token
         * the provider returns without user interaction.
         */
        public void doTwitterQuickLogin(final Activity act, final ISDK.Callback<String> callback) {
            BlackLog.showLogD(blank, "doTwitterQuickLogin() is called");
            this.activity = act;
            this.callback = callback;
            this.accountName = null;
            this.accountSecret = null;
            TwitterApi.getInstance().quickLogin(act, new ISDK.Callback<TwitterAuthToken>() {
                @Override
                public void onSuccess(TwitterAuthToken obj) {
                    if (obj != null) {
                        String token = null;
                        JSONObject tokenJson = new JSONObject();
                        try {
                            tokenJson.put("oauth_token", obj.token);
                            tokenJson.put("oauth_secret", obj.secret);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        token = Base64.encode(tokenJson.toString().getBytes());
                        LoginRequest loginRequest = new LoginRequest(act, "twitter", token);
                        executeLogin(loginRequest);
                    } else {
                        onModelFail(new ErrorInfo(-1007, "TwitterAuthToken is null"));
                    }
                }

                @Override
                public void onError(ErrorInfo error) {
                    onModelFail(new ErrorInfo(-1007, (error != null) ? error.toString() : "Null"));
                }

                @Override
                public void onCancel() {
                    onModelFail(new ErrorInfo(-1007, String.format(CANCEL_LOGIN_FORMAT, "Twitter")));
                }
            });
        }

        /**
         * Naver returns a ready access-token string, which is passed through unchanged. Errors and
         * cancels use code -1008.
         */
        public void doNaverLogin(final Activity act, final ISDK.Callback<String> callback) {
            BlackLog.showLogD(blank, "doNaverLogin() is called");
            this.activity = act;
            this.callback = callback;
            this.accountName = null;
            this.accountSecret = null;
            if(tryAutoLogin(act, 9)) {
                doNaverQuickLogin(act, callback);
            } else {
                NaverApi.getInstance().startLogin(act, new ISDK.Callback<String>() {
                    @Override
                    public void onSuccess(String accessToken) {
                        LoginRequest loginRequest = new LoginRequest(act, "naver", accessToken);
                        executeLogin(loginRequest);
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        onModelFail(new ErrorInfo(-1008, (error != null) ? error.toString() : "Null"));
                    }

                    @Override
                    public void onCancel() {
                        onModelFail(new ErrorInfo(-1008, String.format(CANCEL_LOGIN_FORMAT, "Naver")));
                    }
                });
            }
        }

        /**
         * Silent Naver login reached from the auto-login branch or quickLoginWithType; the access
         * token is sent as received.
         */
        public void doNaverQuickLogin(Activity act, final ISDK.Callback<String> callback) {
            BlackLog.showLogD(blank, "doNaverQuickLogin() is called");
            this.activity = act;
            this.callback = callback;
            this.accountName = null;
            this.accountSecret = null;
            NaverApi.getInstance().quickLogin(act, new ISDK.Callback<String>() {
                @Override
                public void onSuccess(String accessToken) {
                    LoginRequest loginRequest = new LoginRequest(act, "naver", accessToken);
                    executeLogin(loginRequest);

                }

                @Override
                public void onError(ErrorInfo error) {
                    onModelFail(new ErrorInfo(-1008, (error != null) ? error.toString() : "Null"));
                }

                @Override
                public void onCancel() {
                    onModelFail(new ErrorInfo(-1008, String.format(CANCEL_LOGIN_FORMAT, "Naver")));
                }
            });
        }

        /**
         * The only path that fills accountName and accountSecret. Credentials read from device
         * storage are sent again, and keeping them in the fields lets handleLoginSuccess store
         * them again when the server returns user type 1.
         */
        public void doSdkQuickLogin(Activity act, ISDK.Callback<String> callback) {
            BlackLog.showLogD(blank, "doSdkQuickLogin() is called");
            this.activity = act;
            this.callback = callback;
            this.accountName = AccountUtils.getAccountName(act);
            this.accountSecret = AccountUtils.getAccountSecret(act);

            QuickLoginRequest request = new QuickLoginRequest(act, accountName, accountSecret);
            executeLogin(request);
        }

        /**
         * Amazon always runs its interactive flow, since no tryAutoLogin check is made. The string
         * from the provider is sent as the "amazon" token, and failures use -1006.
         */
        public void doAmazonLogin(final Activity act, final ISDK.Callback<String> callback) {
            BlackLog.showLogD(blank, "doAmazonLogin() is called");
            this.activity = act;
            this.callback = callback;
            this.accountName = null;
            this.accountSecret = null;
            AmazonApi.getInstance().startLogin(act, new ISDK.Callback<String>() {
                @Override
                public void onSuccess(String obj) {
                    LoginRequest loginRequest = new LoginRequest(act, "amazon", obj);
                    executeLogin(loginRequest);
                }

                @Override
                public void onError(ErrorInfo error) {
                    onModelFail(new ErrorInfo(-1006, (error != null) ? error.toString() : "Null"));

                }

                @Override
                public void onCancel() {
                    onModelFail(new ErrorInfo(-1006, String.format(CANCEL_LOGIN_FORMAT, "Amazon")));
                }
            });
        }

        /**
         * WeChat also skips the auto-login check. The string it delivers, named code, is sent as
         * the "wechat" token, and failures use -1005.
         */
        public void doWechatLogin(final Activity act, final ISDK.Callback<String> callback) {
            BlackLog.showLogD(blank, "doWechatLogin() is called");
            this.activity = act;
            this.callback = callback;
            this.accountName = null;
            this.accountSecret = null;

            WechatApi.getInstance().startLogin(act, new ISDK.Callback<String>() {
                @Override
                public void onSuccess(String code) {
                    LoginRequest loginRequest = new LoginRequest(act, "wechat", code);
                    executeLogin(loginRequest);
                }

                @Override
                public void onError(ErrorInfo error) {
                    onModelFail(new ErrorInfo(-1005, (error != null) ? error.toString() : "Null"));
                }

                @Override
                public void onCancel() {
                    onModelFail(new ErrorInfo(-1005, String.format(CANCEL_LOGIN_FORMAT, "Wechat")));
                }
            });
        }
    }

    /**
     * Writes the server's user id, token, type and nickname into the in-memory UserSession and
     * saves them to device storage. It also tags Crashlytics reports with the user id. Saved
     * account credentials are written (with a backup copy) only for user type 1, so a social or
     * guest login leaves any stored account untouched. After that, the login, session, device and
     * retention reports are sent, bracketed by ErrorReporter start and end markers.
     */
    public static void handleLoginSuccess(Context act,
                                          LoginResult response,
                                          String accountName,
                                          String accountSecret) {
        String userUid = response.getUserId();
        int userType = response.getUserType();
        String nickName = response.getNickName();

        Crashlytics.setUserIdentifier(userUid);

        UserSession.getInstance().setUserId(userUid);
        UserSession.getInstance().setToken(response.getToken());
        UserSession.getInstance().setUserType(userType);
        UserSession.getInstance().setNickName(nickName);

        AccountUtils.saveUserInfo(act, userType, nickName);
        AccountUtils.saveUserId(act, userUid);

        if(userType == 1) {
            AccountUtils.saveAccount(act, accountName, accountSecret);
            AccountUtils.saveAccountBackup(act, accountName, accountSecret);
        }

        BlackLog.showLogI("SDK LOGIN REPORT STATE");
        ErrorReporter.markLoginReportStart(act);
        LoginReporter.reportLogin(act);
        LoginReporter.reportSession(act);
        LoginReporter.reportDevice(act);
        LoginReporter.reportRetention(act);
        BlackLog.showLogI("SDK LOGIN REPORT END");
        ErrorReporter.markLoginReportEnd(act);
    }

    /**
     * Clears the in-memory session only when asked; onModelFail passes false, so a failed login
     * leaves the previous session intact.
     */
    public static void finishLoginFlow(boolean clearSession) {
        if(clearSession) {
            UserSession.getInstance().clear();
        }
    }

    public static void noop() {

    }

}
