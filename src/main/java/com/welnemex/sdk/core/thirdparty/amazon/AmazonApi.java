/*
 * Wraps Amazon authorization login and hands Amazon in-app payments to AmazonPaymentHelper,
 * through a singleton that keeps the current Activity, one RequestContext and the pending login
 * callback. Each public entry point first runs a class check on a stack frame, which needs a
 * non-empty Amazon API key. When the check fails it returns, or reports THIRD_PARTY_UNAVAILABLE.
 * onCreate must run before startLogin so the RequestContext and its listener exist. startLogin
 * tries a silent token refresh, then falls back to interactive authorize, whose result reaches the
 * stored callback on the UI thread.
 */
package com.welnemex.sdk.core.thirdparty.amazon;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.iap.ResponseReceiver;
import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.identity.auth.device.api.authorization.ProfileScope;
import com.amazon.identity.auth.device.api.authorization.Scope;
import com.amazon.identity.auth.device.api.authorization.User;
import com.amazon.identity.auth.device.api.workflow.RequestContext;
import com.amazon.identity.auth.device.workflow.WorkflowActivity;
import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.dialog.BaseSdkApi;
import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.core.thirdparty.amazon.iap.payment.AmazonPaymentHelper;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

/*
 * Amazon登录授权接口
 */
public class AmazonApi extends BaseSdkApi {
    /**
     * Tag for this class's log lines, also embedded in the error message that isClassRun writes.
     */
    private static final String TAG = "AmazonApi";

    /**
     * Lazily created by getInstance; the constructor is private, so this is the only instance.
     */
    private static AmazonApi instance = null;
    /**
     * Activity from the latest successful initRequestContext. Results are posted to its UI thread,
     * and while it is null any arriving result is dropped.
     */
    private Activity activity = null;
    /**
     * Created at most once per onCreate/onDestroy cycle. Null means login is not initialized, and
     * startLogin then reports THIRD_PARTY_NOT_INITIALIZED.
     */
    private RequestContext requestContext = null;
    /**
     * Callback of the latest startLogin. Both the token-refresh path and the AuthorizeListener
     * read this field when a result arrives, so a newer startLogin replaces the receiver of an
     * older pending result.
     */
    private ISDK. Callback<String> callback = null;

    /**
     * AmazonApi 单例
     */
    public static AmazonApi getInstance() {
        // Double-checked creation: the outer test skips locking once the instance exists. The
        // inner test stops two threads that both passed the outer test from each constructing an
        // instance.
        if (instance == null) {
            synchronized (AmazonApi.class) {
                if (instance == null) {
                    instance = new AmazonApi();
                }
            }
        }
        return instance;
    }

    private AmazonApi() {
        super();
    }

