/*
 * Sends login, registration and guest-binding requests to the server on behalf of an attached
 * dialog view. Each entry point gets its credential in one of three ways: a provider token from a
 * third-party SDK callback, an email and password passed in directly, or no credential at all for
 * guest login. It wraps the credential in a LoginInfos request and hands it to executeLoginTask,
 * which runs a LoginTask with this presenter as its listener. The task answers through
 * onModelSuccess or onModelFail, and both act only while a view is attached, so attachView must
 * come first. userId and password carry the email credentials from the request to
 * LoginControl.handleLoginSuccess.
 */
package com.welnemex.sdk.core.presenter.login;

import android.app.Activity;
import android.content.Context;

import com.ixbevia.tools.algorithm.Base64;
import com.ixbevia.tools.log.BlackLog;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.welnemex.sdk.core.Core;
import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.core.api.LoginInfos;
import com.welnemex.sdk.core.control.ErrorReporter;
import com.welnemex.sdk.core.control.LoginControl;
import com.welnemex.sdk.core.dialog.PresentView;
import com.welnemex.sdk.core.dialog.Presenter;
import com.welnemex.sdk.core.presenter.task.LoginTask;
import com.welnemex.sdk.core.thirdparty.amazon.AmazonApi;
import com.welnemex.sdk.core.thirdparty.facebook.FacebookApi;
import com.welnemex.sdk.core.thirdparty.google.GoogleApi;
import com.welnemex.sdk.core.thirdparty.naver.NaverApi;
import com.welnemex.sdk.core.thirdparty.twitter.TwitterApi;
import com.welnemex.sdk.core.thirdparty.wechat.WechatApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresent implements Presenter {
    private final String tag = "LoginPresent";
    private Context context;
    private PresentView view;
    /**
     * Passed to LoginControl.finishLoginFlow on each failure that reaches an attached view; true
     * unless the two-argument constructor sets it.
     */
    private boolean clearSessionOnFail = true;
    /**
     * Most recent task, kept so cancelTask can stop it; each new request overwrites it without
     * cancelling the previous one.
     */
    private LoginTask currentTask;
    /**
     * Set only by the email-based entry points, never by the provider ones, so after a provider
     * login these still hold whatever the last email method stored.
     */
    private String userId;
    private String password;

    public LoginPresent(Context context) {
        this.context = context;
    }

    public LoginPresent(Context context, boolean clearSessionOnFail) {
        this(context);
        this.clearSessionOnFail = clearSessionOnFail;
    }

    @Override
    public void attachView(PresentView view) {
        this.view = view;
    }

    @Override
    public boolean isViewAttached() {
        return view != null;
    }

    /**
     * Ignores its argument and clears whichever view is attached, after which every result and
     * failure callback is dropped.
     */
    @Override
    public void detachView(PresentView view) {
        this.view = null;
    }

    /**
     * Silent variant: uses the SDK's quickLogin and executeLoginTask with loading false, so no
     * spinner is shown; cancel and error both end in onModelFail with -1003.
     */
    public void autoLoginFacebook() {
        BlackLog.showLogD(tag, "doAutoFacebookLogin() is called");
        FacebookApi.getInstance().quickLogin(context, new ISDK.Callback<AccessToken>() {
            @Override
            public void onSuccess(AccessToken data) {
                // A null AccessToken is not rejected here; the request is still sent with this
                // empty token.
                String token = "";
                if (data != null) {
                    token = data.getToken();
                }

                LoginInfos.LoginRequest request =
                        new LoginInfos.LoginRequest(context, "facebook", token);
                executeLoginTask(request, false);
            }

            @Override
            public void onCancel() {
                // Produces "User cancels Facebook login"; the provider name fills the %1$s slot,
                // as in every other cancel handler.
                String msg = String.format("User cancels %1$s login", "Facebook");
                onModelFail(new ErrorInfo(-1003, msg));
            }

            @Override
            public void onError(ErrorInfo info) {
                // An error with no ErrorInfo becomes the literal message "Null" under the
                // provider's code, so the view always receives a non-null message.
                String msg = info != null ? info.toString() : "Null";
                onModelFail(new ErrorInfo(-1003, msg));
            }
        });
    }

    /**
     * Silent Google login; unlike autoLoginFacebook, the account is read without a null check.
     */
    public void autoLoginGoogle(Activity activity) {
        BlackLog.showLogD(tag, "doAutoGoogleLogin() is called");

        GoogleApi.getInstance().quickLogin(activity, new ISDK.Callback<GoogleSignInAccount>() {
            @Override
            public void onSuccess(GoogleSignInAccount data) {
                String token = data.getIdToken();

                LoginInfos.LoginRequest request =
                        new LoginInfos.LoginRequest(context, "google", token);
                executeLoginTask(request, false);
            }

            @Override
            public void onCancel() {
                String msg = String.format("User cancels %1$s login", "Google");
                onModelFail(new ErrorInfo(-1004, msg));
            }

            @Override
            public void onError(ErrorInfo info) {
                String msg = info != null ? info.toString() : "Null";
                onModelFail(new ErrorInfo(-1004, msg));
            }
        });
    }

    /**
     * The one-argument LoginRequest carries no provider or token; this interactive form shows the
     * loading indicator.
     */
    public void loginAsGuest() {
        BlackLog.showLogD(tag, "doGuestLogin() is called");
        LoginInfos.LoginRequest request =
                new LoginInfos.LoginRequest(context);
        executeLogin(request);
    }


    /**
     * Same guest request as loginAsGuest, sent without the loading indicator.
     */
    public void autoLoginAsGuest() {
        BlackLog.showLogD(tag, "doAutoGuestLogin() is called");
        LoginInfos.LoginRequest request =
                new LoginInfos.LoginRequest(context);
        executeLoginTask(request, false);
    }

    /**
     * Interactive Google login that sends the account's ID token under "google"; cancel and error
     * map to -1004.
     */
    public void loginWithGoogle(Activity activity) {
        BlackLog.showLogD(tag, "doGoogleLogin() is called");
        GoogleApi.getInstance().startLogin(activity, new ISDK.Callback<GoogleSignInAccount>() {
            @Override
            public void onSuccess(GoogleSignInAccount data) {
                String token = data.getIdToken();
                LoginInfos.LoginRequest request =
                        new LoginInfos.LoginRequest(context, "google", token);
                executeLogin(request);
            }

            @Override
            public void onCancel() {
                String msg = String.format("User cancels %1$s login", "Google");
                onModelFail(new ErrorInfo(-1004, msg));
            }

            @Override
            public void onError(ErrorInfo info) {
                String msg = info != null ? info.toString() : "Null";
                onModelFail(new ErrorInfo(-1004, msg));
            }
        });
    }

    /**
     * Interactive Facebook login; act is final because the retry thread in onCancel passes it back
     * into this method.
     */
    public void loginWithFacebook(final Activity act) {
        BlackLog.showLogD(tag, "doFacebookLogin() is called");
        FacebookApi.getInstance().startLogin(act, new ISDK.Callback<AccessToken>() {
            @Override
            public void onSuccess(AccessToken data) {
                String token = data.getToken();
                LoginInfos.LoginRequest request =
                        new LoginInfos.LoginRequest(context, "facebook", token);
                executeLogin(request);
            }

            @Override
            public void onCancel() {
                // Still logged in to Facebook: log out and retry the login after a second
                if (FacebookApi.getInstance().isLogin()) {
                    FacebookApi.getInstance().logOut();
                    // Each cancel that finds a live session logs out and schedules a new attempt
                    // one second later on a fresh thread; only a cancel with no session reaches
                    // onModelFail.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                loginWithFacebook(act);
                            } catch (InterruptedException e) {
                                // An interrupted sleep only prints the trace, so no retry runs and
                                // the view is never told.
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    String msg = String.format("User cancels %1$s login", "Facebook");
                    onModelFail(new ErrorInfo(-1003, msg));
                }
            }

            @Override
            public void onError(ErrorInfo info) {
                String msg = info != null ? info.toString() : "Null";
                onModelFail(new ErrorInfo(-1003, msg));
            }
        });
    }

    /**
     * The Naver callback delivers the token as a plain string, which is sent unchanged under
     * "naver"; failures use -1008.
     */
    public void loginWithNaver(Activity activity) {
        BlackLog.showLogD(tag, "doNaverLogin() is called");
        NaverApi.getInstance().startLogin(activity, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                LoginInfos.LoginRequest request =
                        new LoginInfos.LoginRequest(context, "naver", data);
                executeLogin(request);
            }

            @Override
            public void onCancel() {
                String msg = String.format("User cancels %1$s login", "Naver");
                onModelFail(new ErrorInfo(-1008, msg));
            }

            @Override
            public void onError(ErrorInfo info) {
                String msg = info != null ? info.toString() : "Null";
                onModelFail(new ErrorInfo(-1008, msg));
            }
        });
    }

    /**
     * Silent Naver login through quickLogin, with no loading indicator.
     */
    public void autoLoginNaver(Activity activity) {
        BlackLog.showLogD(tag, "doAutoNaverLogin() is called");
        NaverApi.getInstance().quickLogin(activity, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                LoginInfos.LoginRequest request =
                        new LoginInfos.LoginRequest(context, "naver", data);
                executeLoginTask(request, false);
            }

            @Override
            public void onCancel() {
                String msg = String.format("User cancels %1$s login", "Naver");
                onModelFail(new ErrorInfo(-1008, msg));
            }

            @Override
            public void onError(ErrorInfo info) {
                String msg = info != null ? info.toString() : "Null";
                onModelFail(new ErrorInfo(-1008, msg));
            }
        });
    }

    /**
     * Interactive Twitter login. Both the token and the secret are needed, so they are packed into
     * one string.
     */
    public void loginWithTwitter(Activity activity) {
        BlackLog.showLogD(tag, "doTwitterLogin() is called");
        TwitterApi.getInstance().startLogin(activity, new ISDK.Callback<TwitterAuthToken>() {
            @Override
            public void onSuccess(TwitterAuthToken data) {
                if (data != null) {
                    // For token "a" and secret "b" this builds
                    // {"oauth_token":"a","oauth_secret":"b"}, which is then turned into bytes in
                    // the platform default charset and Base64-encoded into the single token the
                    // server receives.
                    JSONObject info = new JSONObject();
                    try {
                        info.put("oauth_token", data.token);
                        info.put("oauth_secret", data.secret);
                    } catch (JSONException e) {
                        // A JSONException is only printed; the request still goes out with
                        // whatever keys were set.
                        e.printStackTrace();
                    }
                    String x_auth_token = Base64.encode(info.toString().getBytes());
                    LoginInfos.LoginRequest request =
                            new LoginInfos.LoginRequest(context, "twitter", x_auth_token);
                    executeLogin(request);
                } else {
                    onModelFail(new ErrorInfo(-1007, "TwitterAuthToken is null"));
                }
            }

            @Override
            public void onCancel() {
                String msg = String.format("User cancels %1$s login", "Twitter");
                onModelFail(new ErrorInfo(-1007, msg));
            }

            @Override
            public void onError(ErrorInfo info) {
                String msg = info != null ? info.toString() : "Null";
                onModelFail(new ErrorInfo(-1007, msg));
            }
        });
    }

    /**
     * Silent Twitter login through quickLogin, using the same JSON-then-Base64 token as
     * loginWithTwitter.
     */
    public void autoLoginTwitter(Activity activity) {
        BlackLog.showLogD(tag, "doAutoTwitterLogin() is called");
        TwitterApi.getInstance().quickLogin(activity, new ISDK.Callback<TwitterAuthToken>() {
            @Override
            public void onSuccess(TwitterAuthToken data) {
                // A null token fails with -1007, as on the interactive path.
                if (data != null) {
                    JSONObject info = new JSONObject();
                    try {
                        info.put("oauth_token", data.token);
                        info.put("oauth_secret", data.secret);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String x_auth_token = Base64.encode(info.toString().getBytes());
                    LoginInfos.LoginRequest request =
                            new LoginInfos.LoginRequest(context, "twitter", x_auth_token);
                    executeLoginTask(request, false);
                } else {
                    onModelFail(new ErrorInfo(-1007, "TwitterAuthToken is null"));
                }
            }

            @Override
            public void onCancel() {
                String msg = String.format("User cancels %1$s login", "Twitter");
                onModelFail(new ErrorInfo(-1007, msg));
            }

            @Override
            public void onError(ErrorInfo info) {
                String msg = info != null ? info.toString() : "Null";
                onModelFail(new ErrorInfo(-1007, msg));
            }
        });
    }

    /**
     * WeChat login is started with the stored context rather than an activity; the code string is
     * sent under "wechat" and failures use -1005.
     */
    public void loginWithWechat() {
        BlackLog.showLogD(tag, "doWechatLogin() is called");
        WechatApi.getInstance().startLogin(context, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                LoginInfos.LoginRequest request =
                        new LoginInfos.LoginRequest(context, "wechat", data);
                executeLogin(request);
            }

            @Override
            public void onCancel() {
                String msg = String.format("User cancels %1$s login", "Wechat");
                onModelFail(new ErrorInfo(-1005, msg));
            }

            @Override
            public void onError(ErrorInfo info) {
                String msg = info != null ? info.toString() : "Null";
                onModelFail(new ErrorInfo(-1005, msg));
            }
        });
    }

    /**
     * Like loginWithWechat, uses the stored context; the string is sent under "amazon" and
     * failures use -1006.
     */
    public void loginWithAmazon() {
        BlackLog.showLogD(tag, "doAmazonLogin() is called");
        AmazonApi.getInstance().startLogin(context, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String s) {
                LoginInfos.LoginRequest request =
                        new LoginInfos.LoginRequest(context, "amazon", s);
                executeLogin(request);
            }

            @Override
            public void onCancel() {
                String msg = String.format("User cancels %1$s login", "Amazon");
                onModelFail(new ErrorInfo(-1006, msg));
            }

            @Override
            public void onError(ErrorInfo info) {
                String msg = info != null ? info.toString() : "Null";
                onModelFail(new ErrorInfo(-1006, msg));
            }
        });
    }

    /**
     * Credentials are stored before the request so onModelSuccess can pass them to
     * handleLoginSuccess.
     */
    public void loginWithSdk(String email, String pwd) {
        BlackLog.showLogD(tag, "doSdkLogin() is called");
        this.userId = email;
        this.password = pwd;
        LoginInfos.QuickLoginRequest request =
                new LoginInfos.QuickLoginRequest(context, email, pwd);
        executeLogin(request);
    }

    /**
     * Stores the credentials like loginWithSdk, so a successful registration goes through the same
     * handleLoginSuccess path as a login.
     */
    public void registerWithSdk(String email, String pwd) {
        BlackLog.showLogD(tag, "doSdkRegister() is called");
        this.userId = email;
        this.password = pwd;
        LoginInfos.RegisterRequest request = new LoginInfos.RegisterRequest(context, email, pwd);
        executeLogin(request);
    }

    /**
     * Credentials are stored as in loginWithSdk, so a successful silent login passes them to
     * handleLoginSuccess.
     */
    public void autoLoginSdk(String email, String pwd) {
        BlackLog.showLogD(tag, "doAutoSdkLogin() is called");
        this.userId = email;
        this.password = pwd;
        LoginInfos.QuickLoginRequest request =
                new LoginInfos.QuickLoginRequest(context, email, pwd);
        executeLoginTask(request, false);
    }

    /**
     * Binding differs from login in two ways: it logs out of the provider before starting, and it
     * sends a GuestBindRequest that carries guest_token alongside the provider token.
     */
    public void bindFacebook(final Activity activity, final String guest_token) {
        BlackLog.showLogD(tag, "doFacebookBinding() is called");
        FacebookApi.getInstance().logOut();
        FacebookApi.getInstance().startLogin(activity, new ISDK.Callback<AccessToken>() {
            @Override
            public void onSuccess(AccessToken data) {
                String token = data.getToken();
                LoginInfos.GuestBindRequest request =
                        new LoginInfos.GuestBindRequest(context, "facebook", token, guest_token);
                executeLogin(request);
            }

            @Override
            public void onCancel() {
                String msg = String.format("User cancels %1$s login", "Facebook");
                onModelFail(new ErrorInfo(-1003, msg));
            }

            @Override
            public void onError(ErrorInfo info) {
                String msg = info != null ? info.toString() : "Null";
                onModelFail(new ErrorInfo(-1003, msg));
            }
        });
    }

    /**
     * Google's logOut needs the activity, unlike the Facebook and Twitter calls.
     */
    public void bindGoogle(Activity activity, final String guest_token) {
        BlackLog.showLogD(tag, "doGoogleBinding() is called");
        GoogleApi.getInstance().logOut(activity);
        GoogleApi.getInstance().startLogin(activity, new ISDK.Callback<GoogleSignInAccount>() {
            @Override
            public void onSuccess(GoogleSignInAccount data) {
                String token = data.getIdToken();
                LoginInfos.GuestBindRequest request =
                        new LoginInfos.GuestBindRequest(context, "google", token,
                                guest_token);
                executeLogin(request);
            }

            @Override
            public void onCancel() {
                String msg = String.format("User cancels %1$s login", "Google");
                onModelFail(new ErrorInfo(-1004, msg));
            }

            @Override
            public void onError(ErrorInfo info) {
                String msg = info != null ? info.toString() : "Null";
                onModelFail(new ErrorInfo(-1004, msg));
            }
        });
    }

    /**
     * Naver bind: logs out with the activity, then sends the string token with guest_token.
     */
    public void bindNaver(Activity activity, final String guest_token) {
        BlackLog.showLogD(tag, "doNaverBinding() is called");
        NaverApi.getInstance().logOut(activity);
        NaverApi.getInstance().startLogin(activity, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                LoginInfos.GuestBindRequest request =
                        new LoginInfos.GuestBindRequest(context, "naver", data, guest_token);
                executeLogin(request);
            }

            @Override
            public void onCancel() {
                String msg = String.format("User cancels %1$s login", "Naver");
                onModelFail(new ErrorInfo(-1008, msg));
            }

            @Override
            public void onError(ErrorInfo info) {
                String msg = info != null ? info.toString() : "Null";
                onModelFail(new ErrorInfo(-1008, msg));
            }
        });
    }

    /**
     * Takes no activity parameter; the login is started on Core.getGameActivity(), and the token
     * is built exactly as in loginWithTwitter.
     */
    public void bindTwitter(final String guest_token) {
        BlackLog.showLogD(tag, "doTwitterBinding() is called");
        Activity activity = Core.getGameActivity();
        TwitterApi.getInstance().logOut();
        TwitterApi.getInstance().startLogin(activity, new ISDK.Callback<TwitterAuthToken>() {
            @Override
            public void onSuccess(TwitterAuthToken data) {
                if (data != null) {
                    JSONObject info = new JSONObject();
                    try {
                        info.put("oauth_token", data.token);
                        info.put("oauth_secret", data.secret);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String x_auth_token = Base64.encode(info.toString().getBytes());
                    LoginInfos.GuestBindRequest request =
                            new LoginInfos.GuestBindRequest(context, "twitter", x_auth_token,
                                    guest_token);
                    executeLogin(request);
                } else {
                    onModelFail(new ErrorInfo(-1007, "TwitterAuthToken is null"));
                }
            }

            @Override
            public void onCancel() {
                String msg = String.format("User cancels %1$s login", "Twitter");
                onModelFail(new ErrorInfo(-1007, msg));
            }

            @Override
            public void onError(ErrorInfo info) {
                String msg = info != null ? info.toString() : "Null";
                onModelFail(new ErrorInfo(-1007, msg));
            }
        });
    }

    /**
     * Sends the email, password and guest_token in an SdkBindRequest; the credentials are kept for
     * handleLoginSuccess.
     */
    public void bindSdk(String email, String pwd, String guest_token) {
        BlackLog.showLogD(tag, "doSdkBinding() is called");
        this.userId = email;
        this.password = pwd;
        LoginInfos.SdkBindRequest request =
                new LoginInfos.SdkBindRequest(context, email, pwd, guest_token);
        executeLogin(request);
    }

    /**
     * Same as bindSdk but sends a SignUpBindRequest.
     */
    public void bindSignUp(String email, String pwd, String guest_token) {
        BlackLog.showLogD(tag, "doSignUpBinding() is called");
        this.userId = email;
        this.password = pwd;
        LoginInfos.SignUpBindRequest request =
                new LoginInfos.SignUpBindRequest(context, email, pwd, guest_token);
        executeLogin(request);
    }

    /**
     * Every provider cancel and error lands here as well as server failures. When no view is
     * attached, the whole branch is skipped, including finishLoginFlow and the error report.
     */
    @Override
    public void onModelFail(ErrorInfo info) {
        if (isViewAttached()) {
            LoginControl.finishLoginFlow(clearSessionOnFail);
            view.dismissLoading();
            // Failures always report page index 1; only cancelTask reports to a caller-given page.
            view.onPresentError(1, info);
            ErrorReporter.report(context, info);
        }
    }

    @Override
    public void onModelSuccess(BaseEntity.Response resp) {
        if (isViewAttached()) {
            // Every request from this presenter, including register and bind requests, ends here,
            // and this cast throws ClassCastException if the task delivers another Response type.
            LoginInfos.LoginResult info = (LoginInfos.LoginResult) resp;
            // LoginControl receives the result and the stored credentials before the view is told
            // of success.
            LoginControl.handleLoginSuccess(context, info, userId, password);
            view.dismissLoading();
            view.onPresentSuccess(1, resp);
        }

    }

    /**
     * Interactive paths use this so the loading indicator is shown; the auto-login paths call
     * executeLoginTask with false.
     */
    private void executeLogin(BaseEntity.Request request) {
        executeLoginTask(request, true);
    }

    private void executeLoginTask(final BaseEntity.Request request, boolean loading) {
        BlackLog.showLogD(tag, "executeLogin() is called");
        // Without a view the request is not sent; VIEW_NOT_ATTACHED goes to onModelFail, which
        // drops it for the same reason, so the caller gets no feedback.
        if (isViewAttached()) {
            if (loading) {
                view.showLoading();
            }
            currentTask = new LoginTask(this, request);
            currentTask.executeTask();
        } else {
            onModelFail(ErrorCodes.VIEW_NOT_ATTACHED);
        }
    }

    @Override
    public void cancelTask(int pageIndex) {
        BlackLog.showLogD(tag, "user cancel the task of the " + tag);
        if (currentTask != null) {
            currentTask.cancelTask();
        }
        LoginControl.noop();
        if (isViewAttached()) {
            view.dismissLoading();
            view.onPresentError(pageIndex, ErrorCodes.TASK_CANCELLED);
        }
    }
}
