/*
 * Client for account takeover: it links and unlinks third-party accounts, reads the link state,
 * checks a takeover password and imports an account either by token and code or through a
 * third-party login. Every server call goes through executeRequest, which rejects a second call to
 * a URL that is still in flight and turns a server reply into success or error. Third-party flows
 * first run a platform login in OuterLoginClient, which reduces each platform result to one token
 * string for the request. The single instance shares its activity and its list of pending URLs
 * across all calls. The import flows clear RoleTracker and reset ErrorReporter before sending, and
 * on success record the login through LoginControl and save the returned app open id.
 */
package com.welnemex.sdk.core.takeover;

import android.app.Activity;

import com.ixbevia.tools.algorithm.Base64;
import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.welnemex.sdk.R;
import com.welnemex.sdk.component.TakeOverClient;
import com.welnemex.sdk.core.control.ErrorReporter;
import com.welnemex.sdk.core.control.GuestInfoCleaner;
import com.welnemex.sdk.core.control.LoginControl;
import com.welnemex.sdk.core.control.RequestDispatcher;
import com.welnemex.sdk.core.api.AccountRequests;
import com.welnemex.sdk.core.api.LoginInfos;
import com.welnemex.sdk.core.data.model.RoleTracker;
import com.welnemex.sdk.core.util.EventLogger;
import com.welnemex.sdk.core.thirdparty.amazon.AmazonApi;
import com.welnemex.sdk.core.thirdparty.facebook.FacebookApi;
import com.welnemex.sdk.core.thirdparty.google.GoogleApi;
import com.welnemex.sdk.core.thirdparty.naver.NaverApi;
import com.welnemex.sdk.core.thirdparty.twitter.TwitterApi;
import com.welnemex.sdk.core.thirdparty.wechat.WechatApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton takeover client. Each outer flow first gets a token from the chosen platform SDK, then
 * sends it to the server through executeRequest.
 */
public class TakeOverClientImpl extends TakeOverClient {

    private static final String TAG = "TakeOverClient";

    private static TakeOverClientImpl instance = null;

    /**
     * getInstance replaces this on each call, and the callbacks read the field when they run, so a
     * reply uses whichever Activity was passed most recently.
     */
    private Activity activity;

    /**
     * URLs of requests that have not answered yet. The list is created on the first executeRequest
     * call, and each of the three dispatcher callbacks removes its URL.
     */
    private List<String> pendingRequests;

    private TakeOverClientImpl(Activity activity) {
        this.activity = activity;
    }