    /**
     * RequestContext 初始化 - 每次 onCreate
     */
    private boolean initRequestContext(final Activity activity) {
        // Updates the activity on every call but builds the RequestContext and registers the
        // listener only while none exists, so repeated onCreate calls without onDestroy keep one
        // listener. A null activity returns false and leaves every field unchanged; onCreate
        // ignores this return value.
        BlackLog.showLogD(TAG, "init()");
        if (activity == null)
            return false;

        this.activity = activity;
        if (requestContext == null) {
            requestContext = RequestContext.create(activity);
            requestContext.registerListener(new AuthorizeListener() {
                // authorization success - get access token
                @Override
                public void onSuccess(final AuthorizeResult authorizeResult) {
                    BlackLog.showLogD(TAG, "Listener onSuccess()");
                    // The callback and activity are read when the result arrives, not when the
                    // listener was registered. If either is null, the result is dropped.
                    if (callback != null && AmazonApi.this.activity != null) {
                        AmazonApi.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(authorizeResult.getAccessToken());
                            }
                        });
                    }
                }

                // user has cancelled the authorization process
                @Override
                public void onCancel(AuthCancellation cancellation) {
                    BlackLog.showLogD(TAG, "Listener onCancel()");
                    if (callback != null && AmazonApi.this.activity != null) {
                        AmazonApi.this.activity.runOnUiThread(new Runnable() {
                            public void run() {
                                callback.onCancel();
                            }
                        });
                    }
                }

                // authorization error
                @Override
                public void onError(final AuthError authError) {
                    BlackLog.showLogE(TAG, "Listener onError()");
                    if (callback != null && AmazonApi.this.activity != null) {
                        AmazonApi.this.activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // A null AuthError maps to the plain LOGIN_AUTH_ERROR. Otherwise
                                // the LOGIN_AUTH_ERROR state is kept and Amazon's message becomes
                                // the text.
                                if (authError == null) {
                                    callback.onError(ErrorCodes.LOGIN_AUTH_ERROR);
                                } else {
                                    callback.onError(new ErrorInfo(ErrorCodes.LOGIN_AUTH_ERROR.getState(), authError.getMessage()));
                                }
                            }
                        });
                    }
                }
            });
        }
        return true;
    }

    // authorize - start the login flow
    private void authorize(final Context context) {
        // Requests the same two scopes that startLogin asks getToken for. Nothing comes back here:
        // the outcome arrives at the listener registered in initRequestContext, so requestContext
        // must already exist.
        AuthorizationManager.authorize(new AuthorizeRequest.Builder(requestContext)
                                                   .addScopes(ProfileScope.profile(),
                                                              ProfileScope.postalCode())
                                                   .build());
    }

    /*
     * fetch user Profile
     */
    private void fetchUserProfile(final Context context) {
        User.fetch(context, new Listener<User, AuthError>() {
            @Override
            public void onSuccess(final User user) {

            }

            @Override
            public void onError(final AuthError ae) {
            }
        });
    }

    // region Interface

    // support Amazon IAP and auth
    public void init(Context context) {
        // Payment setup runs only when the check that includes the IAP ResponseReceiver class
        // passes. Authorization needs nothing here; onCreate prepares it.
        super.init(false);
        // Frame at index 2 of the current thread's stack trace, passed to the class check. The
        // same lookup is repeated in each entry point below.
        StackTraceElement stackElements = Thread.currentThread().getStackTrace()[2];
        if (isPayClassRun(stackElements)) {
            AmazonPaymentHelper.getInstance().initPayment(context);
        }
    }

    @Override
    public boolean isClassRun(StackTraceElement stackElement, Class... classes) {
        try {
            // An empty Amazon API key makes this check return false, which turns every gated entry
            // point into a no-op or an error callback. The log names the method of the frame
            // checked.
            String amazonApiKey = GameConfig.getAmazonApiKey();
            if (TextUtils.isEmpty(amazonApiKey)) {
                BlackLog.showLogE(TAG, "isClassRun -> " + TAG + ".getInstance()." + stackElement.getMethodName() + "()");
                return false;
            }

            // Only the first extra class is forwarded; any further entries in classes are ignored.
            if (classes != null && classes.length > 0 && classes[0] != null) {
                return super.isClassRun(stackElement, WorkflowActivity.class, classes[0]);
            }

            return super.isClassRun(stackElement, WorkflowActivity.class);
        } catch (NoClassDefFoundError | Exception noClassDefFoundError) {
            BlackLog.showLogW(TAG, noClassDefFoundError.toString());
            return false;
        }
    }

    /**
     * Passes ResponseReceiver as the extra class, so the IAP class is checked alongside
     * WorkflowActivity. This method has its own catch because loading ResponseReceiver can fail
     * here as well.
     */
    public boolean isPayClassRun(StackTraceElement stackElement) {
        try {
            return isClassRun(stackElement, ResponseReceiver.class);
        } catch (NoClassDefFoundError | Exception noClassDefFoundError) {
            BlackLog.showLogW(TAG, noClassDefFoundError.toString());
            return false;
        }
    }

    /**
     * 活动周期：初始化 - 每次onCreate都要调用
     * @param activity 上下文
     */
    public void onCreate(Activity activity) {
        // When the check fails, no RequestContext is created, and startLogin will later report
        // THIRD_PARTY_NOT_INITIALIZED.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }

        BlackLog.showLogD(TAG, "onCreate()");
        initRequestContext(activity);
    }

    /**
     * 活动周期：onResume
     * @param activity 上下文
     */
    public void onResume(Activity activity) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }

        BlackLog.showLogD(TAG, "onResume()");
        // Guarded because onResume can run after onDestroy, or after an onCreate that got a null
        // activity.
        if (requestContext != null) {
            requestContext.onResume();
        }
    }

    /**
     * 活动周期：销毁
     * @param activity 上下文
     */
    public void onDestroy(Activity activity) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }

        BlackLog.showLogD(TAG, "onDestroy()");
        // Only the RequestContext is dropped; activity and callback keep their values. The next
        // onCreate creates a new context and registers a new listener on it.
        requestContext = null;
    }

    /**
     * 付费：发起支付
     * @param amazonSku Amazon SKU
     */
    public void pay(Activity activity, String sdkOrder, String amazonSku, ISDK.Callback<String> callback) {
        // Reports THIRD_PARTY_UNAVAILABLE through the callback at once when the payment check
        // fails, so the caller is not left waiting for a result.
        if (!isPayClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (callback != null) {
                callback.onError(ErrorCodes.THIRD_PARTY_UNAVAILABLE);
            }
            return;
        }

        // The result of the payment comes back through this callback (see AmazonPaymentHelper).
        AmazonPaymentHelper.getInstance().startPayment(sdkOrder, amazonSku, callback);
    }

    /*
     * 账号相关
     */

    /**
     * 账号：登出
     * @param context 上下文
     */
    public void signOut(Context context) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }

        BlackLog.showLogD(TAG, "signOut()");
        // Uses the application context. Neither success nor failure of the sign-out is passed on
        // to any caller.
        AuthorizationManager.signOut(context.getApplicationContext(),
                                     new Listener<Void, AuthError>() {
                                         @Override
                                         public void onSuccess(Void aVoid) {
                                         }

                                         @Override
                                         public void onError(AuthError authError) {
                                         }
                                     }
        );
    }

    /**
     * 账号：启动登录
     * @param context 上下文
     */
    public void startLogin(final Context context, ISDK.Callback<String> callback) {
        // Unlike onCreate, a failed check here is reported to a non-null callback as
        // THIRD_PARTY_UNAVAILABLE.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (callback != null) {
                callback.onError(ErrorCodes.THIRD_PARTY_UNAVAILABLE);
            }
            return;
        }

        BlackLog.showLogD(TAG, "startLogin()");
        // With a null callback, neither the token refresh nor authorize is started.
        if (callback != null) {
            // requestContext is null before the first onCreate, after onDestroy, or when onCreate
            // received a null activity.
            if (requestContext == null) {
                callback.onError(ErrorCodes.THIRD_PARTY_NOT_INITIALIZED);
            } else {
                // Stored before the request so the authorize fallback, which answers through the
                // AuthorizeListener, reaches this same callback.
                this.callback = callback;
                // 刷新Token来验证用户是否曾经登录
                AuthorizationManager.getToken(context, new Scope[]{ProfileScope.profile(), ProfileScope.postalCode()}, new Listener<AuthorizeResult, AuthError>() {
                    @Override
                    public void onSuccess(final AuthorizeResult result) {
                        if (result.getAccessToken() != null) {
                            // 刷新Token成功
                            BlackLog.showLogD(TAG, "getToken onSuccess()");
                            fetchUserProfile(context);
                            // Reads the field rather than the parameter, so a later startLogin's
                            // callback receives this token instead. With a null activity, no
                            // result is delivered.
                            if (AmazonApi.this.callback != null && activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        AmazonApi.this.callback.onSuccess(result.getAccessToken());
                                    }
                                });
                            }
                        } else {
                            // access token 为 null 时重新走登录流程
                            authorize(context);
                        }
                    }

                    @Override
                    public void onError(final AuthError ae) {
                        // 刷新 Token 失败，触发正常的登录流程
                        authorize(context);
                    }
                });
            }
        }
    }

    // endregion Interface
}