    /**
     * A second call while the first is pending fails at once. For example, calling
     * getConnectionState twice in quick succession gives the second caller ErrorInfo -1 and never
     * reaches RequestDispatcher.
     */
    private void executeRequest(BaseEntity.Request request, final ISDK.Callback<String> callback) {
        BlackLog.showLogD(TAG, "executeRequest() is called");
        if (pendingRequests == null) {
            pendingRequests = new ArrayList<>();
        }
        // Only the URL is compared, so two requests that share a URL but carry different fields
        // count as duplicates.
        final String requestUrl = request.getRequestUrl();
        if(pendingRequests.contains(requestUrl)){
            callback.onError(new ErrorInfo(-1,"Interface cannot be called repeatedly, Please call the new request after the previous interface responds."));
            return;
        }
        // The URL is added before dispatch, and each callback removes it before forwarding. A
        // caller can therefore start a new request from inside its own callback without being
        // rejected.
        pendingRequests.add(requestUrl);
        RequestDispatcher.getInstance().execute(request, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
                pendingRequests.remove(requestUrl);
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                pendingRequests.remove(requestUrl);
                if (callback != null) {
                    callback.onError(errorInfo);
                }
            }

            @Override
            public void onSuccess(String response) {
                pendingRequests.remove(requestUrl);
                // A reply that arrived is not yet a success: BaseEntity.Response decides through
                // isSuccess(), and a failed reply reaches the caller as onError with the parsed
                // error.
                BaseEntity.Response result = new BaseEntity.Response(response);
                if (result.isSuccess()) {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                }
                else {
                    if (callback != null) {
                        callback.onError(result.getError());
                    }
                }
            }
        });
    }

    /**
     * The first call creates the instance with the given Activity, and later calls only swap in
     * the new Activity.
     */
    public static TakeOverClientImpl getInstance(Activity activity) {
        if (instance == null) {
            synchronized (TakeOverClientImpl.class) {
                if (instance == null) {
                    instance = new TakeOverClientImpl(activity);
                }
            }
        }
        else {
            instance.activity = activity;
        }
        return instance;
    }

    @Override
    public void connectOuter(final String loginType, final ISDK.Callback<String> callback) {
        // Receives the token string produced by OuterLoginClient and sends it to the server as an
        // OuterLoginRequest. On success the caller gets the loginType back, not the server
        // response.
        ISDK.Callback loginCallback = new ISDK.Callback<String>() {

            @Override
            public void onSuccess(String tokenResultStr) {
                AccountRequests.OuterLoginRequest request = new AccountRequests.OuterLoginRequest(activity, loginType, tokenResultStr);
                executeRequest(request, new ISDK.Callback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        BlackLog.showLogI(TAG, "connectOuter onSuccess -> " + response);
                        if (callback != null) {
                            callback.onSuccess(loginType);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        BlackLog.showLogE(TAG, "connectOuter onError -> ErrorInfo:" + ((errorInfo != null) ? errorInfo.toString() : "Null"));
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                        // When the server rejects the link, the platform is logged out through
                        // LoginControl after the caller has been told. A failure in the platform
                        // login itself (the onError below) does not log out.
                        LoginControl.logoutByLoginType(activity, loginType);
                    }

                    @Override
                    public void onCancel() {
                        BlackLog.showLogW(TAG, "connectOuter onCancel");
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                BlackLog.showLogE(TAG, "connectOuter onError -> ErrorInfo:" + ((errorInfo != null) ? errorInfo.toString() : "Null"));
                if (callback != null) {
                    callback.onError(errorInfo);
                }
            }

            @Override
            public void onCancel() {
                BlackLog.showLogW(TAG, "connectOuter onCancel");
                if (callback != null) {
                    callback.onCancel();
                }
            }
        };
        // Only these six strings start a login. Any other value starts nothing and no callback
        // ever fires, and a null loginType throws NullPointerException because this is a switch on
        // a String.
        switch (loginType) {
            case "facebook":
                new OuterLoginClient().doFacebookLogin(activity, loginCallback);
                break;
            case "google":
                new OuterLoginClient().doGoogleLogin(activity, loginCallback);
                break;
            case "twitter":
                new OuterLoginClient().doTwitterLogin(activity, loginCallback);
                break;
            case "wechat":
                new OuterLoginClient().doWechatLogin(activity, loginCallback);
                break;
            case "amazon":
                new OuterLoginClient().doAmazonLogin(activity, loginCallback);
                break;
            case "naver":
                new OuterLoginClient().doNaverLogin(activity, loginCallback);
                break;
        }
    }

    @Override
    public void disConnectOuter(final String loginType, final ISDK.Callback<String> callback) {
        AccountRequests.OuterLogoutRequest request = new AccountRequests.OuterLogoutRequest(activity, loginType);
        executeRequest(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String response) {
                BlackLog.showLogI(TAG, "disConnectOuter onSuccess -> " + response);
                if (callback != null) {
                    callback.onSuccess(loginType);
                }
                // The platform logout runs only after the server confirms the unlink, and after
                // the caller's onSuccess has returned.
                LoginControl.logoutByLoginType(activity, loginType);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                BlackLog.showLogE(TAG, "disConnectOuter onError -> ErrorInfo:" + ((errorInfo != null) ? errorInfo.toString() : "Null"));
                if (callback != null) {
                    callback.onError(errorInfo);
                }
            }

            @Override
            public void onCancel() {
                BlackLog.showLogW(TAG, "disConnectOuter onCancel");
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    @Override
    public void getConnectionState(final ISDK.Callback<TakeOverConnectionState> callback) {
        AccountRequests.ConnectionStateRequest request = new AccountRequests.ConnectionStateRequest(activity);
        executeRequest(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String response) {
                // Only the takeover user name and the Twitter flag are taken from the reply into
                // the state object.
                AccountRequests.ConnectionStateResult result = new AccountRequests.ConnectionStateResult(response);
                String takeOverUserName = result.getTakeOverUserName();
                boolean connectTwitter = result.isConnectTwitter();
                TakeOverConnectionState connectionState = new TakeOverConnectionState();
                connectionState.setTakeOverUserName(takeOverUserName);
                connectionState.setConnectTwitter(connectTwitter);
                BlackLog.showLogI(TAG, "getConnectionState -> "
                        + "takeOverUserName:" + takeOverUserName
                        + " isConnectTwitter:" + connectTwitter);
                callback.onSuccess(connectionState);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                callback.onError(errorInfo);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    @Override
    public void getTakeOverAccount(final String password, final ISDK.Callback<String> callback) {
        // The format is checked locally first; an invalid password sends no request and returns
        // ErrorInfo -1 with the localized message.
        if (!EventLogger.isPasswordValid(password)) {
            String msg = activity.getString(R.string.vsdk_login_password_format_error);
            CustomLog.showLogW(TAG, msg);
            callback.onError(new ErrorInfo(-1, msg));
            return;
        }
        AccountRequests.PasswordCheckRequest request = new AccountRequests.PasswordCheckRequest(activity, password);
        executeRequest(request, new ISDK.Callback<String>() {

            @Override
            public void onSuccess(String response) {
                AccountRequests.AccountCheckResult result = new AccountRequests.AccountCheckResult(response);
                // Even when the request succeeds, a reply whose password check fails is reported
                // as ErrorInfo -2, and the user name is given only on a match.
                boolean isEqualsOfPassword = result.isEqualsOfPassword(password);
                if (isEqualsOfPassword) {
                    callback.onSuccess(result.getUserName());
                }
                else {
                    BlackLog.showLogE(TAG, "getTakeOverAccount -> " + "Password checksum does not pass");
                    callback.onError(new ErrorInfo(-2, "Password checksum does not pass"));
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                callback.onError(errorInfo);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    @Override
    public void useAccountImport(String token, String code, final ISDK.Callback<String> callback) {
        // The role list is cleared and the error reporter reset before the request, so they stay
        // cleared even if the import fails.
        ErrorReporter.prepare(activity);
        RoleTracker.getInstance().clear();
        ErrorReporter.reset();
        AccountRequests.AccountImportRequest request = new AccountRequests.AccountImportRequest(activity, token, code);
        executeRequest(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String response) {
                // The full reply is handed to LoginControl as a login result, then parsed again as
                // AccountTokenInfo. The caller receives only the token from it, and this local
                // token hides the method parameter of the same name.
                LoginControl.handleLoginSuccess(activity, new LoginInfos.LoginResult(response), null, null);
                AccountRequests.AccountTokenInfo result = new AccountRequests.AccountTokenInfo(response);
                String appOpenId = result.getAppOpenId();
                String token = result.getToken();
                boolean openIdSaved = GuestInfoCleaner.updateAppOpenId(activity, appOpenId);
                BlackLog.showLogI(TAG, "appOpenId:" + appOpenId + " updateAppOpenId:" + openIdSaved);
                callback.onSuccess(token);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // The login flow is finished with false before the error reaches the caller.
                LoginControl.finishLoginFlow(false);
                callback.onError(errorInfo);
            }

            @Override
            public void onCancel() {
                LoginControl.noop();
                callback.onCancel();
            }
        });
    }

    @Override
    public void useOuterImport(final String loginType, final ISDK.Callback<String> callback) {
        ErrorReporter.prepare(activity);
        // The platform is logged out before its login starts below, so this login begins from a
        // logged-out platform state.
        LoginControl.logoutByLoginType(activity, loginType);
        RoleTracker.getInstance().clear();
        ErrorReporter.reset();
        // Takes the platform token and sends it as an OuterImportRequest; the success handling
        // then matches useAccountImport.
        ISDK.Callback outerCallback = new ISDK.Callback<String>() {

            @Override
            public void onSuccess(String tokenResultStr) {
                AccountRequests.OuterImportRequest request = new AccountRequests.OuterImportRequest(activity, loginType, tokenResultStr);
                executeRequest(request, new ISDK.Callback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        LoginControl.handleLoginSuccess(activity, new LoginInfos.LoginResult(response), null, null);
                        AccountRequests.AccountTokenInfo result = new AccountRequests.AccountTokenInfo(response);
                        String appOpenId = result.getAppOpenId();
                        String token = result.getToken();
                        boolean openIdSaved = GuestInfoCleaner.updateAppOpenId(activity, appOpenId);
                        BlackLog.showLogI(TAG, "useOuterImport -> "
                                + "appOpenId:" + appOpenId
                                + " updateAppOpenId:" + openIdSaved);
                        callback.onSuccess(token);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        LoginControl.finishLoginFlow(false);
                        callback.onError(errorInfo);
                        // A server failure ends the login flow, tells the caller, then logs the
                        // platform out again.
                        LoginControl.logoutByLoginType(activity, loginType);
                    }

                    @Override
                    public void onCancel() {
                        LoginControl.noop();
                        callback.onCancel();
                    }
                });
            }

            // A platform login failure is only forwarded: finishLoginFlow is not called and no
            // logout runs.
            @Override
            public void onError(ErrorInfo errorInfo) {
                callback.onError(errorInfo);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        };
        switch (loginType) {
            case "facebook":
                new OuterLoginClient().doFacebookLogin(activity, outerCallback);
                break;
            case "google":
                new OuterLoginClient().doGoogleLogin(activity, outerCallback);
                break;
            case "twitter":
                new OuterLoginClient().doTwitterLogin(activity, outerCallback);
                break;
            case "wechat":
                new OuterLoginClient().doWechatLogin(activity, outerCallback);
                break;
            case "amazon":
                new OuterLoginClient().doAmazonLogin(activity, outerCallback);
                break;
            case "naver":
                new OuterLoginClient().doNaverLogin(activity, outerCallback);
                break;
        }
    }

    /**
     * A new instance is made for each login, and it keeps no state beyond the log tag. Each method
     * reduces the platform result to one string and passes errors and cancels through unchanged.
     */
    private static class OuterLoginClient {

        private final String tag = "OuterLoginClient";

        public void doFacebookLogin(final Activity act, final ISDK.Callback<String> callback) {
            BlackLog.showLogD(tag, "doFacebookLogin() is called");
            // quickLogin is used when tryAutoLogin(act, 2) returns true, otherwise startLogin. On
            // the quick path a null AccessToken is sent on as an empty string.
            if (LoginControl.tryAutoLogin(act, 2)) {
                FacebookApi.getInstance().quickLogin(act, new ISDK.Callback<AccessToken>() {
                    @Override
                    public void onSuccess(AccessToken result) {
                        String tokenResultStr = result != null ? result.getToken() : "";
                        callback.onSuccess(tokenResultStr);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }

                    @Override
                    public void onCancel() {
                        callback.onCancel();
                    }
                });
            }
            else {
                FacebookApi.getInstance().startLogin(act, new ISDK.Callback<AccessToken>() {
                    @Override
                    public void onSuccess(AccessToken result) {
                        String tokenResultStr = result.getToken();
                        callback.onSuccess(tokenResultStr);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }

                    @Override
                    public void onCancel() {
                        // A stale session makes the login cancel; log out and retry after a short delay
                        if (FacebookApi.getInstance().isLogin()) {
                            FacebookApi.getInstance().logOut();
                            // The retry runs on a new thread after 1000 ms and re-enters
                            // doFacebookLogin from that thread, not from the one that got the
                            // cancel. If the sleep is interrupted, the retry is dropped and the
                            // callback never fires.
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
                        }
                        else {
                            callback.onCancel();
                        }
                    }
                });
            }
        }

        public void doGoogleLogin(Activity activity, final ISDK.Callback<String> callback) {
            BlackLog.showLogD(tag, "doGoogleLogin() is called");
            ISDK.Callback googleCallback = new ISDK.Callback<GoogleSignInAccount>() {
                @Override
                public void onSuccess(GoogleSignInAccount result) {
                    // The result forwarded for Google is the signed-in account's ID token.
                    String tokenResultStr = result.getIdToken();
                    callback.onSuccess(tokenResultStr);
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    callback.onError(errorInfo);
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }
            };
            // The same choice as for Facebook, with 3 passed to tryAutoLogin: quickLogin when it
            // returns true, otherwise startLogin.
            if (LoginControl.tryAutoLogin(activity, 3)) {
                GoogleApi.getInstance().quickLogin(activity, googleCallback);
            }
            else {
                GoogleApi.getInstance().startLogin(activity, googleCallback);
            }
        }

        public void doTwitterLogin(Activity activity, final ISDK.Callback<String> callback) {
            BlackLog.showLogD(tag, "doTwitterLogin() is called");
            ISDK.Callback twitterCallback = new ISDK.Callback<TwitterAuthToken>() {

                @Override
                public void onSuccess(TwitterAuthToken result) {
                    if (result != null) {
                        // The token and secret go into one JSON object whose bytes are
                        // Base64-encoded. Token "t" with secret "s" gives
                        // {"oauth_token":"t","oauth_secret":"s"}, and its Base64 text is what the
                        // server receives.
                        JSONObject entity = new JSONObject();
                        try {
                            entity.put("oauth_token", result.token);
                            entity.put("oauth_secret", result.secret);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String tokenResultStr = Base64.encode(entity.toString().getBytes());
                        callback.onSuccess(tokenResultStr);
                    }
                    else {
                        // A null Twitter result becomes ErrorInfo -1007 instead of a token.
                        callback.onError(new ErrorInfo(-1007, "TwitterAuthToken is null"));
                    }
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    callback.onError(errorInfo);
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }
            };
            // The quick-login choice for Twitter passes 5 to tryAutoLogin.
            if (LoginControl.tryAutoLogin(activity, 5)) {
                TwitterApi.getInstance().quickLogin(activity, twitterCallback);
            }
            else {
                TwitterApi.getInstance().startLogin(activity, twitterCallback);
            }
        }

        public void doWechatLogin(Activity activity, final ISDK.Callback<String> callback) {
            BlackLog.showLogD(tag, "doWechatLogin() is called");
            // WeChat has no quick-login branch, and its result string is forwarded unchanged.
            WechatApi.getInstance().startLogin(activity, new ISDK.Callback<String>() {
                @Override
                public void onSuccess(String result) {
                    callback.onSuccess(result);
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    callback.onError(errorInfo);
                }
            });
        }

        public void doAmazonLogin(Activity activity, final ISDK.Callback<String> callback) {
            BlackLog.showLogD(tag, "doAmazonLogin() is called");
            // Amazon also has no quick-login branch and forwards its result string unchanged.
            AmazonApi.getInstance().startLogin(activity, new ISDK.Callback<String>() {
                @Override
                public void onSuccess(String result) {
                    callback.onSuccess(result);
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    callback.onError(errorInfo);
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }
            });
        }

        public void doNaverLogin(Activity activity, final ISDK.Callback<String> callback) {
            BlackLog.showLogD(tag, "doNaverLogin() is called");
            // The caller's String callback is handed straight to NaverApi without wrapping, so
            // Naver's result reaches the server request as it is. 9 is passed to tryAutoLogin.
            if (LoginControl.tryAutoLogin(activity, 9)) {
                NaverApi.getInstance().quickLogin(activity, callback);
            }
            else {
                NaverApi.getInstance().startLogin(activity, callback);
            }
        }
    }
}
